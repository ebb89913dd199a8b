/*
 * Stands in for the big-text notification style of the outside Android support library (obfuscated
 * name af), written from its callers only: hands on to the framework's Notification.BigTextStyle.
 */
package android.support.v4.app;

import android.app.Notification;

public class af {
    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    /** The long text shown when the notification is expanded. */
    public af a(CharSequence text) {
        style.bigText(text);
        return this;
    }
}
