/*
 * Runnable that, when run, calls loadData on the activity it was built with.
 */
package com.nd.dianjin.activity;

final class DataLoadRunnable implements Runnable {
	
	private OfferAppActivity activity;
	
    DataLoadRunnable(OfferAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void run() {
        activity.loadData();
    }
}
