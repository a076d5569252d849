/*
 * Implements an advertising banner view that rotates app entries from the shared list
 * GetAppListRequest.allAppInfoList through a ViewAnimator holding two BannerView children. A
 * Handler message loop drives the rotation: each message shows the entry at START_INDEX, skips
 * installed apps, and when the index passes the loaded entries either wraps to 0 or requests the
 * next page from the server, whose callback restarts the loop. Screen-off and user-present
 * broadcasts, detaching from the window and window visibility changes stop or restart that loop. A
 * tap shows a translucent overlay whose button opens an install dialog or a web page, and flipping
 * pauses while the overlay is shown. Both constructors set colorConfig, then call initialize, then
 * layoutBannerView, then setAnimation, because each step reads state the step before it creates.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 自定义的一个banner UI控件
 */
public class OfferBanner extends RelativeLayout {
	
    /**
     * Each ordinal indexes a row of animationResource, so the constants must stay in the same
     * order as those rows.
     */
    public enum AnimationType
    {
        ANIMATION_PUSHUP,
        ANIMATION_PUSHLEFT,
        ANIMATION_FADE,
        ANIMATION_HYPERSPACE
    }

    /**
     * The XML attribute background_drawable is used as an index into values(), so 0 selects BLUE
     * and 5 selects BLACK; reordering the constants changes what existing layouts show.
     */
    public enum BackgroundStyle {
    	BLUE,
    	BROW,
    	GREEN,
    	ORANGE,
    	ROSY,
    	BLACK
    }
	
	/**
	 * layoutBannerView reads this, so both constructors assign it before calling layoutBannerView.
	 */
	private BannerColorConfig colorConfig;

	// 背景小条
	private BannerView bannerViewBackground;
	// 前景小条
	private BannerView bannerViewForeground;

	/**
	 * The flip loop writes the next entry into whichever child is not current and then calls
	 * showNext, so the two children alternate.
	 */
	private ViewAnimator viewAnimator;

	// 用户控制View切换动画的字符串数组
	private final String[][] animationResource = {
			{ "pushUpInAnimationSet", "pushUpOutAnimationSet" },
			{ "pushLeftInAnimationSet", "pushLeftOutAnimationSet" },
			{ "fadeInAnimationSet", "fadeOutAnimationSet" },
			{ "hyperspaceInAnimationSet", "hyperspaceOutAnimationSet" } };

	// 通过Handler消息来更新View
	private Handler handler;

	/**
	 * The main handler does not check msg.what, so any message it receives flips the banner; this
	 * id is what removeMessages uses to cancel pending flips.
	 */
	private final int MSGID_FLIPAD = 1;

	/**
	 * This id is sent only to the short-lived overlayHandler created in onTouchEvent, never to the
	 * main handler.
	 */
	private final int MSGID_OVERLAYGONE = 2;

	//判断是否只有一个timer在运行
	private boolean onlyOneTimer = false;
	
	// 判断BannerView是否显示
	private boolean isBannerViewVisible = false;

	/**
	 * Set in initialize; a weak reference does not keep the Activity from being collected.
	 */
	public WeakReference<Activity> activityReference;

	/**
	 * Zero or less means no cap, because onMeasure applies maxWidth and maxHeight only when they
	 * are positive.
	 */
	private int maxWidth;

	private int maxHeight;

	/**
	 * True while an app-list request is in flight; only the response callback clears it, so no
	 * second request starts before then.
	 */
	private boolean requestWaitFlag = false;

	// 广播接收器是否已注册
	private boolean receiverRegistered = false;

	// 当allAppInfoList数据不够时, 需要下次发送请求获取应用列表的起始索引值
	private int START_INDEX = 0;
	// 获取应用列表接口每页的应用个数
	private int PAGE_SIZE = 10;
	// BannerView刷新时间，必须大于5秒
	private int refreshInterval = 5000;
	// 最小允许的刷新时间
	private final int DEFAULT_REFRESHINTERVAL = 5000;
	// 遮盖view显示时间
	private int overlayShowTime = 2000;

