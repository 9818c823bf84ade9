// Stand-in for the Qiniu Pili player SDK type PLOnInfoListener, which no registry serves (its player is native): only the members this app calls.
package com.pili.pldroid.player;

/** Told of playback events (what, extra). */
public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
