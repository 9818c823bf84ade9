// Stand-in for the RongCloud IM SDK type MessageContent, which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/** Base of every message body (the app's own message kinds extend it). */
public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
