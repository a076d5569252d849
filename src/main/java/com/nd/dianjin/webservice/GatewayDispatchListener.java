/*
 * Sends one response to every listener in RequestAppListGateway's shared list, then empties the
 * list. A non-zero code first resets recordPageIndex to -1.
 */
package com.nd.dianjin.webservice;

final class GatewayDispatchListener extends WebServiceListener {

	@Override
	public final void onResponse(int responseCode, Object callbackObj) {
		if (responseCode != 0) {
			RequestAppListGateway.recordPageIndex = -1;
		}

		for (int i = 0; i < RequestAppListGateway.getListeners().size(); i++) {
			((WebServiceListener) RequestAppListGateway.getListeners().get(i)).onResponse(responseCode, callbackObj);
		}
		RequestAppListGateway.getListeners().clear();
	}

}
