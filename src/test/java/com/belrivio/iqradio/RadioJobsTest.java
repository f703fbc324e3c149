/*
 * Drives MainActivity against the real RadioService and checks both sides. On screen it checks the
 * play icon, the progress bar and the dialogs; in the service it checks the playing state and the
 * foreground notification. Tests without serveStream leave the stream unplayable, and connectivity
 * is faked through the shadow ConnectivityManager.
 */
package com.belrivio.iqradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, the radio, its notification, and leaving. */
public class RadioJobsTest extends AppTestBase {

    private static int iconOf(ImageView view) {
        // Compares icons by the resource id the drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requires the latest dialog to exist and still be showing before its appcompat title is
        // read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private void send(Notification.Action action) {
        // Takes the intent wrapped in the PendingIntent of the notification action, checks that it
        // targets RadioService, and delivers it to onStartCommand as the system would.
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(RadioService.class.getName(), intent.getComponent().getClassName());
        service.onStartCommand(intent, 0, 1);
    }

    @Test
    public void launchShowsTheMainScreen() {
        MainActivity activity = launchMain();
        ImageView play = activity.findViewById(R.id.imageViewPlay);
        // At launch nothing is playing, so the button shows the play icon and no dialog appears.
        assertEquals(R.drawable.playradio, iconOf(play));
        assertEquals(R.drawable.bannerpubabajo, iconOf(activity.findViewById(R.id.imageViewBannerAbajo)));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarPlayXml).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineLaunchShowsTheConnectionDialogAndPlayWorksOnceOnline() {
        serveStream();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored later in the same test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launchMain();
        Dialog atLaunch = ShadowDialog.getLatestDialog();
        assertEquals("Estado conexión Internet", dialogTitle());

        View play = activity.findViewById(R.id.imageViewPlay);
        play.performClick();
        idle();
        assertFalse(service.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarPlayXml).getVisibility());
        // A tap while offline shows a new connection dialog instead of starting the player.
        assertNotSame(atLaunch, ShadowDialog.getLatestDialog());
        assertEquals("Estado conexión Internet", dialogTitle());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        play.performClick();
        idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void playTapsPlayPauseAndResumeTheStream() {
        serveStream();
        MainActivity activity = launchMain();
        ImageView play = activity.findViewById(R.id.imageViewPlay);
        View progress = activity.findViewById(R.id.progressBarPlayXml);

        play.performClick();
        // Before idling, preparation is still pending, so progress shows and the button stays
        // disabled until PLAYING arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(play.isEnabled());
        idle();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pausaradio, iconOf(play));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(play.isEnabled());

        // Pause and resume need no idle because the service changes the player at once. The third
        // tap resumes because the status is PAUSED with the same URL.
        play.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.playradio, iconOf(play));

        play.performClick();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pausaradio, iconOf(play));
    }

    @Test
    public void unplayableStreamGivesTheAudioErrorDialog() {
        // There is no serveStream here, so the player cannot load the URL and the service ends in
        // ERROR.
        MainActivity activity = launchMain();
        ImageView play = activity.findViewById(R.id.imageViewPlay);
        play.performClick();
        idle();
        assertFalse(service.isPlaying());
        assertTrue(play.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarPlayXml).getVisibility());
        assertEquals("Error en carga de audio", dialogTitle());
    }

    @Test
    public void notificationActionsPauseResumeAndStop() {
        serveStream();
        MainActivity activity = launchMain();
        ImageView play = activity.findViewById(R.id.imageViewPlay);
        play.performClick();
        idle();
        Notification playing = shadowOf(service).getLastForegroundNotification();
        // While playing, action 0 pauses. Once paused, action 0 resumes and action 1 stops, as the
        // sends below expect.
        assertEquals(MediaNotificationManager.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());

        send(playing.actions[0]);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.playradio, iconOf(play));
        Notification paused = shadowOf(service).getLastForegroundNotification();
        assertEquals("Audio en pausa", paused.extras.getString(Notification.EXTRA_TITLE));

        send(paused.actions[0]);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pausaradio, iconOf(play));

        send(shadowOf(service).getLastForegroundNotification().actions[1]);
        assertFalse(service.isPlaying());
        // Stopping cancels the notification, which the shadow records as foreground ended with the
        // notification removed.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    @Test
    public void destroyingMainStopsTheRadioAndTheNextMainStillPlays() {
        serveStream();
        MainActivity first = launchMain();
        // A second MainActivity is bound to the same service before the first one is closed.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        first.findViewById(R.id.imageViewPlay).performClick();
        idle();
        assertTrue(service.isPlaying());

        // Closing the first screen stops the player of the shared service. main then points at the
        // second screen, so the @After step closes it.
        main.close();
        main = next;
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());

        // The second screen can still start playback through the same service instance.
        next.get().findViewById(R.id.imageViewPlay).performClick();
        idle();
        assertTrue(service.isPlaying());
    }
}
