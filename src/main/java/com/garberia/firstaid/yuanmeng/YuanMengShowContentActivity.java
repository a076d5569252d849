/*
 * Shows the details of one service package: a bundled HTML page in a WebView that pulls its text
 * from Java through a JavaScript bridge named yuanmeng. onCreate reads the tag and title extras,
 * and getData joins the string array chosen by tag into upList. loadView then loads the page and
 * sets up the WebView and the bridge. The bridge methods read upList, tag and title, so getData
 * must run before the page asks for them.
 */
package com.garberia.firstaid.yuanmeng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyActivity;

public class YuanMengShowContentActivity extends MyActivity {
	private String title;
	private int tag;
	private StringBuffer upList;
	private YuanmengAdapter adapter;
	private WebView webView;
	private WebSettings webSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("服务套餐");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.webview);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar);
		Toolbar.init(this);
		// The intent must carry extras; a missing tag reads as 0 and picks the first array.
		Bundle bundle = this.getIntent().getExtras();
		tag = bundle.getInt("tag");
		title = bundle.getString("title");
		getData();
		loadView();
		initTitleBar();
	}

	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setOnTouchListener(this);
		Toolbar.backToHomePage(flashBtn, this);
	}

	private void loadView() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		webView = (WebView) findViewById(R.id.wbabout);
		webView.loadUrl("file:///android_asset/greenpassage/yuanmengcontent.htm");
		settingWebView();
	}

	private void getData() {
		upList = new StringBuffer();
		String[] temp1 = null;
		// Only tags 0, 1 and 2 choose an array, matching the three rows that the menu screen
		// sends.
		if (tag == 0) {
			temp1 = getResources().getStringArray(R.array.yuanmeng_arraytext4);
		} else if (tag == 1) {
			temp1 = getResources().getStringArray(R.array.yuanmeng_arraytext5);
		} else if (tag == 2) {
			temp1 = getResources().getStringArray(R.array.yuanmeng_arraytext6);
		}
		for (int i = 0; i < temp1.length; i++) {
			// Each entry gets a "&&" prefix, so entries a and b give "&&a&&b", with a separator
			// before the first item.
			upList.append("&&" + temp1[i]);
		}
	}

	private void settingWebView() {
		try {
			webView.setVerticalScrollBarEnabled(false);// 不显示右边的滚动条
			webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							YuanMengShowContentActivity.this);
					builder.setTitle("提示对话框");
					builder.setMessage(message);
					// setPositiveButton 确认按钮
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
					builder.setCancelable(false); // 不允许点击其他区域 关闭
					builder.create(); // 创建
					builder.show();
					return true;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress arrives as 0 to 100 and is scaled to the window range of 0 to
					// 10000; for example, 50 becomes 5000.
					YuanMengShowContentActivity.this.getWindow()
							.setFeatureInt(Window.FEATURE_PROGRESS,
									newProgress * 100);
					super.onProgressChanged(view, newProgress);
				}
			});
			webView.addJavascriptInterface(
					new Object() {
						public String getData() {
							return upList.toString();
						}

						public String getTitle() {
							// For tag 1, a fixed two-line HTML title replaces the one passed in.
							if (tag == 1) {
								return "安排救护车、急救指导<br>及通知紧急联络人";
							} else {
								return title;
							}
						}
					}, "yuanmeng");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
