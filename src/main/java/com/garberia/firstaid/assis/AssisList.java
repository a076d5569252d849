/*
 * Shows a paged list of rescue stories and lets the user search, page and pull to refresh it.
 * onCreate builds the views and posts message 2 to handler, which clears the search and calls
 * doShowList. After 500 ms that calls showList, which picks local SQLite rows (through AssisDao)
 * or a server result (through mConfig), converts them to AssisChild items, appends them to
 * allResoult, caches new rows on a worker thread and binds the adapter. The load-more footer
 * advances page, and the PullRefreshLayout callbacks drive mHandler into doRefresh. The fields
 * page, row, total, allResoult, search_title and isPullDownRefresh are shared by all these paths,
 * and a window-level overlay shows the current page against total.
 */
package com.garberia.firstaid.assis;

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
import com.garberia.firstaid.assis.dao.AssisDao;
import com.garberia.firstaid.assis.entity.AssisChild;
import com.garberia.firstaid.assis.entity.AssisQueryCondition;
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
import com.garberia.firstaid.util.myview.dialog.CustomDialog;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullListener;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullStateListener;
import com.garberia.firstaid.util.myview.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 经验帖列表
 * 
 */
public class AssisList extends MyListActivity implements OnPullListener, OnPullStateListener{
	/**
	 * Content id used by saveFavorites, which does nothing while it is 0.
	 */
	private int id;

	/**
	 * Local _id of an existing favorites row; the cursor loop in saveFavorites keeps the last one
	 * found, and the overwrite path passes it on.
	 */
	private int id_;

	/**
	 * Footer row inflated from the loadmore layout; addFooterView attaches it at most once.
	 */
	private View loadMoreView;

	private Button loadMoreButton;

	private ShowAssisAdapter adapter;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. Codes: 0 shows
	 * the progress dialog, 1 closes it, 2 drops any search and reloads the first page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					ProgressDialogUtil.show(AssisList.this);
					break;
				case 1:
					ProgressDialogUtil.close();
					break;
				case 2:
					search_title = null;
					refreshTitle(new StringBuilder("救援故事分享"));
					doShowList();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Items of every page loaded so far; the adapter gets this list through setList. When the
	 * field is replaced by a new list, setListViewData must run again before the adapter sees it.
	 */
	private List<AssisChild> allResoult;

	/**
	 * Page to fetch next; doShowList, doRefresh and search submit all reset it to 1.
	 */
	private int page = SettingUtil.PAGE;

	/**
	 * Page size passed to every query; it is also the divisor for page counts and the overlay.
	 */
	private int row = SettingUtil.ROW;

	/**
	 * Last result of getFromServer; an exception leaves it as a new empty array, never null.
	 */
	private JSONArray array;

	/**
	 * Page count: for local data it is ceil(rows / row), for the server it is the "total" field; 0
	 * is treated as unknown by the footer and overlay checks.
	 */
	private int total;

	/**
	 * Source of the title stored with a favorite.
	 */
	private JSONObject parentObject;

	/**
	 * Snapshot taken by setTempData before the search bar opens and restored by getTempData when
	 * the search is cleared; the same holds for tempTotal and tempPage.
	 */
	private List<AssisChild> tempAllResoult;

	private int tempTotal;

	private int tempPage;

	/**
	 * Count of rows inserted by the caching worker; it is logged and then reset to 0.
	 */
	private int addCount;

	/**
	 * Application object holding flashTag, the query condition and the last server result that
	 * getFromServer reads.
	 */
	private Config mConfig;

	private String parentUrl;

	private FavoritesDao favoritesDao;

	private boolean isRefresh = false;

	/**
	 * Result of the last favorites insert, passed to isTrue for the toast.
	 */
	private boolean bool = false;

	/**
	 * Rebuilt for each server query before being handed to mConfig.
	 */
	private AssisQueryCondition condition;

	/**
	 * Filter values sent when flashTag is 2 (recommendation) or 1 (statistical).
	 */
	private int recommendation = 1;

	private int statistical = 1;
	
	
	//控件
	private ViewFlipper viewFlipper;//搜索框
	private TextView title_search_word;//scearch_word
	private EditText search_word;//实际搜索框
	private LinearLayout layout_title_bar;//rightbutton
	private LinearLayout layout_search_bar;
	private Button btn_search_submit;
	private Button btn_search_clean;
	private Button btn_search;

