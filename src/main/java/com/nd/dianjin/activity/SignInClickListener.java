/*
 * Sends a sign-in request for one package when its button is tapped. The request is built with the
 * adapter's context, act 7, encryption method 2 and the package name, then handed to a
 * RequestHelper with a SignInResponseListener that reports the outcome.
 */
package com.nd.dianjin.activity;

import android.view.View;

import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.SignInRequest;

final class SignInClickListener implements View.OnClickListener {
	OfferAppAdapter adapter;
	private String uniquePackage;
	
	public SignInClickListener(OfferAppAdapter adapter, String uniquePackage) {
		this.adapter = adapter;
		this.uniquePackage = uniquePackage;
	}

	@Override
	public final void onClick(View v) {
		final SignInRequest request = new SignInRequest(OfferAppAdapter.context(adapter));
		// 请求类型
		request.setAct((short) 7);
		// 加密算法
		request.setEncryptionMethod((byte) 2);
		// 设置包名
		request.setUniquePackage(uniquePackage);
		// 创建Helper
		final RequestHelper helper = new RequestHelper();
		helper.conditionalMonitor(OfferAppAdapter.context(adapter), request, new SignInResponseListener(this));
	}
}
