// Stand-in for a push SDK's internal config contract (not served): the members PushConfigManager implements.
package unnamed;

public interface PushConfigProvider {
    boolean isBlackListed(long id);

    String getCsptConfig();
}
