/*
 * Stand-in for the push SDK's bundled JSON package (com.batch.android.json), which no registry
 * serves: the error its JSON objects throw.
 */
package com.batch.android.json;

public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }
}
