/*
 * Handles the reply to an app-list refresh request. It makes the same updates as the load listener
 * and also stamps the list view with a last-refresh time. onLoadFinished runs for every reply.
 * Code 0 updates the counts and the adapter, and -1 shows a network-problem toast.
 */
package com.nd.dianjin.activity;

import android.widget.Toast;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.WebServiceListener;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RefreshAppListListener extends WebServiceListener {
	
	private OfferAppActivity activity;
	
    RefreshAppListListener(OfferAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final void onResponse(int errorCode, Object response) {
        Integer totalCount = (Integer) response;
        activity.onLoadFinished();
        if (errorCode == 0) {
            // This is checked before currentNum is reassigned below, so the label is set only when
            // the list held no items before this reply. The label reads "last refresh time" with
            // the month, day, hour and minute.
            if (activity.currentNum == 0) {
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("上次刷新时间：MM月dd日HH:mm");
                String newDate = formatter.format(date);
                activity.mAppListView.setRefreshTime(newDate);
            }
            DianjinConst.TOTAL_APP_NUM = totalCount;
            activity.mAppListView.setmTotalItemCount(DianjinConst.TOTAL_APP_NUM);
            activity.currentNum = GetAppListRequest.allAppInfoList.size();
            activity.mListAppAdapter.setCount(activity.currentNum);
            activity.mAppListView.setmCurrentItemCount(activity.currentNum);
            if(activity.currentNum==DianjinConst.TOTAL_APP_NUM){
            	activity.mAppListView.setPullLoadEnable(false);
            }else{
            	activity.mAppListView.setPullLoadEnable(true);
            }
            activity.mListAppAdapter.notifyDataSetChanged();
        } else if (errorCode == -1) {
            Toast.makeText(activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
