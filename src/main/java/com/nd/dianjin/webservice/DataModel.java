/*
 * Sends any AbstractServiceRequest through a BusinessProcess tagged "OfferWall", with an empty
 * search-parameter map. The JSON response goes back to that request's own parseComplexData
 * together with the UI handler, so each subclass decides how its result is read. Errors and
 * cancellations go to default listeners bound to the same handler.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataModel {

    public static final String TAG = "DataModel";
    public static BusinessProcess.DefaultCancelRequestListener cancelRequest;

    public static void request(final Context context, final AbstractServiceRequest request, final Handler uiHandler) {
        HashMap<String, String> serachParameters = new HashMap<String, String>();
        // A new BusinessProcess and listener are built for each call, so nothing here is shared
        // between requests.
        BusinessProcess pcs = new BusinessProcess(false, false, "OfferWall", context,
                uiHandler);
        BusinessProcess.JSONObjectResponseListener listener = new BusinessProcess.JSONObjectResponseListener(
                new BusinessProcess.DefaultErrorListener(uiHandler),
                new BusinessProcess.DefaultCancelRequestListener(uiHandler)) {
            @Override
            public void onResponse(JSONObject response) throws BusinessProcess.ServerResponseException, JSONException {
                request.parseComplexData(response, uiHandler);
            }
        };
        pcs.requestJSONObject(serachParameters, listener, request);
    }

    public static void cancelRequest() {

    }
}
