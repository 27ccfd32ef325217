/*
 * Synchronous HTTP helpers on OkHttp for DELETE, GET, POST and PUT. Each call builds a new client
 * and adds a Bearer token read from preferences only when the URL starts with
 * pronostic_server_root. A 401 triggers renewClientToken and a retry with the counter raised by
 * one until it reaches MAX_RETRY_COUNT. The token request itself goes through post with the
 * counter already at that maximum, so renewal never recurses. Calls block on execute(), and every
 * IOException is logged and turned into a null return that callers must handle.
 */
package fr.minerix.branchezrugby.common;

import android.os.Build;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import static fr.minerix.branchezrugby.common.Constants.GRANT_TYPE_CLIENT;
import static fr.minerix.branchezrugby.common.Constants.HEADER_AUTHORIZATION;
import static fr.minerix.branchezrugby.common.Constants.PREF_API_TOKEN;
import static fr.minerix.branchezrugby.common.Constants.URL_TOKEN;
import static java.net.HttpURLConnection.HTTP_OK;

public class CommunicationHelper {

    /**
     * Media type of every request body built here from a JSONObject.
     */
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");

    /**
     * Entry point with the renewal counter at 0.
     */
    public static Response delete(String url, JSONObject jsonObject) {
        return delete(url, jsonObject, 0);
    }

