// Stand-in for the RongCloud push SDK type PushNotificationMessage, which no registry serves: only the members this app calls.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

import java.io.Serializable;

/** One push: its text, its extra data and the conversation it belongs to. */
public class PushNotificationMessage implements Serializable {
    private String pushContent;
    private String pushData;
    private RongPushClient.ConversationType conversationType;
    private String targetId;

    public PushNotificationMessage() {
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
