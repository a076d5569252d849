/*
 * Requests one page of the app list and merges the response into static lists shared by every
 * instance. getEncryptData sends the page start and length with the common parameters, encrypted
 * and Base64-encoded. parseComplexData fills AppInfo objects from the "list" array. When the
 * server's sort flag is 1, apps are split by whether they are installed, and allAppInfoList is
 * rebuilt with uninstalled apps first; otherwise items are appended in server order. A refresh
 * request empties all lists first, and a success message carrying the total count goes to the
 * handler.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppListRequest extends AbstractServiceRequest {
    private static final String TAG = "getAppListRequest";

    /**
     * Static and appended to by every parsed page, so pages accumulate here until a refresh clears
     * it.
     */
    public static List<AppInfo> allAppInfoList = new ArrayList<AppInfo>();
    /**
     * Keeps installed apps from all pages when sort is 1, so each rebuild of allAppInfoList
     * includes every page seen so far.
     */
    private static List<AppInfo> installedAppInfoList = new ArrayList<AppInfo>();
    private static List<AppInfo> unInstalledAppInfoList = new ArrayList<AppInfo>();
    /**
     * The server's "count" from the latest response, 0 when the key is absent.
     */
    public static int totalCount = 0;

    /**
     * Static, so cancelRequest sets it for every instance; isCancel reports it.
     */
    private static boolean isCancel = false;
    /**
     * Per instance; the first parseComplexData call consumes it, clearing it after emptying the
     * lists.
     */
    private boolean isRefresh = false;

    int pageNum;
    int pageSize;

    public GetAppListRequest(Context context) {
        super(context);
    }

    public static boolean isCancel() {
        return isCancel;
    }

    public static void cancelRequest() {
        isCancel = true;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public byte[] getEncryptData() throws Exception {
        byte[] appListData = Des3Helper.Des3Encrypt(generateAppInfoDataBody(generateCommonParameters()));
        return Base64Helper.encode(appListData).getBytes();
    }

    private byte[] generateAppInfoDataBody(JSONObject requsetBody) {
        byte[] bytes = null;
        try {
            // "start" receives the page number as set; RequestAppListGateway passes the page
            // index, or 0 for a refresh.
            requsetBody.put("start", getPageNum());
            requsetBody.put("len", getPageSize());
            bytes = requsetBody.toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        return bytes;
    }

    @Override
    public void parseComplexData(JSONObject jsonObject, Handler handler) {
        totalCount = jsonObject.optInt("count");
        // optInt gives 0 for a missing "sort", so such responses take the plain append path.
        int sort = jsonObject.optInt("sort");
        // Clearing before adding keeps a refreshed first page from being appended after stale
        // entries.
        if (isRefresh) {
            isRefresh = false;
            installedAppInfoList.clear();
            unInstalledAppInfoList.clear();
            allAppInfoList.clear();
        }
        LogUtil.i("sort=", String.valueOf(sort));

        try {
            // If "list" is absent, optJSONArray returns null and length() throws; the catch below
            // logs it. Items parsed before any failure stay in the lists, and the success message
            // is still sent.
            JSONArray appInfoLists = jsonObject.optJSONArray("list");
            for (int i = 0; i < appInfoLists.length(); i++) {
                AppInfo appInfoItem = new AppInfo();
                JSONObject appInfos = appInfoLists.getJSONObject(i);
                assignAppInfoFromJson(appInfoItem, appInfos);
                if (sort == 1) {
                    if (AppManager.isAppInstalled(context, appInfoItem.getPackageName())) {
                        installedAppInfoList.add(appInfoItem);
                    } else {
                        unInstalledAppInfoList.add(appInfoItem);
                    }
                } else {
                    allAppInfoList.add(appInfoItem);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "appList JSON Parse Error");
        }
        // The list is rebuilt from both lists every time. Example: installed [A] and uninstalled
        // [B, C] after two pages give allAppInfoList [B, C, A].
        if (sort == 1) {
            allAppInfoList.clear();
            allAppInfoList.addAll(unInstalledAppInfoList);
            allAppInfoList.addAll(installedAppInfoList);
        }
        AppManager.judgeAdListInstallState(context);

        Message msg = Message.obtain();
        msg.what = BusinessProcess.SUCCESS;
        msg.arg1 = 2;
        msg.arg2 = 0;
        // obj carries totalCount boxed as an Integer.
        msg.obj = totalCount;
        BusinessProcess.sendSuccessMessage(handler, msg);

    }

    /**
     * Copies fields by their server keys. Missing keys yield "" from optString, 0 from optInt and
     * optLong, and NaN from optDouble, so a missing app_money becomes a float NaN. Only app_name
     * is trimmed.
     */
    private void assignAppInfoFromJson(AppInfo appInfo, JSONObject JSONAppInfos) {
        appInfo.setId(JSONAppInfos.optInt("app_id"));
        appInfo.setPackageName(JSONAppInfos.optString("app_key"));
        appInfo.setName(JSONAppInfos.optString("app_name").trim());
        appInfo.setVersion(JSONAppInfos.optString("app_version"));
        appInfo.setUpdateTime(JSONAppInfos.optString("app_time"));
        appInfo.setDesc(JSONAppInfos.optString("app_desc"));
        appInfo.setDetail(JSONAppInfos.optString("app_detail"));
        appInfo.setDownloadUrl(JSONAppInfos.optString("app_package"));
        appInfo.setIconUrl(JSONAppInfos.optString("app_icon"));
        appInfo.setSize(JSONAppInfos.optInt("app_size"));
        appInfo.setMoneyName(JSONAppInfos.optString("dev_money_name"));
        appInfo.setMoneyUnit(JSONAppInfos.optString("dev_money_unit"));
        appInfo.setOperate(JSONAppInfos.optString("operate"));
        appInfo.setMoney((float) JSONAppInfos.optDouble("app_money"));
        appInfo.setGrade(JSONAppInfos.optInt("app_grade"));
        appInfo.setActivationTime(JSONAppInfos.optLong("active_time"));
        appInfo.setSigninMoney(JSONAppInfos.optLong("adv_signin_money"));
        appInfo.setSigninTime(JSONAppInfos.optLong("signin_time"));
        LogUtil.d(TAG, "signintime--->" + appInfo.getSigninTime());
    }
}
