/*
 * Handles the reply to an app-list load request and pushes the new counts into the activity's list
 * view and adapter. onLoadFinished runs for every reply, whatever the error code. Code 0 refreshes
 * the totals and redraws the adapter, -1 shows a network-problem toast, and other codes change
 * nothing more.
 */
package com.nd.dianjin.activity;

import android.widget.Toast;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.WebServiceListener;

final class LoadAppListListener extends WebServiceListener {

    private OfferAppActivity activity;

    LoadAppListListener(OfferAppActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResponse(int errorCode, Object response) {
        Integer totalCount = (Integer) response;
        activity.onLoadFinished();
        if (errorCode == 0) {
            DianjinConst.TOTAL_APP_NUM = totalCount;
            activity.mAppListView.setmTotalItemCount(DianjinConst.TOTAL_APP_NUM);
            activity.currentNum = GetAppListRequest.allAppInfoList.size();
            activity.mListAppAdapter.setCount(activity.currentNum);
            activity.mAppListView.setmCurrentItemCount(activity.currentNum);
            // Pull-to-load stays on until every item is loaded. With a total of 50 and 20 loaded
            // it is enabled; at 50 of 50 it is turned off.
            if (activity.currentNum == DianjinConst.TOTAL_APP_NUM) {
                activity.mAppListView.setPullLoadEnable(false);
            } else {
                activity.mAppListView.setPullLoadEnable(true);
            }
            activity.mListAppAdapter.notifyDataSetChanged();
        } else if (errorCode == -1) {
            Toast.makeText(activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
