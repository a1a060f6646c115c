/*
 * Result callback for SDK calls: success delivers a JSONObject, and failure delivers an Error.
 */
package com.solmetor.eyudomesticsdk.callbacks;

import org.json.JSONObject;

public interface EyuApiCallback {
    void EyuApiSuccessCallBack(JSONObject EyuApiResult);

    void EyuApiFailCallBack(Error EyuApiError);
}
