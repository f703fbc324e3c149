/*
 * Builds and shows the foreground media notification for RadioService, with a play or pause
 * action, a stop action and a tap target that opens MainActivity. startNotify takes a playback
 * status string: PAUSED switches the first action to play and the title to a paused text, and any
 * other status shows pause with the live broadcast title. Each call cancels the old notification,
 * makes sure the channel exists on Android 8 and later, and posts the new one through
 * startForeground. cancelNotify removes it with stopForeground.
 */
package com.belrivio.iqradio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class MediaNotificationManager {
    /**
     * Used both for cancel and for startForeground, so each new notification replaces the previous
     * one.
     */
    public static final int NOTIFICATION_ID = 555;
    private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private final String PRIMARY_CHANNEL_NAME = "PRIMARY";
    private String strAppName;
    private String strLiveBroadcast;
    /**
     * Title for the current call, reset to the live broadcast text at the start of every
     * startNotify.
     */
    String strLiveBroadcast_aux;
    private RadioService service;
    private Resources resources;
    private NotificationManagerCompat notificationManager;
    /**
     * Reads the app name and live broadcast strings once from the service's resources; the
     * service's media session is fetched again on each startNotify.
     */
    public MediaNotificationManager(RadioService service) {
        this.service = service;
        this.resources = service.getResources();
        strAppName = resources.getString(R.string.app_name);
        strLiveBroadcast = resources.getString(R.string.live_broadcast);
        notificationManager = NotificationManagerCompat.from(service);
    }

    public void startNotify(String playbackStatus) {
        int icon = R.drawable.ic_pause_white;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.logoiq979);

        Intent playIntent = new Intent(service, RadioService.class);
        playIntent.setAction(RadioService.ACTION_PAUSE);
        // Request codes 1, 2 and 3 keep the pause, play and stop PendingIntents apart as separate
        // entries.
        PendingIntent pauseIntent = PendingIntent.getService(service, 1, playIntent, 0);
        strLiveBroadcast_aux = strLiveBroadcast;
        if (playbackStatus.equals(PlaybackStatus.PAUSED)) {
            icon = R.drawable.ic_play_white;
            playIntent.setAction(RadioService.ACTION_PLAY);
            pauseIntent = PendingIntent.getService(service, 2, playIntent, 0);
            strLiveBroadcast_aux = "Audio en pausa";
        }

        Intent stopIntent = new Intent(service, RadioService.class);
        stopIntent.setAction(RadioService.ACTION_STOP);
        PendingIntent stopPendingIntent =
                PendingIntent.getService(service, 3, stopIntent, 0);

        Intent openAppIntent = new Intent(this.service, MainActivity.class);
        openAppIntent.setAction(Intent.ACTION_MAIN);
        openAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent openAppPendingIntent = PendingIntent.getActivity(this.service, 0, openAppIntent, 0);
        notificationManager.cancel(NOTIFICATION_ID);

        // Channels exist only from API 26; creating one with an id that already exists does not
        // add another, so repeating this on every update leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This local shadows the NotificationManagerCompat field, which handled the cancel
            // above.
            NotificationManager notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME, importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Compact view indices 0 and 1 are the play or pause action and the stop action, in the
        // order they are added below; the cancel button sends the same stop intent.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                .setAutoCancel(false)
                .setContentTitle(strLiveBroadcast_aux)
                .setContentText(strAppName + " 97.9 FM - La Radio Inteligente")
                .setColorized(true)
                .setColor(Color.parseColor("#FF8E15"))
                .setContentIntent(openAppPendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.logosolofondotra)
                .addAction(icon, "pause", pauseIntent)
                .addAction(R.drawable.ic_close_white_24dp,
                        "stop", stopPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(bitmap)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopPendingIntent)
                );
        // Promotes the service to the foreground with this notification attached.
        service.startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void cancelNotify() {
        // Passing true drops the foreground state and removes the notification with it.
        service.stopForeground(true);
    }


}
