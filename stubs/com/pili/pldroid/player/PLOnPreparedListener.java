// Stand-in for the Qiniu Pili player SDK type PLOnPreparedListener, which no registry serves (its player is native): only the members this app calls.
package com.pili.pldroid.player;

/** Told once a stream has been opened; the argument is the time it took in milliseconds. */
public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
