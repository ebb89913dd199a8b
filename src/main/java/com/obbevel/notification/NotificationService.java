/*
 * Reads a game name and an activity class name from the incoming intent, then posts a notification
 * about the player's leaderboard rank for that game. onHandleIntent builds a score request for the
 * stored player id and, when a network is available, starts a ScoreRequestThread with a
 * RankResultCallback and enters Looper.loop(); offline, it calls updateNotification at once.
 * updateNotification compares the static pendingRank with the last position in GameStorage, saves
 * the new rank and picks a record or info message. showNotification builds the intent opened on
 * tap, posts the notification and logs the push event.
 */
package com.obbevel.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.obbevel.common.Drawables;
import com.obbevel.common.Strings;
import com.obbevel.common.scores.ScoreRequestParams;
import com.obbevel.common.scores.ScoreRequestThread;
import com.obbevel.common.storage.GameStorage;
import com.obbevel.common.tracking.PushEventLogger;
import com.obbevel.common.tracking.PushEventType;
import com.obbevel.common.tracking.Tracker;

public class NotificationService extends IntentService {

    /**
     * Only values above 0 count as a rank in updateNotification; -1 means none. Being static, it
     * is shared by every instance of the service.
     */
    static int pendingRank = -1;
    /**
     * gameName and targetClass stay on the instance so showNotification and updateNotification can
     * use them after onHandleIntent returns.
     */
    String gameName = null;
    Class targetClass = null;

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Bundle extras = workIntent.getExtras();
        try {
            // If an intent has no extras, the values from an earlier intent handled by the same
            // instance stay in place.
            if (extras != null) {
                gameName = (String) extras.get("gamename");
                // An unknown or missing class name makes Class.forName throw, and the catch at the
                // end only prints the trace.
                targetClass = Class.forName((String) extras.get("classname"));
            }
            // Both are required: gameName keys storage and the notification id, targetClass is the
            // activity opened on tap.
            if (gameName == null || targetClass == null) {
                return;
            }
            final GameStorage db = new GameStorage(this, gameName);
            final ScoreRequestParams param = new ScoreRequestParams(db.getPlayerId(), gameName, "classic");

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a connection still being set up as connected.
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();

            if (connected) {
                ScoreRequestThread task = new ScoreRequestThread(new RankResultCallback(this), param);
                task.start();
                // Looper.loop() does not return until this thread's looper is quit, so the handler
                // stays in this call while the request runs.
                Looper.loop();
            } else {
                // Offline path posts with whatever pendingRank holds, then resets it to -1 so a
                // later run does not reuse it.
                updateNotification();
                pendingRank = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String message, boolean showInfo) {

        // The time, cut to an int, is the PendingIntent request code, so each notification gets
        // its own PendingIntent rather than overwriting an earlier one's extras under
        // FLAG_UPDATE_CURRENT.
        int id = (int) System.currentTimeMillis();

        NotificationManager mNotificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(getApplicationContext(), targetClass);
        // The extra tells the opened activity which kind of notification was tapped.
        if (showInfo) {
            intent.putExtra("PushRecord", true);
        } else {
            intent.putExtra("PushSimple", true);
        }
        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance of targetClass instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(Drawables.notificationIcon)
                .setContentTitle(getApplicationContext().getResources().getString(Strings.notificationTitle))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message).setAutoCancel(true);
        nBuilder.setContentIntent(pIntent);


        // The id is gameName.hashCode(), so a new notification for the same game replaces the one
        // already shown.
        mNotificationManager.notify(gameName.hashCode(), nBuilder.build());
        Tracker.init(this);
        PushEventLogger.log(showInfo ? PushEventType.RECORD : PushEventType.INFO);
    }

    public final void updateNotification() {

        GameStorage db = new GameStorage(this, gameName);
        int prev = db.getLastPosition();

        if (pendingRank > 0) {
            String diffText = "";
            // Shows how many places were lost: prev 5, pendingRank 8 gives " (-3)". An equal or
            // smaller rank number shows no difference.
            if (pendingRank > prev) {
                diffText = " (-" + (pendingRank - prev) + ")";
            }

            // Saved before the message is built, so the next run compares against this rank.
            db.setLastPosition(pendingRank);

            String message;
            boolean isRecord = true;
            // pendingRank is already above 0 here, so prev decides: with no earlier position (prev
            // 0) and rank 4, the info message is shown and 4 is stored.
            if (prev > 0 && pendingRank > 0) {
                message = String.format(getResources().getString(Strings.recordMessage), pendingRank + diffText);
            } else {
                message = getResources().getString(Strings.infoMessage);
                isRecord = false;
            }
            showNotification(message, isRecord);

        } else {
            String message = getResources().getString(Strings.infoMessage);
            showNotification(message, false);
        }
    }
}
