/*
 * Owns at most one MediaPlayer for the radio stream and tracks its state as a PlaybackStatus
 * string, moving through LOADING, PLAYING, PAUSED, STOPPED or ERROR. Every state change goes
 * through setStatus, which updates the notification and then posts the string on the default
 * EventBus. Bound clients reach the instance directly through LocalBinder. play starts preparation
 * asynchronously, and onPrepared or onError finishes it.
 */
package com.belrivio.iqradio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays the radio stream with MediaPlayer, posts each PlaybackStatus string on the EventBus and
 * keeps the media notification in step; the notification's actions come back to onStartCommand.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final String ACTION_PLAY = "com.belrivio.iqradio.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.belrivio.iqradio.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.belrivio.iqradio.ACTION_STOP";

    private final IBinder binder = new LocalBinder();
    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;
    private MediaPlayer player;
    private String streamUrl;
    private String status = PlaybackStatus.IDLE;

    /**
     * Hands same-process clients the service object itself, so their calls run on it directly.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        mediaSession.setActive(true);
        notificationManager = new MediaNotificationManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, or an unknown action falls through with no
        // effect.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            resume();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        }
        return START_NOT_STICKY;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Pauses a playing stream, resumes a paused one of the same url, else starts the url. */
    public void playOrPause(String url) {
        if (isPlaying()) {
            pause();
        } else if (PlaybackStatus.PAUSED.equals(status) && url.equals(streamUrl)) {
            resume();
        } else {
            play(url);
        }
    }

    public void play(String url) {
        // Releasing first keeps at most one MediaPlayer alive. LOADING is posted before
        // preparation, so listeners can show progress until onPrepared moves the status to
        // PLAYING.
        releasePlayer();
        streamUrl = url;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        setStatus(PlaybackStatus.LOADING);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad source or a bad state takes the same path as a player error, so the player
            // ends released with ERROR posted.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            setStatus(PlaybackStatus.PAUSED);
        }
    }

    public void resume() {
        // Only a player paused by pause is started; a player still loading is left to onPrepared.
        if (player != null && PlaybackStatus.PAUSED.equals(status)) {
            player.start();
            setStatus(PlaybackStatus.PLAYING);
        }
    }

    /** Stops and frees the stream; nothing happens when none was started. */
    public void stop() {
        if (player != null) {
            releasePlayer();
            setStatus(PlaybackStatus.STOPPED);
        }
        // stopSelf runs whether or not a player existed.
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setStatus(PlaybackStatus.PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        setStatus(PlaybackStatus.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    private void setStatus(String newStatus) {
        status = newStatus;
        // LOADING and IDLE leave the notification as it is. The event is posted for every status,
        // repeats included.
        if (newStatus.equals(PlaybackStatus.PLAYING) || newStatus.equals(PlaybackStatus.PAUSED)) {
            notificationManager.startNotify(newStatus);
        } else if (newStatus.equals(PlaybackStatus.STOPPED) || newStatus.equals(PlaybackStatus.ERROR)) {
            notificationManager.cancelNotify();
        }
        EventBus.getDefault().post(newStatus);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mediaSession.release();
        super.onDestroy();
    }
}
