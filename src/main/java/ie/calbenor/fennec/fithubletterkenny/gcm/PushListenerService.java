package ie.calbenor.fennec.fithubletterkenny.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;

import timber.log.Timber;

/**
 * Turns each incoming GCM message into a notification that opens DashBoardView.
 */
public class PushListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *               For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // getString gives null when the bundle has no "message" key, and that null is passed on as
        // the notification text.
        String message = data.getString("message");
        Log.d(TAG, "PUSH From: " + from);
        Log.d(TAG, "PUSH Message: " + message);

        // Topic messages get no special handling and are shown like any other.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        // Every push uses the "default" channel and notification id 0, so each new push replaces
        // the one before it.
        sendNotification(message, "default");
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param extra GCM message received.
     * @param pushChannel identifier passed to the opened view.
     */
    public void sendNotification(String extra, String pushChannel) {
        Intent intent = new Intent(this, DashBoardView.class);
        // CLEAR_TOP reuses a DashBoardView already in the task and closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("identifier", pushChannel);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Timber.d("PUSH MESSAGE ->" + extra);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title reads the current branch, so Core.instance and its branch must be set before a
        // push arrives.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Core.instance.branch.name)
                .setContentText(extra)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());



    }

    /**
     * Shows a big-text notification under the caller's identifier, then asks Core to sync. The
     * request code is the current time in milliseconds cut to 32 bits, so separate calls get
     * separate pending intents.
     */
    public void setNotification(String notificationMessage, int identifier){
        // Get unique ID
        int requestID = (int) System.currentTimeMillis();

        // Get NotificationManager system service
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(), DashBoardView.class);
        // Set intent so It doesn't start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Get notify intent
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Build notification
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                        .setContentText(notificationMessage)
                        .setAutoCancel(true);

        // Set the notification sound
        mBuilder.setSound(defaultSoundUri);
        // FLAG_UPDATE_CURRENT makes a matching pending intent take this intent's extras instead of
        // keeping its old ones.
        mBuilder.setContentIntent(contentIntent);
        // Send the notification to system.
        mNotificationManager.notify(identifier, mBuilder.build());

        // A failed sync is only logged, so the notification already shown is not affected.
        try {
            Core.instance.requestSync();
        } catch (Exception e) {
            Timber.e("Impossible to sync on PUSH receive");
        }
    }

}
