/*
 * Shows one training item, its pictures and its comments in a web page, and lets the user comment
 * on it, share it, publish a question and mark it as a favorite. onCreate waits half a second and
 * then wires the views, sets up the WebView and loads a bundled asset page. That page's script
 * calls the Java object registered as "train" to get the item record, the picture URLs and the
 * comment list. Work done on script or worker threads reaches the screen only through sendMsg and
 * the handler. The handler then redraws the comment list or the title on the main thread.
 */
package com.garberia.firstaid.train;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.train.dao.TrainDao;
import com.garberia.firstaid.train.entity.TrainChild;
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
 * Detail screen for the training item whose id arrives in the launching intent's extras. The
 * favorites button, comment list, share and publish actions all key on that id.
 */
public class TrainContent extends MyListActivity implements View.OnClickListener {

	private WebView webView;
	/**
	 * Item record set by the script-facing showContent and read by the title update, sharing and
	 * saving favorites; it stays null until the page has asked for it.
	 */
	private JSONObject mJSONObject;
	private int id = 0, id_;
	private Bundle bundle;
	private FavoritesDao favoritesDao;
	private TextView titleTv, questionTitle;
	private EditText contentEdit;
	private Button contentBtn1, contentBtn3, contentBtn4, more_comment;
	private boolean bool = false;
	private WebSettings webSettings;
	private TextView tv;
	private LayoutInflater inflater;
	private Config mConfig;
	private String parentUrl;
	/**
	 * Columns read from the local train table; the last entry is one string holding several
	 * comma-separated names.
	 */
	private final String[] keys = { "_id", "id", "title", "userName",
			"content", "builddate", "modifiedTime", "statistical", "count",
			"recommendation,agencyName,province,city,county" };
	/**
	 * Columns read back when checking whether this item is already in the favorites table.
	 */
	private final String[] keys2 = { "_id", "id", "title" };// 收藏夹显示收藏列表指定相应列内容显示
	private JSONArray array;
	private ArrayList<TrainChild> allResoult;
	/**
	 * page is sent with each comment request; the request itself fixes rows at 3 and does not use
	 * row.
	 */
	private int page = SettingUtil.PAGE, row = SettingUtil.ROW, total;
	/**
	 * Handler用于在主线程中更新界面
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 redraws the comment list from the array, 1 shows the record's
			// title, 2 opens the comment input dialog, 3 opens the training list.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Clears the inline edit box and starts a fresh list, so showList shows only the
				// newest fetched page of comments and does not pile them onto the old ones.
				case 0:
					contentEdit.setText("");
					allResoult = new ArrayList<TrainChild>();
					showList();
					ProgressDialogUtil.close();
					break;
				// Sent by showContent once mJSONObject is non-null, so getString runs on a loaded
				// record.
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
					Intent intent = new Intent(TrainContent.this,
							TrainList.class);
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
		setTitle("详细信息");
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.assis_content);
		Toolbar.init(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Setup runs on the main thread after a 500 ms delay while the progress dialog is already
		// showing. id must be read from the extras before loadView, because initTitleBar looks up
		// the favorite state by id.
		handler.postDelayed(new Runnable() {
			public void run() {
				mConfig = (Config) getApplicationContext();
				parentUrl = (String) getText(R.string.url);
				favoritesDao = new FavoritesDao(TrainContent.this);
				allResoult = new ArrayList<TrainChild>();
				bundle = TrainContent.this.getIntent().getExtras();
				id = bundle.getInt("id");
				loadView();// 加载页面
				loadViewListener();// 加载监听事件
				settingWebview();
				webView.loadUrl("file:///android_asset/train/train_content.htm");
				favoritesDao.close();
			}
		}, 500);
		// This dialog is closed when the comment list arrives, either in getChildFromServer or
		// through message 0.
		ProgressDialogUtil.show(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Builds full picture URLs for this item as parentUrl + url + "/" + name, so url "img/t" and
	 * name "a.jpg" give parentUrl + "img/t/a.jpg". Returns null when there are no pictures or any
	 * step throws.
	 */
	private List<String> getPicUrlFromServer() {
		List<String> picUrl = null;
		List<Picture> pictures = null;
		try {
			ImageServer imageServer = new ImageServer();
			pictures = imageServer.getImageByTrainId(parentUrl, id);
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
	 * Method: loadView <br/>
	 * Description: 加载页面
	 */

	private void loadView() {

		// Runs first so the favorites button reflects the stored state before any click.
		initTitleBar();
		webView = (WebView) findViewById(R.id.wbabout);
		titleTv = (TextView) findViewById(R.id.titleTv);
		questionTitle = (TextView) findViewById(R.id.questionTitle);
		questionTitle.setText("培训标题");
		contentBtn1 = (Button) findViewById(R.id.contentBtn1);
		contentBtn3 = (Button) findViewById(R.id.contentBtn3);
		contentBtn4 = (Button) findViewById(R.id.contentBtn4);
		contentBtn4.setText("发布");
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		more_comment = (Button) findViewById(R.id.more_comment);
		tv = (TextView) findViewById(R.id.tv);

	}

	/**
	 * Method: loadViewListener <br/>
	 * Description: 加载监听事件
	 */
	protected void loadViewListener() {
		contentBtn1.setOnClickListener(this);
		contentBtn3.setOnClickListener(this);
		contentBtn4.setOnClickListener(this);
		more_comment.setOnClickListener(this);
	}

	/**
	 * Method: settingWebview <br/>
	 * Description: 设置WebView
	 */
	private void settingWebview() {
		// Enables JavaScript and zoom, routes links and alerts, and exposes the bridge object to
		// the page under the name "train". Any exception here is only printed.
		try {
			webView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不显示
			webSettings = webView.getSettings();// 获得Settings对象
			webSettings.setJavaScriptEnabled(true);// 可用JavaScript
			webSettings.setSupportZoom(true);// 支持缩放(前提)
			webSettings.setBuiltInZoomControls(true);// 设置支持缩放
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			webView.setWebViewClient(new WebViewClient() {

				// mailto, geo and tel links are ignored. Bundled asset pages open in this view.
				// Any other URL is handed to an app through ACTION_VIEW, and a missing handler is
				// only printed.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("mailto:") || url.startsWith("geo:")
							|| url.startsWith("tel:")) {
						// 以上格式的链接不处理
					} else if (url.startsWith("file:///android_asset/")) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}

					// Returning true keeps the WebView from loading any URL on its own; only the
					// explicit loadUrl above navigates.
					return true;
				}

			});
			webView.setWebChromeClient(new WebChromeClient() {

				// Replaces the page's alert with a native dialog; the script's alert does not
				// return until OK calls result.confirm().
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(
							TrainContent.this);
					localBuilder.setMessage(message);
					localBuilder.setPositiveButton(
							android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
					// The dialog cannot be cancelled, so OK is the only way out and the JsResult
					// is always confirmed.
					localBuilder.setCancelable(false);
					localBuilder.create();
					localBuilder.show();
					return true;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
				}

			});
			// 设置与webview交互的类文件的对象名字
			webView.addJavascriptInterface(new Object() {
				/**
				 * Method: showContent <br/>
				 * Description: 显示内容
				 * 
				 * @return 返回对应的词条
				 */
				public JSONObject showContent() {
					// Reads the local cache first, falling back to the server, and returns the
					// record straight to the page script.
					mJSONObject = findTrainByIdOnLocal(id);
					if (mJSONObject != null) {
						sendMsg(1);
					}
					return mJSONObject;
				}

				/**
				 * Method: listChild <br/>
				 * Description: 刷新评论列表
				 */
				public void listChild() {
					// 页面脚本在WebView自己的线程中调用，不在主线程
					array = getChildFromServer(id);
					// The fetch runs on the calling script thread; message 0 then moves the redraw
					// onto the main thread.
					sendMsg(0);
				}

				/**
				 * 
				 * getPicUrl (从网络获取图片url).
				 * 
				 * @return
				 */
				public JSONArray getPicUrl() {
					// Returns null to the script when no pictures exist. Otherwise it returns an
					// array of paths, one per URL, in the same order.
					List<String> picUrl = getPicUrlFromServer();
					JSONArray picPath = new JSONArray();
					if (picUrl == null)
						return null;
					for (int i = 0; i < picUrl.size(); i++)
						try {

							// Each URL is passed through HttpUtil.getPicPath, and a failed put is
							// only logged, leaving that index unset.
							picPath.put(i, HttpUtil.getPicPath(picUrl.get(i)));
						} catch (JSONException e) {
							Log.v("test",
									"getPicUrl_e.getMessage():"
											+ e.getMessage());
						}
					Log.v("test", "picPath:" + picPath);
					return picPath;
				}

				public void showImg(String imgSrc) {
					// Opens the full-screen image viewer with the tapped image source passed as
					// "imgSrc".
					Intent imageShowIntent = new Intent();
					imageShowIntent.putExtra("imgSrc", imgSrc);
					imageShowIntent.setClass(TrainContent.this,
							ImageShowActivity.class);
					startActivity(imageShowIntent);
				}
			}, "train");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method: showList <br/>
	 * Description:培训评论列表
	 */
	private void showList() {

		// array has been fetched off the main thread by whoever sent message 0.
		if (array == null || array.length() == 0) {
			// A null array and an empty array are treated the same: the empty-state text shows and
			// the list is hidden.
			tv.setVisibility(View.VISIBLE);
			this.getListView().setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.GONE);
			this.getListView().setVisibility(View.VISIBLE);
			allResoult.addAll(TrainConvertUtil.addJSONArrayToArrayList2(array));

		}
		// The "more comments" button is only ever turned visible here, never hidden again.
		if (allResoult.size() > 0) {
			more_comment.setVisibility(View.VISIBLE);
		}
		// A new adapter is built each time; the list is then resized to fit all its rows, so it
		// sits inside the scrolling page.
		ShowTrainAdapter adapter = new ShowTrainAdapter(this);
		adapter.setList(allResoult);
		adapter.setContent(true);
		this.setListAdapter(adapter);
		// The list height is set from its children after the adapter is attached, so the measured
		// rows match the current data.
		new Utility().setListViewHeightBasedOnChildren_1(this.getListView());
	}

