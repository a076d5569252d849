/*
 * Shows a paged list of a forum's child posts for a forum id passed in the intent extras. Each
 * page is fetched on a background thread, where the JSON response is parsed into the shared fields
 * array, page and total. The result is then posted to the main thread, where showList appends it
 * to allResoult and rebuilds the adapter. A footer button loads the next page after a two-second
 * delay. A floating TextView attached to the WindowManager shows "current/total" while scrolling,
 * is hidden 1.5 s after scrolling stops, and is detached in onPause.
 */
package com.garberia.firstaid.forum;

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
import com.garberia.firstaid.forum.entity.ForumChild;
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

public class Forum_CommentList extends MyListActivity{
	
	private Bundle bundle;
	private ArrayList<ForumChild> allResoult;
	/**
	 * Last scroll state reported by the listener; DisapearThread reads it to decide whether hiding
	 * the overlay is still wanted.
	 */
	private static int scrollState;
	private DisapearThread disapearThread;
	private ListView listView;
	private Button loadMoreButton;
	private Handler handler = new Handler();
	private View loadMoreView;

	private WindowManager windowManager;
	private TextView txtOverlay;
	private ListView commentListView;
	private int i;
	private ShowForumAdapter adapter;
	private JSONArray array;
	/**
	 * page and row start from SettingUtil defaults; page and total are then overwritten by every
	 * server response and read by showList, the footer click handler and the scroll listener.
	 */
	private int page = SettingUtil.PAGE, row = SettingUtil.ROW, total;
	private WindowManager.LayoutParams lp;
	private String parentUrl;
	private int forumId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("详细评论信息");
		//自定义标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		//初始化头部(所有界面相同)
		Toolbar.init(Forum_CommentList.this);
		
		//接收传递数据(展开的论坛id)
		bundle = getIntent().getExtras();
		// getInt returns 0 when the "forumId" key is absent, so the request would then use id 0.
		forumId = bundle.getInt("forumId");
		
		//初始化界面
		showPage();
		
		//初始化数据，获得资源
		loadView();
		
		//初始化功能
		initTitleBar();
		
		// initFooter has to run before the first showList, which adds loadMoreView as a list
		// footer, and showPage has to run before the addView call below, which needs
		// windowManager, txtOverlay and lp.
		initFooter();
		
		//显示表格数据（在线程中取得服务器数据，再回到主线程显示）
		new Thread(new Runnable() {
			public void run() {
				// Network I/O runs off the main thread; the shared array field is written here and
				// only read after handler.post switches back to the main thread.
				array = getForumChildServer(forumId);
				handler.post(new Runnable() {
					public void run() {
						showList(page);
					}
				});
			}
		}).start();
		
		//给当前page添加一个windowManager页面，暂时隐藏
		windowManager.addView(txtOverlay, lp);
		
