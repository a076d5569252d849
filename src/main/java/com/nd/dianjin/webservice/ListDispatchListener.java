/*
 * Sends one response to each listener in the list given at construction, then clears that list.
 * The list is held by reference, not copied. A non-zero code first resets
 * RequestAppListGateway.recordPageIndex to -1.
 */
package com.nd.dianjin.webservice;

import java.util.List;

final class ListDispatchListener extends WebServiceListener {
	private final List listeners;

	ListDispatchListener(List list) {
		super();
		this.listeners = list;
	}

	@Override
	public final void onResponse(int responseCode, Object callbackObj) {
		if (responseCode != 0) {
			RequestAppListGateway.recordPageIndex = -1;
		}

		for (int i = 0; i < listeners.size(); i++) {
			((WebServiceListener) listeners.get(i)).onResponse(responseCode, callbackObj);
		}
		listeners.clear();
	}

}
