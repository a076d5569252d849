/*
 * Defines the shared constants for this package: the short request codes, the integer result
 * codes, the encryption-mode bytes, the view-id ints, the user-facing Chinese message strings, the
 * file path fragments and an app install-state enum. Beyond the constants it holds two mutable
 * statics, a list of shorts and a counter, which any caller can change for every other reader.
 * Because the final primitive and String fields are compile-time constants, Java copies their
 * values into the code that uses them, so changing one here takes effect only once that code is
 * recompiled.
 */
package com.nd.dianjin.r;

import java.util.ArrayList;
import java.util.List;

public class DianjinConst {
    /**
     * Public, mutable and shared by every caller; it starts empty, it is a plain unsynchronized
     * ArrayList, and its Short elements have the same type as the request codes declared below
     * (GET_SESSIONID and the rest).
     */
    public static List<Short> notNeedSessionInterfaceList = new ArrayList<Short>();

    public static final boolean isNeedMoney = false;

    public static final String SERVER_URL = "http://api.example/index.php/server";

    public static final String SERVER_URL1 = "http://192.168.67.99";

    public static final String BASE_URL = "http://api.example/index.php/";

    /**
     * The request codes are shorts. Codes 1 to 7 run in sequence and CONPLICATION stands apart at
     * 201, so a new code needs a value that none of these already uses.
     */
    public static final short GET_SESSIONID = 1;

    public static final short GET_APPLIST = 2;

    public static final short INSTALL_COMPLETE = 3;

    public static final short GET_REWARD = 4;

    public static final short GET_BALANCE = 5;

    public static final short CONSUMPTION = 6;

    public static final short SIGNIN = 7;

    public static final short CONPLICATION = 201;

    /**
     * These two bytes have the same values as RESPONSE_ENCRYPT_NONE (0) and RESPONSE_ENCRYPT_3DES
     * (2) further down, so a comparison against either pair gives the same result.
     */
    public static final byte ENCRYPT_NONE = 0;

    public static final byte ENCRYPT_3DES = 2;

    /**
     * The result codes fall into value bands: 0 and -1, then 1 to 11, 1001 to 1004, 2001, 3000 and
     * 3001, 4000 and 4001, then 900 and 996 to 999, then 9041 to 9204. A new code should not reuse
     * a value from any band.
     */
    public static final int DIANJIN_SUCCESS = 0;

    public static final int DIANJIN_ERROR = -1;

    public static final int DIANJIN_HEADER_ERROR = 1;

    public static final int DIANJIN_SESSION_EXPIRE = 2;

    public static final int DIANJIN_INVALID_ACT = 3;

    public static final int DIANJIN_ACT_DEPRECATED = 4;

    public static final int DIANJIN_DECRYPTION_ERROR = 5;

    public static final int DIANJIN_PARAMETER_ERROR = 6;

    public static final int DIANJIN_ENCRYPTION_ERROR = 7;

    public static final int DIANJIN_INVALID_VERSION = 8;

    public static final int DIANJIN_INVALID_ENCRYPTION = 9;

    public static final int DIANJIN_DATASTREAM_OR_NETWORK_ERROR = 10;

    public static final int DIANJIN_CREATE_SESSIONID_ERROR = 11;

    public static final int DIANJIN_INVALID_PUBLICKEY = 1001;

    public static final int DIANJIN_INVALID_3DES = 1002;

    public static final int DIANJIN_3DES_KEY_WEAK = 1003;

    public static final int DIANJIN_ERROR_USER_NOT_AUTHORIZED = 1004;

    public static final int DIANJIN_DUPLICATE_INSTALL = 3000;

    public static final int DIANJIN_REPORT_INSTALL_FAILURE = 3001;

    public static final int DIANJIN_DUPLICATE_ACTIVATION = 4000;

    public static final int DIANJIN_REPORT_ACTIVATION_FAILURE = 4001;

    public static final int DIANJIN_GET_APPLIST_FAILURE = 2001;

    public static final int DIANJIN_ERROR_DATABASE_OPERATOR = 900;

    public static final int DIANJIN_ERROR_SERVER_MAINTENANCE = 998;

    public static final int DIANJIN_ERROR_SERVER_UNKNOWN_ERROR = 997;

    public static final int DIANJIN_ERROR_SERVER_INTERNAL_ERROR = 999;

    public static final int DIANJIN_ERROR_PACKAGE_LENGTH_TOO_LONG = 996;

