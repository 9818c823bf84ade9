// Stand-in for the RongCloud push SDK type PushType, which no registry serves: only the members this app calls.
package io.rong.push;

/** The channel a push came through. */
public enum PushType {
    RONG, HUAWEI, XIAOMI
}
