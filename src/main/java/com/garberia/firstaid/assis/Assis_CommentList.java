/*
 * Shows the comments of one entry as a paged list; the entry id comes from the launching intent.
 * Each page is fetched on a worker thread into the shared array field, then passed to the main
 * thread through handler. There, showList appends it to allResoult and rebuilds the adapter. A
 * footer button loads the next page after a delay and is removed once the server's total page
 * count is reached. While the list scrolls, an overlay added to the window shows the current page
 * over the total, hides 1.5 seconds after scrolling stops, and is removed in onPause.
 */
package com.garberia.firstaid.assis;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.assis.entity.AssisChild;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.ShowPage;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Assis_CommentList extends MyListActivity {
	/**
	 * The latest page from the server, written by the worker thread and read by showList on the
	 * main thread.
	 */
	private JSONArray array;
	private String parentUrl;
	/**
	 * Page count from the server reply. It is 0 until a reply arrives, and the footer and overlay
	 * checks skip 0.
	 */
	private int total;
	/**
	 * All comments loaded so far; each page is appended, never replaced.
	 */
	private ArrayList<AssisChild> allResoult;

	private ListView commentListView;
	private ListView listView;
	private ShowAssisAdapter adapter;
	private View loadMoreView;
	private Button loadMoreButton;
	private Handler handler = new Handler();
	/**
	 * The page to request next. getAssisChildServer overwrites it with the page the server
	 * reports.
	 */
	private int page = SettingUtil.PAGE;
	private int row = SettingUtil.ROW;

	private WindowManager windowManager;// 用于添加显示悬浮层TextView
	private TextView txtOverlay;// 显示分页数的悬浮层
	private WindowManager.LayoutParams lp;// 悬浮层layout布局
	private DisapearThread disapearThread;
	/**
	 * Static, so it is shared by all instances of this activity. DisapearThread reads it to decide
	 * whether to hide the overlay.
	 */
	private static int scrollState;
	private int id;
	private Bundle bundle;
	private int i;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("详细评论信息");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		this.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar);
		Toolbar.init(this);
		// Throws if the intent has no extras; a missing id key gives 0.
		bundle = getIntent().getExtras();
		id = bundle.getInt("id");
		// showPage must run before the addView call below. loadView and initFooter must run before
		// the worker thread, which needs parentUrl and, through showList, loadMoreView.
		showPage();
		loadView();
		initTitleBar();
		initFooter();
		// The first page is fetched on a worker thread and shown on the main thread.
		new Thread(new Runnable() {
			public void run() {
				array = getAssisChildServer(id);
				handler.post(new Runnable() {
					public void run() {
						showList(page);
					}
				});
			}
		}).start();

		// The overlay is added once here and removed by removeWindowView on pause.
		windowManager.addView(txtOverlay, lp);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener(this);
	}

	private void loadView() {
		commentListView = this.getListView();
		parentUrl = (String) getText(R.string.url);
		allResoult = new ArrayList<AssisChild>();
	}

	/**
	 * 显示调用者在线程中取得的评论列表(array)，必要时隐藏“更多”按钮<br>
	 * 
	 * @param currentPage
	 *            int 当前想要现实的数据在第几页
	 */
	private void showList(int currentPage) {
		this.getListView().setVisibility(View.VISIBLE);
		// Appends the new page, then builds a fresh adapter over the whole list.
		allResoult.addAll(AssisConvertUtil.addJSONArrayToArrayList2(array));
		adapter = new ShowAssisAdapter(this);
		adapter.setCommentInfo(true);
		adapter.setContent(true);
		adapter.setList(allResoult);
		commentListView.setAdapter(adapter);
		// 移除底部翻页更多按钮
		if (allResoult.size() == 0 || total == 1
				|| commentListView.getFooterViewsCount() > 0) {
			// Removes the footer before it is added back, so it is never there twice. The
			// following check removes it again only when this page is empty.
			commentListView.removeFooterView(loadMoreView);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
		// 重新添加底部翻页更多按钮
		commentListView.addFooterView(loadMoreView);
		// An empty page means there is nothing more to load.
		if (array.length() == 0) {
			commentListView.removeFooterView(loadMoreView);
		}
		commentListView.setAdapter(adapter);
		int nextPage = currentPage + 1;
		// For example, page 1 with a total of 1 gives nextPage 2, which is greater than 1, so the
		// footer is removed.
		if (total == 1 && nextPage > total && total != 0) {
			commentListView.removeFooterView(loadMoreView);
		}
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(commentListView);
	}

	/**
	 * get assis child
	 */
	private JSONArray getAssisChildServer(int id) {
		// Runs on a worker thread. With id 5, page 2 and row 10, the request ends in
		// ?id=5&page=2&rows=10. On a null body or any exception an empty array is returned, so
		// showList adds nothing and removes the footer. If the failure comes before page and total
		// are read, they keep their old values.
		JSONArray jsonArray = null;
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "firstaid_assis/getAssisChilds");
			url.append("?id=" + id);
			url.append("&page=" + page);
			url.append("&rows=" + row);
			String body = HttpUtil.queryStringForPost(url.toString());
			if (body != null) {
				JSONObject jsonObjSplit = new JSONObject(body);
				jsonArray = (jsonObjSplit.getJSONArray("assisChildList"));
				page = jsonObjSplit.getInt("page");
				total = jsonObjSplit.getInt("total");
			} else {
				jsonArray = new JSONArray();
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			jsonArray = new JSONArray();
		}
		// Closes the progress dialog on every path, whether the fetch succeeded or failed.
		ProgressDialogUtil.close();
		return jsonArray;
	}

	@Override
	protected void onPause() {
		// Removes the overlay before the activity leaves the screen.
		removeWindowView();
		super.onPause();
	}

	private void showPage() {
		LayoutInflater inflater = LayoutInflater.from(this);
		txtOverlay = (TextView) inflater.inflate(
				R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		lp = new ShowPage().getWindowManager_LayoutParams(this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		disapearThread = new DisapearThread();
	}

	/**
	 * Posted to handler, so it runs on the main thread. It hides the overlay only if scrolling has
	 * not restarted during the delay.
	 */
	private class DisapearThread implements Runnable {
		public void run() {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 绑定底部更多按钮以及提示页数方法
	 */
	private void initFooter() {
		listView = this.getListView();
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				// Waits 2000 ms before fetching, while the button shows the loading text.
				handler.postDelayed(new Runnable() {
					public void run() {
						page += 1;
						// The page is fetched on a worker thread and shown on the main thread.
						// The fetch asks for the field page, and also updates page and total from
						// the reply.
						new Thread(new Runnable() {
							public void run() {
								array = getAssisChildServer(id);
								handler.post(new Runnable() {
									public void run() {
										showList(page);
										adapter.notifyDataSetChanged();
										// 跳转到第一条新加载的数据
										listView.setSelection((page - 1) * row);
										loadMoreButton.setText("查看更多...");
										int nextPage = page + 1;
										// For example, page 3 of a total of 3 gives nextPage 4, so
										// the footer is removed.
										if (nextPage > total && total != 0) {
											listView.removeFooterView(loadMoreView);
										}
									}
								});
							}
						}).start();
					}
				}, 2000);

			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				if (total != 0) {
					int position = 0;
					// Takes the first visible index plus the visible count, minus 2, and maps that
					// position to a page. With first 15, visible 7 and row 10, the position is 20
					// and the page is 3, shown as "3/5" when total is 5.
					position = arg1 + arg2 - 2;
					int temp = position / row + 1;
					txtOverlay.setText(temp + "/" + total);
					txtOverlay.setVisibility(View.VISIBLE);
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Assis_CommentList.scrollState = scrollState;
				if (Assis_CommentList.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Cancels any pending hide, so only the latest idle moment starts the 1500 ms
					// timer.
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}
			}
		});
	}

	public void removeWindowView() {
		// 悬浮层只在仍挂在窗口上时移除，避免再次暂停时崩溃
		if (windowManager != null && txtOverlay.getWindowToken() != null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}

}
