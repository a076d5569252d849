/*
 * Holds the app version for a newest-version query. generateGetVersionBody adds that version to a
 * JSON object as "version" and returns the JSON text bytes without encryption or Base64 encoding.
 * getEncryptData returns null.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewestVersionRequest extends AbstractServiceRequest {

    String TAG = "GetNewestVersionRequest";

    String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public GetNewestVersionRequest(Context context) {
        super(context);
    }


    @Override
    public byte[] getEncryptData() throws Exception {
        return null;
    }

    private byte[] generateGetVersionBody(JSONObject requsetBody) {
        try {
            requsetBody.put("version", appVersion);
        } catch (JSONException e) {
            LogUtil.d(TAG, e.toString());
        }
        // Unlike the other builders, the bytes are returned even after a JSONException. A null
        // appVersion simply leaves "version" out.
        return requsetBody.toString().getBytes();
    }

}
