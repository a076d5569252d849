/*
 * Serves as the base for requests to the web service. It holds the header fields of the binary
 * packet that ConnectionWrapper writes ahead of the body returned by getEncryptData: version,
 * encryption method, act and reserve bytes. It also holds the static app id, app key and session
 * id that every instance shares. It builds the common JSON parameters that subclasses can put in
 * their bodies: app id, device id, build data, network type and a random string. Device ids fall
 * back from the telephony id to a compacted Wi-Fi MAC address.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractServiceRequest {
    /**
     * Static and shared by all requests; generateCommonParameters sends this value, not the
     * per-instance app_id.
     */
    protected static int appId;
    private static final String TAG = "AbstractServiceRequest";
    protected static String appKey;
    public static String modulus;
    
    /**
     * Static, so setSessionId changes the session id seen by every request instance; the static
     * block below replaces this array with the bytes of a fixed 32-character string.
     */
    private static byte[] sessionId = new byte[32];

    protected Context context;
    /**
     * Per-instance id read and written only through get/setInstalledAppId; nothing in this class
     * puts it into a request.
     */
    protected int app_id;
    
    //协议版本
    private  short version = 1;
    //加密方式 0-》不加密  1-》gzip加密
    private byte encryptionMethod = 0;
    //协议号
    private short act = 1;
    private byte checksumStartBit = 0;
    public String checksum;
    //包长度
    private int packageLength;
    private int action;

    //保留 可作为自定义扩展
    private byte[] reserve =new byte[23] ;

    static{
    	// 3DES的私钥
    	String epsec_key = Des3Helper.generateKey(24);
    	sessionId = "00000000000000000000000000000000".getBytes();
    }
    public AbstractServiceRequest(Context context) {
        this.context = context;
    }
  
    public  int getInstalledAppId() {
        return app_id;
    }

    public  void setInstalledAppId(int id) {
        this.app_id = id;
    }
    
    public  byte getEncryptionMethod() {
        return  encryptionMethod;
    }

    public  void setEncryptionMethod(byte id) {
        this. encryptionMethod = id;
    }
    public  byte getChecksumStartBit() {
        return  checksumStartBit;
    }

    public  void setChecksumStartBit(byte checksumStartBit) {
        this. checksumStartBit = checksumStartBit;
    }
    public  String getChecksum() {
        return checksum;
    }

    public  void setChecksum(String checksum) {
        this.checksum = checksum;
    }
    public  int getPackageLength() {
        return  packageLength;
    }

    public void setPackageLength(int packageLength) {
        this. packageLength = packageLength;
    }

    public static byte[] getSessionId() {
        return sessionId;
    }

    public static void setSessionId(byte[] sessionId) {
        AbstractServiceRequest.sessionId = sessionId;
    }
    public  byte[] getReserve() {
        return reserve;
    }

    public void setReserve(byte[] reserve) {
        this. reserve = reserve;
    
    }

    

	public static void setAppId(int appid) {
        appId = appid;
    }

    public static int getAppId() {
        return appId;
    }
    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
    
    public void setVersion(short version) {
        this.version=version;
    }

    public short getVersion() {
        return this.version;
    }
  
    public void setAct(short act) {
        this.act=act;
    }

    public short getAct() {
        return this.act;
    }

    public void setActId(int action) {
        this.action=action;
    }

    public int getActId() {
        return this.action;
    }

    /**
     * Generate common parameters like appId, imei etc.
     * @return common parameters
     */
    protected JSONObject generateCommonParameters() {
        // Builds a fresh object on every call; a JSONException discards it and the method returns
        // null, so callers must handle null.
        JSONObject commonParameter = new JSONObject();
        try {
            commonParameter.put("appid", this.appId);
            commonParameter.put("imei",getImei());
            commonParameter.put("os", 4);
            commonParameter.put("model", Build.MODEL);
            commonParameter.put("version", Build.VERSION.RELEASE);
            commonParameter.put("network", getNetworkType());
            // Gives 1 only when Build.MODEL is exactly "sdk", and 2 for every other model.
            commonParameter.put("simulator", Build.MODEL.equals("sdk") ? 1 : 2);
            commonParameter.put("interference", generateRandomString(32));
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
            commonParameter = null;
        }
        return commonParameter;
    }

    /**
     * 获取imei ，如果失败获取MAC地址
     *
     * @return
     */
    protected String getImei() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String UUID = null;
        try {
            // A null device id makes toLowerCase throw; that exception, like a permission failure,
            // is caught here and leaves UUID null, which triggers the MAC fallback.
            UUID = tm.getDeviceId().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(UUID)) {
            UUID = getLocalMacAddress();
        } else {
            LogUtil.d("imei", "imei--->" + UUID);
        }
        return UUID;
    }

    protected String getImsi() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same fallback rule as getImei, but the subscriber id keeps its original case.
        if (imsi == null || imsi.equals("")) {
            imsi = getLocalMacAddress();
        }
        return imsi;
    }

    protected String getLocalMacAddress() {
        // The capacity of 15 fits twelve hex digits plus the "000" suffix. For example,
        // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff000".
        StringBuffer UUID = new StringBuffer(15);

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac_from_wifi = info.getMacAddress();
        // With no MAC, the empty string splits into one empty element, so the result is just
        // "000".
        if (mac_from_wifi == null) {
            mac_from_wifi = "";
        }

        String arr[] = mac_from_wifi.split(":");

        for (int i = 0; i < arr.length; i++) {
            UUID.append(arr[i]);
        }
        UUID.append("000");
        return UUID.toString();
    }

    /**
     * 网络类型
     * WIFI 1 ;  其他  2
     * @return
     */
    protected int getNetworkType() {
        // Gives 1 only when an active network exists and is Wi-Fi; a missing manager, no active
        // network or any other type all give 2.
        int type = 2;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
                type = 1;
            else type = 2;
        } else type = 2;
        return type;
    }

    /**
     * Generate random string
     * @param length String length
     * @return random string
     */
    public static String generateRandomString(int length) {
        String alphaNum = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer generateAlphaNum = new StringBuffer();
        Random rand = new Random();
        // Each character is drawn independently from the 36 symbols, so a length of 32 gives 32
        // uppercase letters or digits; a zero or negative length gives "".
        for (int i = 0; i < length; i++) {
            int randNum = rand.nextInt(alphaNum.length());
            generateAlphaNum.append(alphaNum.substring(randNum, randNum + 1));
        }
        // Uses a new Random on each call, so the result is not repeatable.
        return generateAlphaNum.toString();
    }

    /**
     * Parse according to different parameters
     * @param jsonData Json data
     * @param handler 接收回调数据结果
     */
    public void parseComplexData(JSONObject jsonData, Handler handler) {
    }
    
    /**
     * Get binary data to be sent on the server.
     * @return Binary data to be sent on the server
     * @throws Exception Exception
     */
   public abstract byte[] getEncryptData() throws Exception;
}
