/*
 * Shows one rescue story, picked by the integer "id" extra, in a WebView that loads a bundled HTML
 * page and pulls its data through a JavaScript bridge named "assis". The page's script calls the
 * bridge for the story (local database first, server as fallback), its picture URLs and its
 * comment list. Results reach the views through Handler messages that set the title and fill the
 * native list under the page. The title bar's right button toggles the story in the favorites
 * table, and the other buttons post a comment, share the title as plain text, or open the full
 * comment list. Setup waits 500 ms after onCreate, so fields such as webView and id are unset
 * until then.
 */
package com.garberia.firstaid.assis;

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
import com.garberia.firstaid.assis.dao.AssisDao;
import com.garberia.firstaid.assis.entity.AssisChild;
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

/**
 * List activity whose ListView holds the comments under the WebView, and which handles clicks for
 * its own content buttons.
 */
public class AssisContent extends MyListActivity implements View.OnClickListener {

	private WebView webView;
	private WebSettings webSettings;
	private TextView titleTv, tv, questionTitle;
	private FavoritesDao favoritesDao;
	/**
	 * Story loaded by the bridge's showContent. It stays null until the page calls that method,
	 * and the title message, saveFavorites and sharing all read it.
	 */
	private JSONObject mJSONObject;
	private Intent intent;
	private Bundle bundle;
	private Button contentBtn1, contentBtn3, contentBtn4;
	private EditText contentEdit;
	private LayoutInflater inflater;
	private Button more_comment;
	private Config mConfig;
	/**
	 * Comments backing the list adapter. Message 0 resets it to empty before showList appends, so
	 * the list holds only the latest fetch.
	 */
	private ArrayList<AssisChild> allResoult;
	/**
	 * Last fetched comment array. Bridge and worker threads write it, and showList reads it on the
	 * main thread after message 0.
	 */
	private JSONArray array;
	private String parentUrl;
	/**
	 * id is the story id from the intent extras; id_ receives the "_id" of the last favorites row
	 * read in saveFavorites.
	 */
	private int id, id_, total;
	private boolean bool = false;

	/**
	 * page is sent with every comment request and is never changed in this class, so each fetch
	 * asks for the same page.
	 */
	private int page = SettingUtil.PAGE;
	private int row = SettingUtil.ROW;

	/**
	 * Columns read from the local "assis" table when the story is found in the cache.
	 */
	private final String[] keys = new String[] { "_id", "id",
			"title", "userName", "content", "builddate", "modifiedTime",
			"statistical", "count", "recommendation" };

	/**
	 * Columns for favorites lookups. Callers only test the row count or read "_id".
	 */
	private final String[] keys2 = new String[] { "_id", "id",
			"title" };

