/*
 * Builds the rows of the offer list in code and drives what each row's action button does. Each
 * row is a RelativeLayout holding an icon, a title, a summary and a button. getView fills a row
 * from appInfoList and picks the button's label and listener from the app's install state. Install
 * or upgrade opens a confirm dialog that checks the SD card, the network and free space before
 * starting AppDownloader. Sign-in sends a SignInRequest and toasts the result code. The click
 * listeners and dialog buttons share the isDialogAvailable flag so that only one install
 * confirmation acts at a time.
 */
package com.nd.dianjin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.ImageLoader;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.NetwrokAssistant;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.SignInRequest;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class OfferAppAdapter extends BaseAdapter{

	private static final String TAG="OfferAppAdapter";
	//记录已安装应用的id
	public static int installed_App_Id=-1;
	/**
	 * Rows are read from this list by position, but the row count comes from count, not from the
	 * list's size.
	 */
	private final List<AppInfo> appInfoList;
	Context context=null;
	/**
	 * Set by callers through setCount. getView calls appInfoList.get(position) for positions below
	 * this value, so it must not exceed the list's size.
	 */
	private int count=0;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * True when no install dialog is pending. showDialog sets it to false, and the confirm and
	 * cancel buttons, plus the storage and network error paths, set it back to true.
	 */
	boolean isDialogAvailable = true;
	/**
	 * Set only in InstallListener. While it is true, install clicks go through even when
	 * isDialogAvailable is false.
	 */
	private boolean isNetworkAvailable=false;

	public OfferAppAdapter(Context context, List<AppInfo> appInfoList) {
		super();
		this.context = context;
		this.appInfoList = appInfoList;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
	      // A recycled row is reused only if it carries a ViewHolder tag. A convertView without a
	      // tag gets a freshly built row.
	      if(convertView!=null && convertView.getTag()!=null){
	    	  holder=(ViewHolder) convertView.getTag();
	    	  // Marks the row as reused, so its image loader's previous task is cancelled before
	    	  // the new icon loads.
	    	  holder.isRecycled=true;
	      }else{
	    	holder=new ViewHolder();
	    	holder.isRecycled=false;
	   		// Each row owns one ImageLoader, which lets the row cancel its own pending load when
	   		// it is recycled.
	   		holder.imageLoader = new ImageLoader(context);
				
			RelativeLayout row = new RelativeLayout(context);
			Drawable bgListViewItemDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_listviewbackground.png");
			row.setBackgroundDrawable(bgListViewItemDrawable);
			
			 // Converts 10dp to pixels, truncated by the cast; at density 1.5 this gives 15px.
			 int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
		                .getDisplayMetrics());
		        row.setPadding(
		        		paddingLeft,
		        		0,
		        		0,
		        		0);
			 // The row height is 58dp, which is 87px at density 1.5.
			 int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, context.getResources()
		                .getDisplayMetrics());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,height
									));
			row.setLayoutParams(params);
			
			
			ImageView iconImageView = createIconImageView();
			row.addView(iconImageView);
			holder.icon = iconImageView;

			TextView titleTextView = createTitleTextView();
			row.addView(titleTextView);
			holder.title = titleTextView;

			TextView summaryTextView = createSummaryTextView();
			row.addView(summaryTextView);
			holder.summary = summaryTextView;
			
			Button installButton=createInstallButton();
			row.addView(installButton);
			holder.install=installButton;

			convertView = row;
			 // The tag is what lets the branch above recognise this row when the list hands it
			 // back for reuse.
			 convertView.setTag(holder);
	      }
		LogUtil.d(TAG, "pos--->"+position+"---count--->"+count);
			AppInfo app = appInfoList.get(position);
			holder.title.setText(app.getName());
			holder.title.setTextColor(Color.BLACK);
			// The summary holds the version, the size in megabytes and the description, built by
			// getFormatText.
			holder.summary.setText(getFormatText(app));
		
				setUpAdAppIntallButtonState(app, holder.install);
			// The default logo is set first so that a reused row never shows the previous app's
			// icon while the new one loads.
			Drawable defaultIcon = ResourceHelper.getDrawable("/res/drawable/dianjin_logo.png");
			holder.icon.setImageDrawable(defaultIcon);
			// With no icon URL the row keeps the default logo.
			if (holder.imageLoader != null && app.getIconUrl() != null) {
				if(holder.isRecycled){
					holder.imageLoader.cancelTask();
				}
				LogUtil.d(TAG, app.obtainAppIconName(app.getIconUrl()));
				holder.imageLoader.load(app.obtainAppIconName(app.getIconUrl()), holder.icon, app.getIconUrl());
			}
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views and image loader so reused rows skip the lookup and layout
	 * building.
	 */
	private static class ViewHolder {
		TextView title;
		TextView summary;
		ImageLoader imageLoader;
		ImageView icon;
		Button install;
		boolean isRecycled;
	}
	/**
	 * Picks the button text, look and click action from the install state. Install and upgrade
	 * open the confirm dialog; sign-in sends a request. Installed and signed-in buttons are
	 * disabled and get no new listener.
	 */
	private void setUpAdAppIntallButtonState(AppInfo appInfo,Button intallOrSignInButton){
		
		switch (appInfo.getAppInstallState()) {
		case APP_NOT_INSTALLED:
			intallOrSignInButton.setText("安装");
			setInstallButtonEnabled(intallOrSignInButton, true);
			intallOrSignInButton
					.setOnClickListener(new InstallListener(appInfo));
			break;
		case APP_INSTALLED_NOT_FROM_DIANJIN:
			intallOrSignInButton.setText("已安装");
			setInstallButtonEnabled(intallOrSignInButton, false);
			break;
		case APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN:
			// Only logs the state for one app name and has no effect on the button.
			if(appInfo.getName().equals("益盟操盘手")){
				LogUtil.d("appInfo.getAppInstallState", "appInfo.getAppInstallState()"+appInfo.getAppInstallState());
			}
			intallOrSignInButton.setText("签到");
			setInstallButtonEnabled(intallOrSignInButton, true);
			intallOrSignInButton
					.setOnClickListener(new SigninListener(appInfo.getPackageName()));
			break;
		case APP_INSTALLED_FROM_DIANJIN_SIGNINED:
			intallOrSignInButton.setText("已签到");
			setInstallButtonEnabled(intallOrSignInButton, false);
			break;
		case APP_CAN_UPDATE:
			intallOrSignInButton.setText("升级");
			setInstallButtonEnabled(intallOrSignInButton, true);
			intallOrSignInButton
					.setOnClickListener(new InstallListener(appInfo));
			break;

		default:
			break;
		}
	}
	/**
	 * Enabled buttons get the pressed/normal state background. Disabled ones get the installed
	 * background with black text.
	 */
	private void setInstallButtonEnabled(Button intallOrSignInButton,boolean isEnabled){
		if(isEnabled){
			setStateListDrawable(intallOrSignInButton);
			intallOrSignInButton.setEnabled(true);
		}else{
			intallOrSignInButton.setTextColor(Color.BLACK);
			Drawable installedDrawable =ResourceHelper.getDrawable("/res/drawable/dianjin_installed.png");
			intallOrSignInButton.setBackgroundDrawable(installedDrawable);
			intallOrSignInButton.setEnabled(false);
		}
	}
	/**
	 * Click handler for the install and upgrade buttons. It checks the SD card and the network
	 * before opening the confirm dialog.
	 */
	class InstallListener implements View.OnClickListener {

		AppInfo  appInfo;

		public InstallListener(AppInfo  appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View v) {
			// While a dialog is pending (isDialogAvailable false), clicks are ignored unless
			// isNetworkAvailable is true.
			if (isDialogAvailable || isNetworkAvailable) {

				String state = Environment.getExternalStorageState();
				// Without mounted external storage the download has nowhere to go, so a toast asks
				// for an SD card and the flag is reset.
				if (!state.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(context, "sdcard不存在,请插入sdcard后再重试", Toast.LENGTH_LONG)
							.show();
					isDialogAvailable = true;
				} else {
					// If NetwrokAssistant reports a network the dialog opens. Otherwise a network
					// toast is shown and the flag is reset.
					if (NetwrokAssistant.isNetworkAvailable(context)) {
						showDialog(appInfo);
						isNetworkAvailable = isDialogAvailable == false;
					} else {
						Toast.makeText(context, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT)
								.show();
						isDialogAvailable = true;
					}
				}

			}
		}

	};
	/**
	 * Shows the confirm dialog for installing app. The confirm button checks free space and starts
	 * the download, and both buttons reset isDialogAvailable.
	 */
	protected void showDialog(AppInfo app) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" +app.getName());
		builder.setMessage(app.getDesc());
		builder.setIcon(0);
		// Cleared before the dialog appears so that the confirm button below will act, and so
		// further install clicks are held back until a button resets it.
		isDialogAvailable = false;
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Acts once, because the flag is set back to true at the end of this block.
				if (!isDialogAvailable) {

					File sdcardDir = FileUtil.searchFile("/", context);
					StatFs statFs = new StatFs(sdcardDir.getPath());
					long blockSize = statFs.getBlockSize();
					long availableBlocks = statFs.getAvailableBlocks();
					// The check is strictly less-than, so an app exactly as large as the free
					// space is refused.
					if (app.getSize() < (availableBlocks * blockSize)) {
						// Records whose download started in the static field shared by all
						// adapters.
						installed_App_Id=app.getId();
						new AppDownloader(context,app.getName())
								.execute(app.getDownloadUrl());
					} else {
						Toast.makeText(context, "sdcard存储空间容量已满",
								Toast.LENGTH_SHORT).show();
					}
					isDialogAvailable = true;
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isDialogAvailable = true;
				dialog.dismiss();
			}
		});
		// The back key and outside taps cannot close the dialog, so only the two buttons, which
		// both reset the flag, end it.
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * For a size of 3,670,016 bytes this gives 3,670,016 / 1024 = 3584, then 3584 / 1024.0 = 3.5,
	 * formatted as "3.50M" after the version, with the description on the next line.
	 */
	private String getFormatText(AppInfo app) {
		float filesize = app.getSize() / 1024/ 1024.0f;
		// The pattern always prints two decimals and at least one integer digit, so 0.5 prints as
		// "0.50".
		DecimalFormat format = new DecimalFormat("#0.00");
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("版本");
		stringBuffer.append(app.getVersion());
		stringBuffer.append(" | ");
		stringBuffer.append(format.format(filesize));
		stringBuffer.append("M");
		stringBuffer.append('\n');
		stringBuffer.append(app.getDesc());
		return stringBuffer.toString();
	}
	
	
	/**
	 * Gives enabled buttons a background that changes while pressed.
	 */
	private void setStateListDrawable(Button btn){
		StateListDrawable states = new StateListDrawable();
    	Drawable pressDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_uninstalled_press.png");
    	// The pressed state is added first because the empty state set added next matches every
    	// state and would hide any entry added after it.
    	states.addState(new int[] {android.R.attr.state_pressed }, pressDrawable);
    	Drawable normalDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_uninstalled_normal.png");
    	states.addState(new int[] {}, normalDrawable);
    	btn.setBackgroundDrawable(states);
	}
	

	
	/**
	 * Sends a sign-in request for the package when clicked and shows a toast for the returned
	 * code.
	 */
	class SigninListener implements View.OnClickListener{
		String pkgName;
		public SigninListener(String pkgName) {
			this.pkgName=pkgName;
		}
		@Override
		public void onClick(View v) {
			SignInRequest request=new SignInRequest(context);
			request.setAct((short)7);
			request.setEncryptionMethod((byte)2);
			request.setUniquePackage(pkgName);
			RequestHelper requestHelper = new RequestHelper();
			requestHelper.conditionalMonitor(context, request, new WebServiceListener<Integer>() {

				@Override
				public void onResponse(int errorCode, Integer response) {
					// Code 0 means signed in, 9041 already signed in today, 9042 balance fetch
					// failed, 9204 no sign-in on the install day; any other code is shown raw.
					switch (errorCode) {
					case 0 :
						Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
						break;
					case 9041:
						Toast.makeText(context, "今日已签到", Toast.LENGTH_SHORT).show();
						break;
					case 9042:
						Toast.makeText(context, "获取余额失败", Toast.LENGTH_SHORT).show();
						break;
					case 9204:
						Toast.makeText(context, "安装第一天不能签到的哦", Toast.LENGTH_SHORT).show();
						break;

					default:
						Toast.makeText(context, "未知错误，错误码为:"+errorCode, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
		}
		
	}

	/**
	 * The icon's id 10000 is the anchor the title and summary use through RIGHT_OF.
	 */
	private ImageView createIconImageView() {
		ImageView iconImageView = new ImageView(context);
		iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// 43 by 50dp, vertically centred in the row.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43,
				context.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		
		iconImageView.setId(10000);
		
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(width, height));
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconImageView.setLayoutParams(iconParams);

		return iconImageView;
	}
	/**
	 * The button's id 10009 is what the summary's LEFT_OF rule refers to. Its background is the
	 * installed image until setInstallButtonEnabled replaces it.
	 */
	private Button createInstallButton(){
		Button installButton=new Button(context);
		Drawable bgDrawable=ResourceHelper.getDrawable("/res/drawable/dianjin_installed.png");
		installButton.setId(10009);
		installButton.setBackgroundDrawable(bgDrawable);
		// 66.67dp and 33.34dp give 100px by 50px at density 1.5, since 100.005 and 50.01 are
		// truncated.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.67f, context.getResources()
                .getDisplayMetrics());
    	int hegiht= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.34f, context.getResources()
                .getDisplayMetrics());
    	RelativeLayout.LayoutParams buttonParams=new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width,hegiht));
    	buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Together with ALIGN_PARENT_RIGHT this keeps the button at the right edge, centred
		// vertically, with an 8dp right margin.
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		installButton.setGravity(Gravity.CENTER);
		int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		buttonParams.setMargins(
				0,
				0,
				marginRight,
				0);
		installButton.setLayoutParams(buttonParams);
	   	installButton.setTextSize(12);
		return installButton;
	}
	/**
	 * Builds the two-line grey summary, cut with an ellipsis at the end.
	 */
	private TextView createSummaryTextView() {
		TextView summaryTextView = new TextView(context);
		int width =ViewGroup.LayoutParams.FILL_PARENT;
				int height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.67f,
						context.getResources().getDisplayMetrics());
		summaryTextView.setTextSize(11);
		summaryTextView.setTextColor(Color.rgb(140, 139, 139));
		summaryTextView.setEllipsize(TextUtils.TruncateAt.END);
		summaryTextView.setLines(2);
		RelativeLayout.LayoutParams textViewContentparams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width,
				height));
		// Sits right of the icon (10000), left of the button (10009) and below the title (10001),
		// so it fills the space between them.
		textViewContentparams.addRule(RelativeLayout.RIGHT_OF, 10000);
        textViewContentparams.addRule(RelativeLayout.LEFT_OF, 10009);
        textViewContentparams.addRule(RelativeLayout.BELOW, 10001);
		summaryTextView.setLayoutParams(textViewContentparams);
		summaryTextView.requestLayout();
		int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f,
				context.getResources().getDisplayMetrics());
		int marginTop= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
				context.getResources().getDisplayMetrics());
		int marginRight= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
				context.getResources().getDisplayMetrics());
		// These margins land on the same params object set on the view above, so they still take
		// effect.
		textViewContentparams.setMargins(
				marginLeft,
				marginTop,
				marginRight,
				0);
		return summaryTextView;
	}

	/**
	 * Builds the single-line title, 167 by 20dp with an ellipsis, to the right of the icon.
	 */
	private TextView createTitleTextView() {
		TextView titleTextView = new TextView(context);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 167,
				context.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		int marginsleft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f,
				context.getResources().getDisplayMetrics());
		int marginTop= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				context.getResources().getDisplayMetrics());
		int marginRight= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
				context.getResources().getDisplayMetrics());
		int marginBottom= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
				context.getResources().getDisplayMetrics());
		titleTextView.setSingleLine();
		titleTextView.setTextSize(16);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Id 10001 is what the summary's BELOW rule refers to.
		titleTextView.setId(10001);
		RelativeLayout.LayoutParams textViewTitleParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width,
				height));
		textViewTitleParams.addRule(RelativeLayout.RIGHT_OF, 10000);
		textViewTitleParams.setMargins(
				marginsleft,
				marginTop,
				marginRight,
				marginBottom);
		titleTextView.setLayoutParams(textViewTitleParams);
		return titleTextView;
	}
}
