/*
 * Shows one forum question in a bundled HTML page inside a WebView, with its comments in a list
 * below and title-bar buttons to favorite, share, comment or ask a new question. Setup waits 500
 * ms after onCreate. The page script then calls the "forum" JavaScript bridge, which loads the
 * question from the local database (or from the server when it isn't cached), and also fetches
 * image URLs and the first comments. Bridge and worker threads can't touch views, so they store
 * results in mJSONObject and array and post handler messages 0–3 for the main thread to act on.
 * Favorite state lives in the forum_favorites table, reached through the shared favoritesDao field
 * that several methods replace.
 */
package com.garberia.firstaid.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.forum.entity.ForumChild;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyListActivity;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;
import com.garberia.firstaid.util.myview.imageshow.ImageShowActivity;
import com.garberia.firstaid.util.myview.imgswitcher.entity.Picture;
import com.garberia.firstaid.util.myview.imgswitcher.server.ImageServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumContent extends MyListActivity {

	private TextView questionTitle, titleTv;
	private Button contentBtn1, contentBtn3, contentBtn4;// 3个button
	private Button more_comment;
	/**
	 * Question row as JSON, set by the bridge's showContent and read when showing the title,
	 * sharing and saving a favorite; null until the page has asked for it.
	 */
	private JSONObject mJSONObject;
	private WebView webView;
	private Bundle bundle;
	/**
	 * Latest page of comments from the server, written off the main thread and read by showList
	 * when message 0 arrives.
	 */
	private JSONArray array;
	private LayoutInflater inflater;
	private WebSettings webSettings;
	private EditText contentEdit;

	/**
	 * Comments bound to the list; message 0 replaces it with an empty list before showList appends
	 * the newest page, so reloading after a new comment doesn't duplicate rows.
	 */
	private ArrayList<ForumChild> allResoult;

	private int forumId, id_, total;
	private String parentUrl;
	/**
	 * Result of the last favorites insert in saveFavorites, passed on to isTrue.
	 */
	private boolean bool = false;
	private Config mConfig;
	private TextView tv;// 该模块无数据；

	// 查询帖子表的字段
	private final String[] keys = new String[] { "_id", "forumId",
			"forumTitle", "forumUser", "forumContent", "forumDate",
			"modifiedTime", "statistical", "count", "recommendation" };
	// 收藏保存数据的
	private final String[] keys2 = new String[] { "_id", "forumId",
			"forumTitle" };

	private FavoritesDao favoritesDao;
	/**
	 * page is sent by getChildFromServer, which always requests 3 rows rather than row.
	 */
	private int page = SettingUtil.PAGE;
	private int row = SettingUtil.ROW;

	// 处理线程信息
	private Handler handler = new Handler() {
		// Runs on the main thread's looper, so view updates are made here. Message 0 redraws the
		// comments, 1 shows the question title, 2 opens the comment dialog and 3 opens ForumList.
		@Override
		public void handleMessage(Message msg) {
			/* 只在当前线程未被中断时处理消息 */
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					contentEdit.setText(""); // 添加评论后清空评论框里的内容
					allResoult = new ArrayList<ForumChild>();
					showList();
					ProgressDialogUtil.close();
					break;
				case 1:
					try {
						titleTv.setText(mJSONObject.getString("forumTitle"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					showSearchDialog(context);
					break;
				case 3:
					Intent intent = new Intent(ForumContent.this,
							ForumList.class);
					startActivity(intent);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application object is cast to Config, so the manifest must declare Config as the
		// application class or this throws.
		mConfig = (Config) this.getApplicationContext();
		mConfig.whichTitleBar = 2;
		super.onCreate(savedInstanceState);
		setTitle("详细信息");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 在调用setContentView()之前调用
		this.setContentView(R.layout.assis_content);
		Toolbar.init(this);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Work that needs the intent extras and the views runs 500 ms later on the main thread,
		// behind the progress dialog shown below; the page is loaded last so the bridge is
		// registered before its script can call it.
		this.handler.postDelayed(new Runnable() {
			public void run() {
				parentUrl = (String) getText(R.string.url);
				favoritesDao = new FavoritesDao(ForumContent.this); // 实例化收藏夹数据接口
				allResoult = new ArrayList<ForumChild>();// 初始化子类
				bundle = getIntent().getExtras();
				// Bundle.getInt gives 0 when the extra is missing, and saveFavorites returns early
				// for 0.
				forumId = bundle.getInt("forumId");
				loadView();
				loadViewListener();
				settingWebview();
				webView.loadUrl("file:///android_asset/forum/forum_content.htm");
				// initTitleBar, reached through loadView, has already replaced favoritesDao
				// through findCursorById, so this closes that newer instance.
				favoritesDao.close();
			}
		}, 500);
		ProgressDialogUtil.show(this);// 显示等待框
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 向服务器获取图片的Url地址
	 * 
	 * @return List<String>
	 */
	private List<String> getPicUrlFromServer() {
		// Stays null when there are no pictures or when any exception is thrown, and getPicUrl
		// then returns null to the page.
		List<String> picUrl = null;
		try {
			ImageServer is = new ImageServer();
			List<Picture> pictures = is
					.getImageByForumId(parentUrl, forumId);
			if (pictures != null && pictures.size() > 0) {
				picUrl = new ArrayList<String>();
				for (int i = 0; i < pictures.size(); i++) {
					// Base URL B, path "upload" and name "a.jpg" give B + "upload/a.jpg".
					String url_name = parentUrl + pictures.get(i).getUrl()
							+ "/" + pictures.get(i).getName();
					picUrl.add(url_name);
				}
			}
		} catch (Exception e) {
		}
		return picUrl;
	}

	private void loadView() {
		// Runs first and queries the favorites table by forumId, so forumId must already be set.
		initTitleBar();
		this.questionTitle = (TextView) this.findViewById(R.id.questionTitle);
		this.questionTitle.setText("问答标题");
		webView = (WebView) this.findViewById(R.id.wbabout);
		titleTv = (TextView) this.findViewById(R.id.titleTv);
		contentBtn1 = (Button) this.findViewById(R.id.contentBtn1);
		contentBtn3 = (Button) this.findViewById(R.id.contentBtn3);
		contentBtn4 = (Button) this.findViewById(R.id.contentBtn4);
		contentEdit = (EditText) this.findViewById(R.id.contentEdit);
		more_comment = (Button) this.findViewById(R.id.more_comment);
		tv = (TextView) this.findViewById(R.id.tv);
	}

	protected void loadViewListener() {
		// button控件的监听
		contentBtn1.setOnClickListener(this);
		contentBtn3.setOnClickListener(this);
		contentBtn4.setOnClickListener(this);
		more_comment.setOnClickListener(this);

	}

	
	private void settingWebview() {
		try {
			this.webView.setVerticalScrollBarEnabled(false);
			webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// mailto, geo and tel links are dropped, asset pages load in this WebView, and
					// any other URL goes to an outside app through ACTION_VIEW; returning true
					// stops the WebView from navigating by itself.
					if (url.startsWith("mailto:") || url.startsWith("geo:")
							|| url.startsWith("tel:")) {
					} else if (url.startsWith("file:///android_asset/")) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			});

			// 处理js alert
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {

				}

				@Override
				public void onReceivedTitle(WebView view, String title) {

				}

				// The page's alert() waits until result.confirm() is called, so the dialog can't
				// be cancelled and only OK releases the script; returning true marks the alert as
				// handled.
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					AlertDialog.Builder b = new AlertDialog.Builder(ForumContent.this);
					b.setMessage(message);
					b.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
					b.setCancelable(false);
					b.create();
					b.show();
					return true;
				};
			});
			// Page script reaches these methods as window.forum.*. They run off the main thread,
			// so they only store data or start activities, and leave view changes to the handler.
			webView.addJavascriptInterface(new Object() {
				// 显示内容
				public JSONObject showContent() {
					// Reads the local forum table first and falls back to the server; the title is
					// posted through message 1, and the object itself goes back to the script.
					mJSONObject = findForumByIdOnLocal(forumId);
					if (mJSONObject != null) {
						sendMsg(1);
					}
					return mJSONObject;
				}

				// 加载评论列表（页面脚本在WebView自己的线程中调用，不在主线程）
				public void listChild() {
					array = getChildFromServer(forumId);
					sendMsg(0);
				}

				// 获取图片
				public JSONArray getPicUrl() {
					// Each URL is mapped through HttpUtil.getPicPath; no pictures gives null
					// rather than an empty array, so the page script must handle null.
					List<String> picUrl = getPicUrlFromServer();
					JSONArray picPath = new JSONArray();
					if (picUrl != null) {
						for (int i = 0; i < picUrl.size(); i++) {
							try {
								picPath.put(i, HttpUtil.getPicPath(picUrl
										.get(i)));
							} catch (JSONException e) {
							}
						}
					} else {
						picPath = null;
					}
					return picPath;
				}

				// 显示大图片
				public void showImg(String imgSrc) {
					Intent imageShowIntent = new Intent();
					imageShowIntent.putExtra("imgSrc", imgSrc);
					imageShowIntent.setClass(ForumContent.this,
							ImageShowActivity.class);
					startActivity(imageShowIntent);

				}

			}, "forum");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 显示评论的列表
	private void showList() {
		// A missing or empty page of comments swaps the list for the no-data text.
		if (array == null || array.length() == 0) {
			tv.setVisibility(View.VISIBLE);
			this.getListView().setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.GONE);
			this.getListView().setVisibility(View.VISIBLE);
			allResoult.addAll(ForumConvertUtil.addJSONArrayToArrayList2(array));
		}
		// 只显示3条评论，并显示"更多"
		if (allResoult.size() > 0) {
			more_comment.setVisibility(View.VISIBLE);
		}
		ShowForumAdapter adapter = new ShowForumAdapter(this);
		adapter.setList(allResoult);
		adapter.setContent(true);
		this.setListAdapter(adapter);
		new Utility().setListViewHeightBasedOnChildren_1(this.getListView());
	}

	// 通过服务器获取一条信息
	private JSONObject findForumByIdOnServer(int id) {
		JSONObject jsonObj = null;
		ForumDao forumDao = new ForumDao(this);
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "forum/getForumById");
			url.append("?id=" + id);
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				jsonObj = new JSONObject(body).getJSONObject("forum");
				forumDao.InsertOrUpdateForum("forum", null,
						ForumConvertUtil.convertJason2Forum(jsonObj));
				Log.v("test", "ForumConvertUtil.convertJason2Forum(jsonObj):"+ForumConvertUtil.convertJason2Forum(jsonObj).toString());
			} else {
				// A null body is treated as a timeout.
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		forumDao.close();
		return jsonObj;

	}

	// 通过本地获取一条信息
	private JSONObject findForumByIdOnLocal(int id) {
		JSONObject object;
		ForumDao forumDao = new ForumDao(this);
		Cursor cursor = forumDao.findForumById("forum", keys, id);
		if (cursor != null && cursor.getCount() > 0) {
			object = ForumConvertUtil.convertCursor2Jason(cursor);
			cursor.close();
			forumDao.close();
		} else {
			cursor.close();
			forumDao.close();
			object = findForumByIdOnServer(id);
		}
		return object;
	}

	// 从服务器端获取评论列表
	@SuppressWarnings("static-access")
	private JSONArray getChildFromServer(int id) {
		JSONArray array = null;
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "forum/getForumChilds");
			url.append("?id=" + id);
			url.append("&page=" + page);
			url.append("&rows=" + 3);
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				array = new JSONObject(body).getJSONArray("forumChildList");
			} else {
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			array = new JSONArray();
		}
		ProgressDialogUtil.close();
		return array;
	}

	// 向服务器添加评论
	@SuppressWarnings("static-access")
	private boolean addForumChildToServer(String content) {
		// This local hides the field of the same name, so the field isn't changed here.
		boolean bool = false;
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "forum/addForumChild");
			url.append("?forumChild.forumId=" + forumId);
			url.append("&forumChild.forumChildContent=" + URLEncoder.encode(content, "UTF-8"));
			if (mConfig.getUmengUser() != null) {
				url.append("&forumChild.forumChildUser="
						+ mConfig.getUmengUser().getUserName());
			} else {
				url.append("&forumChild.forumChildUser=" + "医信通网友");
			}
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				JSONObject json = new JSONObject(body);
				if (json.getString("message").equals("SUCCESS")) {
					bool = true;
					DataCheckUtil.showToast(R.string.add_success, activity);
				} else {
					DataCheckUtil.showToast(R.string.add_fail, activity);
				}
			} else {
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
		}
		ProgressDialogUtil.close();
		return bool;
	}

	/** 保存到收藏夹 */
	private void saveFavorites() {
		// 在favorites表中插入一条记录
		if (forumId == 0)
			return;
		// findCursorById also puts a fresh FavoritesDao into favoritesDao, which is closed at the
		// end of this method.
		Cursor cursor = findCursorById(forumId);
		startManagingCursor(cursor); // 获取指定查询返回的游标，并指定游标的生命周期将由我们的 Activity 来管理。
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Leaves id_ at the _id of the last matching row.
				id_ = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			} while (cursor.moveToNext());
		}
		// 判断收藏列中是否存在该条数据，若存在则提示用户已经存在该条目，若不存在则保存到收藏夹表中
		if (cursor != null && cursor.getCount() != 0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("收藏夹中已经存在该内容");
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			cursor.close();
		} else {
			try {
				// A question not yet loaded gives false without an insert, and isTrue reports that
				// as a failure.
				bool = mJSONObject != null && favoritesDao.InsertOrUpdateForum("forum_favorites",
						null, forumId, mJSONObject.getString("forumTitle"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isTrue(bool);
		}
		favoritesDao.close(); // 关闭数据库访问接口
	}

	public boolean isTrue(boolean bool) {
		if (bool == true) {
			DataCheckUtil.showToast(R.string.favorites_success, context);
			return true;
		} else {
			DataCheckUtil.showToast(R.string.favorites_fail, context);
			return false;
		}
	}

	// 自定义方法，发送消息，更新界面
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Single item with id 0, which onOptionsItemSelected maps to the favorites list.
		menu.add(0, 0, 0, "收藏夹");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(ForumContent.this,
					ForumCollectionList.class);
			startActivity(intent);
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Only buttons are handled. Exceptions are logged, so sharing before mJSONObject is loaded
		// logs the error and doesn't crash.
		if (view instanceof Button) {
			try {
				switch (view.getId()) {
				case R.id.contentBtn1:
					// Opens the comment dialog through message 2 of the handler.
					sendMsg(2);
					break;
				case R.id.contentBtn3:
					Intent sei = new Intent(Intent.ACTION_SEND);
					sei.setType("text/plain");
					try {
						// Share text is a fixed phrase with the question title in brackets, then
						// the app URL on a new line.
						sei.putExtra(
								Intent.EXTRA_TEXT,
								"我在手机软件#现场急救指南#必答社区栏目发现一道问答很值得一读，分享一下 ["
										+ mJSONObject
												.getString("forumTitle")
										+ "]"
										+ "\n"
										+ getString(R.string.appUrl));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(Intent.createChooser(sei, "分享"));
					break;
				case R.id.contentBtn4:
					// 添加问题
					ForumQuestion.whichActivity = 2;
					ForumQuestion.showNewQuestionDialog(this, null);
					break;
				// 评论更多
				case R.id.more_comment:
					Intent intent = new Intent(ForumContent.this,
							Forum_CommentList.class);
					// The full comment list gets the same forumId.
					intent.putExtra("forumId", forumId);
					startActivity(intent);
					break;
				}// end switch
			} catch (Exception e) {
				Log.e("test", e.getMessage(), e);
			}
		}

	}

	private void initTitleBar() {
		// The right button toggles the favorite, and its background shows whether forumId is
		// already saved.
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		final Button saveBtn = (Button) findViewById(R.id.rightBtn);
		Toolbar.backToHomePage(flashBtn, this);
		saveBtn.setOnTouchListener(this);
		flashBtn.setOnTouchListener(this);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn);
		Cursor cursor = this.findCursorById(forumId);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn_sel);
			}
			cursor.close();
		}
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the favorites table on each click rather than the button's look, so the
				// toggle follows the stored state.
				if (!ishasFavorites(saveBtn)) {
					saveFavorites();
					saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn_sel);
					DataCheckUtil.showToast(R.string.favorites_success,
							context);
				} else {
					cancalFavorites();
					saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn);
					DataCheckUtil.showToast("取消收藏",context);
				}
			}
		});
	}

	@Override
	public void finish() {
		if (webView != null)
			webView.clearView();
		MyTabActivity.PN_backToMain(activity);
		super.finish();
	}

	/**
	 * Builds a dialog around the inflated comment field. On OK, a non-empty comment is posted and
	 * the comments reloaded on a new thread because both use the network, then message 0 redraws
	 * the list.
	 */
	private void showSearchDialog(Context context) {
		StringBuilder sb = new StringBuilder();
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("评论内容");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout level_top = new LinearLayout(this);
		level_top.setLayoutParams(layoutParams);
		level_top.setBackgroundColor(Color.WHITE);
		inflater.inflate(R.layout.assis_input_comment, level_top);
		final EditText search_title = (EditText) level_top
				.findViewById(R.id.contentEdit);
		Utility.showInputMethod(search_title, this);
		builder.setView(level_top);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Trimmed, so input of only spaces is rejected.
				final String content = search_title.getText().toString().trim(); // 内容
				if (!content.equals("")) {
					// 在线程中添加评论并取得评论列表，再由消息0显示
					new Thread(new Runnable() {
						public void run() {
							addForumChildToServer(content);
							array = getChildFromServer(forumId);
							sendMsg(0);
						}
					}).start();
					Utility.hideInputMethod(ForumContent.this);
				} else {
					DataCheckUtil.showToast(R.string.contentError, activity);
				}
				dialog.dismiss();// 关闭
			}
		});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 关闭
					}
				});
		CustomDialog alertDialog = builder.create();
		alertDialog.show();

	}

	// 通过forumItem的id查询出表里的一条记录返回一个Cursor
	private Cursor findCursorById(int forumId) {
		favoritesDao = new FavoritesDao(this); // 数据库访问接口。
		Cursor cursor = favoritesDao.find("forum_favorites", keys2, "forumId",
				Integer.toString(forumId));
		return cursor;
	}

	// (判断收藏夹是否存在欲收藏的内容)
	private boolean ishasFavorites(Button saveBtn) {
		// True when at least one favorites row matches forumId.
		boolean flag = false;
		Cursor cursor = findCursorById(forumId);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			flag = true;
		}
		return flag;
	}

	// 自定义方法，取消收藏
	private void cancalFavorites() {
		favoritesDao = new FavoritesDao(this);
		// Removes the favorites rows for forumId, then closes this DAO instance.
		favoritesDao.deleteForumForm("forum_favorites", forumId);
		favoritesDao.close();
	}

}
