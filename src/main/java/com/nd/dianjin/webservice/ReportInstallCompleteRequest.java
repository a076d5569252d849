/*
 * Reports a finished install. The common parameters get "app_id" from the inherited app_id field,
 * then are serialized, encrypted with Des3Helper.Des3Encrypt and Base64-encoded. This class has no
 * setter, so the inherited field must already hold the right id when getEncryptData is called.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInstallCompleteRequest extends AbstractServiceRequest
{
	private static final String TAG = "ReportInstallCompleteRequest";

	public ReportInstallCompleteRequest(Context context)
	{
		super(context);
	}

	@Override
	public byte[] getEncryptData() throws Exception
	{
		byte[] consumeData =Des3Helper.Des3Encrypt(generateInstallFinishBody(generateCommonParameters()));
		return Base64Helper.encode(consumeData).getBytes();
	}

	private byte[] generateInstallFinishBody(JSONObject requsetBody)
	{
		byte[] bytes = null;
		try
		{
			requsetBody.put("app_id", app_id);
			bytes = requsetBody.toString().getBytes();
		}
		catch (JSONException e)
		{
		    LogUtil.e(TAG, e.toString());
		}
		return bytes;
	}
}
