/*
 * Shows the forum question list with paged loading, a pull-down refresh header, a title search bar
 * and a floating page indicator. Rows come from the server through the shared Config object when
 * the network is up or a search term is set, and otherwise from the local forum table. Each
 * fetched page is copied into that table on a background thread. The first load and each search go
 * through the main handler and doShowList, while pull-down refreshes are paced by a second
 * handler; both paths end in showList, which appends to allResoult and rebinds the adapter. The
 * page indicator is a view attached to the window manager, so it is removed before each re-add and
 * again on destroy.
 */
package com.garberia.firstaid.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.forum.entity.ForumChild;
import com.garberia.firstaid.forum.entity.ForumQueryCondition;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.ShowPage;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.garberia.firstaid.util.myactivity.MyListActivity;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullListener;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullStateListener;
import com.garberia.firstaid.util.myview.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumList extends MyListActivity implements OnPullListener,
		OnPullStateListener {
	private ShowForumAdapter adapter;
	private ForumQueryCondition condition;
	private JSONArray array;
	/**
	 * Rows currently bound to the adapter, in display order; list clicks index into it by
	 * position.
	 */
	private ArrayList<ForumChild> allResoult;
	/**
	 * Snapshot of allResoult taken when the search bar opens, restored when the search is cleared.
	 */
	private ArrayList<ForumChild> tempAllResoult;
	/**
	 * Count of rows newly inserted by saveDataToDatabase, logged and reset after each batch.
	 */
	private int addCount;
	private ListView listView;
	private View loadMoreView;
	private Button loadMoreButton;
	private WindowManager windowManager;
	private TextView txtOverlay;
	private WindowManager.LayoutParams lp;
	private Config mConfig;
	/**
	 * Column lists for the local forum table: keys is enough for id lookups, keys2 holds every
	 * column a list row needs.
	 */
	private final String[] keys;
	private final String[] keys2;
	/**
	 * total is used as a page count: the indicator shows "page/total" and the load-more footer is
	 * removed once the next page would exceed it.
	 */
	private int total, tempTotal, tempPage;
	private DisapearThread disapearThread;
	/**
	 * Static, so every instance shares the last scroll state reported by the list.
	 */
	private static int scrollState;
	private Bundle bundle;
	private String parentUrl;
	private int id;
	private Timer timer;
	private FavoritesDao favoritesDao;
	private JSONObject parentObject;
	private int id_;
	private boolean bool = false;
	private int screenHeight;
	/**
	 * Current page number and rows per page; search and refresh reset page to 1.
	 */
	private int page = SettingUtil.PAGE;
	private int row = SettingUtil.ROW;
	private TextView title_search_word;
	private EditText search_word;
	private Animation animation;
	private Button btn_search, btn_search_submit, btn_search_clean;
	private ViewFlipper viewFlipper;
	private LinearLayout layout_title_bar, layout_search_bar;
	/**
	 * Active search term; null or empty means the plain, unfiltered list.
	 */
	private String search_title;
	private int statistical = 1;
	private int recommendation = 1;
	/**
	 * Set only by doShowList around its showList call, so that call starts from an empty list.
	 */
	private boolean isRefresh = false;

	// 拉刷新的变量
	private static final int MSG_LOADING = 1;
	private static final int MSG_LOADED = 2;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	private View mActionImage;
	private View mProgress;
	private TextView mActionText;
	private TextView mTimeText;
	private PullRefreshLayout mPullLayout;
	/**
	 * True from the snap to top until the refresh finishes, which blocks a second refresh and the
	 * arrow animations meanwhile.
	 */
	private boolean isPullDownRefresh = false;

	/**
	 * Handles progress dialog messages and the initial load; onCreate posts MSG_LOADED (2) here,
	 * which clears any search and starts doShowList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are only handled when the current thread has not been interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					ProgressDialogUtil.show(ForumList.this);
					break;
				case 1:
					ProgressDialogUtil.close();
					break;
				case 2:
					search_title = null;
					refreshTitle(new StringBuilder("急救问答社区"));
					doShowList();
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * keys and keys2 are final, so they are filled here before any query can use them.
	 */
	public ForumList() {
		keys = new String[] { "_id", "forumId", "forumTitle" };
		keys2 = new String[] { "_id", "forumId", "forumTitle", "forumUser",
				"forumContent", "forumDate", "modifiedTime", "statistical",
				"count", "recommendation" };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = (Config) getApplicationContext();
		mConfig.whichTitleBar = 1;
		TopConfig.operateData();
		setTitle("急救问答社区");
		// Android only accepts requestWindowFeature before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assis_list);
		this.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar_search);
		// loadView needs the inflated layout, and the listener and title bar setup below use the
		// buttons it finds.
		loadView();

		initPullDownView();
		loadViewOnClickListener();
		initTitleBar();
		Toolbar.init(this);
		showPage();
		disapearThread = new DisapearThread();
		bundle = getIntent().getExtras();
		parentUrl = (String) getText(R.string.url);
		allResoult = new ArrayList<ForumChild>();

		adapter = new ShowForumAdapter(this);
		initFooter();
		// The load runs after onCreate returns, when the adapter, footer and overlay created above
		// all exist.
		sendMsg(MSG_LOADED);

	}

	/**
	 * Posts an empty message with only its what code set to the main handler.
	 */
	public void sendMsg(int signal) {
		Message msg = new Message();
		msg.what = signal;
		handler.sendMessage(msg);
	}

	/**
	 * The activity is click and touch listener for all three search buttons; onClick and onTouch
	 * switch on the view id.
	 */
	private void loadViewOnClickListener() {
		btn_search.setOnClickListener(this);
		btn_search_submit.setOnClickListener(this);
		btn_search_clean.setOnClickListener(this);

		btn_search.setOnTouchListener(this);
		btn_search_submit.setOnTouchListener(this);
		btn_search_clean.setOnTouchListener(this);
	}

	private void loadView() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		title_search_word = (TextView) findViewById(R.id.titleText);
		title_search_word.setText("急救问答社区");
		search_word = (EditText) findViewById(R.id.search_word);
		layout_title_bar = (LinearLayout) findViewById(R.id.title_bar);
		layout_search_bar = (LinearLayout) findViewById(R.id.search_bar);
		btn_search = (Button) findViewById(R.id.rightBtn);
		btn_search_submit = (Button) findViewById(R.id.search_submit);
		btn_search_clean = (Button) findViewById(R.id.search_clean);
		btn_search.setVisibility(View.VISIBLE);
		btn_search.setBackgroundResource(R.drawable.titlebar_searchicon);
	}

	/**
	 * Used only for flashTag 3 or 4: polls flashTag once a second and, as soon as it reads 0,
	 * stops polling and reloads page 1 from scratch. Each call cancels the previous timer, so at
	 * most one poll runs.
	 */
	private void setOnTabChangeListener() {
		addCount = 0;
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					TimerTask taskcc = new TimerTask() {

						@Override
						public void run() {
							// Timer tasks run on a background thread, so the reload and the dialog
							// are moved to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									if (mConfig.flashTag == 0) {
										timer.cancel();
										page = 1;
										allResoult = new ArrayList<ForumChild>();
										ProgressDialogUtil
												.show(ForumList.this);
										showList();
										ProgressDialogUtil.close();
									}
								}
							});

						}
					};
					timer.schedule(taskcc, 0, 1000);
				} catch (Exception e) {

				}

			}
		};
		new Thread(r).start();

	}

	/**
	 * The overlay is only prepared here; addWindowView attaches it to the window later, after the
	 * first load.
	 */
	private void showPage() {
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		lp = new ShowPage().getWindowManager_LayoutParams(this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	};

	/**
	 * Adds the "load more" footer behaviour and the scroll listener that keeps the page indicator
	 * up to date.
	 */
	private void initFooter() {
		listView = getListView();
		listView.setCacheColorHint(0);
		loadMoreView = getLayoutInflater()
				.inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				loadMoreButton.setText("正在加载中...");

				// After a 2 second delay the next page is fetched, appended to allResoult, saved
				// locally and shown through notifyDataSetChanged.
				handler.postDelayed(new Runnable() {
					public void run() {
						page++;
						JSONArray array;
						boolean bool = CheckNetwork.checkNetwork3(ForumList.this);
						if (bool) {
							array = getFromServer(search_title, page, row);
						} else {
							array = getLocalData();
						}
						ArrayList<ForumChild> temp = ForumConvertUtil
								.addJSONArrayToArrayList(array);

						allResoult.addAll(temp);
						saveDataToDatabase(temp);
						adapter.notifyDataSetChanged();
						loadMoreButton.setText("查看更多...");
						// Example with total 3: loading page 2 gives nowPage 3, which is not above
						// 3, so the footer stays; loading page 3 gives 4 and the footer is
						// removed. A total of 0 never removes it here.
						int nowPage = page + 1;
						if (nowPage > total && total != 0) {
							removeFooterView(listView);
						}
					}
				}, 2000);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example with row 10: first item 0 and 10 visible gives (10 - 2) / 10 + 1 = 1, so
				// "1/total"; first item 10 gives (20 - 2) / 10 + 1 = 2.
				int lastItem = firstVisibleItem + visibleItemCount - 1;

				if (total != 0) {
					txtOverlay.setText((((firstVisibleItem + visibleItemCount)
							- 2) / row + 1)
							+ "/" + total);
					txtOverlay.setVisibility(View.VISIBLE);
				}

			}

			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				scrollState = arg1;
				// Each idle state replaces any pending hide, so the indicator disappears 1.5
				// seconds after the last scroll stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}
			}
		});

	}

	/**
	 * Hides the page indicator, but only if the list is still idle when it runs, so scrolling
	 * again within the delay keeps it on screen.
	 */
	private class DisapearThread implements Runnable {

		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Loads the current page into allResoult and rebinds the adapter. When isRefresh is set the
	 * old rows are dropped first, so searches and refreshes start clean while load-more appends.
	 */
	private void showList() {
		if (isRefresh) {
			allResoult = new ArrayList<ForumChild>();
			isRefresh = false;
		}
		if(allResoult.size()==0){
			removeFooterView(listView);
		}
		JSONArray array = null;
		boolean bool = CheckNetwork.checkNetwork3(this);
		// With network or a search term, rows come from the server; otherwise from the local
		// table, which also sets total from the local row count.
		if (bool || isRefresh || !DataCheckUtil.isNull(search_title)) {// 联网or搜索
			int i = 0;
			if (TopConfig.isOperateData() || !DataCheckUtil.isNull(search_title)) {// 是否加载数据or搜索
				i = 1;
				array = getFromServer(search_title, page, row);
			}
			if (i == 0) {
				array = getFromServer(search_title, page, row);
			}
		} else {// 没联网
			array = getLocalData();
		}

		// A null array (nothing stored locally) adds no rows, but the adapter is still rebound
		// below.
		if (array != null) {
			Log.v("test", "showList..............array.length():"
					+ array.length());
			ArrayList<ForumChild> temp = ForumConvertUtil
					.addJSONArrayToArrayList(array);
			allResoult.addAll(temp);
			// With no rows or only one page there is nothing more to load, so the footer and
			// indicator are hidden.
			if(allResoult.size() == 0 || total == 1){
				removeFooterView(listView);
				txtOverlay.setVisibility(View.INVISIBLE);
			}			
			saveDataToDatabase(temp);
			// 保存到数据库
		}

		setListViewData(allResoult);

	}

	/**
	 * Binds the list and settles the footer: it is added at most once, then dropped when there is
	 * a single page or no rows. Example: total 1 and page 1 gives nowPage 2, which is above 1, so
	 * the footer goes.
	 */
	private void setListViewData(ArrayList<ForumChild> allResoult) {
		adapter.setList(allResoult);

		if (mConfig.flashTag == 0)
			removeFooterView(listView);
		addFooterView(listView);
		setListAdapter(adapter);
		int nowPage = page + 1;
		if((total == 1 && nowPage > total) && total != 0) {
			removeFooterView(listView);
		}
		if (allResoult.size() == 0)
			removeFooterView(listView);
	}

	/**
	 * Offline counterpart of getFromServer: reads the requested page from the local table and sets
	 * total to the local page count.
	 */
	private JSONArray getLocalData() {
		JSONArray array = findLocalForum(search_title, page, row);
		total = findLocalForumCount(search_title);
		return array;
	}

	/**
	 * Returns the number of pages for the local rows matching the term, or 1 when nothing is
	 * queried or no cursor row comes back. Example: a count of 25 with row 10 gives ceil(2.5) = 3;
	 * a count of 0 gives 0.
	 */
	private int findLocalForumCount(String search_title) {
		int pageCount = 1;
		int count = 0;
		ForumDao forumDao = new ForumDao(this);
		Cursor cursor = null;
		if (mConfig.flashAssisTag == 0) {
			cursor = forumDao.findAllForumCount("forum", search_title);
		}
		if (cursor == null || cursor.getCount() <= 0) {
			pageCount = 1;
			forumDao.close();
		} else {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndexOrThrow("mycount"));
			}
			pageCount = (int) Math.ceil((double) count / row);
			cursor.close();
			forumDao.close();
		}
		return pageCount;
	}

	/**
	 * Runs on a new thread so database writes do not block the UI; a row is inserted only when no
	 * row with the same forumId exists yet, so refetched pages add no duplicates.
	 */
	private void saveDataToDatabase(final ArrayList<ForumChild> list) {

		Runnable r = new Runnable() {

			@Override
			public void run() {

				try {
					ForumDao forumDao = new ForumDao(ForumList.this);
					for (ForumChild forumChild : list) {
						Cursor cursor = forumDao.findForumById("forum", keys,
								forumChild.getForumId());
						if (cursor == null || cursor.getCount() == 0) {
							addCount++;
							forumDao.InsertOrUpdateForum("forum", null,
									forumChild);
						}
						if (cursor != null) {
							cursor.close();
						}
					}
					forumDao.close();
					Log.v("test", "增加：" + addCount + "条数据");
					addCount = 0;

				} catch (Exception e) {
					// Any failure in the batch is only logged; rows inserted before it stay saved.
					Log.e("test", e.getMessage());
				}

			}
		};
		new Thread(r).start();

	}

	/**
	 * Reads one page of local rows ordered by forumDate and filtered by the term, or returns null
	 * when nothing is found or flashAssisTag is not 0.
	 */
	private JSONArray findLocalForum(String search_title, int page, int row) {
		JSONArray array;
		ForumDao forumDao = new ForumDao(this);
		Cursor cursor = null;
		if (mConfig.flashAssisTag == 0) {
			cursor = forumDao.findAllForumOrderBy("forum", keys2, "forumDate",
					search_title, page, row);
		}

		if (cursor != null && cursor.getCount() > 0) {
			forumDao.close();
			array = ForumConvertUtil.convertCursor2JasonArray(cursor);
		} else {
			array = null;
			forumDao.close();
		}
		return array;
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// A tap on the load-more footer row, one past the last item, is ignored.
		if (position >= allResoult.size()) {
			return;
		}

		// Opens the question with its id and count, and sends the statistics update to the server
		// on a separate thread without waiting for it.
		Intent intent = new Intent(this, ForumContent.class);
		intent.putExtra("forumId", allResoult.get(position).getForumId());
		intent.putExtra("count", allResoult.get(position).getCount());
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuilder builer = new StringBuilder();
				builer.append(
						getText(R.string.url).toString()
								+ "forum/updateStatistical?id="
								+ allResoult.get(position).getForumId());
				HttpUtil.queryStringForPost(builer.toString());
			}
		}).start();
		startActivity(intent);
	}

	/**
	 * Starts a new server search only when flashTag is 0; in every case it reads the latest result
	 * held by Config, setting total from it. Any failure, such as a missing key, yields an empty
	 * array instead of null.
	 */
	public JSONArray getFromServer(String search_title, int page, int row) {
		condition = new ForumQueryCondition();
		try {
			if (mConfig.flashTag == 0) {
				if (search_title != null) {
					condition.setForumTitle(search_title);
				}
				mConfig.setForumQueryCondition(condition);
				mConfig.searchForumFromServer(this, page, row);
			}
			mConfig.getSearchResoult().getInt("page");
			array = mConfig.getSearchResoult().getJSONArray("forumList");
			total = mConfig.getSearchResoult().getInt("total");

		} catch (Exception e) {
			array = new JSONArray();
		}
		return array;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Item ids 0 and 1 are matched in onOptionsItemSelected.
		menu.add(0, 0, 0, "提交问题");
		menu.add(0, 1, 0, "我的问题");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		Intent intent = new Intent(this, MyForumQuestionList.class);
		switch (item.getItemId()) {
		case 0:
			ForumQuestion.whichActivity = 0;
			ForumQuestion.showNewQuestionDialog(this, null);
			break;
		case 1:
			// Without a logged-in user the target screen is stored in Config and the login screen
			// opens instead.
			if (mConfig.getUmengUser() != null) {
				startActivity(intent);
			} else {
				mConfig.setContinueIntent(intent);
				DataCheckUtil.showToast(R.string.login_prompt, context);
				startActivity(new Intent(this, Login.class));
			}
			break;
		case 2:
			removeWindowView();
			if (allResoult != null && allResoult.size() > 0) {
				allResoult = new ArrayList<ForumChild>();
			}
			sendMsg(MSG_LOADED);
			break;
		}
		// Returns false in every case after handling the item.
		return false;
	}

	private void searchFromServer(int page, int row) {
		this.page = page;
		if (mConfig.flashTag == 1) {
			condition = new ForumQueryCondition();
			condition.setStatistical(statistical);
			mConfig.setForumQueryCondition(condition);
			mConfig.searchForumsFromServerByStatistical(this, page, row);
		} else if (mConfig.flashTag == 2) {
			condition = new ForumQueryCondition();
			condition.setRecommendation(recommendation);
			mConfig.setForumQueryCondition(condition);
			mConfig.searchForumsFromServerByRecommendation(this, page, row);
		} else {
			mConfig.searchForumFromServer(this, page, row);

		}
	}

	private void saveFavorites() {
		if (id != 0) {
			favoritesDao = new FavoritesDao(this);
			Cursor cursor = favoritesDao.find("forum_favorites", keys,
					"forumId", Integer.toString(id));
			this.startManagingCursor(cursor);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					id_ = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				} while (cursor.moveToNext());
			}
			if (cursor.getCount() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("收藏夹中已经存在该内容，是否要重新收藏？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									bool = favoritesDao.InsertOrUpdateForum(
											"forum_favorites", id_, id,
											parentObject.getString("forumTitle"));
								} catch (JSONException e) {
								}
								isTrue(bool);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			} else {

				try {
					bool = favoritesDao.InsertOrUpdateForum("forum_favorites",
							null, id, parentObject.getString("forumTitle"));
				} catch (JSONException e) {
				}
				isTrue(bool);

			}
			favoritesDao.close();

		}

	}

	/**
	 * Shows the success or failure toast for a favourites write and returns the flag unchanged.
	 */
	public boolean isTrue(boolean bool) {
		if (bool) {
			DataCheckUtil.showToast(R.string.favorites_success, context);
			return true;
		} else {
			DataCheckUtil.showToast(R.string.favorites_fail, context);
			return false;
		}
	}

	/**
	 * The left title button closes the screen; it shares the activity touch handler.
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) ForumList.this.findViewById(R.id.leftBtn);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnTouchListener(this);
		flashBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForumList.this.finish();
			}
		});
	}

	/**
	 * Stops the flashTag polling timer so it does not keep firing after the screen closes.
	 */
	public void finish() {
		if (timer != null)
			timer.cancel();
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Drops pending posts on both handlers so delayed loads and refresh steps do not run after
		// destroy, then detaches the overlay from the window.
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		removeWindowView();
		super.onDestroy();
	}

	protected void onResume() {
		txtOverlay.setVisibility(View.VISIBLE);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Removes the overlay only while it is attached to a window (has a parent).
	 */
	public void removeWindowView() {
		if (windowManager != null && txtOverlay.getParent() != null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the progress dialog now and reloads from an empty list after 500 ms, then re-attaches
	 * the indicator; callers remove the indicator first, since addWindowView attaches it again.
	 */
	public void doShowList() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isRefresh = true;
				showList();
				isRefresh = false;
				addWindowView();
				if (mConfig.flashTag == 3 || mConfig.flashTag == 4) {
					setOnTabChangeListener();
				}
				ProgressDialogUtil.close();
			}
		}, 500);
		ProgressDialogUtil.show(this);
	}

	@Override
	public void onClick(View v) {
		// Submitting a search loads page 1 for the typed term; the search button saves the current
		// list before switching bars; clearing restores that saved list without fetching and
		// switches back.
		switch (v.getId()) {
		case R.id.search_submit:
			search_title = search_word.getText().toString();
			removeWindowView();
			page = 1;
			doShowList();
			Utility.hideInputMethod(this);
			break;
		case R.id.rightBtn:
			// The snapshot must be taken before a search, because doShowList then replaces
			// allResoult with a new list, leaving the saved one intact.
			setTempData();
			goToSearchPage();
			break;
		case R.id.search_clean:
			search_word.setText("");
			search_title = null;
			removeWindowView();
			TopConfig.operateData();
			getTempData();
			setListViewData(allResoult);
			addWindowView();
			hideToSearchPage();
			isRefresh = false;
			break;
		}

	}

	private void hideToSearchPage() {
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
		viewFlipper
				.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		viewFlipper.showPrevious();
		Utility.hideInputMethod(this);
	}

	private void goToSearchPage() {
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
		viewFlipper
				.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		viewFlipper.showNext();

	}

	/**
	 * Loads the animation and overrides its duration to 300 ms.
	 */
	private Animation changeAnimationParam(int animId) {
		animation = AnimationUtils.loadAnimation(this, animId);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * Swaps button images on press and release; returning false lets the click still reach
	 * onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		super.onTouch(v, event);
		switch (v.getId()) {
		case R.id.search_submit:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_search_submit
						.setBackgroundResource(R.drawable.titlebar_searchicon_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_search_submit
						.setBackgroundResource(R.drawable.titlebar_searchicon);
			}
			break;
		case R.id.rightBtn:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_search
						.setBackgroundResource(R.drawable.titlebar_searchicon_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_search
						.setBackgroundResource(R.drawable.titlebar_searchicon);
			}
			break;
		case R.id.search_clean:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_search_clean.setBackgroundDrawable(null);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_search_clean.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.search_clean, 0);
			}
			break;
		}
		return false;
	}

	/**
	 * Guards keep the footer attached at most once, so repeated add and remove calls are harmless.
	 */
	private void addFooterView(ListView listView) {
		if (listView.getFooterViewsCount() < 1)
			listView.addFooterView(loadMoreView);
	}

	private void removeFooterView(ListView listView) {
		if (listView.getFooterViewsCount() > 0)
			listView.removeFooterView(loadMoreView);
	}

	/**
	 * Sets the title text and initialises the toolbar again.
	 */
	private void refreshTitle(StringBuilder stringBuilder) {
		title_search_word.setText(stringBuilder.toString());
		Toolbar.init(this);
	}

	/**
	 * Attaches without checking, so the overlay must not already be attached.
	 */
	private void addWindowView() {
		windowManager.addView(txtOverlay, lp);
		txtOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Empties the list, reloads from the first page and re-adds the overlay. The overlay is
	 * removed first so it is not added twice.
	 */
	private void doRefresh() {
		removeWindowView();
		if (allResoult != null && allResoult.size() > 0) {
			allResoult = new ArrayList<ForumChild>();
		}
		page = 1;
		showList();
		isPullDownRefresh = false;

		addWindowView();
		if (mConfig.flashTag == 3 || mConfig.flashTag == 4) {
			setOnTabChangeListener();
		}
	}

	/**
	 * Runs when the pull handler reports the load as done: reloads, closes the header, restores
	 * the arrow and its text to match the current pull position, and stamps the refresh time.
	 */
	private void dataLoaded() {
		if (isPullDownRefresh) {
			doRefresh();
			isPullDownRefresh = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();

			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}

			mTimeText
					.setText(getString(R.string.note_update_at, DateFormat
							.getTimeFormat(this).format(new Date(System.currentTimeMillis()))));
		}
	}

	@Override
	public void onHide() {

	}

	/**
	 * While no refresh is running, pulling back in turns the arrow down and shows the pull-down
	 * hint.
	 */
	@Override
	public void onPullIn() {
		if (!isPullDownRefresh) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	/**
	 * Starts a refresh once per pull: shows the spinner and asks mHandler to load; the flag stops
	 * further snaps from starting another.
	 */
	@Override
	public void onSnapToTop() {
		if (!isPullDownRefresh) {
			isPullDownRefresh = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			mHandler.sendEmptyMessage(MSG_LOADING);
		}
	}

	/**
	 * While no refresh is running, pulling far enough turns the arrow up and shows the release
	 * hint.
	 */
	@Override
	public void onPullOut() {
		if (!isPullDownRefresh) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onShow() {
	}
	/**
	 * Paces pull-down refreshes: MSG_LOADING waits 2 seconds, then MSG_LOADED runs dataLoaded.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LOADING:
				sendEmptyMessageDelayed(MSG_LOADED, 2000);
				break;
			case MSG_LOADED:
				dataLoaded();
				break;
			}
		};
	};

	/**
	 * Registers the activity for pull events and state changes and binds the header views in their
	 * initial "not updated" state.
	 */
	private void initPullDownView() {
		mRotateUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_down);

		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);

		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		mTimeText.setText(R.string.note_not_update);

		mActionText.setText(R.string.note_pull_down);
	}
	/**
	 * Restores the list, total and page saved by setTempData; the list is the same object, not a
	 * copy.
	 */
	private void getTempData(){
		allResoult = tempAllResoult;
		total = tempTotal;
		page = tempPage;
	}
	private void setTempData(){
		tempAllResoult = allResoult;
		tempTotal = total;
		tempPage = page;
	}
}
