/*
 * Stands in for the notification builder of the outside Android support library (obfuscated name
 * ag), written from its callers only: hands every call on to the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ag {
    private final Notification.Builder builder;

    public ag(Context context) {
        builder = new Notification.Builder(context);
    }

    /** Small icon. */
    public ag a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Title. */
    public ag a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public ag a(af style) {
        builder.setStyle(style.style);
        return this;
    }

    /** Text. */
    public ag b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Cancels the notification when it is tapped. */
    public ag a() {
        builder.setAutoCancel(true);
        return this;
    }

    /** What a tap opens. */
    public ag a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Builds the notification. */
    public Notification b() {
        return builder.build();
    }
}
