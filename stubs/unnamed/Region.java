// Stand-in for the AMap map SDK's internal offline region type (not served): the members UpdateTask calls.
package unnamed;

/** One region of an offline data list, with the version of its data. */
public class Region {
    private final String name;
    private final String version;

    public Region(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