    /**
     * Retry trace with MAX_RETRY_COUNT 2: counter 0 gets 401, renews and calls with 1; another 401
     * renews and calls with 2; a third 401 is returned as is. That makes at most three requests
     * and two renewals.
     */
    public static Response delete(String url, JSONObject jsonObject, int tokenRefreshed) {
        disableConnectionReuseIfNecessary();
        try {
            Request request;

            OkHttpClient client = new OkHttpClient();
            Logger.d(url);
            // Only URLs under the prediction server root carry the token, so other hosts never
            // receive it.
            if (url.startsWith(BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root))) {
                request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .header(HEADER_AUTHORIZATION, "Bearer "
                                + BranchezRugbyApplication.preferencesManager.getStoredString(
                                        Constants.PREF_API_TOKEN))
                        .delete(RequestBody.create(JSON, jsonObject.toString()))
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .delete(RequestBody.create(JSON, jsonObject.toString()))
                        .build();
            }

            // execute() blocks until the response arrives, so this must run off the main thread.
            Response response = client.newCall(request).execute();
            if (response.code()==HttpURLConnection.HTTP_UNAUTHORIZED &&
                    tokenRefreshed< Constants.MAX_RETRY_COUNT) {
                renewAuthToken();
                return delete(url, jsonObject, tokenRefreshed+1);
            } else
                return response;
        } catch (IOException e) {
            // A network failure returns null rather than a response; a failed retry also ends up
            // here.
            Logger.w(e.getMessage());
            return null;
        }
    }

    private static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public static Response get(String url) {
        return get(url, 0);
    }

    /**
     * GET sends no body and no Content-Type header, and logs each status code, including the 401s
     * that lead to retries.
     */
    public static Response get(String url, int tokenRefreshed) {
        disableConnectionReuseIfNecessary();
        try {
            OkHttpClient client = new OkHttpClient();
            Request request;
            Logger.d(url);
            if (url.startsWith(BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root))) {
                request = new Request.Builder()
                        .url(url)
                        .header(HEADER_AUTHORIZATION, "Bearer "
                                + BranchezRugbyApplication.preferencesManager.getStoredString(PREF_API_TOKEN))
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .build();
            }

            Response response = client.newCall(request).execute();
            Logger.d("response code : " + response.code());
            if (response.code()==HttpURLConnection.HTTP_UNAUTHORIZED &&
                    tokenRefreshed< Constants.MAX_RETRY_COUNT) {
                renewAuthToken();
                return get(url, tokenRefreshed+1);
            } else
                return response;
        } catch (IOException e) {
            Logger.w(e.getMessage());
            return null;
        }
    }

    public static Response post(String url, JSONObject jsonObject) {
        return post(url, jsonObject, 0);
    }

    /**
     * Same header and retry rules as delete. A counter of MAX_RETRY_COUNT or more disables the
     * renewal retry, which renewClientToken relies on.
     */
    public static Response post(String url, JSONObject jsonObject, int tokenRefreshed) {
        disableConnectionReuseIfNecessary();
        try {
            Request request;

            OkHttpClient client = new OkHttpClient();
            Logger.d(url);
            if (url.startsWith(BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root))) {
                request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .header(HEADER_AUTHORIZATION, "Bearer "
                                + BranchezRugbyApplication.preferencesManager.getStoredString(
                                PREF_API_TOKEN))
                        .post(RequestBody.create(JSON, jsonObject.toString()))
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .post(RequestBody.create(JSON, jsonObject.toString()))
                        .build();
            }

            Response response = client.newCall(request).execute();
            if (response.code()==HttpURLConnection.HTTP_UNAUTHORIZED &&
                    tokenRefreshed< Constants.MAX_RETRY_COUNT) {
                renewAuthToken();
                return post(url, jsonObject, tokenRefreshed+1);
            } else
                return response;
        } catch (IOException e) {
            Logger.w(e.getMessage());
            return null;
        }
    }

    public static Response put(String url, JSONObject jsonObject) {
        return put(url, jsonObject, 0);
    }

    /**
     * Same header, retry and null rules as delete, but sent with PUT.
     */
    public static Response put(String url, JSONObject jsonObject, int tokenRefreshed) {
        disableConnectionReuseIfNecessary();
        try {
            Request request;

            OkHttpClient client = new OkHttpClient();
            Logger.d(url);
            if (url.startsWith(BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root))) {
                request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .header(HEADER_AUTHORIZATION, "Bearer "
                                + BranchezRugbyApplication.preferencesManager.getStoredString(
                                PREF_API_TOKEN))
                        .put(RequestBody.create(JSON, jsonObject.toString()))
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .put(RequestBody.create(JSON, jsonObject.toString()))
                        .build();
            }

            Response response = client.newCall(request).execute();
            if (response.code()==HttpURLConnection.HTTP_UNAUTHORIZED &&
                    tokenRefreshed< Constants.MAX_RETRY_COUNT) {
                renewAuthToken();
                return put(url, jsonObject, tokenRefreshed+1);
            } else
                return response;
        } catch (IOException e) {
            Logger.w(e.getMessage());
            return null;
        }
    }

    /**
     * Every 401 retry in this class renews through this method.
     */
    private static void renewAuthToken() {
        renewClientToken();
    }

    /**
     * Builds a client_credentials request with the id and secret taken from string resources and
     * posts it to the token endpoint. On a 200 with an access_token, the token is stored under
     * PREF_API_TOKEN, where the request builders read it.
     */
    public static void renewClientToken() {
        String errorMessage;

        JSONObject tokenParameters = new JSONObject();
        try {
            tokenParameters.put("grant_type",
                    GRANT_TYPE_CLIENT);
            tokenParameters.put("client_id",
                    BranchezRugbyApplication.applicationContext.getString(R.string.branchezrugby_pronostic_application_id));
            tokenParameters.put("client_secret",
                    BranchezRugbyApplication.applicationContext.getString(R.string.branchezrugby_pronostic_application_secret));
        } catch (JSONException e) {
            Logger.e(e.getLocalizedMessage());
        }

        // retry count already at its maximum: no token renewal loop
        Response tokenResponse = CommunicationHelper.post((BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root) + URL_TOKEN),
                tokenParameters, Constants.MAX_RETRY_COUNT);

        // A null response, meaning a network failure already logged by post, ends renewal without
        // a further message.
        if (tokenResponse!=null) {
            if (tokenResponse.code()== HTTP_OK) {
                if (tokenResponse.body()!=null) {
                    try {
                        // body().string() consumes the response body, so it can be read only once
                        // here.
                        JSONObject tokenJsonObject = new JSONObject(tokenResponse.body().string());

                        // A 200 without access_token returns without storing anything or logging,
                        // so the previous token stays in place.
                        if (tokenJsonObject.has("access_token"))
                            BranchezRugbyApplication.preferencesManager.storeString(
                                    PREF_API_TOKEN, tokenJsonObject.getString("access_token"));
                        return;
                    } catch (IOException | JSONException e) {
                        errorMessage = e.getLocalizedMessage();
                    }
                } else
                    errorMessage = "No token returned ...";
            } else {
                // Every non-200 status, including a 401 on the token request itself, is reported
                // with this message.
                errorMessage = "Client ID and Client Secret invalid";
            }
            Logger.e(errorMessage);
        }
    }
}
