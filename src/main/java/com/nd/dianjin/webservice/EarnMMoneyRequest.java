/*
 * Builds the encrypted body for an activation report. The common parameters get the package key,
 * the activation time and a fixed action of 1. The result is serialized to JSON, encrypted with
 * Des3Helper.Des3Encrypt and Base64-encoded. uniquePackage and activatingTime must be set before
 * getEncryptData is called. setActivatingTime also logs the value at debug level.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnMMoneyRequest extends AbstractServiceRequest {
    private static final String TAG = "EarnMMoneyRequest";
    private String uniquePackage;
    private long activatingTime;

    public long getActivatingTime() {
        return activatingTime;
    }

    public void setActivatingTime(long activatingTime) {
        this.activatingTime = activatingTime;
        LogUtil.d(TAG, "activatingTime=" + activatingTime);
    }

    public String getUniquePackage() {
        return uniquePackage;
    }

    public void setUniquePackage(String uniquePackage) {
        this.uniquePackage = uniquePackage;
    }

    public EarnMMoneyRequest(Context context) {
        super(context);
    }

    @Override
    public byte[] getEncryptData() throws Exception {
        byte[] activationData = Des3Helper.Des3Encrypt(generateActivationRequestBody(generateCommonParameters()));
        byte[] encryptedData = Base64Helper.encode(activationData).getBytes();
        return encryptedData;
    }

    private byte[] generateActivationRequestBody(JSONObject requsetBody) {
        byte[] bytes = null;
        try {
            // A null uniquePackage makes JSONObject.put drop the "key" entry instead of sending
            // null.
            requsetBody.put("key", uniquePackage);
            requsetBody.put("activetime", activatingTime);
            // The action is fixed here, unlike ConsumeRequest, which takes it from getAct().
            requsetBody.put("action", 1);
            bytes = requsetBody.toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        return bytes;
    }
}