	//全局变量
	private Animation animation;
	/**
	 * Current search text; showList treats it as no search when DataCheckUtil.isNull holds.
	 */
	private String search_title;

	/**
	 * keys is the projection for the favorites lookup; keys2 lists the columns read for local list
	 * pages.
	 */
	private final String[] keys = { "_id", "id", "title" };
	private final String[] keys2 = { "_id", "id", "title", "userName",
			"content", "builddate", "modifiedTime", "statistical", "count",
			"recommendation" };

	/**
	 * Polling timer from setOnTabChangeListener; it is cancelled before a new one starts and in
	 * finish.
	 */
	private Timer timer;
	/**
	 * wm and lp attach txtOverlay as a window-level view; disapearThread hides it after scrolling
	 * stops.
	 */
	private WindowManager wm;
	private ListView listView;
	private TextView txtOverlay;
	private WindowManager.LayoutParams lp;
	private DisapearThread disapearThread;



	//new pulldown
		private PullRefreshLayout mPullLayout;
		private View mProgress;
		private View mActionImage;
		private TextView mActionText;
		private TextView mTimeText;
		private boolean isPullDownRefresh = false;
		private Animation mRotateUpAnimation;
		private Animation mRotateDownAnimation;
		/**
		 * Codes for mHandler only; they share numbers with handler's codes but never reach it.
		 */
		private static final int MSG_LOADING = 1;
		private static final int MSG_LOADED = 2;
		/**
		 * MSG_LOADING re-posts itself as MSG_LOADED 2000 ms later, so the pull spinner shows for
		 * at least two seconds before dataLoaded reloads.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_LOADING:
						// delay 2 sec before finishing the load
						sendEmptyMessageDelayed(MSG_LOADED, 2000);
						break;
					case MSG_LOADED:
						dataLoaded();
						break;
				}
			};
		};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast only works if the application class is Config.
		mConfig = (Config) getApplicationContext();
		mConfig.whichTitleBar = 1;
		
		TopConfig.operateData();
		setTitle("救援故事分享");
		// Must come before setContentView, because Android throws once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assis_list);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,R.layout.titlebar_search);
		
		// loadView has to run first: loadViewOnClickListener attaches listeners to the buttons it
		// looks up.
		loadView();
		loadViewOnClickListener();			

		//new pulldown
		initPullDownView();

		initTitleBar();
		Toolbar.init(this);	
		// Must run before initFooter and onResume, since the scroll listener, removeFooterView and
		// onResume all touch txtOverlay.
		showPage();
		disapearThread = new DisapearThread();

		getIntent().getExtras();
		parentUrl = (String) this.getText(R.string.url);

		// 初始化内容

		this.allResoult = new ArrayList<AssisChild>();
		adapter = new ShowAssisAdapter(this);
		initFooter();

		// Posting through the queue starts the first load after onCreate returns, and doShowList
		// adds another 500 ms delay.
		sendMsg(2);

	}



	/**
	 * 初始化下拉部分的View，设置相关监听器与tag
	 */
	private void initPullDownView() {
		// Arrow flip animations for the pull header: up when released past the threshold, down
		// when pulled back.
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

	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void loadViewOnClickListener() {
		btn_search.setOnClickListener(this);
		btn_search_submit.setOnClickListener(this);
		btn_search_clean.setOnClickListener(this);
		
		btn_search.setOnTouchListener(this);
		btn_search_submit.setOnTouchListener(this);
		btn_search_clean.setOnTouchListener(this);
	
	}

	private void loadView() {
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		title_search_word = (TextView) this.findViewById(R.id.titleText);
		title_search_word.setText("救援故事分享");
		search_word = (EditText) this.findViewById(R.id.search_word);
		layout_title_bar = (LinearLayout) this.findViewById(R.id.title_bar);
		layout_search_bar = (LinearLayout) this.findViewById(R.id.search_bar);
		btn_search = (Button) this.findViewById(R.id.rightBtn);
		btn_search_submit = (Button) this.findViewById(R.id.search_submit);
		btn_search_clean = (Button) this.findViewById(R.id.search_clean);
		
		
		btn_search.setVisibility(View.VISIBLE);
		btn_search.setBackgroundResource(R.drawable.titlebar_searchicon);
	}


	

	/***
	 * 每秒检查flashTag，为0时重新加载第一页
	 */
	private void setOnTabChangeListener() {

		// The worker thread only creates the timer. Each TimerTask runs on the Timer's own thread,
		// so the reload is sent to the UI thread with runOnUiThread.
		addCount = 0;
		Runnable r = new Runnable() {

			public void run() {
				try {
					// Cancelling the earlier timer stops repeated calls from stacking pollers.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					TimerTask taskcc = new TimerTask() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									// Checked every second; once flashTag is 0 the polling stops
									// and the list reloads from page 1 into a new list.
									if (mConfig.flashTag == 0) {
										timer.cancel();
										page = 1;
										allResoult = new ArrayList<AssisChild>();
										ProgressDialogUtil
												.show(AssisList.this);
										showList();
										ProgressDialogUtil.close();
									}
								}
							});
						}
					};
					// No initial delay, then every 1000 ms.
					timer.schedule(taskcc, 0, 1000);
				} catch (Exception e) {
				}
			}
		};

		new Thread(r).start();
	}

	private void showPage() {
		// Starts invisible; addWindowView attaches it to the window and the scroll listener shows
		// it.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		lp = new ShowPage().getWindowManager_LayoutParams(AssisList.this);
		txtOverlay.setLayoutParams(lp);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	private void initFooter() {
		listView = this.getListView();
		// 0 makes the cache color hint transparent.
		listView.setCacheColorHint(0);
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				// Runs on the main thread after 2000 ms; page is advanced before fetching, so the
				// request asks for the next page.
				handler.postDelayed(new Runnable() {
					public void run() {
						page++;

						JSONArray array;
						// Offline, the next page is read from the local table and total is
						// recomputed from it.
						boolean bool = CheckNetwork.checkNetwork3(AssisList.this);

						if (bool)
							array = getFromServer(search_title, page, row);
						else
							array = getLocalData();

						ArrayList<AssisChild> temp = AssisConvertUtil
								.addJSONArrayToArrayList(array);

						// Only ids not already stored locally get inserted.
						saveDataToDatabase(temp);

						allResoult.addAll(temp);
						adapter.notifyDataSetChanged();
						loadMoreButton.setText("查看更多...");
						int nextPage = page + 1;

						// Example with total 3: after fetching page 2, nextPage is 3 and the
						// footer stays; after page 3, nextPage is 4 and it is removed. If total is
						// 0 it is never removed here.
						if (nextPage > (total) && total != 0) {

							removeFooterView(listView);

						}
					}
				}, 2000);
			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Kept in a static field so DisapearThread can read it. Once scrolling goes idle,
				// the hide is rescheduled 1500 ms ahead.
				AssisList.scrollState = scrollState;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}
			}

			@Override
			public void onScroll(AbsListView v, int fir_vis_item, int vis_item_count,
					int ttl_item_count) {

				int last_vis_item = fir_vis_item + vis_item_count - 1;

				if (total != 0) {
					// Page indicator (first + visible − 2) / row + 1. With row 10, first 0 and 8
					// visible it gives (6)/10+1 = 1; with first 5 and 8 visible it gives 11/10+1 =
					// 2.
					txtOverlay.setText((fir_vis_item + vis_item_count - 2)
							/ row + 1 + "/" + total);
					txtOverlay.setVisibility(View.VISIBLE);

				}

			}
		});

	}

	/**
	 * A Runnable posted on handler, not a thread; it hides the overlay only if the list is still
	 * idle (state 0).
	 */
	private class DisapearThread implements Runnable {

		public void run() {
			if (AssisList.scrollState == 0) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Static, so it is shared by every instance of this screen.
	 */
	private static int scrollState;

	/***
	 * 根据网络状态和搜索条件，从本地或服务器加载列表
	 */
	private void showList() {

		
		//加入刷新标志
		if(isPullDownRefresh){
			// A pull refresh discards earlier pages; the flag is consumed here.
			this.allResoult = new ArrayList<AssisChild>();
			isPullDownRefresh = false;
		}
		
		// An empty list has nothing to page, so the footer goes.
		if ((allResoult.size() == 0)) {
			removeFooterView(listView);
		}
// 判断有网络无网络
// 通过有无网络判断使用的获取数据方法getLocalData() 或者
// getFromServer(search_title,page,row);
		int i = 0;
		JSONArray array = null;
		boolean bool = CheckNetwork.checkNetwork3(this);
		// Offline with no search: local table. Online with no search: server whether or not
		// TopConfig.isOperateData holds. Any search: server, whatever the network state.
		if (!bool && !isPullDownRefresh && DataCheckUtil.isNull(search_title)) {
			array = getLocalData();
		} else if (!(TopConfig.isOperateData()) && DataCheckUtil.isNull(search_title)) {
			if(i == 0)
				array = getFromServer(search_title,page,row);
		} else {
			array = getFromServer(search_title,page,row);
		}

		// getFromServer never returns null, so a null here means getLocalData found no rows.
		if (array != null) {
			ArrayList<AssisChild> temp = AssisConvertUtil.addJSONArrayToArrayList(array);
			
			allResoult.addAll(temp);
			
			// total 1 means a single page, so no load-more.
			if (allResoult.size() == 0 || total == 1) {

				removeFooterView(listView);

			}

			saveDataToDatabase(temp);

		}

		// Runs even when nothing was fetched, so the adapter is always rebound to the current
		// list.
		setListViewData(allResoult);

	}

	
	
	
	
	/**
	 * 设置列表数据
	 */
	private void setListViewData(List<AssisChild> allResoult) {
		
		// The adapter keeps this list, and later appends through allResoult show up after
		// notifyDataSetChanged.
		adapter.setList((allResoult));
		

		if (mConfig.flashTag == 0)
			removeFooterView(listView);

		// addFooterView adds only when there is no footer yet, so the row is never duplicated.
		addFooterView(listView);
		// The footer is attached before the adapter is set; older ListView versions reject
		// addFooterView once an adapter is set.
		setListAdapter(adapter);

		

		int nextPage = page + 1;
		// With total 1 and page 1, nextPage is 2 > 1, so the footer is removed.
		if (total == 1 && nextPage > (total) && total != 0) {
			removeFooterView(listView);
		}
		

		if ((allResoult.size() == 0)) {
			removeFooterView(listView);
		}
	}

	/**
	 * Sets total to the local page count as a side effect, for the current search_title.
	 */
	private JSONArray getLocalData() {
		JSONArray array = findLocalAssis(search_title, page, row);
		total = findLocalAssisCount(search_title);
		return array;
	}

	/**
	 * Runs on its own thread. For each item it queries by id and inserts only when no row exists,
	 * so repeated pages add no duplicates.
	 */
	private void saveDataToDatabase(final ArrayList<AssisChild> list) {

		Runnable r = new Runnable() {

			public void run() {
				try {
					final AssisDao assisDao = new AssisDao(AssisList.this);
					Cursor cursor = null;

					for (AssisChild assisChild : list) {
						// 查询本地记录，没有再添加
						cursor = assisDao.findAssisById("assis", null,
								assisChild.getId());
						if ((cursor == null) || (cursor.getCount() == 0)) {
							addCount++;
							assisDao.InsertOrUpdateAssis("assis", null,
									assisChild);
						}
						cursor.close();
					}// end for
					assisDao.close();

					Log.v("test", "增加：" + addCount + "条数据");
					addCount = 0;
				} catch (Exception e) {
					Log.e("test", "e.getMessage():" + e.getMessage());
				}
			}
		};
		new Thread(r).start();
	}

	
	
	
		/** 获取本地数据处理*/
		private JSONArray findLocalAssis(String search_title, int page,
				int row) {
	
			AssisDao assisDao = new AssisDao(AssisList.this);

			Cursor cursor = null;
			// Local rows are read only when flashAssisTag is 0; otherwise the cursor stays null
			// and null is returned.
			if (mConfig.flashAssisTag == 0) {

				// 经验按时间查找
				cursor = assisDao.findAllAssisOrderBy("assis", keys2,
						"builddate", search_title, page, row);
			}
			Log.v("test", "cursor!=null:" + (cursor != null)+"");
			JSONArray array = null;
			// The cursor is converted after the DAO is closed.
			if (cursor != null && cursor.getCount() > 0) {
				assisDao.close();
				array = AssisConvertUtil.convertCursor2JasonArray(cursor);		
			} else {
				assisDao.close();
				array = null;
			}
			return array;
		}


		/**
		 * 
		 * 本地数据的总页数，无数据时为1
		 */
		private Integer findLocalAssisCount(String search_title) {

			AssisDao assisDao = new AssisDao(AssisList.this);

			Cursor cursor = null;
			if (mConfig.flashAssisTag == 0) {

				cursor = assisDao.findAllAssisCount("assis", search_title);
			}
			// Default of 1 page when there is no cursor or no row. Example: mycount 25 with row 10
			// gives ceil(2.5) = 3; mycount 0 gives 0.
			Integer myTotal = 1;
			if (cursor != null && cursor.getCount() > 0) {
				int count = 0;
				if (cursor.moveToFirst()) {

					count = cursor.getInt(cursor
							.getColumnIndexOrThrow("mycount"));

				}
				myTotal = (int) Math.ceil((double) count / row);// 页数

				cursor.close();
				assisDao.close();

			} else {
				assisDao.close();
			}
			return myTotal;
		}
		
	
	
	/**
	 * 跳转至具体内容页面
	 */
	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// A tap on the load-more footer row, one past the last item, is ignored.
		if (position >= allResoult.size()) {
			return;
		}
		Intent intent = new Intent(AssisList.this, AssisContent.class);
		// 根据id查找数据
		intent.putExtra("id",
				this.allResoult.get(position).getId());
		intent.putExtra("count",
				this.allResoult.get(position).getCount());

		// Sends the view-count update on a background thread and ignores the reply; the detail
		// screen opens without waiting for it.
		new Thread(new Runnable() {
			public void run() {
				StringBuffer url = new StringBuffer(getText(R.string.url));
				url.append("firstaid_assis/updateStatistical")
						.append("?id=")
						.append(AssisList.this.allResoult
								.get(position).getId());
				HttpUtil.queryStringForPost(url.toString());
			}
		}).start();
		startActivity(intent);
	}

	/**
	 * With flashTag 0 it starts a fresh search (titled if search_title is set) through mConfig;
	 * otherwise it reads whatever result mConfig already holds. It then takes the "assisList"
	 * array and stores "total". Any exception, such as a null result or a missing key, yields an
	 * empty array and leaves total unchanged.
	 */
	public JSONArray getFromServer(String search_title, int page, int row) {
		condition = new AssisQueryCondition();
		
		try {
			if (mConfig.flashTag == 0) {
				if (search_title != null) {
					condition.setTitle(search_title);
				}
				mConfig.setAssisQueryCondition(condition);
				mConfig.searchAssisFromServer(this, page, row);
			}
			
			JSONObject jsonobject = mConfig.getSearchResoult();
			int currentpage = jsonobject.getInt("page");
			array = jsonobject.getJSONArray("assisList");
			total = jsonobject.getInt("total");
			
		} catch (Exception e) {
			array = new JSONArray();
		}
		return array;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the ones onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "提交案例");// add的是字符串，直接显示
		menu.add(0, 1, 0, "我的案例");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Built up front so it can be stored as the continue intent when login is needed.
		Intent intent = new Intent(this, MyAssisQuestionList.class);
		switch (item.getItemId()) {
		case 0:
			AssisQuestion.whichActivity=0;
			AssisQuestion.showNewQuestionDialog(AssisList.this,null);
			
			break;

		case 1:
			// Without a logged-in user the intent is kept in mConfig, a prompt is shown and Login
			// is opened instead.
			if (mConfig.getUmengUser() != null) {
                startActivity(intent);
            } else {
                mConfig.setContinueIntent(intent);
                DataCheckUtil.showToast(R.string.login_prompt, context);
                Intent loginIntent = new Intent(this, Login.class);
                startActivity(loginIntent);
            }
			break;
		}
		return false;
	}



	/**
	 * 
	 * 按当前flashTag对应的条件向服务器查询
	 */
		private void searchFromServer(int page, int row){
			// Sets page, then queries by statistical when flashTag is 1, by recommendation when it
			// is 2, and otherwise with the condition mConfig already holds.
			this.page=page;
			if (mConfig.flashTag == 1) {

				condition = new AssisQueryCondition();
				condition.setStatistical(statistical);
				mConfig.setAssisQueryCondition(condition);
				mConfig.searchAssissFromServerByStatistical(this, page, row);

			} else if (mConfig.flashTag == 2) {

				condition = new AssisQueryCondition();
				condition.setRecommendation(recommendation);
				mConfig.setAssisQueryCondition(condition);
				mConfig.searchAssissFromServerByRecommendation(this, page, row);

			} else {
				mConfig.searchAssisFromServer(this, page, row);
			}
			
		}
	 
	 
	/***
	 * 把文本收藏至收藏夹
	 */
	private void saveFavorites() {

		if (id != 0) {

			favoritesDao = new FavoritesDao(this);

			// Looks up favorites by id; a non-empty cursor means the item is already saved.
			Cursor cursor = favoritesDao
					.find("assis_favorites", keys, "id", id + "");
			startManagingCursor(cursor);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					id_ = cursor.getInt(cursor
							.getColumnIndexOrThrow("_id"));
				} while (cursor.moveToNext());
			}

			// An existing entry is overwritten through id_ only after the user confirms; otherwise
			// a new row is inserted with a null _id.
			if (cursor.getCount() != 0) {

				CustomDialog.Builder builder = new CustomDialog.Builder(
						this);
				builder.setMessage("收藏夹中已经存在该内容，是否要重新收藏？");

				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									bool = favoritesDao
											.InsertOrUpdateAssis(
													"assis_favorites", id_, id,
													parentObject.getString("title"));
								} catch (JSONException e) {

								}
								isTrue(bool);
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			} else {
				try {
					bool = favoritesDao.InsertOrUpdateAssis("assis_favorites",
							null, id, parentObject.getString("title"));
				} catch (JSONException e) {

				}
				isTrue(bool);
			}

			favoritesDao.close();
		}
	}

	/**
	 * Shows the success or failure toast and returns the flag unchanged.
	 */
	public boolean isTrue(boolean flag) {
		if (flag) {
			DataCheckUtil.showToast(R.string.favorites_success, context);
			return true;
		} else {
			DataCheckUtil.showToast(R.string.favorites_fail, context);
			return false;
		}
	}
	
	private void initTitleBar() {

		// The left title button works as back by finishing the screen.
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnTouchListener(this);
		flashBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	@Override
	public void finish() {
		// Stops the polling timer so its task no longer runs after the screen closes.
		if (timer != null) {
			timer.cancel();
		}
		super.finish();
	}

	
	

	@Override
	public void onDestroy() {
		// Drops pending delayed loads, refresh messages and DisapearThread posts, and detaches the
		// overlay so the window does not keep the view.
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		removeWindowView();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		txtOverlay.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void removeWindowView() {
		// getParent is non-null only while attached, so a repeated call does nothing.
		if (wm != null && txtOverlay.getParent() != null) {
			wm.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Shows the dialog now, then after 500 ms reloads page 1 as a refresh (new list), re-attaches
	 * the overlay and closes the dialog. The overlay must not be attached already, since
	 * WindowManager.addView throws for a view that is.
	 */
	public void doShowList(){
		page = 1;
		handler.postDelayed(new Runnable() {
			public void run() {
				AssisList.this.isPullDownRefresh = true ;
				AssisList.this.showList();

				AssisList.this.isPullDownRefresh = false ;
				addWindowView();

				// flashTag 3 or 4 starts the one-second poll that reloads once flashTag returns to
				// 0.
				if (mConfig.flashTag == 3 || mConfig.flashTag == 4)
					setOnTabChangeListener();

				ProgressDialogUtil.close();

			}
		}, 500);
		ProgressDialogUtil.show(this);
	}

	
	/**
	 * 搜索相关按钮的点击处理
	 */
	@Override
	public void onClick(View v) {
		// Submit reloads page 1 with the typed text. The search button snapshots the current list
		// and slides to the search bar. Clean clears the text, restores the snapshot and slides
		// back.
		switch (v.getId()) {
		case R.id.search_submit:
			
			String search_word_value =  search_word.getText().toString();
			Log.v("test", "search_title:"+search_word_value);
			this.search_title = search_word_value;
			removeWindowView();
			page = 1;
			doShowList();
			Utility.hideInputMethod(AssisList.this);
			
			this.isPullDownRefresh = false ;
			break;
		case R.id.rightBtn:
			setTempData();
			goToSearchPage();
			break;
		case R.id.search_clean:
			search_word.setText("");
			this.search_title = null;
			removeWindowView();
			TopConfig.operateData();
			
			// Depends on setTempData having run when the search bar was opened; without it the
			// list fields become null and 0.
			getTempData();
			setListViewData(allResoult);		
			
			addWindowView();
			
			hideToSearchPage();
			
			this.isPullDownRefresh = false ;
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * [还原数据]
	 */
	private void getTempData() {
		this.allResoult = tempAllResoult;
		this.total = tempTotal;
		this.page = tempPage;
	}
	
	private void setTempData() {
		this.tempAllResoult = this.allResoult;
		this.tempTotal = this.total;
		this.tempPage = this.page;
		
	}

	/**
	 * 
	 * [增加悬浮框]
	 */
	private void addWindowView() {
		wm.addView(txtOverlay, lp);
		txtOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * [从搜索页面返回列表]
	 */
	private void hideToSearchPage() {
		// Slides right back to the title bar and hides the keyboard.
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
		viewFlipper
				.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		viewFlipper.showPrevious();
		Utility.hideInputMethod(AssisList.this);
	}

	
	private void goToSearchPage() {
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
		viewFlipper
				.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		viewFlipper.showNext();
	}

	/**
	 * Loads a new Animation for each call and fixes its duration at 300 ms.
	 */
	private Animation changeAnimationParam(int refId) {
		animation = AnimationUtils.loadAnimation(this, refId);
		animation.setDuration(300);
		return animation;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps pressed and normal backgrounds; returning false leaves the event unconsumed, so
		// onClick still fires.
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
				btn_search.setBackgroundResource(R.drawable.titlebar_searchicon);
			}
			break;

		case R.id.search_clean:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The clean button drops its background while pressed and gets its icon back as a
				// right compound drawable on release.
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
	 * 
	 * [增加foot刷新界面]
	 */
	private void addFooterView(ListView listView) {
		if (listView.getFooterViewsCount() < 1) {
			listView.addFooterView(loadMoreView);
		}
	}

	/**
	 * 
	 * [删除foot刷新界面]
	 */
	private void removeFooterView(ListView listView) {
		// Removing the footer also hides the page overlay.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadMoreView);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}
	
	

	
	/**
	 * Sets the title text, then runs Toolbar.init again for this screen.
	 */
	private void refreshTitle(StringBuilder titleName){
		title_search_word.setText(titleName.toString());	
		Toolbar.init(this);
	}
	
	
	/***
	 *  data loaded .
	 */
	private void dataLoaded() {
		// Acts only while a pull refresh is pending. It reloads, collapses the header and restores
		// the arrow; if the user is still pulled past the threshold it shows the release text,
		// then it stamps the update time.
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
			mTimeText.setText(getString(R.string.note_update_at, DateFormat
					.getTimeFormat(this).format(new Date(System.currentTimeMillis()))));
		}
	}
	
	
	/***
	 * data refresh .
	 */
	private void doRefresh() {
		// Runs while isPullDownRefresh is still true, so showList starts from an empty list; the
		// overlay is detached before the reload and attached again after it.
		page = 1;
		removeWindowView();
		if (allResoult != null && allResoult.size() > 0) {
			this.allResoult = new ArrayList<AssisChild>();
		}
		
		showList();

		
		this.isPullDownRefresh = false ;
		
		addWindowView();

		if (mConfig.flashTag == 3 || mConfig.flashTag == 4)
			setOnTabChangeListener();
	
	}
	
	

	@Override
	public void onHide() {

	}

	@Override
	public void onPullIn() {
		// Pulled back under the threshold: shows the pull-down text and flips the arrow down,
		// except while a refresh is running.
		if(!isPullDownRefresh){
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
		
	}

	@Override
	public void onSnapToTop() {
		// Release past the threshold starts one refresh; the flag blocks re-entry until dataLoaded
		// clears it.
		if(!isPullDownRefresh){
			isPullDownRefresh = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			mHandler.sendEmptyMessage(MSG_LOADING);
		}
	}

	@Override
	public void onPullOut() {
		// Pulled past the threshold: shows the release text and flips the arrow up, except while a
		// refresh is running.
		if(!isPullDownRefresh){
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onShow() {
		
	}

}
