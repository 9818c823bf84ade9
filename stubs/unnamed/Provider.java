// Stand-in for the AMap map SDK's internal offline-data provider type (not served): the members UpdateTask calls.
package unnamed;

/** Names the offline data set and the version the app holds of it. */
public interface Provider {
    String getName();

    String getVersion();
}
