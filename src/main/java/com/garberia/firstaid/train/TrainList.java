/*
 * Shows a paged list of rescue-training entries, taken from the server through the shared Config
 * object when a network is available and otherwise from the local "train" table through TrainDao,
 * with every fetched page copied into that table on a background thread. Startup sends handler
 * message 2, which resets the query condition and calls doShowList; that loads page 1 after 500
 * ms. Further pages come from the footer button, and a pull-down refresh goes from mHandler's
 * MSG_LOADING to MSG_LOADED two seconds later, then to doRefresh. The methods share the fields
 * page, total (the page count), condition and allResoult, which backs the adapter. A floating text
 * view is added to the window to show the current page over the total while scrolling, and it is
 * hidden 1.5 s after scrolling stops.
 */
package com.garberia.firstaid.train;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.train.dao.TrainDao;
import com.garberia.firstaid.train.entity.TrainChild;
import com.garberia.firstaid.train.entity.TrainQueryCondition;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.ShowPage;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.garberia.firstaid.util.myactivity.MyListActivity;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullListener;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullStateListener;
import com.garberia.firstaid.util.myview.pullrefresh.PullRefreshLayout;
import com.garberia.firstaid.util.provinceCityCounty.ProvinceCityCounty;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as pull and pull-state listener of the PullRefreshLayout in initPullDownView,
 * and as touch listener of the title-bar buttons, whose events land in onTouch.
 */
