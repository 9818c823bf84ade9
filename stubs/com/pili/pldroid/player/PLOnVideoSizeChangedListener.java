// Stand-in for the Qiniu Pili player SDK type PLOnVideoSizeChangedListener, which no registry serves (its player is native): only the members this app calls.
package com.pili.pldroid.player;

/** Told when the decoded video size changes. */
public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