	/**
	 * Created as a field of the activity, so its messages run on the main thread. Codes: 0
	 * rebuilds the comment list, 1 sets the title, 2 opens the comment dialog, 3 opens AssisList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// Clears the old input and the old items before the list is rebuilt from the
					// newly fetched array.
					contentEdit.setText("");
					allResoult = new ArrayList<AssisChild>();
					showList();
					ProgressDialogUtil.close();
					break;

				case 1:
					try {
						titleTv.setText(mJSONObject.getString("title"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					showSearchDialog(context);
					break;
				case 3:
					intent = new Intent(AssisContent.this, AssisList.class);
					startActivity(intent);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the application object to be a Config; otherwise this cast throws
		// ClassCastException.
		mConfig = (Config) getApplicationContext();
		mConfig.whichTitleBar = 2;
		setTitle("详细信息");
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assis_content);
		Toolbar.init(this);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Everything that needs views or the id runs inside this delayed task. The progress dialog
		// shown below stays up until message 0 or getChildFromServer closes it.
		handler.postDelayed(new Runnable() {

			public void run() {
				parentUrl = (String) getText(R.string.url);
				favoritesDao = new FavoritesDao(AssisContent.this);
				allResoult = new ArrayList<AssisChild>();
				bundle = AssisContent.this.getIntent().getExtras();
				// getInt returns 0 when the key is missing, and saveFavorites then does nothing. A
				// missing extras bundle makes this line throw.
				id = bundle.getInt("id");
				// Order matters: loadView fills the fields that the listeners and WebView setup
				// use. The bridge is registered before loadUrl, so the page script can call it as
				// soon as it runs.
				loadView();
				loadViewListener();
				settingWebview();
			
				webView.loadUrl("file:///android_asset/assis/assis_content.htm");
				// initTitleBar, via findCursorById, has already replaced favoritesDao with a new
				// instance, so this closes that instance.
				favoritesDao.close();
			}
		}, 500L);
		ProgressDialogUtil.show(this);
		// Keeps the soft keyboard hidden when the screen opens, even though it has an edit field.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 联网获取图片路径
	 * 
	 * @return
	 */
	private List<String> getPicUrlFromServer() {
		// Each URL is parentUrl + picture url + "/" + name, e.g. base "B", url "img/a" and name
		// "x.jpg" give "Bimg/a/x.jpg". Returns null, not an empty list, when there are no pictures
		// or any exception occurs.
		List<String> picUrl = null;
		try {
			List<Picture> pictures = new ImageServer().getImageByAssisId(
					parentUrl, id);
			if (pictures != null && pictures.size() > 0) {
				picUrl = new ArrayList<String>();
				for (int i = 0; i < pictures.size(); i++) {
					String url_name = parentUrl + pictures.get(i).getUrl()
							+ "/" + pictures.get(i).getName();
					picUrl.add(url_name);
				}
			}

		} catch (Exception e) {

		}

		return picUrl;
	}

	/**
	 * initTitleBar runs first and reads id, so id must be set before this method is called.
	 */
	private void loadView() {
		initTitleBar();
		questionTitle = (TextView) findViewById(R.id.questionTitle);
		questionTitle.setText("案例标题");
		webView = (WebView) findViewById(R.id.wbabout);
		titleTv = (TextView) findViewById(R.id.titleTv);
		contentBtn1 = (Button) findViewById(R.id.contentBtn1);
		contentBtn3 = (Button) findViewById(R.id.contentBtn3);
		contentBtn4 = (Button) findViewById(R.id.contentBtn4);
		contentBtn4.setText("发布");
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		more_comment = (Button) findViewById(R.id.more_comment);
		tv = (TextView) findViewById(R.id.tv);

	}

	protected void loadViewListener() {
		contentBtn1.setOnClickListener(this);
		contentBtn3.setOnClickListener(this);
		contentBtn4.setOnClickListener(this);
		more_comment.setOnClickListener(this);
	}

