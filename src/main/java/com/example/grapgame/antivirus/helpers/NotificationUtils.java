package com.example.grapgame.antivirus.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.ui.MainActivity;

/**
 * A util class which handles notification building and publishing.
 */

public class NotificationUtils {

    private Context mContext;

    private NotificationUtils(Context context) {
        mContext = context;
    }

    public static NotificationUtils newInstance(Context context) {
        return new NotificationUtils(context);
    }

    /**
     * Builds and shows a general Notification which informs the user about threat detection.
     * @param threatName the name of the harmful application detected
     */
    public void showGeneralNotification(String threatName) {
        // The sound and auto-cancel flag are set on the built Notification after build().
        Notification notification = buildNotification(threatName).build();
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Always uses id 1, so each new threat notification replaces the previous one.
        notificationManager.notify(1, notification);
    }

    /**
     * builds the notification.
     * @param threatName  the name of the harmful application detected
     * @return the notification builder
     */
    private NotificationCompat.Builder buildNotification(String threatName) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK with CLEAR_TASK opens MainActivity in a fresh task, dropping existing
        // activities.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent =
                PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return new NotificationCompat.Builder(mContext).setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(mContext.getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText("Malware detected : Open app and start a scan")
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    /**
     * A simple task description notification creation responsible to create notification for the
     * foreground service.
     *
     * @param context the application context.
     * @return the foreground service notification.
     */
    public static Notification getForegroundNotification(Context context, String content) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent and updates its extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the platform Notification.Builder rather than the compat builder used above.
        return new Notification.Builder(context).setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();
    }
}
