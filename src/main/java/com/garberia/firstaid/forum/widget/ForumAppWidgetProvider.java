/*
 * Drives a home-screen widget that shows up to four forum posts per page, over four pages. Data
 * moves from the server into a local table, is read back per page, and is drawn into RemoteViews.
 * onUpdate, the refresh button and a background loop fetch page 1 of the server list.
 * saveDataToDatabase inserts only posts that are not stored yet. buildUpdate then reads the
 * current page from the table, fills the text slots and wires every click. The static page counter
 * is shared by the paging handlers, refreshData and the loop thread, and it carries over from one
 * broadcast to the next.
 */
package com.garberia.firstaid.forum.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.ForumContent;
import com.garberia.firstaid.forum.ForumConvertUtil;
import com.garberia.firstaid.forum.ForumList;
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.forum.entity.ForumChild;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.SettingUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumAppWidgetProvider extends AppWidgetProvider {
	private static final String REFRESH_ACTION = "com.garberia.firstaid.forum.widget.REFRESH_ACTION";// 刷新
	private static final String PREVIOUS_ACTION = "com.garberia.firstaid.forum.widget.PREVIOUS_ACTION";// 翻页
	private static final String NEXT_ACTION = "com.garberia.firstaid.forum.widget.NEXT_ACTION";// 翻页
	private static final String GOTOFORUMLIST_ACTION = "com.garberia.firstaid.forum.widget.GOTOFORUMLIST_ACTION";// 进入论坛
	/**
	 * Static, so the page survives between broadcasts that reach different provider instances; it
	 * is kept within 1..4.
	 */
	private static int page = SettingUtil.PAGE;// 初始默认page
	/**
	 * Fixed page count: the paging handlers cap page at 4, and showList prints it as "page/4".
	 */
	private static int total = 4;
	private static int row = SettingUtil.ROW;
	private static final int FROMSERVER = 0;
	private static final int FROMLOCAL = 1;
	private static final int DATAFROMWHERE = FROMSERVER;

	/**
	 * Instance state, set again by refreshData and buildUpdate on each call chain; findLocalForum
	 * and saveDataToDatabase read the database through it.
	 */
	private Context context;
	private List<ForumChild> allResoult;
	private String body;
	/**
	 * Static reference to the refresh loop; while it is non-null, createThread starts no new loop.
	 */
	private static Thread mthread;
	/**
	 * Counts the posts inserted by the current refresh; refreshData resets it to 0.
	 */
	private int addCount;
	/**
	 * Columns fetched only to test whether a forumId is already stored.
	 */
	private final String[] keys = { "_id", "forumId", "forumTitle" };
	/**
	 * Columns read for each page; they cover the title, content, id and count that buildUpdate
	 * uses.
	 */
	private final String[] keys2 = { "_id", "forumId", "forumTitle", "forumUser", "forumContent", "forumDate",
			"modifiedTime", "statistical", "count", "recommendation" };

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("test", "onReceive:");
		String action = intent.getAction();

		// Any action other than the three custom ones falls through to the superclass, which
		// dispatches the standard widget broadcasts such as onUpdate.
		doAction(action, context, intent);
	}

	/**
	 * 处理翻页/刷新行为
	 */
	private void doAction(String action, final Context context, final Intent intent) {
		if (NEXT_ACTION.equals(action)) {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					// Clamps at 4. For example, page 3 becomes 4, and the next button is then
					// hidden; page 4 stays 4.
					if (page < 4) {
						page++;
					} else
						page = 4;
					RemoteViews updateView = buildUpdate(context, page);
					// After the increment, page is at least 2, so this branch always re-shows the
					// previous button.
					if (page > 1) {
						updateView.setViewVisibility(R.id.widget_previous, View.VISIBLE);
					}
					if (page == 4) {
						updateView.setViewVisibility(R.id.widget_next, View.INVISIBLE);
					}
					// Pushes to every instance of this provider, not to a single widget id.
					myUpdateAppWidget(context, updateView);
				}
			});

		} else if (PREVIOUS_ACTION.equals(action)) {
			MyThread.startNewThread(new Runnable() {

				@Override
				public void run() {
					// Clamps at 1. For example, page 2 becomes 1 and the previous button is
					// hidden; at 1, page stays 1.
					if (page > 1)
						page--;
					else
						page = 1;
					RemoteViews updateView = buildUpdate(context, page);
					if (page == 1) {
						updateView.setViewVisibility(R.id.widget_previous, View.INVISIBLE);
					}
					// After the decrement, page is at most 3, so this branch always re-shows the
					// next button.
					if (page < 4) {
						updateView.setViewVisibility(R.id.widget_next, View.VISIBLE);
					}
					myUpdateAppWidget(context, updateView);
				}
			});

		} else if (REFRESH_ACTION.equals(action)) {
			// Runs on the calling thread, unlike the paging branches. refreshData sets page to 1,
			// so the previous button is always hidden below.
			refreshData(context);
			RemoteViews updateView = buildUpdate(context, page);
			if (page == 1) {
				updateView.setViewVisibility(R.id.widget_previous, View.INVISIBLE);
			}
			if (page < 4) {
				updateView.setViewVisibility(R.id.widget_next, View.VISIBLE);
			}
			myUpdateAppWidget(context, updateView);
			DataCheckUtil.showToast("数据已经更新", context);
		} else {
			super.onReceive(context, intent);
		}
	}

	private void myUpdateAppWidget(Context context, RemoteViews updateView) {
		// 获取AppWidgetManager实例
		AppWidgetManager widgetManger = AppWidgetManager.getInstance(context);
		// new 本身
		ComponentName currentWidget = new ComponentName(context, ForumAppWidgetProvider.class);
		// Updating by ComponentName replaces the views of all placed widgets of this provider at
		// once.
		widgetManger.updateAppWidget(currentWidget, updateView);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// AppWidgetManager涉及到Widget的方法, context涉及到资源,消息和UI
		refreshData(context);
		Log.v("test", "onUpdate:");
		this.context = context;
		// mthread is static and set once, so only the first onUpdate starts the refresh loop; a
		// later onUpdate draws its own widgets here.
		if (mthread != null) {
			appWidgetManager.updateAppWidget(appWidgetIds, buildUpdate(context, page));
		}
		// Passes the static mthread as the argument, so a loop is created only while none has been
		// started.
		createThread(mthread, context);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.v("test", "onUpdate");
	}

	/**
	 * 创建定时刷新线程
	 */
	private void createThread(Thread t, final Context context) {
		if (t == null) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						refreshData(context);
						RemoteViews updateView = buildUpdate(context, page);
						myUpdateAppWidget(context, updateView);
						try {
							// 24*60*60*100 ms is 8,640,000 ms, that is 2.4 hours between
							// refreshes. An interrupt is only logged, and the loop continues.
							Thread.sleep(24 * 60 * 60 * 100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			thread.start();
			mthread = thread;
		}
	}

	private void refreshData(final Context context) {
		// Every refresh jumps back to page 1, whatever page was being shown.
		page = 1;// 从第一页开始更新
		addCount = 0;// 初始化数据
		this.context = context;
		// Without a network connection nothing is fetched, and buildUpdate then shows whatever the
		// table already holds.
		if (CheckNetwork.checkNetwork3(context)) {
			getServerDataToDB(context);
		}
	}

	/**
	 * 创建需要更新的RemoteViews
	 * 
	 * @return
	 */
	private RemoteViews buildUpdate(final Context context, int page) {
		this.context = context;
		final RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.forum_appwidget);
		// Fills allResoult for the current page; an empty table leaves it empty and only the
		// refresh and forum-list click targets are set.
		getLocalData();

		Intent intent = new Intent();
		intent.setAction(REFRESH_ACTION);
		// The three action broadcasts all use request code -1. They stay distinct PendingIntents
		// because their actions differ.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -1, intent, 0);
		updateView.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);

		// 跳转到论坛
		intent = new Intent(context, ForumList.class);
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		updateView.setOnClickPendingIntent(R.id.widget_goToForumList1, pendingIntent);

		// With zero rows, no text, paging or item click is set, so the views keep their layout
		// defaults.
		if (allResoult.size() > 0) {
			Log.v("test", "body:" + body);
			// The texts are set before updateView is returned and pushed.
			showList(updateView);

			intent = new Intent();
			intent.setAction(NEXT_ACTION);
			pendingIntent = PendingIntent.getBroadcast(context, -1, intent, 0);
			updateView.setOnClickPendingIntent(R.id.widget_next, pendingIntent);

			// On page 1 the previous button gets no click target.
			if (page > 1) {
				// SET上一页
				intent = new Intent();
				intent.setAction(PREVIOUS_ACTION);
				pendingIntent = PendingIntent.getBroadcast(context, -1, intent, 0);
				updateView.setOnClickPendingIntent(R.id.widget_previous, pendingIntent);
			}

			if (allResoult.size() > 0) {
				intent = new Intent(context, ForumContent.class);
				intent.putExtra("forumId", allResoult.get(0).getForumId());
				Log.v("test", "allResoult.get(0).getForumId():" + allResoult.get(0).getForumId());
				intent.putExtra("count", allResoult.get(0).getCount());
				// Passing the forumId as the request code keeps the four item PendingIntents
				// distinct. With flag 0 the system otherwise returns an existing intent that
				// compares equal and keeps its old extras, so every item would open the same post.
				pendingIntent = PendingIntent.getActivity(context, allResoult.get(0).getForumId(), intent, 0);
				updateView.setOnClickPendingIntent(R.id.widget_item, pendingIntent);
			}

			if (allResoult.size() > 1) {
				intent = new Intent(context, ForumContent.class);
				intent.putExtra("forumId", allResoult.get(1).getForumId());
				Log.v("test", "allResoult.get(1).getForumId():" + allResoult.get(1).getForumId());
				intent.putExtra("count", allResoult.get(1).getCount());
				pendingIntent = PendingIntent.getActivity(context, allResoult.get(1).getForumId(), intent, 0);
				updateView.setOnClickPendingIntent(R.id.widget_item1, pendingIntent);
			}

			if (allResoult.size() > 2) {
				intent = new Intent(context, ForumContent.class);
				intent.putExtra("forumId", allResoult.get(2).getForumId());
				Log.v("test", "allResoult.get(2).getForumId():" + allResoult.get(2).getForumId());
				intent.putExtra("count", allResoult.get(2).getCount());
				pendingIntent = PendingIntent.getActivity(context, allResoult.get(2).getForumId(), intent, 0);
				updateView.setOnClickPendingIntent(R.id.widget_item2, pendingIntent);
			}

			if (allResoult.size() > 3) {
				intent = new Intent(context, ForumContent.class);
				intent.putExtra("forumId", allResoult.get(3).getForumId());
				// The log text still says index 2, but the id logged is from index 3.
				Log.v("test", "allResoult.get(2).getForumId():" + allResoult.get(3).getForumId());
				intent.putExtra("count", allResoult.get(3).getCount());
				pendingIntent = PendingIntent.getActivity(context, allResoult.get(3).getForumId(), intent, 0);
				updateView.setOnClickPendingIntent(R.id.widget_item3, pendingIntent);

			}
		}
		return updateView;
	}

	/**
	 * 查找当前页数据
	 * 
	 * @return
	 */
	private List<ForumChild> findLocalForum() {
		ForumDao forumDao = new ForumDao(context);

		// The rows for the current static page, ordered by forumId; which slice each page covers
		// is decided by ForumDao.
		Cursor cursor = forumDao.findAllForumOrderByPage("forum", keys2, "forumId", page);

		Log.v("test", "cursor!=null:" + (cursor != null));
		List<ForumChild> allResoult;
		// The database is closed on both branches before returning; an empty or null cursor yields
		// an empty list.
		if ((cursor != null) && (cursor.getCount() > 0)) { // 已经下载到本地数据库
			JSONArray localForums = ForumConvertUtil.convertCursor2JasonArray(cursor);
			allResoult = ForumConvertUtil.addJSONArrayToArrayList(localForums);
			forumDao.close();
		} else {
			forumDao.close();
			allResoult = new ArrayList<ForumChild>();
		}

		return allResoult;
	}

	/**
	 * 获取本地数据
	 */
	private void getLocalData() {
		// A new list on each call, so rows from the previously shown page never remain.
		allResoult = new ArrayList<ForumChild>();
		allResoult.addAll(findLocalForum());
	}

	/**
	 * 获取网络数据
	 * 
	 * @param context
	 * @return
	 */
	private JSONObject getServerDataToDB(Context context) {
		Log.v("test", "page:" + page);
		String xmlurl = context.getString(R.string.url);

		// 每次执行默认获取第一页
		body = HttpUtil.queryStringForPost(xmlurl + "forum/searchByConditionOnWeb?condition.mainDiseases=[急灾]&"
				+ "page=" + 1 + "&rows=" + 16);

		JSONObject result = null;
		Log.v("test", "body:" + body);
		// A null body or malformed JSON leaves the table untouched and returns null; a
		// JSONException is only logged.
		if (body != null) {
			try {
				result = new JSONObject(body);
				JSONArray forumList = result.getJSONArray("forumList");
				if (forumList != null) {
					List<ForumChild> temp = ForumConvertUtil.addJSONArrayToArrayList(forumList);
					saveDataToDatabase(temp);
				}
			} catch (JSONException e) {
				Log.e("test", "e.getMessage():" + e.getMessage());
			}
		}
		return result;
	}

	private void showList(final RemoteViews updateView) {
		// Picks the case by row count: each case fills that many title/content slots and hides the
		// unused item rows. With more than four rows, default sets nothing, and sizes 1 to 3 never
		// make hidden items visible again.
		switch (allResoult.size()) {
		case 1:
			updateView.setTextViewText(R.id.title, String.valueOf(allResoult.get(0).getForumTitle()));
			updateView.setTextViewText(R.id.content, String.valueOf(allResoult.get(0).getForumContent()));

			updateView.setTextViewText(R.id.widget_page, String.valueOf(page + "/" + total));
			updateView.setTextViewText(R.id.widget_update_time, String.valueOf(getNowTime()));
			updateView.setViewVisibility(R.id.widget_item1, View.GONE);
			updateView.setViewVisibility(R.id.widget_item2, View.GONE);
			updateView.setViewVisibility(R.id.widget_item3, View.GONE);
			break;
		case 2:
			updateView.setTextViewText(R.id.title, String.valueOf(allResoult.get(0).getForumTitle()));
			updateView.setTextViewText(R.id.content, String.valueOf(allResoult.get(0).getForumContent()));
			updateView.setTextViewText(R.id.title1, String.valueOf(allResoult.get(1).getForumTitle()));
			updateView.setTextViewText(R.id.content1, String.valueOf(allResoult.get(1).getForumContent()));

			updateView.setTextViewText(R.id.widget_page, String.valueOf(page + "/" + total));
			updateView.setTextViewText(R.id.widget_update_time, String.valueOf(getNowTime()));
			updateView.setViewVisibility(R.id.widget_item2, View.GONE);
			updateView.setViewVisibility(R.id.widget_item3, View.GONE);
			break;
		case 3:
			updateView.setTextViewText(R.id.title, String.valueOf(allResoult.get(0).getForumTitle()));
			updateView.setTextViewText(R.id.content, String.valueOf(allResoult.get(0).getForumContent()));
			updateView.setTextViewText(R.id.title1, String.valueOf(allResoult.get(1).getForumTitle()));
			updateView.setTextViewText(R.id.content1, String.valueOf(allResoult.get(1).getForumContent()));
			updateView.setTextViewText(R.id.title2, String.valueOf(allResoult.get(2).getForumTitle()));
			updateView.setTextViewText(R.id.content2, String.valueOf(allResoult.get(2).getForumContent()));

			updateView.setTextViewText(R.id.widget_page, String.valueOf(page + "/" + total));
			updateView.setTextViewText(R.id.widget_update_time, String.valueOf(getNowTime()));
			updateView.setViewVisibility(R.id.widget_item3, View.GONE);
			break;
		case 4:
			updateView.setTextViewText(R.id.title, String.valueOf(allResoult.get(0).getForumTitle()));
			updateView.setTextViewText(R.id.content, String.valueOf(allResoult.get(0).getForumContent()));
			updateView.setTextViewText(R.id.title1, String.valueOf(allResoult.get(1).getForumTitle()));
			updateView.setTextViewText(R.id.content1, String.valueOf(allResoult.get(1).getForumContent()));
			updateView.setTextViewText(R.id.title2, String.valueOf(allResoult.get(2).getForumTitle()));
			updateView.setTextViewText(R.id.content2, String.valueOf(allResoult.get(2).getForumContent()));
			updateView.setTextViewText(R.id.title3, String.valueOf(allResoult.get(3).getForumTitle()));
			updateView.setTextViewText(R.id.content3, String.valueOf(allResoult.get(3).getForumContent()));

			updateView.setTextViewText(R.id.widget_page, String.valueOf(page + "/" + total));
			updateView.setTextViewText(R.id.widget_update_time, String.valueOf(getNowTime()));
			break;

		default:
			break;
		}
	}

	private String getNowTime() {
		// Produces text such as "更新于03月07日 14:05": month and day, then 24-hour time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("更新于MM月dd日 HH:mm");
		Date date = new Date();
		String date1 = sDateFormat.format(date); // 当前日期
		return date1;
	}

	/**
	 * 保存到数据库
	 * 
	 * @param list
	 */
	private void saveDataToDatabase(final List<ForumChild> list) {
		// Runs on the caller's thread, so the new rows are stored before the widget is drawn.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					ForumDao forumDao = new ForumDao(context);
					Cursor cursor;
					for (ForumChild forumChild : list) {
						// Looks up each post by forumId and inserts only when no row comes back,
						// so reposted server items never create duplicates and stored rows are not
						// updated.
						cursor = forumDao.findForumById("forum", keys, forumChild.getForumId());
						if ((cursor == null) || (cursor.getCount() == 0)) {
							addCount++;
							forumDao.InsertOrUpdateForum("forum", null, forumChild);
						}
						// Each cursor is closed inside the loop so that lookups do not accumulate
						// open cursors.
						if (cursor != null)
							cursor.close();
					}
					forumDao.close();
					Log.v("test", "增加：" + addCount + "条数据");
				} catch (Exception e) {
				}
			}
		};
		// Any exception inside the run is swallowed. The posts inserted before the failure stay,
		// and addCount reflects only those.
		r.run();
	}
}