	/**
	 * Configures the WebView for the bundled page: JavaScript, zoom, link routing, native alerts
	 * and the "assis" bridge. Any setup exception is only printed.
	 */
	@SuppressWarnings("deprecation")
	private void settingWebview() {
		try {
			webView.setVerticalScrollBarEnabled(false);
			webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setWebViewClient(new WebViewClient() {
				// Asset URLs without ".." stay inside the WebView, and mailto:, geo: and tel:
				// links are dropped. Any other URL goes to an ACTION_VIEW intent. Returning true
				// in every case stops the WebView from loading non-asset links itself.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("file:///android_asset/")
							&& !url.contains("..")) {
						view.loadUrl(url);
					} else if (!url.startsWith("mailto:")
							&& !url.startsWith("geo:")
							&& !(url.startsWith("tel:"))) {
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
			webView.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int newProgress) {

				}

				public void onReceivedTitle(WebView view, String title) {

				}

				// Replaces the page's alert with a native dialog. It cannot be cancelled, so the
				// only way out is OK, which confirms the JsResult. Returning true tells the
				// WebView the alert is handled.
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AssisContent.this);
					builder.setMessage(message);
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
					builder.setCancelable(false);
					builder.create();
					builder.show();
					return true;
				};
			});
			// The page calls these methods as assis.showContent(), assis.listChild(),
			// assis.getPicUrl() and assis.showImg(src).
			webView.addJavascriptInterface(new Object() {

				/**
				 * 展示内容
				 * 
				 * @return
				 */
				public JSONObject showContent() {
					// May go to the server when the story is not cached. The title is set through
					// message 1 because this runs off the main thread.
					mJSONObject = findAssisByIdOnLocal(id);
					if (mJSONObject != null) {
						sendMsg(1);
					}
					return mJSONObject;
				}

				/**
				 * 展示列表
				 */
				public void listChild() {
					// 页面脚本在WebView自己的线程中调用，不在主线程
					array = getChildFromServer(id);
					sendMsg(0);
				}

				/**
				 * @return 放回所有图片路径的JSONArray
				 */
				public JSONArray getPicUrl() {
					// Each server URL goes through HttpUtil.getPicPath before it is stored at the
					// same index. The page receives null when there are no pictures.
					List<String> picUrl = getPicUrlFromServer();
					JSONArray picPath = new JSONArray();
					if (picUrl != null) {
						for (int i = 0; i < picUrl.size(); i++) {
							try {
								picPath.put(i,
										HttpUtil.getPicPath(picUrl.get(i)));
							} catch (JSONException e) {
								Log.v("test", "getPicUrl_e.getMessage():"
										+ e.getMessage());
							}
						}
						Log.v("test", "picPath:" + picPath);
						return picPath;
					} else {
						return null;
					}

				}

				/**
				 * 传进一个图片的路径，展示大图
				 * 
				 * @param imgSrc
				 *            图片的路径
				 */
				public void showImg(String imgSrc) {
					// Opens the full-size image view, passing the path under the key "imgSrc".
					Intent imageShowIntent = new Intent();
					imageShowIntent.putExtra("imgSrc", imgSrc);
					imageShowIntent.setClass(AssisContent.this,
							ImageShowActivity.class);
					AssisContent.this.startActivity(imageShowIntent);
				}

			}, "assis");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null or empty array shows the tv placeholder and hides the list. The "more comments"
	 * button appears once at least one item exists. A new adapter is set each time, then the
	 * ListView height is set from its rows.
	 */
	private void showList() {
		if (array == null || array.length() == 0) {
			tv.setVisibility(TextView.VISIBLE);
			getListView().setVisibility(View.GONE);
		} else {
			tv.setVisibility(TextView.GONE);
			getListView().setVisibility(View.VISIBLE);
			allResoult.addAll(AssisConvertUtil.addJSONArrayToArrayList2(array));
		}
		if (allResoult.size() > 0) {
			more_comment.setVisibility(View.VISIBLE);
		}

		ShowAssisAdapter adapter = new ShowAssisAdapter(this);
		adapter.setList(allResoult);
		adapter.setContent(true);
		setListAdapter(adapter);
		Utility u = new Utility();
		u.setListViewHeightBasedOnChildren_1(getListView());
	}

	/**
	 * POSTs getAssisById?id=..., takes the "assis" object and caches it in the local table, so the
	 * next local lookup finds it. Returns null when the body is null or any step throws.
	 */
	private JSONObject findAssisByIdOnServer(int id) {
		JSONObject jsonObj = null;
		AssisDao assisDao = new AssisDao(this);
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "firstaid_assis/getAssisById");
			url.append("?id=" + id);
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				JSONObject json = new JSONObject(body);
				jsonObj = json.getJSONObject("assis");
				assisDao.InsertOrUpdateAssis("assis", null,
						AssisConvertUtil.convertJason2Assis(jsonObj));
				Log.v("test", "AssisConvertUtil.convertJason2Assis(jsonObj):"
						+ AssisConvertUtil.convertJason2Assis(jsonObj)
								.toString());
			} else {
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		assisDao.close();
		return jsonObj;
	}

	/**
	 * Tries the local cache first. The DAO is closed before the server fallback, which opens its
	 * own.
	 */
	private JSONObject findAssisByIdOnLocal(int id) {
		JSONObject object;
		AssisDao assisDao = new AssisDao(this);
		Cursor cursor = assisDao.findAssisById("assis", keys, id);
		if (cursor != null && cursor.getCount() > 0) {
			object = AssisConvertUtil.convertCursor2Jason(cursor);
			assisDao.close();
		} else {
			assisDao.close();
			object = findAssisByIdOnServer(id);
		}
		return object;
	}

	/**
	 * Asks for the story's comments with the current page and a fixed 3 rows. Returns null when
	 * the body is null and an empty array when an exception occurs; showList handles both the same
	 * way. It also closes the progress dialog.
	 */
	private JSONArray getChildFromServer(int id) {
		JSONArray array = null;
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "firstaid_assis/getAssisChilds");
			url.append("?id=" + id);
			url.append("&page=" + page);
			url.append("&rows=3");
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				JSONObject json = new JSONObject(body);
				array = json.getJSONArray("assisChildList");
			} else {
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			array = new JSONArray();
		}
		ProgressDialogUtil.close();
		return array;
	}

	/**
	 * Does nothing for id 0. A new favorites row is written only when no row for this id exists
	 * and the story has loaded; otherwise bool stays false and the failure toast shows.
	 */
	private void saveFavorites() {
		if (id != 0) {
			Cursor cursor = findCursorById(id);
			startManagingCursor(cursor);

			// The loop keeps overwriting id_, so it ends up holding the "_id" of the last matching
			// row.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					id_ = cursor.getInt(cursor
							.getColumnIndexOrThrow("_id"));
				} while (cursor.moveToNext());
			}
			if (cursor == null || cursor.getCount() == 0) {
				try {
					bool = mJSONObject != null
							&& favoritesDao.InsertOrUpdateAssis(
							"assis_favorites", null, id,
							mJSONObject.getString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isTrue(bool);
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("收藏夹中已经存在该内容");
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				cursor.close();
			}
			favoritesDao.close();
		}
	}

	/**
	 * Shows the success or failure toast for a favorites save and returns the flag unchanged.
	 */
	public boolean isTrue(boolean bool) {
		if (bool) {
			DataCheckUtil.showToast(R.string.favorites_success, context);
		} else {
			DataCheckUtil.showToast(R.string.favorites_fail, context);
		}
		return bool;
	}

	/**
	 * Called from the bridge and worker threads; the handler then runs the message on the main
	 * thread.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Adds one item, id 0, that opens the favorites list.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "收藏夹");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(this, AssisCollectionList.class);
			startActivity(intent);
			break;
		}
		return false;
	}

	/**
	 * Only Button clicks are handled. Any exception, such as sharing before the story has loaded,
	 * is logged and the action is skipped.
	 */
	public void onClick(View view) {
		if (view instanceof Button) {
			try {
				switch (view.getId()) {

				case R.id.contentBtn4:
					// whichActivity is set before the dialog opens, so AssisQuestion knows which
					// screen opened it.
					AssisQuestion.whichActivity = 2;
					AssisQuestion.showNewQuestionDialog(this, null);
					break;

				case R.id.contentBtn3:
					// 分享给好友
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					try {
						intent
								.putExtra(
										Intent.EXTRA_TEXT,
										"我在手机软件#现场急救指南#救援故事分享栏目发现一道故事很值得一读，分享一下 ["
												+ mJSONObject
														.getString("title")
												+ "]\n"
												+ getString(R.string.appUrl));
					} catch (JSONException e) {

						e.printStackTrace();
					}

					startActivity(Intent.createChooser(intent, "分享"));
					break;

				case R.id.contentBtn1:
					// Goes through the handler so the comment dialog is always built on the main
					// thread.
					sendMsg(2);
					break;

				case R.id.more_comment:
					Intent intent1 = new Intent(this, Assis_CommentList.class);
					intent1.putExtra("id", id);
					startActivity(intent1);
					break;
				}
			} catch (Exception e) {
				Log.e("test", e.getMessage(), e);
			}
		}
	}

	/**
	 * Sets up the back button and the save button. The save button shows the selected drawable
	 * when a favorites row for id already exists, and each click toggles that state.
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		final Button saveBtn = (Button) findViewById(R.id.rightBtn);
		Toolbar.backToHomePage(flashBtn, this);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn);

		Cursor cursor = findCursorById(id);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn_sel);
			}
			cursor.close();
		}

		saveBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks the favorites table again on each click rather than the button's look,
				// then deletes or saves and switches the drawable to match.
				if (ishasFavorites(saveBtn)) {
					cancalFavorites();
					saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn);
					DataCheckUtil.showToast("取消收藏", context);
				} else {
					saveFavorites();
					saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn_sel);
					DataCheckUtil
							.showToast(R.string.favorites_success, context);
				}
			}
		});
	}

	/**
	 * Removes this story's row from the favorites table, using a fresh DAO that is closed straight
	 * after.
	 */
	private void cancalFavorites() {
		favoritesDao = new FavoritesDao(this);
		favoritesDao.deleteForm("assis_favorites", id);
		favoritesDao.close();
	}

	@Override
	public void finish() {
		// Clears the WebView and switches back to the main tab before the activity finishes.
		if (webView != null) {
			webView.clearView();
		}
		MyTabActivity.PN_backToMain(activity);
		super.finish();
	}

	/**
	 * 评论输入框
	 */
	private void showSearchDialog(final Context context) {
		// Builds the comment dialog from the assis_input_comment layout and opens the keyboard on
		// its field. The dialog is dismissed whether or not the input is accepted.
		final StringBuilder input = new StringBuilder();
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("评论内容");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout level_top = new LinearLayout(this);
		level_top.setLayoutParams(params);

		level_top.setBackgroundColor(Color.WHITE);
		inflater.inflate(R.layout.assis_input_comment, level_top);
		final EditText search_title = (EditText) level_top
				.findViewById(R.id.contentEdit);
		Utility.showInputMethod(search_title, this);
		builder.setView(level_top);

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String content = search_title.getText().toString()
								.trim();
						// Trimmed empty input only shows an error toast; otherwise posting and
						// refetching run on a worker thread.
						if (!content.equals("")) {
							// 在线程中添加评论并取得评论列表，再由消息0显示
							new Thread(new Runnable() {
								public void run() {
									addAssisChildToServer(content);
									array = getChildFromServer(id);
									sendMsg(0);
								}
							}).start();
							Utility.hideInputMethod(AssisContent.this);
						} else {
							DataCheckUtil.showToast(R.string.contentError,
									context);
						}
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Sends the story id, the URL-encoded comment and the user name, or a default name when no
	 * user is set. Returns true only when the reply's "message" is "SUCCESS"; a null body triggers
	 * the timeout check, and exceptions give false.
	 */
	private boolean addAssisChildToServer(String content) {
		boolean bool = false;
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "firstaid_assis/addAssisChild");
			url.append("?assisChild.id=" + id);
			url.append("&assisChild.childContent=" + URLEncoder.encode(content, "UTF-8"));
			if (mConfig.getUmengUser() != null) {
				url.append("&assisChild.childUser="
						+ URLEncoder.encode(mConfig.getUmengUser().getUserName(), "UTF-8"));
			} else {
				url.append("&assisChild.childUser=医信通网友");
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

	/**
	 * Replaces the favoritesDao field on each call and returns a cursor of favorites rows whose
	 * "id" matches. The caller must close both.
	 */
	private Cursor findCursorById(int id) {
		favoritesDao = new FavoritesDao(this);
		Cursor cursor = favoritesDao.find("assis_favorites", keys2,
				"id", Integer.toString(id));
		return cursor;
	}

	/**
	 * True when at least one favorites row exists for the current id.
	 */
	private boolean ishasFavorites(Button saveBtn) {
		Cursor cursor = findCursorById(id);
		boolean bool = false;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			bool = true;
		}
		return bool;
	}
}
