/*
 * Defines the status strings exchanged between playback code and listeners such as MainActivity's
 * onEvent, which compares them by value.
 */
package com.belrivio.iqradio;

public class PlaybackStatus {
    public static final String IDLE = "PlaybackStatus_IDLE";
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String ERROR = "PlaybackStatus_ERROR";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
}
