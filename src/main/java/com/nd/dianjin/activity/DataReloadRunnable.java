/*
 * Runnable that, when run, calls reloadData on the activity it was built with.
 */
package com.nd.dianjin.activity;

final class DataReloadRunnable implements Runnable {
	
    private OfferAppActivity activity;
	
    DataReloadRunnable(OfferAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void run() {
        activity.reloadData();
    }
}
