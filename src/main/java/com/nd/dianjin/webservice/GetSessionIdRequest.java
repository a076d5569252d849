/*
 * Builds the session-setup body, the only one in this package that is not wrapped in the common
 * parameters. An RSA modulus is read from the "publickey" preferences, with a built-in fallback.
 * The Des3Helper key is encrypted with that modulus and sent as "sign". Application identity and
 * device details are Des3-encrypted and Base64-encoded into "body". The outer JSON is returned as
 * plain bytes, with no further encoding.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.secret.RsaHelper;
import com.nd.dianjin.utility.LogUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionIdRequest extends AbstractServiceRequest {
    private static final String TAG = "GetSessionIdServiceRequest";

    public GetSessionIdRequest(Context context) {
        super(context);
    }

    @Override
    public byte[] getEncryptData() throws Exception {
        return generateSessionIdBody();
    }

    private byte[] generateSessionIdBody() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences("publickey", Context.MODE_PRIVATE);
        // This assigns the inherited modulus field as a side effect; the fallback applies only
        // when no "key" preference is stored.
        modulus = preferences.getString("key", "B60D4628BF8F98B4E85FA949DEDC393DD155F9115B59D4910E37116F4AB426F51E686701BD8B1509453A8485C40962AF05E5EECF11854675210432CA1ABBC305");
        String publicExponent = "010001";
        JSONObject requsetBody = new JSONObject();
        byte[] bytes = null;
        try {
            requsetBody.put("publickey", modulus);
            byte[] keyData = Des3Helper.key.getBytes();
            // Failures in RsaHelper or Des3Encrypt are not JSONExceptions, so they propagate out
            // of getEncryptData instead of being logged here.
            requsetBody.put("sign", Base64Helper.encode(RsaHelper.encryptByPublicKey(keyData, publicExponent, modulus)));
            JSONObject parameterBody = new JSONObject();
            parameterBody.put("appid", appId);
            parameterBody.put("appkey", appKey);
            parameterBody.put("imsi", getImsi());
            parameterBody.put("imei", getImei());
            parameterBody.put("os", 4);
            parameterBody.put("model", Build.MODEL);
            parameterBody.put("version", Build.VERSION.RELEASE);
            parameterBody.put("country", Locale.getDefault().getCountry());
            parameterBody.put("language", Locale.getDefault().getLanguage());
            // The network type is sent as a string, unlike the other numeric fields.
            parameterBody.put("network", String.valueOf(getNetworkType()));
            // The inner parameters are encrypted and encoded on their own, then nested as a string
            // inside the outer JSON.
            requsetBody.put("body", Base64Helper.encode(Des3Helper.Des3Encrypt(parameterBody.toString().getBytes())));
            bytes = requsetBody.toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        return bytes;
    }

}
