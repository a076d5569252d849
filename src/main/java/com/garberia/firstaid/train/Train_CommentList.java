/*
 * Shows a paged list of comments for one training item, whose id arrives in the launching intent's
 * extras. onCreate builds the page-number overlay, the list and its "load more" footer, then
 * fetches the first page on a background thread and posts showList back to the main thread through
 * the shared Handler. Each footer tap waits two seconds, increments page, fetches the same way and
 * appends the results to allResoult, which keeps growing across pages. The array, page and total
 * fields are written by the fetch thread and read on the main thread after the post.
 */
package com.garberia.firstaid.train;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.train.entity.TrainChild;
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

public class Train_CommentList extends MyListActivity {
	private JSONArray array;
	private ArrayList<TrainChild> allResoult;
	private WindowManager windowManager;
	private ShowTrainAdapter adapter;
	private ListView commentListView;
	/**
	 * Starts at SettingUtil.PAGE and is overwritten with the server's "page" value after each
	 * successful fetch.
	 */
	private int page = SettingUtil.PAGE;
	private int row = SettingUtil.ROW;
	private int total; // 总页数
	private int i;
	private Handler handler = new Handler();
	private TextView txtOverlay;
	private DisapearThread disapearThread;
	/**
	 * Static, so it is shared by every instance; the scroll listener writes it and DisapearThread
	 * reads it.
	 */
	private static int scrollState;
	private WindowManager.LayoutParams lp;
	private ListView listView;
	private View loadMoreView;
	private Button loadMoreButton;
	private Bundle bundle;
	private int id;
	private String parentUrl;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("详细评论信息");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		this.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar);
		Toolbar.init(this);// 标题栏初始化
		// 接受传递参数
		bundle = this.getIntent().getExtras();
		// Sent to the server as the id query parameter to select whose comments are returned.
		this.id = bundle.getInt("id");
		// 初始化view及部件
		this.showPage();
		this.loadView();
		this.initTitleBar();
		this.initFooter();
		// 显示详细评论：在线程中联网获取数据，再回到主线程展示
		new Thread(new Runnable() {
			public void run() {
				array = getTrainChildServer(id);
				handler.post(new Runnable() {
					public void run() {
						showList(page);
					}
				});
			}
		}).start();
		// The overlay stays attached to the window until onPause calls removeWindowView.
		windowManager.addView(txtOverlay, lp);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

	// 初始化标题栏
	private void initTitleBar() {
		Button flashBtn = (Button) this.findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener(this);
	}

	private void loadView() {
		this.commentListView = (ListView) this.getListView();// 获得listview
		this.parentUrl = (String) this.getText(R.string.url);
		this.allResoult = new ArrayList<TrainChild>();
	}

	/**
	 * Appends the latest fetched array to allResoult and rebinds a new adapter over the whole
	 * list, so earlier pages stay visible; the page argument is only used to decide on the footer.
	 */
	private void showList(int page) {
		// 展示调用者已在线程中获取的数据
		this.getListView().setVisibility(View.VISIBLE);
		this.allResoult.addAll(TrainConvertUtil
				.addJSONArrayToArrayList2(this.array));
		this.adapter = new ShowTrainAdapter(this); // 创建Adapter1对象
		this.adapter.setCommentInfo(true);
		this.adapter.setContent(true);
		this.adapter.setList(this.allResoult); // 封装List集合
		this.commentListView.setAdapter(adapter); // 为ListView添加DataAdapter类对象
		// Removing the footer before addFooterView below keeps at most one footer attached when
		// this runs again for later pages.
		if (this.allResoult.size() == 0 || this.total == 1
				|| this.commentListView.getFooterViewsCount() > 0) {
			this.commentListView.removeFooterView(this.loadMoreView);
			this.txtOverlay.setVisibility(View.INVISIBLE);
		}
		this.commentListView.addFooterView(this.loadMoreView);
		this.commentListView.setAdapter(this.adapter);
		int nowPage = page + 1;
		// With total 1 and page 1, nowPage is 2, which exceeds total, so the footer is dropped
		// because there is no next page.
		if (this.total == 1 && nowPage > this.total && this.total != 0) {
			commentListView.removeFooterView(this.loadMoreView);
		}
		// Resizes the ListView height to fit all its children.
		new Utility().setListViewHeightBasedOnChildren(this.commentListView);
	}

	/**
	 * Builds a URL such as parentUrl + "firstaid_train/getTrainChilds?id=5&page=1&rows=10" and
	 * reads trainChildList, page and total from the JSON reply. A null reply leaves array null and
	 * shows a timeout notice; any exception yields an empty array.
	 */
	private JSONArray getTrainChildServer(int id) {
		JSONArray array = null;
		try {
			StringBuffer stringBuffer = new StringBuffer();
			// 编辑url
			stringBuffer
					.append(this.parentUrl + "firstaid_train/getTrainChilds");
			stringBuffer.append("?id=" + id);
			stringBuffer.append("&page=" + this.page);
			stringBuffer.append("&rows=" + this.row);

			String result = HttpUtil.queryStringForPost(stringBuffer.toString());
			if (result != null) {
				JSONObject myJsonStr_split = new JSONObject(result);
				array = myJsonStr_split.getJSONArray("trainChildList");
				page = myJsonStr_split.getInt("page");
				total = myJsonStr_split.getInt("total");
			} else {
				// 网络不好，关闭progressDialog,并显示提示信息
				CheckNetwork.checkConnectionTimeout(this);
			}
		} catch (Exception e) {
			array = new JSONArray();
		}
		// Reached on every path, so the progress dialog is closed whether the fetch succeeded or
		// failed.
		ProgressDialogUtil.close();
		return array;
	}

	// 当窗口消失的时候。
	@Override
	protected void onPause() {
		removeWindowView();
		super.onPause();
	}

	// 左下角出现的跳动的页码
	@SuppressWarnings("deprecation")
	private void showPage() {
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_popup_char_hint, null);
		this.txtOverlay.setVisibility(View.INVISIBLE);

		ShowPage dp = new ShowPage();
		lp = dp.getWindowManager_LayoutParams(this);

		this.txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// One instance is kept so the same Runnable can be cancelled with removeCallbacks before
		// being re-posted.
		disapearThread = new DisapearThread();
	}

	// 初始化底部的“加载更多”
	private void initFooter() {
		this.listView = getListView();
		this.loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		this.loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		this.loadMoreButton.setOnClickListener(new View.OnClickListener() {  //加载更多
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				// The fetch starts 2000 ms after the tap, while the button shows the loading text.
				handler.postDelayed(new Runnable() {
					public void run() {
						page++;
						// 在线程中联网获取数据，再回到主线程展示
						new Thread(new Runnable() {
							public void run() {
								array = getTrainChildServer(id);
								handler.post(new Runnable() {
									public void run() {
										showList(page);
										adapter.notifyDataSetChanged();
										// Scrolls to the first item of the new page: page 2 with
										// row 10 selects position 10.
										listView.setSelection((page - 1) * row);
										loadMoreButton.setText("查看更多...");
										int nowPage = page + 1;
										// A total of 0 is treated as unknown, so the footer is
										// kept.
										if (nowPage > total && total != 0) {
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

		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {//上下滚动的时候
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 左下角出现的跳动的页码
				if (total != 0) {
					// With firstVisibleItem 8, visibleItemCount 5, row 10 and total 3,
					// (8+5-2)/10+1 gives 2, shown as "2/3".
					txtOverlay.setText((firstVisibleItem+visibleItemCount-2) / row + 1 + "/"+ total);
					txtOverlay.setVisibility(View.VISIBLE);
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Train_CommentList.scrollState = scrollState;
				// 左下角的跳动的页码
				if (scrollState == SCROLL_STATE_IDLE) {
					// Cancelling first restarts the 1.5 s hide timer, so only the most recent idle
					// moment schedules the hiding.
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}
			}
		});
	}

	// 销毁窗体view(左下角的数字页码)
	public void removeWindowView() {
		// getWindowToken is non-null only while the overlay is attached, so removeView is skipped
		// if it was never added or already removed.
		if (null != windowManager && txtOverlay.getWindowToken() != null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}

	private class DisapearThread implements Runnable {
		public void run() {
			// Rechecks the state so the overlay stays visible if scrolling resumed during the
			// delay.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}
}
