/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: the code of a user action.
 */
package com.batch.android;

import android.content.Context;

import com.batch.android.json.JSONObject;

public interface UserActionRunnable {
    void performAction(Context context, String identifier, JSONObject args, UserActionSource source);
}
