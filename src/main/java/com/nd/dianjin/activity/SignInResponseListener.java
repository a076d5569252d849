/*
 * Turns the server's reply to a sign-in request into a short toast, using the adapter's context
 * reached through the SignInClickListener that sent the request.
 */
package com.nd.dianjin.activity;

import android.widget.Toast;

import com.nd.dianjin.webservice.WebServiceListener;

final class SignInResponseListener extends WebServiceListener {
	private SignInClickListener clickListener;
	
	SignInResponseListener(SignInClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public final void onResponse(int responseCode, Object response) {
		// Codes 0, 9041, 9042 and 9204 each have a fixed message. Any other code shows the
		// unknown-error text with the number appended, so 500 is displayed as that text followed
		// by 500.
		switch (responseCode) {
		case 0:
			Toast.makeText(OfferAppAdapter.context(clickListener.adapter), "签到成功", Toast.LENGTH_SHORT).show();
			break;
		case 9042:
			Toast.makeText(OfferAppAdapter.context(clickListener.adapter), "获取余额失败", Toast.LENGTH_SHORT).show();
			break;
		case 9041:
			Toast.makeText(OfferAppAdapter.context(clickListener.adapter), "今日已签到", Toast.LENGTH_SHORT).show();
			break;
		case 9204:
			Toast.makeText(OfferAppAdapter.context(clickListener.adapter), "安装第一天不能签到的哦", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(OfferAppAdapter.context(clickListener.adapter), "未知错误，错误码为:" + responseCode, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
