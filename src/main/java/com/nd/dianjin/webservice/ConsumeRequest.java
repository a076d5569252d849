/*
 * Builds the encrypted body for a consume request. The base class's common parameters get the
 * order serial, the amount and the action code from getAct(). The result is serialized as JSON
 * text, encrypted with Des3Helper.Des3Encrypt, then Base64-encoded and returned as bytes. The
 * setters must be called before getEncryptData, because the body reads the fields at that moment.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends AbstractServiceRequest {
    private static final String TAG = "ConsumeRequest";
    private String order_serial;
    private float amount;

    public String getOrder_serial() {
        return order_serial;
    }

    public void setOrder_serial(String order_serial) {
        this.order_serial = order_serial;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public ConsumeRequest(Context context) {
        super(context);
    }

    @Override
    public byte[] getEncryptData() throws Exception {
        byte[] consumeData = Des3Helper.Des3Encrypt(generateComsumeBody(generateCommonParameters()));
        return Base64Helper.encode(consumeData).getBytes();
    }

    private byte[] generateComsumeBody(JSONObject requsetBody) {
        byte[] bytes = null;
        try {
            // A null order_serial makes JSONObject.put remove the "order_serial" entry rather than
            // store null.
            requsetBody.put("order_serial", order_serial);
            // put throws JSONException if amount is NaN or infinite; the catch then logs it and
            // the method returns null.
            requsetBody.put("amount", amount);
            requsetBody.put("action", getAct());
            bytes = requsetBody.toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        return bytes;
    }
}
