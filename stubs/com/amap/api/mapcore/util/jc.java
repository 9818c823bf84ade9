// Stand-in for the AMap map SDK internal type jc (an obfuscated name the served map2d jar lacks): only the members this app calls.
package com.amap.api.mapcore.util;

import java.util.List;

import unnamed.Region;

/**
 * Offline map data description that UpdateTask compares: provider name and version, an overall
 * version, the region list and the conditions under which an update may be fetched.
 */
public class jc {
    /** Fetch on any network; when false only network type 1 (wifi) is allowed. */
    public boolean j;
    /** Lowest SDK level, inclusive. */
    public int e;
    /** Highest SDK level, inclusive. */
    public int d;

    private final String name;
    private final String version;
    private final String overallVersion;
    private final List<Region> regions;

    public jc(String name, String version, String overallVersion, List<Region> regions) {
        this.name = name;
        this.version = version;
        this.overallVersion = overallVersion;
        this.regions = regions;
    }

    /** Provider name. */
    public String c() {
        return name;
    }

    /** Provider version. */
    public String h() {
        return version;
    }

    /** Overall data version; empty means none. */
    public String i() {
        return overallVersion;
    }

    /** Regions, may be null. */
    public List<Region> j() {
        return regions;
    }
}
