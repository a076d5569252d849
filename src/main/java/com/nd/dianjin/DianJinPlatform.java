/*
 * Static entry point for the SDK. initialize stores the context, app id and key, starts the
 * package-change service and sets ACTION, and destroy stops that service again. The offer wall is
 * shown by launching its activity with enum ordinals as extras, and the state listener goes
 * straight to that activity's static setter. initialize must run before destroy, because mContext
 * is set only there.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.GetSessionIdRequest;

/**
 * 平台功能开放接口类
 */
public class DianJinPlatform {

    /**
     * Offer墙屏幕方向
     */
    public enum Oriention{
        LANDSCAPE,//横屏
        PORTRAIT,//竖屏
        SENSOR //自动隐藏在横竖屏切换
    }
    /**
     * Offer墙标题栏样式
     */
    public enum TitleStyle{
        BLUE,//蓝色背景
        BROWN,//褐色背景
        GREEN,//绿色背景
        ROSY,//玫瑰色背景
        ORANGE,//橘黄色背景
        BLACK//黑色背景
    }

    /**
     * Values reported through the offer-wall state listener.
     */
    public static final byte DIANJIN_OFFERWALL_DESTROY = 0;//offer墙被销毁
    public static final byte DIANJIN_OFFERWALL_START = 1;//offer墙被创建

    public static final int DIANJIN_SUCCESS = 0; //积分消费成功返回值
	public static final int DIANJIN_ERROR = -1; //积分消费失败返回值

    public static final int DIANJIN_ERROR_REQUES_CONSUNE = 6001; //向服务器提交消费请求失败
    public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH  = 6002; //余额不足
    public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003; //开发者账号不存在
    public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004; //订单号重复
    public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005; //消费金额超过单笔最高金额
    public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006; //消费订单号不存在
    public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001;   //获取余额失败

    public static String ACTION = "com.igexin.sdk.aidl.action.";

    private static Context mContext;

    /**
     * 应用被激活时间回调类型
     */
    public static final short APP_ACTIVATED_SUCESS = 7;//应用激活成功事件
    public static final short APP_ACTIVATED_ERROR = 8;//应用激活失败事件

    /**
     * 进行初始化，必须边调用
     */
    public static void initialize(Context context, int appId, String appKey){
    	// Kept in a static field so destroy can reach the same context later.
    	mContext = context;
    	GetSessionIdRequest.setAppId(appId);
        GetSessionIdRequest.setAppKey(appKey);
        
        mContext.startService(new Intent(mContext,PackageChangedService.class));
        // ACTION is rebuilt from its prefix, so calling initialize twice gives the same value.
        ACTION =  "com.igexin.sdk.aidl.action." + mContext.getPackageName();
        // Adds interface id 2 to the list of requests that need no session.
        DianjinConst.notNeedSessionInterfaceList.add(Short.valueOf((short) 2));
    }

    /**
     * 销毁平台，必须调用
     */
    public static void destroy(){
        mContext.stopService(new Intent(mContext,PackageChangedService.class));
    }
    /**
     * 按指定屏幕方向显示offer墙
     * @param oriention  横屏、竖屏、sensor
     */
    public static void showOfferWall(Context context,Oriention oriention){
        Intent intent = new Intent(context,OfferAppActivity.class);
        // Only the ordinal travels, e.g. PORTRAIT is sent as 1 and SENSOR as 2, so reordering the
        // enum constants changes what the activity receives.
        intent.putExtra("oriention", oriention.ordinal());
        // NEW_TASK lets a non-Activity context, such as an application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按指定屏幕方向和标题样式显示offer墙
     * @param style 标题颜色
     */
    public static void showOfferWall(Context context,Oriention oriention,TitleStyle style){
        Intent intent = new Intent(context,OfferAppActivity.class);
        intent.putExtra("oriention", oriention.ordinal());
        // Style also travels as its ordinal, BLUE 0 through BLACK 5, with the same ordering
        // caveat.
        intent.putExtra("style", style.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    
    /**
     * 设置offer墙状态监听器
     */
    public static void setOfferWallStateListener(OfferWallStateListener listener){
            OfferAppActivity.setActivityListener(listener);
    }
}
