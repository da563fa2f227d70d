/*
 * Receives the broadcasts scheduled by NotificationHelper and posts a reminder notification whose
 * tap opens MainActivity. On Android O and later it first registers a high-importance channel,
 * because notifications there must belong to a channel. It then builds the notification with the
 * app name as the title and the reminder string as the text.
 */
package com.valrotec.easywater.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.R;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    /**
     * Channel id used both to create the channel and to tag the builder on O and later.
     */
    public final static String CHANNEL_ID = "EASYWATER ALARM CHANNEL ID";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        Intent userIntent = new Intent(context, MainActivity.class);
        // FLAG_ONE_SHOT lets this tap intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, userIntent, PendingIntent.FLAG_ONE_SHOT);

        //This is needed to set up Notification Channel for Oreo and above.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getResources().getString(R.string.app_name);
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            // Re-creating a channel with an existing id does not add a second channel, so this can
            // run on every broadcast.
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        
        notificationBuilder
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_water_app_round)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(context.getResources().getString(R.string.time_to_drink))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                

        // The fixed id 1 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
