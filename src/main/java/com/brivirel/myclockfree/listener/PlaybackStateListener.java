package com.brivirel.myclockfree.listener;

/**
 * Receives playback state changes
 */
public interface PlaybackStateListener {

    /**
     * Notifies that multimedia player started playing
     */
    void onStart();

    /**
     * Notifies that multimedia player stopped playing
     */
    void onStop();

    /**
     * Notifies that multimedia player paused
     */
    void onPause();

    /**
     * Notifies that multimedia player resumed
     */
    void onResume();

    /**
     * Notifies that sound has ended playing
     */
    void onComplete();

    /**
     * Notifies each second of a running countdown
     */
    void onTick();
}