		//始终隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	
	/**
	 * 初始化头部(所有界面相同)
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, Forum_CommentList.this);
		
		flashBtn.setOnTouchListener(this);
	}

	private void loadView() {
		commentListView = Forum_CommentList.this.getListView();
		// Base server address from resources; getForumChildServer appends the request path to it.
		parentUrl = (String) Forum_CommentList.this.getText(R.string.url);
		allResoult =  new ArrayList<ForumChild>();
	}
	
	/**
	 * 将调用者在线程中得到的list数据(array)填入对应列
	 * @param page 第几页
	 */
	private void showList(final int page) {
		
		getListView().setVisibility(View.VISIBLE);
		
		//将JSONArray转换为ForumChild的ArrayList
		allResoult.addAll(ForumConvertUtil.addJSONArrayToArrayList2(array));
		

		// A new adapter is built over the whole accumulated allResoult on each call, so every page
		// load re-renders all rows loaded so far.
		adapter = new ShowForumAdapter(Forum_CommentList.this);
		adapter.setCommentInfo(true);//评论信息
		adapter.setContent(true);//内容
		adapter.setList(allResoult);//表格数据
		
		commentListView.setAdapter(adapter);
		//如果没有数据或者只有一页，就不显示footer
		if(allResoult.size()==0 || total == 1 || commentListView.getFooterViewsCount() > 0){
			commentListView.removeFooterView(loadMoreView);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
		//添加footer，本次没有取到数据则移除
		commentListView.addFooterView(loadMoreView);
		// An empty fetch removes the footer, so no further page is offered.
		if(array.length() == 0 ){
			commentListView.removeFooterView(loadMoreView);
		}
		commentListView.setAdapter(adapter);

		// Example: with total 1 and page 1, nowPage is 2, which is greater than total, so the
		// footer is removed.
		int nowPage=page+1;
		if(total == 1 && nowPage > total && total!=0){
			commentListView.removeFooterView(loadMoreView);
		} 

		//设置列表高度(填充父界面)
		Utility utility = new Utility();
		// Sizes the ListView to the summed height of its rows.
		utility.setListViewHeightBasedOnChildren(commentListView);
	}

	/**
	 * 得到服务器数据
	 * @param forumId 论坛id
	 */
	private JSONArray getForumChildServer(int forumId) {
		JSONArray array = null;
		try {
			//定义对象
			JSONObject obj = null;
			//得到部分href后的URL
			StringBuffer url = new StringBuffer();
			// Example: with forumId 5, page 1 and row 10, the query becomes
			// "?id=5&page=1&rows=10&condition.mainDiseases=[急灾]".
			String allurl=parentUrl+"forum/getForumChilds";

			url.append(allurl);
			url.append("?id="+forumId);
			url.append("&page="+page);
			url.append("&rows="+row);
			url.append("&condition.mainDiseases=[急灾]");
			//得到整个数据
			String str = HttpUtil.queryStringForPost(url.toString());
			//如果字符串不为空，则解析数据
			if (str != null) {
				obj = new JSONObject(str);
				//列表(二层)
				array = obj.getJSONArray("forumChildList");
				//取得相应的参数值
				page = obj.getInt("page");
				total = obj.getInt("total");
			}else{
				// A null response is treated as a connection timeout; the empty array that follows
				// makes showList add nothing and drop the footer.
				CheckNetwork.checkConnectionTimeout(Forum_CommentList.this);
				array = new JSONArray();
			}

		} catch (Exception e) {
			// A parse failure also yields an empty array, so callers never receive null.
			array = new JSONArray();
		}
		// Runs on every path, on the worker thread, after the fetch ends.
		ProgressDialogUtil.close();
		return array;
	}
	
	
	@Override
	protected void onPause() {
		// The overlay is attached straight to the window, so it is detached before the activity
		// pauses.
		removeWindowView();
		super.onPause();
	}
	
	/**
	 * 创建显示页码的浮动提示
	 */
	private void showPage() {

		// Inflated with no parent because it is added to the WindowManager rather than to the
		// layout.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		ShowPage showPage = new ShowPage();
		lp = showPage.getWindowManager_LayoutParams(Forum_CommentList.this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		// A single instance is kept so that removeCallbacks can cancel a pending hide.
		disapearThread = new DisapearThread();
	}
	
	private void initFooter(){
		listView = Forum_CommentList.this.getListView();
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		
		//获取更多的按钮，点击后加载下一页数据
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadMoreButton.setText("正在加载中...");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page++;
						//在线程中取得服务器数据，再回到主线程显示
						new Thread(new Runnable() {
							public void run() {
								array = getForumChildServer(forumId);
								handler.post(new Runnable() {
									public void run() {
										//显示列表信息
										showList(page);
										adapter.notifyDataSetChanged();
										//定位到新加载页的第一行
										listView.setSelection((page - 1) * row);
										loadMoreButton.setText("查看更多...");
										//进行判断，当前页数小于总页数时，需要footer；否则隐藏；
										//如果有10页，当前加载第11页，则隐藏footer
										int nowPage=page+1;
										// Example: with total 10 and page 10, nowPage is 11, so
										// the footer is removed; a total of 0 (nothing known yet)
										// never removes it.
										if(nowPage > total && total!=0){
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
		//	滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if(total != 0){
					// Example: with firstVisibleItem 18, visibleItemCount 5 and row 10, sum is 21
					// and thispage is 21/10+1 = 3, so the overlay shows "3/total".
					int sum=firstVisibleItem + visibleItemCount-2;
					int thispage= sum/row+1;
					txtOverlay.setText(thispage+"/"+total);
					txtOverlay.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				scrollState = arg1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disapearThread);
					// Re-arms the hide for 1.5 s after each stop; removing the previous callback
					// first keeps only one hide pending.
					handler.postDelayed(disapearThread, 1500);
				}
			}
		});
	}

	//字符消失线程
	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			// Checks the state again in case scrolling resumed during the delay.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 关闭列表
	 */
	public void removeWindowView() {
		// getParent is non-null only while the overlay is attached, so a repeated call does not
		// remove it twice.
		if(windowManager != null && txtOverlay.getParent() != null){
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}
}
