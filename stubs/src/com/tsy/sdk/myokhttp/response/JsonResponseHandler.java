/*
 * Replacement for the MyOkHttp library (not served by any registry): the JSON response handler
 * that MyOkHttp calls on the main thread.
 */
package com.tsy.sdk.myokhttp.response;

import org.json.JSONObject;

public abstract class JsonResponseHandler {
    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailure(int statusCode, String error_msg);
}
