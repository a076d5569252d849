/*
 * Shows one first-aid topic as a bundled HTML page in a WebView and bridges the page's script to
 * the app. onCreate reads the title, id, image name and reading link from the intent extras and
 * builds the view. getDataBy_id then joins the topic's step texts from FirstAid123_Step into
 * sContent, which the page fetches through the firstAid123 script object. Clicked links are
 * intercepted: three image names open flash screens, and every link except mailto, geo and tel is
 * looked up by Code in the FirstAid table to open ShowContent. Button listeners are attached only
 * when the page calls closeProgressDialog.
 */
package com.garberia.firstaid.firstaidmain.firstaid123;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.ShowContent;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.firstaidmain.dao.Entity;
import com.garberia.firstaid.firstaidmain.dao.SetData;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashContent;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashList;
import com.garberia.firstaid.util.FontSizeUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.myactivity.MyActivity;

/**
 * 急救123内容
 */
public class FirstAid123Content extends MyActivity {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Number passed to the dialer; onCreate turns a stored "0" into 120 when the saved position is
	 * 0.
	 */
	private String phoneNum;
	private String title;// 标题
	private int _id;// 编号
	private String sub_image;// 图片名称
	private String more;// 拓展阅读链接
	/**
	 * The bundled page loaded at start. finish reassigns this after stepping back.
	 */
	private String URL = "file:///android_asset/firstaid/firstaid123.htm";
	private WebView webView;
	private WebViewClient webViewClient;
	private WebSettings webSettings;
	private RelativeLayout study_more, call;
	private Intent intent;
	/**
	 * Columns read from FirstAid123_Step.
	 */
	private final String[] keys = { "_id", "num", "content" };
	/**
	 * Columns read from the FirstAid table for link lookups.
	 */
	private final String[] keys2 = { "_id", "Code", "MedicName", "Content" };
	/**
	 * sContent1 starts empty and collects step texts. sContent stays null until getDataBy_id runs.
	 */
	private String sContent,sContent1 = "";
	private Cursor cursor;
	/**
	 * Carries UI work from the script bridge, which runs off the UI thread, back to the main
	 * thread.
	 */
	private Handler handler = new Handler();
	private TextView study_more_text, call_text;
	private LinearLayout showPartWebView;
	//标识是否取消拨打电话
	private boolean bool = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("FirstAid", 0);
		editor = sp.edit();
		phoneNum= sp.getString("phone", "0");
		int position=sp.getInt("position", 0);
		// The 120 default applies only to the pair "0" and position 0; for example, stored "0"
		// with position 2 keeps "0".
		if(phoneNum.equals("0") &&position==0)
		{
			phoneNum="120";
		}
		Log.e("test","phoneNum:"+phoneNum);
		// The extras must be present; with no bundle the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		_id = bundle.getInt("_id");
		sub_image = bundle.getString("sub_image");
		more = bundle.getString("more");
		this.setTitle(title);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firstaid123_content);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Toolbar.init(this);
		this.initView();
		// Fills sContent, which the page reads through getFirstAid123.
		getDataBy_id();
		initTitleBar();
	}
	/**
	 * 初始化title栏
	 */
	private void initTitleBar() {
		Button flashBtn=(Button) findViewById(R.id.leftBtn);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnTouchListener(this);
		// The back button calls the overridden finish, so it steps back through page history
		// before closing.
		flashBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs only when the page calls closeProgressDialog, so the buttons do nothing until then.
	 */
	private void loadViewListener() {
		study_more.setOnClickListener(this);
		call.setOnClickListener(this);
		study_more.setOnTouchListener(this);
		call.setOnTouchListener(this);
	}

	/**
	 * 初始化
	 */
	public void initView() {

		webView = (WebView) findViewById(R.id.wbabout);
		study_more = (RelativeLayout) findViewById(R.id.study_more);
		call = (RelativeLayout) findViewById(R.id.call);
		showPartWebView = (LinearLayout) findViewById(R.id.showPartWebView);
		call_text = (TextView) findViewById(R.id.call_text);
		study_more_text = (TextView) findViewById(R.id.study_more_text);

		FontSizeUtil _fontSizeUtil = new FontSizeUtil();

		call_text.setTextSize(_fontSizeUtil.getFontSize(this));
		study_more_text.setTextSize(_fontSizeUtil.getFontSize(this));
		Log.v("test", "_fontSizeUtil.getFontSize(this):"
				+ _fontSizeUtil.getFontSize(this));
		settingWebView();
		// Loads the bundled asset page, which calls the firstAid123 bridge.
		webView.loadUrl(URL);
	}

	/**
	 * webview设置
	 */
	private void settingWebView() {
		try {
			webView.setVerticalScrollBarEnabled(false);
			webSettings = webView.getSettings();
			// Script must be on for the page to reach the firstAid123 bridge.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webViewClient = new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// fs6.png and fs18.png open the flash list with tag 1 or 2; fs3.png opens the
					// recovery flash with tag 3.
					if (url.endsWith("fs6.png")) {
						Intent intent = new Intent();
						intent.setClass(FirstAid123Content.this,
								ShowFlashList.class);
						intent.putExtra("tag", 1);
						startActivity(intent);
					}
					if (url.endsWith("fs18.png")) {
						Intent intent = new Intent();
						intent.setClass(FirstAid123Content.this,
								ShowFlashList.class);
						intent.putExtra("tag", 2);
						startActivity(intent);
					}
					if (url.endsWith("fs3.png")) {
						Intent intent = new Intent();
						intent.setAction("ShowFlashContent");
						intent.setClass(FirstAid123Content.this,
								ShowFlashContent.class);
						intent.putExtra("name", "recovery");
						intent.putExtra("tag", 3);
						startActivity(intent);
					}
					// The image links above also reach the Code lookup below, because only mailto,
					// geo and tel links skip it.
					if (!url.startsWith("mailto:") && !url.startsWith("geo:")
							&& !url.startsWith("tel:")) {
						String[] temp = url.split("/");
						if(temp.length>0)
							;
						// The last path segment is the code; for example, .../firstaid/A12 gives
						// A12. The four-argument find matches it as the substring %A12%.
						String code = temp[temp.length - 1];
						// A new helper is made for each click and closed after the lookup.
						DBHelper dbHelper = new DBHelper(
								FirstAid123Content.this);
						Cursor cursor = dbHelper.find(SetData.TABLE_NAME,
								keys2, "Code", code);
						if (cursor != null) {
							Entity entity;
							while (cursor.moveToNext()) {
								entity = new Entity();
								entity.setCode(cursor.getString(cursor
										.getColumnIndexOrThrow("Code")));
								entity.setContent(cursor.getString(cursor
										.getColumnIndexOrThrow("Content")));
								entity.setTitle(cursor.getString(cursor
										.getColumnIndexOrThrow("MedicName")));
								entity.setId(cursor.getInt(cursor
										.getColumnIndexOrThrow("_id")));
								Intent testintent = new Intent(
										FirstAid123Content.this,
										ShowContent.class);
								testintent.putExtra("title", entity.getTitle());
								testintent.putExtra("content",
										entity.getContent());
								testintent.putExtra("_id", entity.getId());
								testintent.putExtra("Code", entity.getCode());
								// The loop stops after the first row, so at
								// most one ShowContent is started per click.
								startActivity(testintent);
								break;
							}
							cursor.close();
						}
						dbHelper.close();

					}
					// Returning true stops the WebView from loading any clicked link itself, tel
					// and mailto included.
					return true;
				}
			};

			webView.setWebViewClient(webViewClient);
			WebChromeClient wvcc = new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					// Page alerts appear as a dialog that cannot be cancelled; the page's script
					// waits until OK calls confirm.
					AlertDialog.Builder b2 = new AlertDialog.Builder(
							FirstAid123Content.this)
							.setTitle("提示对话框")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									});
					b2.setCancelable(false);
					b2.create();
					b2.show();
					return true;
				}

				public void onProgressChanged(WebView view, int newProgress) {

					// Scales progress from 0–100 to the window's 0–10000 progress range.
					getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
							newProgress * 100);
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					// 自动获取网页标题
					FirstAid123Content.this.setTitle(title);
				}
			};

			webView.setWebChromeClient(wvcc);

			// Exposed to page script under the name firstAid123; these methods run on the bridge
			// thread, not the UI thread.
			webView.addJavascriptInterface(new Object() {
				public String getFirstAid123() {
					Log.v("test", "**sContent=" + sContent);
					return sContent;
				}

				public String getPhone() {
					Log.v("test", "**phoneNum=" + phoneNum);
					return phoneNum;
				}

				public boolean call120() {
					// call shows its dialog and returns at once, so the value is bool as left by
					// an earlier answer.
					return call();
				}

				public String getPicUrl(String picName) {
					// Joins the url string resource, pic/firstaid/ and the name, then passes the
					// result to HttpUtil.getPicPath.
					String imgPath = (String) getText(R.string.url);
					return HttpUtil.getPicPath(imgPath + "pic/firstaid/"
							+ picName);
				}

				public void closeProgressDialog() {
					// Visibility must be changed on the UI thread, so it goes through handler,
					// while the listeners are attached straight from the bridge call.
					handler.post(new Runnable() {
						public void run() {
							showPartWebView.setVisibility(View.VISIBLE);
						}
					});
					loadViewListener();
				}

			}, "firstAid123");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("test",
					"e.getMessage() ：" + e.getMessage());
		}
	}

	/**
	 * 根据id查询
	 */
	private void getDataBy_id() {
		DBHelper dbHelper = new DBHelper(this);
		// find2 puts the id directly into num = <id>, so _id 4 selects every step row with num 4.
		cursor = dbHelper.find2("FirstAid123_Step", keys, "num",
				String.valueOf(_id));

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				// Each step gets a trailing comma, so steps a and b give "a,b,".
				sContent1 = sContent1 + cursor.getString(cursor.getColumnIndexOrThrow("content")) + ",";
				cursor.moveToNext();
			}
		}
		// Joined as image, steps, link: image p.png, steps a and b and link m give p.png,a,b,m.
		sContent = sub_image + "," + sContent1 + more;
		dbHelper.close();
	}

	/**
	 * 拨打电话
	 * 
	 * @return
	 */
	public boolean call() {
		// ACTION_DIAL only puts the number into the dialer and does not place the call. bool
		// records the last answer: false after confirm, true after cancel.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("您确定要拨打急救电话求救？");
		dialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String tel = phoneNum;
						Uri telUrl = Uri.parse("tel:" + tel);
						Intent telIntent = new Intent(Intent.ACTION_DIAL,
								telUrl);
						startActivity(telIntent);
						bool = false;
					}

				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						bool = true; 
					}
				});
		dialog.create();
		dialog.show();
		// show does not wait for an answer, so this returns bool from an earlier choice, false at
		// first.
		return bool;
	}

	@Override
	public void finish() {
		// Back walks the page history first; the activity closes only when there is no page left
		// to go back to.
		if (this.webView.canGoBack()) {
			this.webView.goBack();
			URL = this.webView.getUrl();

		} else {
			super.finish();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.study_more:
			// The reading link goes through the same handler as page links, so it takes the Code
			// lookup instead of loading in the WebView.
			webViewClient.shouldOverrideUrlLoading(webView, more);
			break;
		case R.id.call:
			// Sets config's menu id to menu_2 before finish, and finish may only step back in the
			// page.
			config.setMenu_id(R.id.menu_2);
			finish();
			break;
		default:
			break;
		}
	}
}
