// Stand-in for the RongCloud IM SDK type UserInfo, which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/** The user a message content is attached to. */
public class UserInfo {
    private final String userId;
    private final String name;

    public UserInfo(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