    public static final int DIANJIN_SIGNED_TODAY = 9041;

    public static final int DIANJIN_SIGN_IN_ERROR = 9042;

    public static final int DIANJIN_SIGN_IN_UNKNOW_ERROR = 9203;

    public static final int DIANJIN_CANNOT_SIGN_IN_FIRSTDAY = 9204;

    /**
     * ERROR_NONE (0), ERROR_SESSIONID_EXPIRED (2) and ERROR_FAILURE (-1) have the same values as
     * DIANJIN_SUCCESS, DIANJIN_SESSION_EXPIRE and DIANJIN_ERROR, so a check against either name
     * matches the same numbers.
     */
    public static final int ERROR_NONE = 0;

    public static final int ERROR_SESSIONID_EXPIRED = 2;

    public static final int ERROR_FAILURE = -1;

    /**
     * These ints count up from 10000 to 10009, with CONTENT_TEXT_ID set apart at 20001. Each value
     * is distinct, so an addition must take a number that is not already in use.
     */
    public static final int OFFER_APP_IMAGE_ID = 10000;

    public static final int OFFER_APP_TITLE_ID = 10001;

    public static final int OFFER_APP_CONTENT_ID = 10002;

    public static final int BANNER_IMAGE_ID = 10003;

    public static final int BANNER_NAME_ID = 10004;

    public static final int BANNER_CONTENT_ID = 10005;

    public static final int APP_DOWNLOAD_PROGRESS_ID = 10006;

    public static final int APP_DOWNLOAD_FILE_SIZE_ID = 10007;

    public static final int APP_DOWNLOAD_PROGRESS_PERCENTAGE_ID = 10008;

    public static final int APP_DOWNLOAD_BUTTON_ID = 10009;

    public static final int CONTENT_TEXT_ID = 20001;

    public static final String GENERIC_MESSAGE = "加载中...";

    public static final String SEARCH_MESSAGE = "查询中...";

    public static final String SEARCH_ERROR_MESSAGE = "搜索结果有问题，请重试";

    public static final String NETWORK_ERROR = "There was a problem connecting to the network.";

    public static final String SERVER_ERROR = "连接不上服务器";

    /**
     * RESOURCE_PATH starts with '/', so Class.getResourceAsStream, as used by
     * ResourceHelper.getDrawable, resolves it from the classpath root rather than from the calling
     * class's package. PACKAGE_FILE_PATH has no leading slash and is therefore a relative path.
     */
    public static final String SUF_FILE_PATH = "/";

    public static final String RESOURCE_PATH = "/res/drawable/";

    public static final String APP_DOWNLOAD_FILE_PATH = "/dianjin/";

    public static final String PACKAGE_FILE_PATH = "data/data/";

    public static final String SEE_MORE = "查看更多";

    public static final String DIANJIN_BANNER_MORE_APP = "更多应用";

    public static final String DROP_DOWN_REFRESH = "下拉可以刷新";

    public static final String REFRESHTIME = "上次刷新时间：";

    public static final String LOOSEN_TO_LOADMORE = "松开载入更多";

    public static final String DIANJIN_NORMAL_LOADING = "正在连接中，请稍候…";

    public static final String DIANJIN_NORMAL_PROGRESS = "正在加载中...";

    public static final String DIANJIN_NORMAL_SEEMORE = "查看更多";

    public static final String DIANJIN_NORMAL_AUTOOPENFAILURE = "自动打开失败";

    public static final String DIANJIN_OFFERAPP_INSTALL = "安装";

    public static final String DIANJIN_OFFERAPP_INSTALLED = "已安装";

    public static final String DIANJIN_OFFERAPP_VERSION = "版本";

    public static final String DIANJIN_OFFERAPP_CANCEL = "取消";

    public static final String DIANJIN_OFFERAPP_IOERROR = "可能是I/0文件错误";

    public static final String DIANJIN_OFFERAPP_NOFREESPACE = "sdcard存储空间容量已满";

    public static final String DIANJIN_NORMAL_SDCARDERROR = "sdcard不存在,请插入sdcard后再重试";

    public static final String DIANJIN_OFFERAPP_NAVIGATION = "精品软件推荐";

    public static final String DIANJIN_OFFERAPP_CONFIRM = "确认";

    public static final String DIANJIN_OFFERAPP_BACK = "返回";

    public static final String DIANJIN_OFFERAPP_NOTIFYMAKEINFO = "安装激活赚取";

