/*
 * Builds and posts a notification whenever a broadcast arrives, taking its title, text and accent
 * color from the intent's extras. On Android O and later it first registers a channel and builds
 * the notification against that channel. Tapping the notification opens an activity whose class is
 * loaded by name. Each post cancels the app's current notifications and reuses ID 0, so a new post
 * replaces the previous one. Any exception, such as the activity class not being found, is printed
 * and dropped.
 */
package klib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class BaseBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system returns no manager, nothing is posted and no error is reported.
            if(notificationManager != null)
            {
                // The channel name and icons are looked up by resource name at run time through
                // getIdentifier. They therefore depend on resources named "app_name", "ic_mono"
                // and "ic_launcher" existing in the package.
                Resources res = context.getResources();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Registering the same channel ID on every broadcast updates its name and
                    // description instead of adding another channel.
                    NotificationChannel channel = new NotificationChannel("NotificationChannel", context.getString(res.getIdentifier("app_name", "string", context.getPackageName())), NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("General Notification Channel");
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    notificationManager.createNotificationChannel(channel);
                }

                NotificationCompat.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel ID must match the one registered above, because on O and later a
                    // notification is only shown through an existing channel.
                    builder = new NotificationCompat.Builder(context, "NotificationChannel");
                }
                else {
                    builder = new NotificationCompat.Builder(context);
                }


                PendingIntent contentIntent = null;
                // Android S and later require a mutability flag on every PendingIntent, so
                // FLAG_IMMUTABLE is added there; older versions keep the plain one-shot flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, Class.forName("org.cocos2dx.cpp.AppActivity")), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
                else {
                    contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, Class.forName("org.cocos2dx.cpp.AppActivity")), PendingIntent.FLAG_ONE_SHOT);
                }

                builder.setContentIntent(contentIntent);
                // A missing extra gives a null title or text, while the color falls back to green
                // when "notification_color" is absent.
                builder.setContentTitle(intent.getStringExtra("notification_title"));
                builder.setContentText(intent.getStringExtra("notification_text"));
                builder.setAutoCancel(true);
                builder.setColor(intent.getIntExtra("notification_color", Color.GREEN));

                // From Lollipop on, status bar icons are drawn as a silhouette, so the separate
                // "ic_mono" resource is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(res.getIdentifier("ic_mono", "mipmap", context.getPackageName()));
                }
                else {
                    builder.setSmallIcon(res.getIdentifier("ic_launcher", "mipmap", context.getPackageName()));
                }

                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The fixed ID 0, together with cancelAll, keeps only the newest notification
                // visible.
                notificationManager.cancelAll();
                notificationManager.notify(0, notification);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
