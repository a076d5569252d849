/*
 * Bridges a JSON response to the request that produced it. Each parsed JSONObject goes to that
 * request's parseComplexData together with the Handler, while errors and cancellations go to the
 * listeners passed to the superclass.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;

import org.json.JSONObject;

final class ServiceResponseListener extends BusinessProcess.JSONObjectResponseListener {
	private final AbstractServiceRequest request;
	private final Handler handler;

	ServiceResponseListener(BusinessProcess.ErrorResponseListener errorListener,
			BusinessProcess.CancelRequestListener cancelListener, AbstractServiceRequest serviceRequest,
			Handler handler) {
		super(errorListener, cancelListener);
		this.request = serviceRequest;
		this.handler = handler;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		request.parseComplexData(jsonObject, handler);
	}

}