	/**
	 * Method: findTrainByIdOnServer <br/>
	 * Description:从服务器上获取词条，并保存到本地
	 * 
	 * @param id
	 *            词条id
	 * @return 返回词条
	 */
	private JSONObject findTrainByIdOnServer(int id) {
		JSONObject jsonObj = null;
		TrainDao trainDao = new TrainDao(this);
		try {
			StringBuffer url = new StringBuffer();
			// Asks the server for the record by id, keeps the "train" object and saves a converted
			// copy to the local table. The next findTrainByIdOnLocal call for this id then hits
			// the cache.
			url.append(parentUrl + "firstaid_train/getTrainById");
			url.append("?id=" + id);
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				jsonObj = new JSONObject(body).getJSONObject("train");
				trainDao.InsertOrUpdateTrain("train", null,
						TrainConvertUtil.convertJason2Train(jsonObj));
				Log.v("test",
						"TrainConvertUtil.convertJason2Train(jsonObj):"
								+ TrainConvertUtil.convertJason2Train(jsonObj)
										.toString());
			} else {
				// A null body means no response; the timeout check runs and null is returned.
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		trainDao.close();
		return jsonObj;
	}

	/**
	 * Method: findTrainByIdOnLocal <br/>
	 * Description:从本地获取词条，没有就到网络端获取
	 * 
	 * @param id
	 *            词条id
	 * @return 返回词条
	 */
	private JSONObject findTrainByIdOnLocal(int id) {
		JSONObject object = null;
		TrainDao trainDao = new TrainDao(this);
		// A cursor with rows means a cached copy exists; only otherwise does the server call
		// happen.
		Cursor cursor = trainDao.findTrainById("train", keys, id);
		if (cursor != null && cursor.getCount() > 0) {
			object = TrainConvertUtil.convertCursor2Jason(cursor);
			trainDao.close();
		} else {
			trainDao.close();
			// The local DAO is closed before the server lookup, which opens its own.
			object = findTrainByIdOnServer(id);
		}
		return object;
	}

	/**
	 * Method: getChildFromServer <br/>
	 * Description:根据培训ID获取评论
	 * 
	 * @param id
	 *            词条id
	 * @return JSON
	 */
	private JSONArray getChildFromServer(int id) {
		JSONArray array = null;
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl
					+ "firstaid_train/getTrainChilds");
			url.append("?id=" + id);
			url.append("&page=" + page);
			// The server returns the requested page of comments, with rows fixed at 3 regardless
			// of the row field.
			url.append("&rows=" + 3);
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				array = new JSONObject(body).getJSONArray("trainChildList");
			} else {
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			// A parse or network exception yields an empty array, while a null body yields null.
			// showList handles both alike.
			array = new JSONArray();
		}
		// Closes the progress dialog even when called from a worker or script thread.
		ProgressDialogUtil.close();
		return array;
	}

	/**
	 * Method: addTrainChildToServer <br/>
	 * Description:添加评论
	 * 
	 * @param childContent
	 *            评论内容
	 */
	private boolean addTrainChildToServer(String childContent) {
		boolean bool = false;
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl
					+ "firstaid_train/addTrainChild");
			// The comment text and user name are URL-encoded as UTF-8. A signed-in user's name is
			// sent; otherwise a fixed anonymous nickname is used.
			url.append("?trainChild.id=" + id);
			url.append("&trainChild.childContent="
					+ URLEncoder.encode(childContent, "UTF-8"));
			if (mConfig.getUmengUser() != null) {
				url.append("&trainChild.childUser="
						+ URLEncoder.encode(mConfig.getUmengUser().getUserName(), "UTF-8"));
			} else {
				url.append("&trainChild.childUser=医信通网友");
			}
			String body = HttpUtil.queryStringForPost(url.toString());

			if (body != null) {
				JSONObject json = new JSONObject(body);
				// Only a "message" of exactly "SUCCESS" counts as added. Any other reply shows the
				// failure toast, and any exception returns false with no toast.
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
		// Returns whether the server accepted the comment. showSearchDialog's worker ignores the
		// value and reloads the list anyway.
		ProgressDialogUtil.close();
		return bool;
	}

	/**
	 * 
	 * Method: saveFavorites
	 * <p/>
	 * Description: 保存收藏夹
	 */
	private void saveFavorites() {
		// 判断该条目是否已经保存至收藏夹中.
		if (id != 0) {
			// An id of 0 means no item id was read, so nothing is checked or saved.
			Cursor cursor = findCursorById(id);
			startManagingCursor(cursor);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// After the loop, id_ holds the _id of the last matching row.
					id_ = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				} while (cursor.moveToNext());
			}

			// Any matching row means the item is already a favorite: a notice dialog is shown and
			// nothing is inserted.
			if (cursor != null && cursor.getCount() != 0) {
				// 该条目已经存在
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("收藏夹中已经存在该内容");
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				cursor.close();
			} else {
				try {
					// Nothing is saved until showContent has loaded mJSONObject, because its
					// "title" is what gets saved.
					bool = mJSONObject != null && favoritesDao.InsertOrUpdateTrain("train_favorites",
							null, id, mJSONObject.getString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isTrue(bool);
			}
			favoritesDao.close();
		}

	}

	private Cursor findCursorById(int id) {
		// Replaces favoritesDao with a new instance on each call; the caller closes the cursor or
		// the DAO.
		favoritesDao = new FavoritesDao(this);
		Cursor cursor = favoritesDao.find("train_favorites", keys2, "id",
				Integer.toString(id));
		return cursor;
	}

	public boolean isTrue(boolean bool) {
		// Shows the success or failure toast and returns the same value it was given.
		if (bool) {
			bool = true;
			DataCheckUtil.showToast(R.string.favorites_success, context);
		} else {
			bool = false;
			DataCheckUtil.showToast(R.string.favorites_fail, context);
		}
		return bool;
	}

	/**
	 * Method: sendMsg <br/>
	 * Description: 发给handler消息
	 * 
	 * @param what
	 */
	public void sendMsg(int what) {
		// Lets script and worker threads hand UI work to the main thread through the handler.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Method: onCreateOptionsMenu <br/>
	 * Description:点击menu键出现收藏夹
	 * 
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds one menu entry with id 0, which onOptionsItemSelected maps to the favorites list.
		menu.add(Menu.NONE, 0, 0, "收藏夹");
		return true;
	}

	/**
	 * Method: onOptionsItemSelected <br/>
	 * Description:点击选项跳转到相应界面
	 * 
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(this, TrainCollectionList.class);
			startActivity(intent);
			break;
		}
		// Always returns false after handling the item.
		return false;
	}

	/**
	 * Method: onClick <br/>
	 * Description:点击事件
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		try {
			// Only Button clicks are dispatched. Any exception thrown by a branch is logged, and
			// the screen keeps running.
			if (v instanceof Button) {
				switch (v.getId()) {
				case R.id.contentBtn1:
					// 添加评论
					sendMsg(2);
					break;
				case R.id.contentBtn3:
					// 分享
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					try {
						// Shares a fixed message containing the item title from mJSONObject and
						// the app link through the system chooser.
						shareIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										"我在手机软件#现场急救指南#救援培训栏目发现一个培训很值得参加，分享一下 ["
												+ mJSONObject.getString("title")
												+ "]\n" + getString(R.string.appUrl));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(Intent.createChooser(shareIntent, "分享"));
					break;
				case R.id.contentBtn4:
					// 发布，未登录时跳转到登录页面
					if (mConfig.getUmengUser() != null) {
						// Publishing a question needs a signed-in user. The static flag is set
						// before the dialog opens, and signed-out users are sent to the login
						// screen instead.
						TrainQuestion.whichActivity = 2;
						TrainQuestion.showNewQuestionDialog(this, null);
					} else {
						DataCheckUtil.showToast(R.string.login_prompt, context);
						startActivity(new Intent(this, Login.class));
					}
					break;
				case R.id.more_comment:
					// 更多评论
					Intent mIntent = new Intent(this, Train_CommentList.class);
					// The comment list screen gets the same item id under the "id" extra.
					mIntent.putExtra("id", id);
					startActivity(mIntent);
					break;
				default:
					break;
				}

			}
		} catch (Exception e) {
			Log.e("test", e.getMessage(), e);
		}
	}

	/**
	 * Method: initTitleBar <br/>
	 * Description:标题栏收藏返回功能实现
	 */
	private void initTitleBar() {
		final Button saveBtn = (Button) findViewById(R.id.rightBtn);
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn);
		// The button starts with the unselected background and switches to the selected one if a
		// favorites row exists for this id.
		Cursor cursor = findCursorById(id);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				saveBtn.setBackgroundResource(R.drawable.titlebar_save_btn_sel);
			}
			cursor.close();
		}
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored state is rechecked on every click, so the button toggles between
				// saving and deleting the favorite.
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

	/**
	 * Method: ishasFavorites <br/>
	 * Description: 判断是否已经收藏
	 * 
	 * @param saveBtn
	 * @return
	 */
	private boolean ishasFavorites(Button saveBtn) {
		boolean bool = false;
		// True only when the favorites table has at least one row for this id.
		Cursor cursor = findCursorById(id);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			bool = true;
		}
		return bool;
	}

	/**
	 * 重写finish()，清理webView并返回主界面
	 */
	public void finish() {
		// Clears the page before leaving, then asks the tab host to return to the main tab.
		if (webView != null) {
			webView.clearView();
		}
		MyTabActivity.PN_backToMain(activity);
		super.finish();
	}

	/**
	 * Method: showSearchDialog <br/>
	 * Description:评论内容输入dialog
	 * 
	 * @param context
	 */

	private void showSearchDialog(Context context) {
		final StringBuilder builder_1 = new StringBuilder();
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("评论内容");
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置linanerlayout布局
		LinearLayout level_top = new LinearLayout(this);
		level_top.setLayoutParams(layoutParams);
		level_top.setBackgroundColor(Color.WHITE);
		// Inflates the comment input layout into a white container that becomes the dialog's body.
		inflater.inflate(R.layout.assis_input_comment, level_top);
		final EditText search_title = (EditText) level_top
				.findViewById(R.id.contentEdit);

		Utility.showInputMethod(search_title, this);
		builder.setView(level_top);
		// 设置button事件
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String content = search_title.getText().toString()
								.trim();
						// The text is trimmed, so input that is only spaces counts as empty and
						// shows the content error toast.
						if (!content.equals("")) {
							// The comment is sent and the list fetched on a worker thread. The list
							// reload is queued after the post call returns, whether it succeeded or
							// not.
							new Thread(new Runnable() {
								// Posting and reloading run off the main thread in that order,
								// then message 0 redraws the list on the main thread.
								public void run() {
									addTrainChildToServer(content);
									array = getChildFromServer(id);
									sendMsg(0);
								}
							}).start();
							Utility.hideInputMethod(TrainContent.this);
						} else {
							DataCheckUtil.showToast(R.string.contentError,
									activity);
						}
						// The dialog closes whether or not a comment was sent.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Method: cancalFavorites <br/>
	 * Description: 取消收藏
	 */
	private void cancalFavorites() {
		favoritesDao = new FavoritesDao(this);
		favoritesDao.deleteForm("train_favorites", id);
		favoritesDao.close();
	}

}
