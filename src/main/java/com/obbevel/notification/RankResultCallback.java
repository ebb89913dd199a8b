package com.obbevel.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Takes the rank from ScoreRequestThread, posts the notification, then ends the service's Looper.loop(). */
final class RankResultCallback implements Handler.Callback {
    final NotificationService service;

    RankResultCallback(NotificationService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Stored statically before updateNotification is called.
            NotificationService.pendingRank = msg.arg1;
            service.updateNotification();
        } finally {
            // In finally, so the loop ends even if the notification fails. This runs on the
            // looping thread, so myLooper() is the one to quit.
            Looper.myLooper().quit();
        }
        return true;
    }
}