public class TrainList extends MyListActivity implements OnPullListener,
		OnPullStateListener {
	private ShowTrainAdapter adapter;

	private LayoutInflater inflater;

	private LinearLayout layout_title_bar;
	private LinearLayout layout_search_bar;
	private Button btn_search;
	private Button btn_search_submit;

	private ProvinceCityCounty provinceCityCounty;
	private EditText search_word;
	private TextView title_search_word;

	private Bundle bundle;
	private Button loadMoreButton;
	private View loadMoreView;
	private TrainQueryCondition condition;
	/**
	 * Holds the last page read in getFromServer; the load-more and showList paths use their own
	 * local arrays.
	 */
	private JSONArray array;
	private JSONObject parentObject;
	private ListView listView;
	/**
	 * Entries of every page loaded so far, in list order, so a list position indexes straight into
	 * it; refreshes swap in a new list, which is why showList hands it to the adapter again each
	 * time.
	 */
	private ArrayList<TrainChild> allResoult;

	private FavoritesDao favoritesDao;

	/**
	 * Set in saveFavorites to the _id of the last favourites row whose id matched, and reused when
	 * the user confirms re-saving.
	 */
	private int id_;
	private int id;
	private String province;
	private String city;
	private String county;

	private Timer timer;
	/**
	 * Counts rows inserted by saveDataToDatabase for the log line; it is reset to 0 after logging
	 * and when the tab-change polling starts.
	 */
	private int addCount;

	private Config mConfig;
	private String parentUrl;

	/**
	 * keys is the short projection used for lookups by id; keys2 is the full column set read when
	 * building a page from the local table.
	 */
	private final String[] keys = new String[] { "_id", "id", "title" };
	private final String[] keys2 = new String[] { "_id", "id", "title",
			"province", "city", "county", "userName", "content", "builddate",
			"modifiedTime", "statistical", "agencyName", "count",
			"recommendation" };

	/**
	 * MSG_LOADING only schedules MSG_LOADED 2000 ms later, so the pull-down spinner stays up at
	 * least two seconds before dataLoaded reloads.
	 */
	private static final int MSG_LOADED = 2;
	private static final int MSG_LOADING = 1;
	private boolean isPullDownRefresh = false;

	/**
	 * Created while the activity is constructed on the main thread, so dataLoaded and its view
	 * updates run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING:
				sendEmptyMessageDelayed(MSG_LOADED, 2000);
				break;
			case MSG_LOADED:
				dataLoaded();
				break;
			}
		}

	};

	/**
	 * Result of the last favourites insert or update, passed to isTrue to pick the toast.
	 */
	private boolean bool = false;
	/**
	 * Set by goToSearchPage and cleared once the dialog is shown, so each request shows at most
	 * one dialog.
	 */
	private boolean isShowDialog = false;

	/**
	 * Static, so it is shared by all instances; DisapearThread reads it to check that the list is
	 * still idle.
	 */
	private static int scrollState;
	/**
	 * Number of pages: the server's "total", or ceil(count / row) from the local table; 0 is
	 * treated as unknown and keeps the load-more footer.
	 */
	private int total;
	private DisapearThread disapearThread;

	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;
	private TextView txtOverlay;

	/**
	 * Current 1-based page and page size; doShowList and doRefresh reset page to 1, the footer
	 * button increments it.
	 */
	private int page = SettingUtil.PAGE;
	private int row = SettingUtil.ROW;

	/**
	 * Filter values written into a new condition when flashTag is 1 or 2 in searchFromServer.
	 */
	private int statistical = 1;
	private int recommendation = 1;
	/**
	 * When true, showList drops the entries gathered so far before loading.
	 */
	private boolean isRefresh = false;

	// 0: show progress, 1: close progress, 2: reset condition and reload list
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Case 2 builds a fresh TrainQueryCondition, so any filters from an earlier search are
			// dropped before the list reloads.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					ProgressDialogUtil.show(TrainList.this);
					break;
				case 1:
					ProgressDialogUtil.close();
					break;
				case 2:
					condition = new TrainQueryCondition();
					refreshTitle(new StringBuilder("参加救援培训"));
					doShowList();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object is the shared Config that holds the search state, the result JSON
		// and the flashTag and flashTrainTag switches read throughout.
		mConfig = ((Config) this.getApplicationContext());
		mConfig.whichTitleBar = 1;
		TopConfig.operateData();

		setTitle("参加救援培训");

		// requestWindowFeature must come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assis_list);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar_search);

		// loadView must run before loadViewOnClickListener because it fills the button fields that
		// method uses.
		loadView();
		loadViewOnClickListener();
		initPullDownView();
		initTitleBar();

		Toolbar.init(this);

		// showPage must run before the first doShowList, which adds txtOverlay to the window with
		// lp.
		showPage();

		disapearThread = new DisapearThread();

		bundle = getIntent().getExtras();
		parentUrl = (String) getText(R.string.url);
		allResoult = new ArrayList<TrainChild>();
		adapter = new ShowTrainAdapter(this);
		initFooter();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The first load is queued rather than run inline, so it starts after onCreate returns,
		// once the adapter, footer and inflater exist.
		sendMsg(2);
	}

	/**
	 * Wraps a flag in a Message for handler: 0 shows the progress dialog, 1 closes it, 2 resets
	 * and reloads.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void loadViewOnClickListener() {
		btn_search.setOnTouchListener(this);
		btn_search_submit.setOnTouchListener(this);
	}

	private void loadView() {
		title_search_word = (TextView) findViewById(R.id.titleText);
		title_search_word.setText("参加救援培训");
		search_word = (EditText) findViewById(R.id.search_word);
		layout_title_bar = (LinearLayout) findViewById(R.id.title_bar);
		layout_search_bar = (LinearLayout) findViewById(R.id.search_bar);
		btn_search = (Button) findViewById(R.id.rightBtn);
		btn_search_submit = (Button) findViewById(R.id.search_submit);
		btn_search.setVisibility(android.view.View.VISIBLE);
		btn_search.setBackgroundResource(R.drawable.titlebar_searchicon);
	}

	/**
	 * Polls once a second on a Timer for as long as it takes: each tick hops to the UI thread, and
	 * when mConfig.flashTag is 0 it cancels the timer, resets to page 1 with an empty list and
	 * calls showList. Any previous timer is cancelled first, so only one poll runs. doShowList and
	 * doRefresh start it when flashTag is 3 or 4.
	 */
	private void setOnTabChangeListener() {
		addCount = 0;
		Runnable r = new Runnable() {
			public void run() {
				try {
					if (null != timer) {
						timer.cancel();
					}
					timer = new Timer();
					TimerTask taskcc = new TimerTask() {
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mConfig.flashTag == 0) {
										timer.cancel();
										page = 1;
										allResoult = new ArrayList<TrainChild>();
										ProgressDialogUtil.show(TrainList.this);
										showList();
										ProgressDialogUtil.close();
										
									}
								}
							});
						}
					};
					// Delay 0 and period 1000 ms: the first check runs at once, then every second.
					timer.schedule(taskcc, 0, 1000);
				} catch (Exception e) {
				}
			}
		};

		new Thread(r).start();
	}

	/**
	 * The overlay is inflated invisible and is not attached here; doShowList and doRefresh attach
	 * it with windowManager.addView, and removeWindowView detaches it.
	 */
	private void showPage() {
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		lp = new ShowPage().getWindowManager_LayoutParams(this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	private void initFooter() {

		listView = this.getListView();
		listView.setCacheColorHint(0);

		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);

		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);

		// The fetch is posted on handler with a 2000 ms delay, so it runs on the UI thread while
		// the button shows the loading text.
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 设置按钮文字为loading
				loadMoreButton.setText("正在加载中...");
				// 模拟ui的耗时操作
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						// The page is advanced before fetching, e.g. after page 1 is shown this
						// requests page 2.
						page++;

						boolean bool = CheckNetwork
								.checkNetwork3(TrainList.this);
						JSONArray array = null;
						if(bool) {
							array = getFromServer(
									condition, page, row);
						}else {
							// Offline, the page comes from the local table, and getLocalData also
							// recomputes total from the local row count.
							array = getLocalData();
						}
						
						ArrayList<TrainChild> temp = TrainConvertUtil
								.addJSONArrayToArrayList(array);
						allResoult.addAll(temp);
						saveDataToDatabase(temp);
						adapter.notifyDataSetChanged();
						loadMoreButton.setText("查看更多...");
						// nowPage is the page a further tap would fetch; with total 3, after
						// loading page 3 nowPage is 4 > 3, so the footer goes, while total 0 keeps
						// it.
						int nowPage = page + 1;
						if (nowPage > total && total != 0) {
							removeFooterView(listView);
						}
					}
				}, 2000);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int i = firstVisibleItem + visibleItemCount - 1;
				if (total == 0) {
				} else {
					// Shows (lastVisible - 1) / row + 1 over total; with row 10, first 0 and 12
					// visible: (0 + 12 - 1 - 1) / 10 + 1 = 2, giving "2/total".
					txtOverlay
							.setText((firstVisibleItem + visibleItemCount - 1 - 1)
									/ row + 1 + "/" + total);
					txtOverlay.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// When scrolling stops, any pending hide is replaced by a fresh 1500 ms one, so
				// only the latest idle period counts.
				scrollState = arg1;
				if (scrollState == SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}
			}
		});
	}

	/**
	 * Rebuilds the list for the current page and condition: fetches one page, appends it to
	 * allResoult, stores it locally, rebinds the adapter and decides whether the load-more footer
	 * stays.
	 */
	private void showList() {
		if (isRefresh) {
			allResoult = new ArrayList<TrainChild>();
			isRefresh = false;
		}
		JSONArray array = null;
		// With nothing loaded yet, the footer is removed before fetching so it is not shown for an
		// empty list.
		if (allResoult.size() == 0) {
			removeFooterView(listView);
		}
		boolean bool = CheckNetwork.checkNetwork3(this);

		if (bool || isRefresh) {
			// The server path reads whatever result Config holds after getFromServer; the else
			// branch below is the offline fallback.
			if (TopConfig.isOperateData()) {
				array = getFromServer(condition, page, row);
			} else {
				array = getFromServer(condition, page, row);
			}
		} else {
			array = getLocalData();
		}
		
		if (array != null) {
			ArrayList<TrainChild> temp = TrainConvertUtil
					.addJSONArrayToArrayList(array);

			allResoult.addAll(temp);
			// No rows, or a single page in all, leaves nothing more to load, so the footer and the
			// page overlay are hidden.
			if (allResoult.size() == 0 || total == 1) {
				removeFooterView(listView);
				txtOverlay.setVisibility(View.INVISIBLE);
			}
			saveDataToDatabase(temp);
		}
		// The adapter gets the list object again because refreshes replace allResoult instead of
		// clearing it.
		adapter.setList(allResoult);
		if (mConfig.flashTag == 0) {
			removeFooterView(listView);
		}
		// addFooterView adds the footer only when none is present, so after this line one footer
		// exists until the checks below remove it.
		addFooterView(listView);
		// The footer is added before setListAdapter because older platform versions accept footers
		// only before the adapter is set.
		setListAdapter(adapter);
		int nowPage = page + 1;
		// With total 1 and page 1, nowPage is 2 > 1, so the single-page list loses its footer.
		if (total == 1 && nowPage > total && total != 0) {
			removeFooterView(listView);
		}
		if (allResoult.size() == 0) {
			removeFooterView(listView);
		}
	}

	/**
	 * Reads the current page from the local table and, as a side effect, sets total from the local
	 * row count.
	 */
	private JSONArray getLocalData() {
		JSONArray array = findLocalTrain(condition, page, row);
		total = findLocalTrainCount(condition);
		return array;
	}

	/**
	 * Runs on a new thread so the database work stays off the UI thread; it inserts only entries
	 * whose id is not yet in the "train" table and leaves existing rows as they are. Exceptions
	 * are swallowed.
	 */
	private void saveDataToDatabase(final ArrayList<TrainChild> list) {
		Runnable r = new Runnable() {
			public void run() {
				try {
					TrainDao trainDao = new TrainDao(TrainList.this);
					Cursor cursor;
					for (TrainChild trainChild : list) {
						cursor = trainDao.findTrainById("train", keys,
								trainChild.getId());
						// A null or empty cursor means the id is absent, so the entry is inserted
						// with a null key.
						if (null == cursor || cursor.getCount() == 0) {
							addCount++;
							trainDao.InsertOrUpdateTrain("train",
									null, trainChild);
						}
						cursor.close();
					}
					trainDao.close();

					Log.v("test", "增加：" + addCount + "条数据");
					addCount = 0;
				} catch (Exception e) {
				}
			}
		};

		new Thread(r).start();
	}

	/**
	 * Queries the local table only when mConfig.flashTrainTag is 0, ordered by builddate for the
	 * given condition and page; it returns null when the query is skipped or finds no rows.
	 */
	private JSONArray findLocalTrain(TrainQueryCondition condition, int page,
			int row) {
		TrainDao trainDao = new TrainDao(
				TrainList.this);
		Cursor cursor = null;
		if (mConfig.flashTrainTag == 0) {
			cursor = trainDao.findAllTrainOrderBy("train", keys2,
					"builddate", condition, page, row);
		}
		JSONArray array = null;
		if (cursor != null && cursor.getCount() > 0) {
			trainDao.close();
			array = TrainConvertUtil.convertCursor2JasonArray(cursor);
		} else {
			trainDao.close();
		}
		return array;
	}
	
	/**
	 * Turns the local row count into a page count; e.g. 25 rows with row 10 gives ceil(2.5) = 3.
	 */
	private Integer findLocalTrainCount(TrainQueryCondition condition) {
		TrainDao trainDao = new TrainDao(
				TrainList.this);
		Cursor cursor = null;
		if (mConfig.flashTrainTag == 0) {
			cursor = trainDao.findAllTrainCount("train", condition);
		}
		if (cursor != null && cursor.getCount() > 0) {
			int count = 0;
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndexOrThrow("mycount"));
			}
			int total = (int) Math.ceil((double) count / row);
			cursor.close();
			trainDao.close();
			return total;
		}
		trainDao.close();
		// When the query is skipped or returns nothing, one page is reported.
		return 1;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// A tap on the load-more footer row, one past the last item, is ignored.
		if (position >= allResoult.size()) {
			return;
		}
		Intent intent = new Intent(TrainList.this, TrainContent.class);
		intent.putExtra("id", allResoult.get(position).getId());
		intent.putExtra("count", allResoult.get(position).getCount());
		
		// The view-count update is posted on its own thread because network calls are not allowed
		// on the UI thread; its result is ignored, and the detail screen starts without waiting
		// for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				String url = getText(R.string.url).toString();
				url = url  + "firstaid_train/updateStatistical?id=" + allResoult.get(position).getId();
				HttpUtil.queryStringForPost(url.toString());
			}
		}).start();
		
		startActivity(intent);
	}

	/**
	 * Starts a new search only when mConfig.flashTag is 0, using an empty condition if none was
	 * given; in other modes it reads the result Config already holds, such as one requested by
	 * searchFromServer. It takes the "trainList" array and the "total" page count from that
	 * result.
	 */
	public JSONArray getFromServer(TrainQueryCondition condition, int page,
			int row) {
		try {
			if (mConfig.flashTag == 0) {
				if (condition == null)
					condition = new TrainQueryCondition();
				mConfig.setTrainQueryCondition(condition);
				mConfig.searchTrainFromServer(this, page,
						row);
			}
			int nowPage = mConfig.getSearchResoult().getInt("page");
			array = mConfig.getSearchResoult().getJSONArray("trainList");
			total = mConfig.getSearchResoult().getInt("total");
		} catch (Exception e) {
			// Any failure, such as a missing result or key, yields an empty array and leaves total
			// unchanged.
			array = new JSONArray();
		}

		return array;
	}

	/**
	 * Adds two items with ids 0 and 1, matched by the switch in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "提交培训");
		menu.add(0, 1, 0, "我的培训");
		return true;
	}

	/**
	 * Options 0 and 1 require a logged-in user; without one they show the login prompt and open
	 * Login. The method always returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent intent = new Intent(TrainList.this, MyTrainQuestionList.class);
		switch (item.getItemId()) {
		case 0:
			// The new-question dialog is only shown to a logged-in user; otherwise the continue
			// intent in Config is cleared before Login opens.
			if (mConfig.getUmengUser() != null) {
				TrainQuestion.whichActivity = 0;
				TrainQuestion.showNewQuestionDialog(TrainList.this, null);
			} else {
				Intent intent2 = new Intent(TrainList.this, TrainList.class);
				mConfig.setContinueIntent(null);
				DataCheckUtil.showToast(R.string.login_prompt,
						context);
				startActivity(new Intent(TrainList.this, Login.class));
			}
			break;
		case 1:
			if (mConfig.getUmengUser() != null) {
				startActivity(intent);
			} else {
				// Stores the list intent in Config as the continue intent before Login opens.
				mConfig.setContinueIntent(intent);
				DataCheckUtil.showToast(R.string.login_prompt,
						context);
				startActivity(new Intent(this, Login.class));
			}
			break;
		// Clears the entries, detaches the overlay so doShowList can add it again, then resets and
		// reloads through handler message 2.
		case 2:
			removeWindowView();
			if (allResoult!=null&&allResoult.size()>0) {
				allResoult = new ArrayList<TrainChild>();
			}
			sendMsg(2);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Records the page, then starts a server search in the mode chosen by mConfig.flashTag: 1
	 * filters by statistical, 2 by recommendation, and anything else searches with the condition
	 * already stored in Config.
	 */
	private void searchFromServer(int page, int row) {
		this.page = page;

		if (mConfig.flashTag == 1) {
			condition = new TrainQueryCondition();
			condition.setStatistical(statistical);
			mConfig.setTrainQueryCondition(condition);
			mConfig.searchTrainsFromServerByStatistical(TrainList.this,
					page, row);
		} else if (mConfig.flashTag == 2) {
			condition = new TrainQueryCondition();
			condition.setRecommendation(recommendation);
			mConfig.setTrainQueryCondition(condition);
			mConfig.searchTrainsFromServerByRecommendation(this,
					page, row);
		} else {
			mConfig.searchTrainFromServer(TrainList.this, page, row);
		}
	}

	/**
	 * Does nothing unless id is non-zero; if a favourites row with that id exists, the user is
	 * asked before it is re-saved under its existing _id, otherwise a new row is inserted with a
	 * null key. The title comes from parentObject.
	 */
	private void saveFavorites() {
		if (id != 0) {
			favoritesDao = new FavoritesDao(TrainList.this);
			Cursor cursor = favoritesDao.find("train_favorites", keys,
					"id", Integer.toString(id));
			// startManagingCursor ties the cursor's lifecycle to the activity.
			startManagingCursor(cursor);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						id_ = cursor
								.getInt(cursor.getColumnIndexOrThrow("_id"));
					} while (cursor.moveToNext());
				}
			}
			if (cursor.getCount() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("收藏夹中已经存在该内容，是否要重新收藏？");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									bool = favoritesDao.InsertOrUpdateTrain(
											"train_favorites", id_, id,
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
					bool = favoritesDao.InsertOrUpdateTrain(
							"train_favorites", null, id,
							parentObject.getString("title"));
				} catch (JSONException e) {
				}
				isTrue(bool);
			}
			favoritesDao.close();
		}
	}

	/**
	 * Shows the success or failure toast and returns the flag it was given.
	 */
	public boolean isTrue(boolean bool) {
		if (bool == true) {
			DataCheckUtil.showToast(R.string.favorites_success,
					context);
			return true;
		}if (bool == false) {
			DataCheckUtil
					.showToast(R.string.favorites_fail, context);
			return false;
		}else {
			return false;
		}
	}

	/**
	 * The left title button closes the screen; it also gets the shared touch listener, which falls
	 * to the default case in onTouch.
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setVisibility(android.view.View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnTouchListener(this);

		flashBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Cancels the polling timer so no tick reloads the list after the screen closes.
	 */
	public void finish() {
		if (null != timer) {
			timer.cancel();
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		if (null != timer) {
			timer.cancel();
		}
		// Drops pending messages and delayed runnables, such as a queued load or hide, so none
		// runs after destruction.
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		// Views added through WindowManager are not removed with the activity, so the overlay is
		// detached here.
		removeWindowView();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Shows the overlay on resume; it stays visible until the next idle hide.
		txtOverlay.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * getParent is non-null only while the overlay is attached, so calling this twice does nothing
	 * the second time instead of failing in removeView.
	 */
	public void removeWindowView() {
		if (null != windowManager && txtOverlay.getParent() != null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A Runnable posted on handler, not a thread; it hides the overlay only if the list is still
	 * idle when it runs.
	 */
	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Resets to page 1, shows the progress dialog now and, 500 ms later, reloads with isRefresh
	 * set, attaches the overlay and closes the dialog. The overlay must be detached beforehand,
	 * because addView on an attached view throws; showSearchDialog and options item 2 call
	 * removeWindowView first.
	 */
	public void doShowList() {
		page = 1;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				showList();
				isRefresh = false;
				windowManager.addView(txtOverlay, lp);
				if (mConfig.flashTag == 3 || mConfig.flashTag == 4) {
					setOnTabChangeListener();
				}
				ProgressDialogUtil.close();
			}
		}, 500);
		ProgressDialogUtil.show(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * Hides the search bar in the title area.
	 */
	private void hideToSearchPage() {
		layout_search_bar.setVisibility(android.view.View.GONE);
	}

	/**
	 * Makes sure a condition exists, since the dialog's OK handler writes into it.
	 */
	private void goToSearchPage() {
		if (condition == null) {
			condition = new TrainQueryCondition();
		}
		isShowDialog = true;
		showSearchDialog(this);
	}

	/**
	 * Builds the search dialog from search_item; on OK it copies the title, agency name and
	 * province, city and district into condition, shows them space-separated as the title,
	 * detaches the overlay and reloads from page 1.
	 */
	private void showSearchDialog(Context context) {

		final StringBuilder stringBuilder = new StringBuilder();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("搜索培训内容条件");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout level_top = new LinearLayout(this);
		level_top.setLayoutParams(params);
		level_top.setBackgroundColor(Color.WHITE);
		inflater.inflate(R.layout.search_item, level_top);

		final EditText search_title = (EditText) level_top
				.findViewById(R.id.search_title);
		final EditText search_agencyName = (EditText) level_top
				.findViewById(R.id.search_agencyName);

		final ProvinceCityCounty provinceCityCounty = (ProvinceCityCounty) level_top
				.findViewById(R.id.provinceCityCounty);

		builder.setView(level_top);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (search_title.getText() != null) {
					condition.setTitle(search_title.getText().toString());
					stringBuilder.append(search_title.getText().toString()
							+ " ");
				}
				if (search_agencyName.getText() != null) {
					condition
							.setAgencyName(search_agencyName.getText()
									.toString());
					stringBuilder.append(search_agencyName.getText()
							.toString() + " ");
				}

				// The region is always copied, so an empty selection sets whatever the
				// ProvinceCityCounty view returns for an empty choice.
				condition.setProvince(provinceCityCounty.getProvinceStr());
				condition.setCity(provinceCityCounty.getCityStr());
				condition.setCounty(provinceCityCounty.getDistrictStr());

				stringBuilder.append(provinceCityCounty.getProvinceStr() + " ");
				stringBuilder.append(provinceCityCounty.getCityStr() + " ");
				stringBuilder.append(provinceCityCounty.getDistrictStr() + " ");

				refreshTitle(stringBuilder);

				removeWindowView();
				doShowList();
				isRefresh = false;
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alertDialog = builder.create();
		// Shows the dialog only when goToSearchPage requested it, then clears the request.
		if (alertDialog != null && isShowDialog) {
			alertDialog.show();
			isShowDialog = false;
		}

	}

	/**
	 * On press of the search button it is disabled while the dialog opens and the search bar
	 * hides, re-enabled, and given the selected icon; releasing restores the normal icon.
	 * Returning false lets click handling go on.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		super.onTouch(v, event);
		int id = v.getId();
		switch (id) {
		case R.id.rightBtn:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setClickable(false);
				v.setEnabled(false);
				goToSearchPage();
				hideToSearchPage();
				v.setClickable(true);
				v.setEnabled(true);
				btn_search.setBackgroundResource(R.drawable.titlebar_searchicon_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_search
						.setBackgroundResource(R.drawable.titlebar_searchicon);
			}
			break;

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
		default:
			break;
		}
		return false;
	}

	/**
	 * Adds loadMoreView only when the list has no footer, so repeated calls never stack footers.
	 */
	private void addFooterView(ListView listView) {
		if (listView.getFooterViewsCount() < 1) {
			listView.addFooterView(loadMoreView);
		}
	}

	/**
	 * Removes loadMoreView only while a footer is present.
	 */
	private void removeFooterView(ListView listView) {
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadMoreView);
		}
	}

	/**
	 * Re-initialises the toolbar, then shows the given text as the title.
	 */
	private void refreshTitle(StringBuilder stringBuilder) {
		Toolbar.init(this);
		title_search_word.setText(stringBuilder.toString());
	}

	/**
	 * Runs from mHandler two seconds after a pull snap: reloads through doRefresh, then stops the
	 * spinner and closes the action view.
	 */
	private void dataLoaded() {
		if (isPullDownRefresh) {
			doRefresh();
			isPullDownRefresh = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();
			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			// If the user is still pulling, the arrow turns up with the release prompt; otherwise
			// the pull-down prompt returns.
			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}

			mTimeText.setText(getString(
					R.string.note_update_at,
					DateFormat.getTimeFormat(TrainList.this).format(
							new Date(System.currentTimeMillis()))));
		}
	}

	/**
	 * Synchronous counterpart of doShowList used by pull-down refresh: detaches the overlay,
	 * empties the list if it holds entries, reloads page 1 and attaches the overlay again.
	 */
	private void doRefresh() {
		page = 1;
		removeWindowView();
		if (allResoult!=null&&allResoult.size()>0) {
			allResoult = new ArrayList<TrainChild>();
		}
		showList();
		isPullDownRefresh = false;
		windowManager.addView(txtOverlay, lp);
		if (mConfig.flashTag == 3 || mConfig.flashTag == 4) {
			setOnTabChangeListener();
		}
	}

	/**********************************************************************************************************
	 * 
	 * 下拉
	 * 
	 **********************************************************************************************************/

	private PullRefreshLayout mPullLayout;
	/**
	 * Rotation animations for the pull arrow: up when pulled far enough, down when pushed back.
	 */
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;

	private View mActionImage;
	private TextView mActionText;
	private View mProgress;

	private TextView mTimeText;

	/**
	 * Loads the arrow animations, registers this activity for pull events and sets the initial
	 * prompt and "not updated" text.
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

	@Override
	public void onHide() {
	}

	@Override
	public void onPullIn() {
		// While no refresh is running, pushing back shows the pull-down prompt and turns the arrow
		// down.
		if (!isPullDownRefresh) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	@Override
	public void onSnapToTop() {
		// The isPullDownRefresh guard starts only one refresh per snap; it swaps the arrow for the
		// spinner and asks mHandler to load.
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

	@Override
	public void onPullOut() {
		// While no refresh is running, pulling far enough shows the release prompt and turns the
		// arrow up.
		if (!isPullDownRefresh) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onShow() {
	}
}
