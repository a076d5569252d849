/*
 * Shows one first-aid entry in a WebView that loads a bundled HTML page; the page reads the entry
 * text from the extras through a JavaScript bridge named "firstAid". A link tapped in the page is
 * cut to its last path segment, used as a Code to look up the FirstAid table, and opened as
 * another ShowContent with that row's extras. The title-bar save button toggles the entry in the
 * firstaid_favorites table. ishasFavorites both reports whether the entry is saved and caches the
 * favorite row's _id, which cancalFavorites deletes, so a check must come before a cancel.
 */
package com.garberia.firstaid.firstaidmain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.firstaidmain.dao.Entity;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.StringUtill;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;

/**
 * Its extras "title", "Code" and "content" feed the window title, the favorites lookups and the
 * bridge's getContent.
 */
public class ShowContent extends MyActivity {
	private String title, code, sContent;
	private int _id;
	private WebView webView;
	private WebSettings webSettings;
	private DBHelper dbHelper;
	/**
	 * URL地址
	 */
	private String URL = "file:///android_asset/firstaid/FirstAid_Content.htm";
	/**
	 * 控制查询关键字的集
	 */
	private final String[] keys = new String[] { "_id", "Code", "MedicName", "Content" };
	/**
	 * Holds the result of the last favorites insert.
	 */
	private boolean saved = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		bundle.getInt("_id");
		code = bundle.getString("Code");
		sContent = bundle.getString("content");
		this.setTitle(title);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.showcontent);
		Toolbar.init(this);
		initTitleBar();
		initView();
		initYuanMengFooter();
	}

	/**
	 * 初始化title bar
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		final Button saveBtn = (Button) findViewById(R.id.rightBtn);
		saveBtn.setOnTouchListener(this);
		flashBtn.setOnTouchListener(this);
		saveBtn.setVisibility(View.VISIBLE);
		Toolbar.backToHomePage(flashBtn,ShowContent.this);
		saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn);
		// Shows the selected icon if this Code is already a favorite, and caches that row's _id.
		ishasFavorites(saveBtn);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The table is queried again on every click rather than trusting the icon, which
				// also refreshes _id just before cancalFavorites uses it.
				if (!ishasFavorites(saveBtn)) {
					saveFavorites();
					saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn_sel);
					DataCheckUtil.showToast(R.string.favorites_success, context);
				} else {
					cancalFavorites();
					saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn);
					DataCheckUtil.showToast("取消收藏", context);
				}
			}
		});

	}

	/** 初始化布局 */
	public void initView() {
		webView = (WebView) this.findViewById(R.id.wbabout);
		settingWebView();
		// The same asset page loads for every entry; its text arrives only through the bridge.
		webView.loadUrl(URL);
	}

	/**
	 * 设置webView
	 */
	private void settingWebView() {
		try {
			webView.setVerticalScrollBarEnabled(false);
			webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);// 可用JS
			webSettings.setSupportZoom(true);// 设置出现缩放工具
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			// 步骤1：用webview重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			webView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 链接的最后一段是词条的Code，查出该词条并打开新页面显示
					if (!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("tel:")) {
						// Example: a link ending in "/A12" gives the code "A12".
						String[] temp=url.split("/");
						if(temp.length>0){}
						String code = temp[temp.length-1];
						// Each lookup assigns a fresh DBHelper to the shared field and closes it
						// after the loop.
						dbHelper = new DBHelper(ShowContent.this);
						Cursor cursor = dbHelper.find("FirstAid", keys, "Code", code);
						if (cursor != null && cursor.getCount() != 0) {
							cursor.moveToFirst();
							while (cursor.isAfterLast() == false) {
								Entity en = new Entity();
								en.setCode(cursor.getString(cursor.getColumnIndexOrThrow("Code")));
								en.setContent(cursor.getString(cursor.getColumnIndexOrThrow("Content")));
								en.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("MedicName")));
								en.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
								// Only the first row whose Code equals the link's starts a new
								// ShowContent.
								if (en.getCode().equals(code)) {
									Intent intent = new Intent(ShowContent.this, ShowContent.class);
									intent.putExtra("title", en.getTitle());
									intent.putExtra("Code", en.getCode());
									intent.putExtra("content", en.getContent());
									intent.putExtra("_id", en.getId());
									startActivity(intent);
									break;
								}
								cursor.moveToNext();
							}
						}
						dbHelper.close();
					}
					// 链接已自行处理，返回true
					return true;
				}
			});

			// 步骤2：设置WebChromeClient,js弹出提示框
			webView.setWebChromeClient(new WebChromeClient() {
				// js弹出提示框
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ShowContent.this);
					builder.setMessage(message);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.confirm();
						}
					});
					// Because the dialog cannot be cancelled, OK is the only way out, and it calls
					// result.confirm to release the page's waiting alert.
					builder.setCancelable(false);
					builder.create();
					builder.show();
					return true;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// newProgress runs from 0 to 100; multiplying by 100 maps it onto the window
					// progress scale of 0 to 10000.
					getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
							newProgress * 100);
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					// The page's own title replaces the one taken from the extras.
					ShowContent.this.setTitle(title);
				}

			});

			// Page scripts call these methods as firstAid.getContent(), firstAid.getURl() and
			// firstAid.getPicUrl(path).
			webView.addJavascriptInterface(new Object() {
				//①返回给js的词条内容
				public String getContent() {
					return StringUtill.checkString(sContent);
				}

				//②返回服务器域名URL
				public String getURl(){
					String serverUrl0=getText(R.string.url).toString();
					return serverUrl0;
				}

				//③返回图片的本地路径
				public String getPicUrl(String PicUrl){
					// The base URL and PicUrl are joined with no separator, so with PicUrl
					// "img/a.png" the result is the base followed directly by "img/a.png", which
					// HttpUtil then maps to a local path.
					String serverUrl0=getText(R.string.url).toString();
					String PicserverUrl=serverUrl0+PicUrl;
					String PicLocalUrl=HttpUtil.getPicPath(PicserverUrl);
					return PicLocalUrl;
				}
			}, "firstAid");

		} catch (Exception e) {
			// A setup failure is only logged, and initView still loads the page.
			Log.e("test", "e.getMessage() ："+e.getMessage());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the one that onOptionsItemSelected matches.
		menu.add(0, 1, 0, "查看收藏");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(this, FirstAidCollectionList.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return false;
	}

	private void saveFavorites() {
		// With no Code extra, nothing is saved and no message is shown.
		if (code != null) {
			dbHelper = new DBHelper(ShowContent.this);
			String[] fKeys = new String[] {"_id", "Code", "MedicName"};
			Cursor fC = dbHelper.find("firstaid_favorites", fKeys, "Code", code);
			startManagingCursor(fC);
			// If a favorite row with this Code already exists, a dialog is shown instead of
			// inserting a second row.
			if (fC.getCount() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ShowContent.this);
				builder.setMessage("收藏夹中已经存在该内容");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				fC.close();
			} else {
				// The boolean returned by InsertOrUpdate picks the success or failure toast in
				// isTrue.
				saved = dbHelper.InsertOrUpdate("firstaid_favorites", null, title, code);
				isTrue(saved);
			}
			dbHelper.close();
		}
	}

	/**
	 * Shows the matching toast and returns the flag unchanged.
	 */
	public boolean isTrue(boolean saved) {
		boolean back = false;
		if (saved) {
			back = true;
			DataCheckUtil.showToast(R.string.favorites_success, context);
		} else {
			back = false;
			DataCheckUtil.showToast(R.string.favorites_fail, context);
		}
		return back;
	}

	/** 网页有历史记录时先后退，否则关闭页面 */
	@Override
	public void finish() {
		// Steps back through the WebView history first, and closes the screen only when there is
		// none.
		if (webView.canGoBack()) {
			webView.goBack();
			// URL is only read in initView, so this records the page that was returned to.
			URL = webView.getUrl();
		} else {
			super.finish();
		}
	}

	private boolean ishasFavorites(Button saveBtn) {
		Cursor cursor = findCursorByCode(code);
		// A null or empty cursor counts as not saved and leaves both the icon and _id unchanged.
		if (cursor != null && cursor.getCount() > 0) {
			saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn_sel);
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
			return true;
		}
		return false;
	}

	private Cursor findCursorByCode(String code) {
		Cursor cursor = null;
		dbHelper = new DBHelper(ShowContent.this);
		String[] Keysq = new String[] { "_id", "Code", "MedicName" };
		cursor = dbHelper.find("firstaid_favorites", Keysq, "Code", code);
		return cursor;
	}

	/**
	 * Deletes by the cached _id, not by Code, so it relies on an earlier ishasFavorites call that
	 * returned true.
	 */
	private void cancalFavorites() {
		dbHelper = new DBHelper(ShowContent.this);
		dbHelper.delete("firstaid_favorites", _id);
		dbHelper.close();
	}

	/**
	 * Fills the footer row with the first string of yuanmeng_arraytext1; tapping it opens
	 * YuanMengActivity.
	 */
	private RelativeLayout initYuanMengFooter() {
		RelativeLayout yuanmengItem = (RelativeLayout) findViewById(R.id.yuanmengItem);
		ImageView rightImg = (ImageView) yuanmengItem
				.findViewById(R.id.item_right_img);
		TextView tvLeft = (TextView) yuanmengItem
				.findViewById(R.id.item_left_tv);
		TextView tv = (TextView) yuanmengItem.findViewById(R.id.item_tv);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setBackgroundResource(R.drawable.umeng_icon_plane);
		String tv_str = getResources().getStringArray(
				R.array.yuanmeng_arraytext1)[0];
		tv.setText(tv_str);
		yuanmengItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, YuanMengActivity.class);
				// The static whichActivity is set before the start, so the opened activity can
				// read which screen launched it.
				YuanMengActivity.whichActivity = YuanMengActivity.HOMEPAGEIMAGEVIEW;
				context.startActivity(intent);
			}
		});

		yuanmengItem.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The row is white while pressed and returns to the list colour on release;
				// returning false lets the click listener still fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.WHITE);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(getResources().getColor(
							R.color.list_item_yuanmeng_color));
				}
				return false;
			}
		});

		return yuanmengItem;

	}

}
