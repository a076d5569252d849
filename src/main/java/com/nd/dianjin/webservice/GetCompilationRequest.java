/*
 * Builds an album page query from the common parameters plus StartIndex, AlbumId and PageSize, and
 * logs it at debug level. The JSON is Base64-encoded without the Des3Helper step the other
 * requests in this package use. The three setters should be called before getEncryptData, or those
 * fields are sent as 0.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCompilationRequest extends AbstractServiceRequest {

    int startIndex;
    int albumId;
    int pageSize;

    String TAG = "GetCompilationRequest";

    public GetCompilationRequest(Context context) {
        super(context);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public byte[] getEncryptData() throws Exception {
        return generateCompilationBody(generateCommonParameters());
    }

    private byte[] generateCompilationBody(JSONObject requsetBody) {
        byte[] compilationBodyData = null;
        try {
            requsetBody.put("StartIndex", startIndex);
            requsetBody.put("AlbumId", albumId);
            requsetBody.put("PageSize", pageSize);

            LogUtil.d(TAG, requsetBody.toString());
            byte[] compilationData = requsetBody.toString().getBytes();
            // The bytes are Base64 text of the plain JSON. If a put fails, the method returns
            // null.
            compilationBodyData = Base64Helper.encode(compilationData).toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());

        }
        return compilationBodyData;
    }

}
