// Stand-in for the Qiniu Pili player SDK type PLOnCompletionListener, which no registry serves (its player is native): only the members this app calls.
package com.pili.pldroid.player;

/** Told when a stream has played to its end. */
public interface PLOnCompletionListener {
    void onCompletion();
}
