/*
 * Sends only the common parameters, with no request-specific fields: their JSON text is encrypted
 * with Des3Helper.Des3Encrypt and Base64-encoded.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;

public class GetBalanceRequest extends AbstractServiceRequest {

    public GetBalanceRequest(Context context) {
        super(context);
    }

    @Override
    public byte[] getEncryptData() throws Exception {
        byte[] balanceData = Des3Helper.Des3Encrypt(generateCommonParameters().toString().getBytes());
        return Base64Helper.encode(balanceData).getBytes();
    }
}
