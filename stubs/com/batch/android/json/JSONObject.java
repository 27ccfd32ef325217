/*
 * Stand-in for the push SDK's bundled JSON package (com.batch.android.json), which no registry
 * serves: a JSON object backed by org.json.
 */
package com.batch.android.json;

/**
 * Offers only a few accessors over org.json, far fewer than the SDK's full org.json copy, and
 * rethrown errors keep only the message.
 */
public class JSONObject {
    private final org.json.JSONObject json;

    public JSONObject() {
        this.json = new org.json.JSONObject();
    }

    public JSONObject(String source) throws JSONException {
        try {
            this.json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONObject put(String name, Object value) throws JSONException {
        try {
            json.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public long getLong(String name) throws JSONException {
        try {
            return json.getLong(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
