/*
 * Builds the sign-in payload: the common parameters plus the package value under "key", serialized
 * as JSON, encrypted with Des3Helper and Base64-encoded to bytes.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInRequest extends AbstractServiceRequest {

	private String uniquePackage;

	String TAG = "SignInRequest";

	public SignInRequest(Context c) {
		super(c);
	}

	public void setUniquePackage(String uniquePackage) {
		this.uniquePackage = uniquePackage;
	}

	@Override
	public byte[] getEncryptData() throws Exception {

		byte[] signInData = Des3Helper.Des3Encrypt(generateActivationRequestBody(generateCommonParameters()));

		return Base64Helper.encode(signInData).getBytes();
	}

	/**
	 * 生成签到请求body
	 */
	private byte[] generateActivationRequestBody(JSONObject requsetBody) {

		byte[] data = null;
		try {

			requsetBody.put("key", uniquePackage);

			data = requsetBody.toString().getBytes();
		} catch (JSONException e) {
			// A JSONException is only logged, so null is returned for the body.
			LogUtil.e(TAG, e.toString());
		}

		return data;
	}
}
