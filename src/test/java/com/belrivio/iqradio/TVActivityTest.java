/*
 * Opens TVActivity from the channel label on the main screen and checks how it handles its
 * VideoView. It covers the stream URI it sets, the progress bar shown until the shadow video view
 * is prepared, the reload offered by the error dialog, and the back button that hides itself and
 * reappears on touch. The prepared and error callbacks are fired by hand through the listeners the
 * shadow holds.
 */
package com.belrivio.iqradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** The video channel in TVActivity, opened from the main screen. */
public class TVActivityTest extends AppTestBase {
    /**
     * The URI that TVActivity is expected to hand its VideoView, and to pass again on reload.
     */
    private static final String VIDEO_URL = "http://tv-stream.example:8081/live/playlist.m3u8";

    private TVActivity openVideo() {
        MainActivity activity = launchMain();
        tap(activity, "IQ Channel");
        // Consumes the intent that the tap started and builds TVActivity from it.
        return openStarted(activity, TVActivity.class);
    }

    @Test
    public void videoOpensFromMainStopsTheRadioAndPlaysOncePrepared() {
        serveStream();
        MainActivity activity = launchMain();
        activity.findViewById(R.id.imageViewPlay).performClick();
        idle();
        assertTrue(service.isPlaying());

        tap(activity, "IQ Channel");
        // Opening the channel stops the radio before TVActivity is even built.
        assertFalse(service.isPlaying());
        TVActivity tv = openStarted(activity, TVActivity.class);
        VideoView video = tv.findViewById(R.id.videoView1);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(VIDEO_URL, shadowVideo.getVideoURIString());
        assertEquals(View.VISIBLE, tv.findViewById(R.id.progressBarVideoTV).getVisibility());

        // Firing the stored prepared listener hides the progress bar and starts the video, as the
        // next asserts check.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, tv.findViewById(R.id.progressBarVideoTV).getVisibility());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
    }

    @Test
    public void failedVideoShowsTheDialogWhoseReloadReopensTheStream() {
        TVActivity tv = openVideo();
        shadowOf((VideoView) tv.findViewById(R.id.videoView1)).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, tv.findViewById(R.id.progressBarVideoTV).getVisibility());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button reloads by starting TVActivity again with the URL in the
        // videoStreaming extra.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent reload = shadowOf(tv).getNextStartedActivity();
        assertEquals(TVActivity.class.getName(), reload.getComponent().getClassName());
        assertEquals(VIDEO_URL, reload.getStringExtra("videoStreaming"));
    }

    @Test
    public void backButtonHidesAfterItsDelayAndTouchesToggleIt() {
        TVActivity tv = openVideo();
        View back = tv.findViewById(R.id.button);
        View video = tv.findViewById(R.id.videoView1);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Idling 4500 ms is enough for the hide delay of the back button to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.GONE, back.getVisibility());

        long now = SystemClock.uptimeMillis();
        // Each touch flips the button, from hidden to shown and then from shown to hidden; after
        // the third touch the delay still leaves it hidden.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, back.getVisibility());
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, back.getVisibility());
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.GONE, back.getVisibility());

        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Both the back button and the back key start MainActivity, and each assertStarted
        // consumes one started intent.
        back.performClick();
        assertStarted(tv, MainActivity.class);
        tv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStarted(tv, MainActivity.class);
    }
}