    public static final String DIANJIN_OFFERAPP_SIGNIN = "签到";

    public static final String DIANJIN_OFFERAPP_SIGNINED = "已签到";

    public static final String DIANJIN_OFFERAPP_REPORTINSTALLFAILURE = "奖励失败，登录超时请重新登录";

    public static final String DIANJIN_OFFERAPP_REPORTACITIVEFAILURE = "奖励失败，网络问题请检查网络";

    public static final String DIANJIN_EXCEPTION_NETWORK = "网络可能有问题,请检查网络";

    public static final String DIANJIN_EXCEPTION_PARAMTER = "可能是请求参数错误";

    public static final String DIANJIN_EXCEPTION_STATE = "可能是非法或不适当的时间调用方法";

    public static final String DIANJIN_EXCEPTION_NO_TITLE = "有错误，必须定义错误信息标题";

    public static final String DIANJIN_EXCEPTION_NO_HANDLE = "有错误，必须定义uiHandler来显示错误信息";

    /**
     * DIANJIN_DUPLICATION_INSTALL and DIANJIN_DUPLICATION_ACTIVITION hold identical text, as do
     * DIANJIN_INSTALL_FAILURE and DIANJIN_ACTIVITION_FAILURE. They are separate fields, so editing
     * one of them leaves the other unchanged.
     */
    public static final String DIANJIN_DUPLICATION_INSTALL = "本手机已安装过该应用，不再奖励！";

    public static final String DIANJIN_DUPLICATION_ACTIVITION = "本手机已安装过该应用，不再奖励！";

    public static final String DIANJIN_REWARD_SUCCESS = "获取奖励成功";

    public static final String DIANJIN_INSTALL_FAILURE = "由于网络原因，程序激活失败，请检查网络连接！";

    public static final String DIANJIN_ACTIVITION_FAILURE = "由于网络原因，程序激活失败，请检查网络连接！";

    /**
     * The text ends in a full-width colon.
     */
    public static final String DIANJIN_UNKNOW_ERROR = "未知错误,错误码为：";

    public static final String SIGNIN_SUCESS = "签到成功";

    public static final String SIGNIN_REPEAT = "重复签到";

    public static final String GET_SIGNIN_MONEY_FAIL = "获取见到奖励失败";

    public static final String DIANJIN_APP_UPDATE = "升级";

    public static final String DIANJIN_BANNER_DEFAULT_APP_NAME = "示例广告平台";

    public static final String DIANJIN_BANNER_DEFAULT_APP_DESC = "轻松一点，赚币又赚钱";

    public static final byte RESPONSE_ENCRYPT_NONE = (byte) 0x00;

    public static final byte RESPONSE_ENCRYPT_GZIP = (byte) 0x01;

    public static final byte RESPONSE_ENCRYPT_3DES = (byte) 0x02;

    /**
     * 0x03 is the bitwise OR of RESPONSE_ENCRYPT_GZIP (0x01) and RESPONSE_ENCRYPT_3DES (0x02).
     * RESPONSE_ENCRYPT_RSA (0x04) is the next bit up.
     */
    public static final byte RESPONSE_ENCRYPT_GZIP_3DES = (byte) 0x03;

    public static final byte RESPONSE_ENCRYPT_RSA = (byte) 0x04;

    public static final String DIANJIN_BANNER_TIP = "激活获得";

    public static final String DIANJIN_BANNER_EARN_IMMEDIATELY = "立刻赚取";

    /**
     * These four ints equal the ordinals of the first four App_Install_State constants (0 to 3),
     * so an int and an enum value with the same name can be compared through ordinal().
     */
    public static final int APP_NOT_INSTALLED = 0;

    public static final int APP_INSTALLED_NOT_FROM_DIANJIN = 1;

    public static final int APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN = 2;

    public static final int APP_INSTALLED_FROM_DIANJIN_SIGNINED = 3;

    /**
     * Non-final and public, so any code can change this shared counter; it starts at -1.
     */
    public static int TOTAL_APP_NUM = -1;

    private static final boolean isDebug = false;

    /**
     * APP_CAN_UPDATE has ordinal 4 and no matching int constant above. Reordering these constants
     * would change their ordinals and break the match with the ints.
     */
    public enum App_Install_State {
        APP_NOT_INSTALLED, APP_INSTALLED_NOT_FROM_DIANJIN, APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN, APP_INSTALLED_FROM_DIANJIN_SIGNINED, APP_CAN_UPDATE;
    }

}
