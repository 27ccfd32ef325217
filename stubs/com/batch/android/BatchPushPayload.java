/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: the content of a push,
 * read back from the extras the push arrived with.
 */
package com.batch.android;

import android.os.Bundle;
import android.text.TextUtils;

public class BatchPushPayload {

    static final String EXTRA_PUSH = "com.batch.push";
    static final String EXTRA_DEEPLINK = "com.batch.push.deeplink";

    public static class ParsingException extends Exception {
        ParsingException(String message) {
            super(message);
        }
    }

    private final String deeplink;

    private BatchPushPayload(String deeplink) {
        this.deeplink = deeplink;
    }

    public static BatchPushPayload payloadFromReceiverExtras(Bundle extras) throws ParsingException {
        if (extras == null || !extras.getBoolean(EXTRA_PUSH)) {
            throw new ParsingException("Not a push payload");
        }
        return new BatchPushPayload(extras.getString(EXTRA_DEEPLINK));
    }

    public boolean hasDeeplink() {
        return !TextUtils.isEmpty(deeplink);
    }

    public String getDeeplink() {
        return deeplink;
    }
}
