/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: its configuration, push
 * settings and registered user actions. Pushes arrive through BatchPushHost.
 */
package com.batch.android;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Static fields hold the config, push settings, push token and registered actions, which
 * BatchPushHost reads directly; setConfig must run first, or receivePush shows nothing.
 */
public final class Batch {

    static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
        if (Push.pushToken == null) {
            // The push service gives each installation a token; the stand-in makes one per process.
            Push.pushToken = "stub-push-" + UUID.randomUUID();
        }
    }

    public static final class Push {
        static int smallIconResourceId;
        static Bitmap largeIcon;
        static Integer notificationsColor;
        static BatchNotificationInterceptor interceptor;
        static String pushToken;
        private static final PushChannelsManager channelsManager = new PushChannelsManager();

        private Push() {
        }

        public static void setSmallIconResourceId(int resourceId) {
            smallIconResourceId = resourceId;
        }

        public static void setLargeIcon(Bitmap icon) {
            largeIcon = icon;
        }

        public static PushChannelsManager getChannelsManager() {
            return channelsManager;
        }

        public static void setNotificationsColor(int color) {
            notificationsColor = color;
        }

        public static void setNotificationInterceptor(BatchNotificationInterceptor notificationInterceptor) {
            interceptor = notificationInterceptor;
        }

        public static String getLastKnownPushToken() {
            return pushToken;
        }
    }

    public static final class Actions {
        static final Map<String, UserAction> registered = new HashMap<>();

        private Actions() {
        }

        public static void register(UserAction action) {
            registered.put(action.identifier, action);
        }
    }
}
