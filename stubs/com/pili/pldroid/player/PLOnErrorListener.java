// Stand-in for the Qiniu Pili player SDK type PLOnErrorListener, which no registry serves (its player is native): only the members this app calls.
package com.pili.pldroid.player;

/** Told when a stream can't be played; returns true when the error was handled. */
public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
