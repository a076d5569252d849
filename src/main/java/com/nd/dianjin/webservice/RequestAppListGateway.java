/*
 * Coalesces app-list page requests. A caller asking for the page already in flight is queued on
 * the same listener list instead of sending another request. When the response arrives, every
 * queued listener is called in order and the list is cleared. recordPageIndex holds the page in
 * flight, or -1 when none is. refreshAppList always starts a new page-0 request with a fresh list
 * and the refresh flag set, so the parsed app lists are reset.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RequestAppListGateway {

    /**
     * Replaced rather than cleared when a new page starts, so an older page's response still holds
     * its own list.
     */
    private static List<WebServiceListener> listeners = new ArrayList<WebServiceListener>();
    public static int recordPageIndex = -1;

    public static <T> void getAppList(Context context, int pageIndex, int pageSize, WebServiceListener<T> listener) {
        // A page already being requested is not requested again; its response notifies every queued listener.
        if (recordPageIndex != pageIndex) {
            listeners = new ArrayList<WebServiceListener>();
            listeners.add(listener);
            request(context, pageIndex, pageSize, listeners);
        } else {
            listeners.add(listener);
        }
    }

    public static <T> void refreshAppList(Context context, int pageSize, WebServiceListener<T> listener) {
        // recordPageIndex is not checked here, so a refresh sends a request even when page 0 is
        // already in flight.
        listeners = new ArrayList<WebServiceListener>();
        listeners.add(listener);
        refreshAppRequest(context, pageSize, listeners);
    }

    private static <T> void refreshAppRequest(Context context, int pageSize, final List<WebServiceListener> listener) {
        GetAppListRequest request = new GetAppListRequest(context);
        request.setAct((short) (2));
        request.setEncryptionMethod((byte) (2));
        request.setPageNum(0);
        request.setRefresh(true);
        request.setPageSize(pageSize);
        // Marks page 0 as in flight, so getAppList calls for page 0 join this request's listeners.
        recordPageIndex = 0;
        RequestHelper requestHelper = new RequestHelper();
        requestHelper.conditionalMonitor(context, request, new WebServiceListener<T>() {

            @Override
            public void onResponse(int responseCode, T t) {
                // Only resets recordPageIndex if this response's list is still the current one.
                // Example: page 1 is requested, then page 2 before page 1 replies; page 1's reply
                // finds listeners replaced and leaves the index at 2.
                if (listeners == listener) {
                    recordPageIndex = -1;
                }
                for (int i = 0; i < listener.size(); i++) {
                    WebServiceListener<T> listnner = listener.get(i);
                    listnner.onResponse(responseCode, t);
                }
                // Clearing after notifying stops a later response from calling these listeners
                // again.
                listener.clear();

            }
        });
    }

    private static <T> void request(Context context, int pageNum, int pageSize, final List<WebServiceListener> listener) {
        GetAppListRequest request = new GetAppListRequest(context);
        request.setAct((short) (2));
        request.setEncryptionMethod((byte) (2));
        request.setPageNum(pageNum);
        request.setPageSize(pageSize);
        // Recorded before the request is sent, so later calls for the same page are queued instead
        // of sent again.
        recordPageIndex = pageNum;
        RequestHelper requestHelper = new RequestHelper();
        requestHelper.conditionalMonitor(context, request, new WebServiceListener<T>() {

            @Override
            public void onResponse(int responseCode, T t) {
                if (listeners == listener) {
                    recordPageIndex = -1;
                }
                for (int i = 0; i < listener.size(); i++) {
                    WebServiceListener<T> listnner = listener.get(i);
                    listnner.onResponse(responseCode, t);
                }
                listener.clear();
            }
        });
    }
}
