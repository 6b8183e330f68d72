/*
 * Schedules one check per start command on the main looper, the "Push" extra's number of seconds
 * ahead, and at that moment posts a notification that reopens Agent, unless the static isopen flag
 * says the game is open. isopen is read when the check runs, not when it is scheduled, so pausing
 * Agent after SetPushTime still lets the notification appear. Every notification uses the same id,
 * so a later one replaces one that is still showing.
 */
package com.EvmeNex.Pay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.EvmeNex.BigHead2.Egame.R;
import com.EvmeNex.Utils.EvmeNexUtils;

/**
 * Posts the game's push notification when the time set through Agent.SetPushTime comes and the
 * game is not open.
 */
public class SysService extends Service {
    private static final String TAG = "SysService";
    private static final String CHANNEL_ID = "push";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Set by Agent while it is resumed.
     */
    public static boolean isopen;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The "Push" extra is the number of seconds from now.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long seconds;
        try {
            // A missing extra means parseLong(null), which also throws NumberFormatException, so
            // an absent or non-numeric time schedules nothing.
            seconds = Long.parseLong(intent.getStringExtra("Push"));
        } catch (NumberFormatException e) {
            EvmeNexUtils.Debug_e(TAG, "bad push time: " + e);
            return START_NOT_STICKY;
        }
        // Seconds become milliseconds, so "5" waits 5000 ms. onStartCommand returns at once, and
        // the wait lives in the main thread's queue.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isopen) {
                    notifyPush();
                }
            }
        }, seconds * 1000);
        return START_NOT_STICKY;
    }

    private void notifyPush() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating it again with the same id on
        // later pushes does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent. A tap
        // opens Agent, and setAutoCancel then removes the notification.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Agent.class),
                PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
