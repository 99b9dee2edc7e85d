/*
 * Holds one NotificationCompat.Builder in a static field, so one part of the app can store it and
 * another can fetch the same instance. The getter returns null until the setter has been called.
 */
package com.drarinex.myaccounting;

import androidx.core.app.NotificationCompat;

/**
 * Set and store singleton to hold a {@link NotificationCompat.Builder}
 */
public final class GlobalNotificationBuilder {
    private static NotificationCompat.Builder sGlobalNotificationCompatBuilder;

    private GlobalNotificationBuilder() {
    }

    public static void setNotificationCompatBuilderInstance(NotificationCompat.Builder notificationCompatBuilder) {
        sGlobalNotificationCompatBuilder = notificationCompatBuilder;
    }

    public static NotificationCompat.Builder getNotificationCompatBuilderInstance() {
        return sGlobalNotificationCompatBuilder;
    }
}