	// 广播接收
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		// Screen-off stops flipping. User-present, sent after unlock, restarts it only if
		// onWindowVisibilityChanged last recorded the window as visible.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// 当屏幕关闭是取消timer
				LogUtil.d(TAG, "cannelTimer方法运行鸟");
				cannelTimer();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// 当屏幕开启时，并且广告可见时开启timer
				if (isBannerViewVisible) {
					LogUtil.d(TAG, "isBannerViewVisible=true and startTimer运行鸟");
					startTimer();
				}
			}
		}
	};

	/**
	 * The button text also serves as a mode flag: "立刻赚取" makes a tap open the install dialog, and
	 * any other text opens a web page.
	 */
	private Button installBtn;

	/**
	 * The overlay is the RelativeLayout that wraps installBtn. It is added after the banner with
	 * the same layout params, so it draws on top of it. The flip loop does not change entries
	 * while it is visible.
	 */
	private View overlay;

	String TAG = "offerbanner";

	/**
	 * 用户在动态构造Banner View时，需要设置背景、前景颜色时的构造函数
	 * @param context 当前activity的上下文
	 * @param refreshInterval 刷新时间不低于5000毫秒
	 * @param animationType 
	 * @param colorConfig 非定制的Banner广告控件的前景、背景颜色配置类
	 */
	public OfferBanner(Context context, int refreshInterval, AnimationType animationType,BannerColorConfig colorConfig) {
		// The context must be an Activity, because initialize casts it. An interval below 5000 is
		// raised to it: 3000 becomes 5000, while 8000 is kept.
		super(context);
		this.colorConfig = colorConfig;
		// These calls pass the id and key already stored in GetSessionIdRequest back to its own
		// setters.
		initialize((Activity) context, GetSessionIdRequest.getAppId(),
				GetSessionIdRequest.getAppKey());
		layoutBannerView(context);
		this.refreshInterval = refreshInterval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL
				: refreshInterval;
		setAnimation(animationType);
	}
	
	/**
     * 用户在需要按照XML自定义自己的Banner时的构造函数
     */
	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);


		// Every custom attribute below is read from this namespace; if an attribute is missing,
		// the default given in each call is used.
		String nameSpace = getNameSpace(context);
		colorConfig = new BannerColorConfig();
		int color = attrs.getAttributeUnsignedIntValue(nameSpace, "background_color", 1471409);
		colorConfig.setBackgroundColor(color);
		
		color = attrs.getAttributeUnsignedIntValue(nameSpace, "name_color", 0);
		colorConfig.setNameColor(color);
		
		color = attrs.getAttributeUnsignedIntValue(nameSpace, "content_color", 16777062);
		colorConfig.setDetailColor(color);
		
		color = attrs.getAttributeUnsignedIntValue(nameSpace, "tips_color",0);
		colorConfig.setRewardColor(color);

		// -1 means the attribute is absent. Any other value outside 0..5 makes values()[style]
		// throw ArrayIndexOutOfBoundsException.
		int style = attrs.getAttributeIntValue(nameSpace, "background_drawable", -1);
		if(style != -1) {
			colorConfig.setBackgroundStyle(BackgroundStyle.values()[style]);
		}

		color = attrs.getAttributeUnsignedIntValue(nameSpace, "overlay_color", 0);
		colorConfig.setOverlayColor(color);
		
		
		initialize((Activity)context, GetSessionIdRequest.getAppId(), GetSessionIdRequest.getAppKey());
		layoutBannerView(context);
		
		int refreshInterval = attrs.getAttributeUnsignedIntValue(nameSpace, "refresh_interval", DEFAULT_REFRESHINTERVAL);
		this.refreshInterval = refreshInterval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : refreshInterval;
		
		// A missing transition gives 0, which is ANIMATION_PUSHUP; values outside 0..3 throw.
		int animation = attrs.getAttributeIntValue(nameSpace, "transition", 0);
		AnimationType animationType = AnimationType.values()[animation];
		setAnimation(animationType);
	}
	
	/**
	 * Resolves the ResourceHelper methods named in the row for this type and calls each one on a
	 * new ResourceHelper instance with the context. For example, ANIMATION_FADE has ordinal 2 and
	 * gives fadeInAnimationSet and fadeOutAnimationSet. Any exception is printed and the
	 * animations set earlier stay in place. viewAnimator must already exist, so this runs after
	 * layoutBannerView.
	 */
	public void setAnimation(AnimationType type) {
        int j = type.ordinal();
        
        Class cls = ResourceHelper.class;
        
        Method inMethod;
		try {
			inMethod = cls.getMethod(animationResource[j][0], new Class[]
			        { Context.class });
	        Method outMethod = cls.getMethod(animationResource[j][1], new Class[]
	                { Context.class });
	        viewAnimator.setInAnimation((Animation) inMethod.invoke(cls.newInstance(), new Object[]
	                { getContext() }));
	        viewAnimator.setOutAnimation((Animation) outMethod.invoke(cls.newInstance(), new Object[]
	                { getContext() }));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 重新加入窗体时再注册广播
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// initialize already registered the receiver during construction, so the flag prevents a
		// second registration on first attach; after a detach it lets the receiver be registered
		// again.
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			getContext().registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}

	/*
	 * 当这个控件被从窗体移除时注销广播和取消timer
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiverRegistered) {
			getContext().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		// cannelTimer also clears onlyOneTimer, so a later startTimer can post again.
		cannelTimer();
	}

	/*
	 * 当窗体可见性发生变化时
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			//显示状态的时候确保我们检测的是最新的安装列表
			AppManager.packageList = null;
			BannerView bannerView = (BannerView) viewAnimator.getCurrentView();
			if (bannerView.getAppInfo() != null) {
				String packageName = bannerView.getAppInfo().getPackageName();
				// If the app shown has been installed meanwhile, a placeholder entry replaces it
				// and a flip is posted immediately, so the next uninstalled entry appears without
				// waiting.
				if (packageName != null && AppManager.isAppInstalled(getContext(), packageName)) {
					AppInfo defaultAppInfo = new AppInfo();
					defaultAppInfo.setName("示例广告平台");
					defaultAppInfo.setDesc("轻松一点，赚币又赚钱");
					bannerView.setAppInfo(defaultAppInfo, colorConfig);
					installBtn.setText("更多应用");
					handler.removeMessages(MSGID_FLIPAD);
					handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					return ;
				}
			}
			// 显示状态时重新开启timer
			isBannerViewVisible = true;
			handler.removeMessages(MSGID_FLIPAD);
			// This posts a flip directly instead of calling startTimer, so onlyOneTimer does not
			// block it.
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
		} else if (visibility == GONE || visibility == INVISIBLE) {
			// 不可见状态时取消timer，并更改条幅是否可见的标记
			isBannerViewVisible = false;
			cannelTimer();
		}
	}

	/**
	 * The handler must exist before startTimer, because startTimer does nothing while handler is
	 * null. startTimer only queues a message; it does not flip inline.
	 */
	protected void initialize(Activity context, int appID, String appKey) {
		GetSessionIdRequest.setAppId(appID);
		GetSessionIdRequest.setAppKey(appKey);
		this.activityReference = new WeakReference<Activity>(context);
		this.maxWidth = 0;
		this.maxHeight = 0;
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		// 注册广播接收器,唤醒或者休眠事件取消或者开启广告轮播的定时器
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// This is paired with unregisterReceiver in onDetachedFromWindow. Registration happens
		// here and again in onAttachedToWindow after a detach.
		getContext().registerReceiver(receiver, filter);
		receiverRegistered = true;
		setupAdMsgHanlder();
		// Posts the first flip with zero delay; it is handled when the looper next processes
		// messages.
		startTimer();
	}

	/*
	 * 布局形象控件选择一个适合尺寸的banner广告控件 每个广告应用的名称、图片、描述、大小等信息都是应用传递过来的
	 * 在布局控件时一定要按照分辨率做适当的调整
	 */
	private void layoutBannerView(Context context) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts 50dp to pixels: at density 1.5 this gives 75px, and at density 2.0 it gives
		// 100px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);

		// Keeps the banner's children from taking focus.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		// 构造一个父容器添加背景色
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lineaLayoutParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(lineaLayoutParams);

		// 构造一个控制应用介绍信息显示的ViewAnimation
		viewAnimator = new ViewAnimator(context);
		LinearLayout.LayoutParams viewAnimatoParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		viewAnimator.setLayoutParams(viewAnimatoParams);
		linearLayout.addView(viewAnimator);

		// 构造一个切入View来呈现应用介绍信息
		bannerViewBackground = new BannerView(context);
		LinearLayout.LayoutParams bannerViewBackgroundLayout = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		bannerViewBackground.setLayoutParams(bannerViewBackgroundLayout);
		viewAnimator.addView(bannerViewBackground);

		// 构造一个切出View来隐藏应用介绍信息
		bannerViewForeground = new BannerView(context);
		LinearLayout.LayoutParams bannerViewForegroundParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		bannerViewForeground.setLayoutParams(bannerViewForegroundParams);
		viewAnimator.addView(bannerViewForeground);

		// These params are reused later when the overlay is added, so the overlay gets the same
		// full width and fixed height as the banner.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);
        addView(linearLayout, layoutParams);

		// 设置背景色
		bannerViewBackground.setBackgroundColor(colorConfig.getBackgroundColor());
		// A style drawable replaces the plain colour set just above, and it applies only to
		// bannerViewBackground.
		if(colorConfig.getBackgroundStyle() != null) {
			bannerViewBackground.setBackgroundDrawable(getBackgroundDrawable(colorConfig.getBackgroundStyle()));
		}
		
		
		// 构建遮盖界面
		LinearLayout linearOverlay = new LinearLayout(context);
		LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		linearOverlay.setOrientation(LinearLayout.VERTICAL);
		linearOverlay.setLayoutParams(overlayParams);
		
		// 构造应用安装button
		RelativeLayout installBtnLayout = new RelativeLayout(context);
		// The 2dp padding is converted to pixels, like the banner height.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		installBtnLayout.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		installBtnLayout.setLayoutParams(relativeLayoutParams);
		
		installBtn = new Button(context);
		setStateListDrawable(installBtn);

		RelativeLayout.LayoutParams installLayoutParams = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		installLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		installLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		installBtn.setGravity(Gravity.CENTER);

		installBtn.setText("更多应用");
		installBtn.setLayoutParams(installLayoutParams);
		installBtnLayout.addView(installBtn);
		overlay = installBtnLayout;
		// Acts only on ACTION_DOWN and returns true to consume it; other actions return false.
		installBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					BannerView bannerView = (BannerView) viewAnimator
							.getCurrentView();
					// onTouchEvent sets this text when the current entry is not the placeholder;
					// in any other case the button opens a web page.
					if (installBtn.getText().equals("立刻赚取")) {
						showDialog(context, bannerView.getAppInfo());
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://apps.example/"));
						context.startActivity(intent);
					}
					return true;
				}

				return false;
			}
		});
		overlay.setBackgroundColor(colorConfig.getOverlayColor());
		// Alpha 120 of 255 makes the overlay colour translucent, so the banner stays visible under
		// it. The overlay starts hidden.
		overlay.getBackground().setAlpha(120);
		overlay.setVisibility(GONE);
		addView(overlay, layoutParams);
	}

	/**
	 * The dialog cannot be cancelled; only the two buttons close it. On confirm, free space is
	 * available blocks times block size: 1000 blocks of 4096 bytes give 4,096,000, so an app size
	 * of 5,000,000 shows the toast instead of downloading.
	 */
	private void showDialog(final Context context, final AppInfo app) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" + app.getName());
		builder.setMessage(app.getDesc());
		builder.setIcon(0);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs statFs = new StatFs(sdcardDir.getPath());
				long blockSize = statFs.getBlockSize();
				long availCount = statFs.getAvailableBlocks();
				if ((app.getSize()) < (availCount * blockSize)) {
					// The app id is recorded in OfferAppAdapter before the download starts. The
					// package list is then cleared so the next installed check reads fresh data.
					OfferAppAdapter.installed_App_Id = app.getId();
					new AppDownloader(context, app.getName())
							.execute(new String[] { app.getDownloadUrl() });
					AppManager.packageList = null;
				} else {
					Toast.makeText(context, "sdcard存储空间容量已满", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * The new cap takes effect on the next measure pass.
	 */
	public void setMaxWidth(int width) {
		this.maxWidth = width;
	}

	public void setMaxHeight(int height) {
		this.maxHeight = height;
	}

	/**
	 * Handles only ACTION_DOWN. A tap while the overlay is hidden shows it, stops flipping and
	 * schedules hiding it after overlayShowTime; this returns false. A tap while the overlay is
	 * shown hides it and returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reads the child with id 10004 of the current BannerView as a TextView and compares
			// its text with the placeholder name set in onWindowVisibilityChanged.
			TextView currentAppName = (TextView) viewAnimator.getCurrentView()
					.findViewById(10004);
			String defaultAppName = "示例广告平台";
			if (!currentAppName.getText().equals(defaultAppName)) {
				installBtn.setText("立刻赚取");
			}
			if(overlay.getVisibility() == GONE) {
				// 显示遮罩界面
				overlay.setVisibility(VISIBLE);
				installBtn.requestFocus();
				installBtn.setFocusableInTouchMode(true);
				handler.removeMessages(MSGID_FLIPAD);
				// A new Handler is created on each tap. Its message hides the overlay and
				// schedules the next flip one refreshInterval later. If the overlay was already
				// hidden by a second tap, this message still runs and reschedules the flip.
				Handler overlayHandler = new Handler() { 
					@Override 
					public void  handleMessage(Message msg) {
						// 两秒后隐藏遮罩界面, 重新启动轮播线程
						super.handleMessage(msg);
						overlay.setVisibility(GONE);
						handler.removeMessages(MSGID_FLIPAD);
						handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					} 
				};
				overlayHandler.sendEmptyMessageDelayed(MSGID_OVERLAYGONE, overlayShowTime);
			} else {
				overlay.setVisibility(GONE);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The size is capped only when it is larger than a positive limit. For example, with
		// maxWidth 300, a 480 spec becomes AT_MOST 300 and a 200 spec is unchanged. A capped spec
		// becomes AT_MOST even if it was EXACTLY.
		widthMeasureSpec = (maxWidth > 0) && (widthSize > maxWidth) ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST) : widthMeasureSpec;
		heightMeasureSpec = (maxHeight > 0) && (heightSize > maxHeight) ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	/**
	 * Send-Loop-Thread
	 */
	private void setupAdMsgHanlder() {
		// Runs one step of the rotation per message. For example, with 10 entries loaded,
		// TOTAL_APP_NUM 25 and START_INDEX 10, it requests the next page and posts nothing,
		// because the response callback reschedules the loop. Once 25 entries are loaded, the
		// index wraps to 0.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 在当前线程的队列中循环从服务器上获取应用列表
				// 直到内存中的应用个数大于应用个数总长度
				// 或者内存中的应用个数大于请求接口返回参数TOTAL_SIZE
				LogUtil.d(TAG, "handler的handleMessage方法运行鸟");
				if (START_INDEX >= GetAppListRequest.allAppInfoList.size()) {
					// 在获取服务器应用列表信息在上限内时
					if ((GetAppListRequest.allAppInfoList.size() >= DianjinConst.TOTAL_APP_NUM)
							&& (DianjinConst.TOTAL_APP_NUM != -1)) {
						//当应用列表已经获取完重置START_INDEX
						START_INDEX = 0;
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					} else {
						LogUtil.d(TAG, "sendRequestOnlyOnce方法运行鸟");
						sendRequestOnlyOnce();
					}
				} else {
					boolean isShowDialog = false;
					if (AppDownloader.progressDialog != null) {
						isShowDialog = AppDownloader.progressDialog
								.isShowing();
					}
					AppInfo nextAppInfo = GetAppListRequest.allAppInfoList
							.get(START_INDEX);
					// An installed entry is skipped with a zero-delay repost, so several installed
					// apps in a row pass within one interval.
					if (AppManager.isAppInstalled(getContext(),
							nextAppInfo.getPackageName())) {
						START_INDEX++;
						sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					} else {
						// 显示遮罩界面时或者安装进度dialog显示, 暂停轮播
						if ((overlay.getVisibility() != VISIBLE) && !isShowDialog) {
							if (viewAnimator.getCurrentView() == bannerViewForeground) {
								bannerViewBackground.setAppInfo(nextAppInfo, colorConfig);
							} else {
								bannerViewForeground.setAppInfo(nextAppInfo, colorConfig);
							}
							viewAnimator.showNext();
							LogUtil.d(TAG, "showNext方法调用");
							START_INDEX++;
						}
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					}
				}

			}
		};
	}

	/**
	 * 开启轮播
	 */
	private void startTimer() {
		// The flag makes repeated calls, for example from the constructor and then a user-present
		// broadcast, keep the pending flip instead of resetting it. Only cannelTimer clears the
		// flag.
		if (handler != null && !onlyOneTimer) {
			onlyOneTimer = true;
			handler.removeMessages(MSGID_FLIPAD);
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
		}
	}

	/**
	 * 取消轮播
	 */
	private void cannelTimer() {
		// Removes only flips that are already queued. A request still in flight can post a new
		// flip from its callback if the receiver is still registered.
		if (handler != null) {
			onlyOneTimer = false;
			handler.removeMessages(MSGID_FLIPAD);
		}
	}

	/**
	 * 向服务器发送请求获取应用列表
	 */
	private void sendRequestOnlyOnce() {
		// 请求返回之前不再继续发送获取应用列表请求
		if (!requestWaitFlag) {
			// Set before the request is sent, so a flip during the wait falls back into this
			// method and does nothing.
			requestWaitFlag = true;
			requestAppInfoFromNetwork();
		}
	}

	/**
	 * 获取控件的nameSpace
	 * 
	 * @param context
	 * @return
	 */
	private String getNameSpace(Context context) {
		// Appends the app's package name to the fixed schema prefix; custom XML attributes are
		// declared under that namespace.
		String nameSpace = "http://schemas.android.com/apk/res/"
				+ context.getPackageName().toString();
		return nameSpace;
	}

	/**
	 * 从服务器上获取应用列表，通过Handler更新到UI中
	 */
	private void requestAppInfoFromNetwork() {
		// Asks for PAGE_SIZE entries, 10 by default, starting at START_INDEX. The callback gets a
		// status, where 0 means success, and the total number of apps.
		RequestAppListGateway.getAppList(
				getContext(), START_INDEX, PAGE_SIZE,
				new WebServiceListener<Integer>() {
					@Override
					public void onResponse(int status, Integer totalSize) {
						// 当接口获取返回信息成功时，更新TOTAL_SIZE
						if (status == 0) {
							// TOTAL_APP_NUM changes only on success, and the flip loop uses it to
							// decide when to wrap.
							DianjinConst.TOTAL_APP_NUM = totalSize;
							LogUtil.d(TAG, "requestAppInfoFromNetwork从服务器取得返回值了TOTAL_SIZE="+DianjinConst.TOTAL_APP_NUM );
						}
						// 结束正在发送获取应用列表请求标记
						requestWaitFlag = false;
						// After a detach the receiver is unregistered, so the loop stops here. A
						// later change to VISIBLE in onWindowVisibilityChanged posts the next
						// flip.
						if (!receiverRegistered) {
							return;
						}
						// On success an immediate flip shows the newly loaded page, or wraps
						// around; on failure the next try waits a full interval.
						handler.removeMessages(MSGID_FLIPAD);
						handler.sendEmptyMessageDelayed(MSGID_FLIPAD, status == 0 ? 0 : refreshInterval);
					}
				});
	}

	/**
	 * 
	 * @param style 背景图片自定义
	 * @return
	 */
	private Drawable getBackgroundDrawable(BackgroundStyle style) {
		String backgroundImgPath = "";
		// Each style maps to one bundled image path, which ResourceHelper.getDrawable loads.
		switch (style) {
		case BLUE:
			backgroundImgPath = "/res/drawable/dianjin_backnavigationbg.png";
			break;
		case BROW:
			backgroundImgPath = "/res/drawable/dianjin_navbar_brown.png";
			break;
		case GREEN:
			backgroundImgPath = "/res/drawable/dianjin_navbar_green.png";
			break;
		case ORANGE:
			backgroundImgPath = "/res/drawable/dianjin_navbar_orange.png";
			break;
		case ROSY:
			backgroundImgPath = "/res/drawable/dianjin_navbar_rosy.png";
			break;
		case BLACK:
			backgroundImgPath = "/res/drawable/dianjin_navbar_black.png";
			break;
		default:
			break;
		}

		Drawable drawable = ResourceHelper
				.getDrawable(backgroundImgPath);
		return drawable;
	}

	/**
	 * 设置遮盖界面应用安装btn的按下、正常状态
	 */
	private void setStateListDrawable(Button btn) {
		// StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so it is added after the pressed state; added first, it would hide the pressed
		// image.
		StateListDrawable states = new StateListDrawable();
		String pressedStatePath = "/res/drawable/dianjin_uninstalled_press.png";
		Drawable dwPress = ResourceHelper.getDrawable(pressedStatePath);
		states.addState(new int[] { android.R.attr.state_pressed },
				dwPress);
		String normalStatePath = "/res/drawable/dianjin_uninstalled_normal.png";
		Drawable dwNornaml = ResourceHelper.getDrawable(normalStatePath);
		states.addState(new int[] {}, dwNornaml);
		btn.setBackgroundDrawable(states);
	}
}
