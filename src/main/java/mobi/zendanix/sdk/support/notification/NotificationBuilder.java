/*
 * Thin fluent wrapper around the platform Notification.Builder. Each setter forwards its argument
 * and returns this, so calls can be chained. build then produces the notification. Only the six
 * setters shown are exposed.
 */
package mobi.zendanix.sdk.support.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * 通知构建，基于系统的Notification.Builder
 */
public class NotificationBuilder {
    private Notification.Builder builder;

    /**
     * The context goes straight to the platform builder; each wrapper owns one underlying builder,
     * so repeated build calls reuse the earlier settings.
     */
    public NotificationBuilder(Context context) {
        builder = new Notification.Builder(context);
    }

    public NotificationBuilder setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /**
     * Notification.Builder.build needs API level 16 or later.
     */
    public Notification build() {
        return builder.build();
    }
}
