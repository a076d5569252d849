/*
 * The application object, which SettingUtil reaches by casting the application context. On
 * creation it tunes the VM heap, keeps a static reference to itself, and copies the web service
 * and shop server addresses from string resources into static fields of other classes. Those
 * fields are set only once onCreate has run. The other fields hold shared in-memory state such as
 * a location bitmap, map start and end points, and an intent to continue with.
 */
package com.garberia.firstaid.util.config;

import android.content.Intent;
import android.graphics.Bitmap;

import com.amap.mapapi.core.GeoPoint;
import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.entity.User;
import com.garberia.firstaid.taobao.api.TaoBaoKe_API;
import com.garberia.firstaid.util.webserviceutil.AppConstant;

import dalvik.system.VMRuntime;

import java.util.concurrent.locks.Condition;

import org.json.JSONArray;

public class Config extends UserConfig {
	static Config mDemoApp;
    private Bitmap bitmap;             //定位位图
    public GeoPoint startPoint,endPoint;// 开始点,结束点：短信息  
    public String agencyName;//设置参数用
    public String searchKeyword;//设置短信息参数
    private User friendUser;
    private String url ;
    private JSONArray array;
    private JSONArray friendArray;
    private String userIdentity;//用户身份
    private String userType;//用户类型
    private int checkDsRecords;//紧急联系人标志
    private boolean isMainPageToHere;//判断是否已经跳转到本地医疗
    private int menuTag;
    private Condition condition;
    /**
     * 6 × 1024 × 1024 = 6,291,456 bytes, passed as the VM's minimum heap size.
     */
    private static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;
    private static final float HEAP_UTILIZATION = 0.75f;
    private int size=1;//相关课程搜索页号标记
    private int tag=1;//更多评论搜索页号标记
    public int flashTag=0;  //1,刷新mapview的overlay数据；2，更新overlayItem的text
    public int flashCommunityTag=0;  //1,刷新社区列表-界面正在显示；2，刷新社区列表-可能不在界面
    private Intent continueIntent;
    
	@Override
	public void onCreate() {
	     // VM heap size is 6M
	     VMRuntime.getRuntime().setTargetHeapUtilization(HEAP_UTILIZATION);
	     VMRuntime.getRuntime().setMinimumHeapSize(MIN_HEAP_SIZE);
		// The static reference is assigned before super.onCreate, so it is set by the time the
		// inherited setup runs.
		mDemoApp = this;
		super.onCreate();
		// The addresses are read from resources here, so code that uses AppConstant or the shop
		// API before onCreate finishes sees whatever those fields held before.
		AppConstant.GARBERIA_WSDL_URL = getString(R.string.garberia_wsdl_url);
		AppConstant.YUANMENG_WSDL_URL = getString(R.string.yuanmeng_wsdl_url);
		TaoBaoKe_API.serverUrl = getString(R.string.shop_url);
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public Intent getContinueIntent() {
		return continueIntent;
	}
	public void setContinueIntent(Intent continueIntent) {
		this.continueIntent = continueIntent;
	}

	
}
