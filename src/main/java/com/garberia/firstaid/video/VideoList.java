/*
 * Shows the server's videos a page at a time, with a search bar, a load-more footer and a floating
 * page indicator. onCreate prepares the overlay, footer and title bar, then after a short delay
 * runs doShowList. doShowList resets page to 1 and runs getData, which fetches through the
 * application's Config object and converts with VideoConvertUtil, then showList installs a new
 * MyVideoAdapter. The footer and the search actions share page, total, condition and allResoult,
 * and getFromServer updates total as a side effect. Tapping a row opens its URL and reports a hit
 * in the background.
 */
package com.garberia.firstaid.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.ShowPage;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyListActivity;
import com.garberia.firstaid.video.entity.VideoDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VideoList extends MyListActivity implements AdapterView.OnItemClickListener {
	
	private List<VideoDTO> allResoult;
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;
	private TextView txtOverlay;
	private Handler handler = new Handler();
	private ListView listView;
	
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * total is copied from the server's total field and compared with page numbers, so it acts as
	 * the page count; 0 means no count has been received.
	 */
	private int total, page = SettingUtil.PAGE, row = SettingUtil.ROW;
	private Config mConfig;
	private boolean isRefresh = false;
	private JSONArray array = null;
	private MyVideoAdapter adapter;
	
	
	private Button btn_search_submit;
	private Button btn_search_clean;
	private Button btn_search;
	private VideoDTO condition;
	/**
	 * Static, so it is shared by every instance of this activity; DisapearThread reads it to hide
	 * the overlay only while the list is idle.
	 */
	private static int scrollState;
	private LinearLayout layout_title_bar;
	private LinearLayout layout_search_bar;
	private ViewFlipper viewFlipper;
	private TextView title_search_word;
	private EditText search_word;
	private Animation animation;
	
	private DisapearThread disapearThread;
	private int addCount ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle("急救视频");
		// Window features must be requested before any content is set, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题（重要）
		setContentView(R.layout.assis_list);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar_search);//放在setContentView之后
		Toolbar.init(this);

		showPage(); // 页码提示浮层
		disapearThread = new DisapearThread();
		initFooter();
		initTitleBar();
		initTitleViewOnClickListener();//设置组件的监听事件
		// getFromServer reads mConfig, so mConfig must be assigned before the delayed load below
		// runs.
		mConfig = (Config) getApplicationContext();
		
		// The handler was created on the main thread, so this load runs there after 500 ms. The
		// progress dialog shown just after posting is closed once the list is built and the
		// overlay is added to the window.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadView();
				doShowList();
				windowManager.addView(txtOverlay, lp);
				txtOverlay.setVisibility(View.VISIBLE);
				ProgressDialogUtil.close();
			}
		}, 500);
		ProgressDialogUtil.show(this);
	}


	private void initTitleViewOnClickListener() {
		btn_search.setOnClickListener(this);
		btn_search_submit.setOnClickListener(this);
		btn_search_clean.setOnClickListener(this);

		// 放按钮高亮效果的
		btn_search.setOnTouchListener(this);
		btn_search_submit.setOnTouchListener(this);
		btn_search_clean.setOnTouchListener(this);
	}

	// 修改标题栏中的文字
	private void initTitleBar() {

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		title_search_word = (TextView) findViewById(R.id.titleText);
		title_search_word.setText("急救视频分享");
		search_word = (EditText) findViewById(R.id.search_word);
		layout_title_bar = (LinearLayout) findViewById(R.id.title_bar);
		layout_search_bar = (LinearLayout) findViewById(R.id.search_bar);
		
		btn_search = (Button) findViewById(R.id.rightBtn);
		btn_search_submit = (Button) findViewById(R.id.search_submit);
		btn_search_clean = (Button) findViewById(R.id.search_clean);
		btn_search.setVisibility(View.VISIBLE);
		btn_search.setBackgroundResource(R.drawable.titlebar_searchicon);
		
		 // 左边显示返回键
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnTouchListener(this);
		flashBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				VideoList.this.finish();
				
			}
		});
	}
	 
	private void initFooter() {
		listView = getListView();
		listView.setCacheColorHint(0);
		// 1.查看更多按钮页脚
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadMoreButton.setText("正在加载中...");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (CheckNetwork.checkNetwork2(VideoList.this)) {
							// 1 ，读取更多的数据
							page++;
							// page is advanced before the fetch, so a failed fetch, which returns
							// an empty array, appends nothing but still leaves page advanced.
							array = getFromServer(condition, page, row);
							List<VideoDTO> temp = VideoConvertUtil.addJSONArrayToArrayList(array);
							allResoult.addAll(temp);
							adapter.notifyDataSetChanged();
							// 2，刷新页脚
							loadMoreButton.setText("查看更多...");
							// 3，判断是否还需要页脚
							int nowPage = page + 1;
							// With total 3, loading page 3 gives nowPage 4, which is greater than
							// 3, so the footer is removed; with total 0 the footer stays.
							if (nowPage > total && total != 0) {
								removeFooterView(listView);
							}
						}
					}
				}, 2000);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int lastItemIndex = firstVisibleItem + visibleItemCount - 1;
				if (total != 0) {
					// With row 10, firstVisibleItem 12 and visibleItemCount 8, this gives
					// (12+8-2)/10+1 = 2, so the overlay shows 2/total.
					int current = (firstVisibleItem + visibleItemCount - 2) / row + 1;
					txtOverlay.setText(current + "/" + total);
					txtOverlay.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 0 is the idle state; removing any pending hide before posting again restarts the
				// 1.5 second countdown after each stop.
				scrollState = arg1;
				if (scrollState == 0) {
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		removeWindowView();
		super.onPause();
	}

	public void removeWindowView() {
		// 浮层只有在已添加到窗口时才能移除
		if (windowManager != null && txtOverlay.getParent() != null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}

	private void showList() {
		// The footer is added before setListAdapter, since on older platform versions a footer can
		// only be added before an adapter is set.
		addFooterView(listView);
		adapter = new MyVideoAdapter(allResoult, this);
		setListAdapter(adapter);
		// 1.如果是点击查看更多按钮，没有读完就不删除加载更多按钮
		int nowPage = page + 1;
		// doShowList has set page to 1, so nowPage is 2 and the footer is dropped only when total
		// is 1; with total 3 it stays until load more reaches page 3.
		if (total==1 &&  nowPage > total && total != 0) {
			removeFooterView(listView);
		}
		if (allResoult.size() == 0) {
			removeFooterView(listView);
		}
	}

	private void addFooterView(ListView listView) {
		// doShowList runs on every search, so this check keeps a single footer.
		if (listView.getFooterViewsCount() < 1) {
			listView.addFooterView(loadMoreView);
		}
	}

	private void getData() {
		boolean bool = CheckNetwork.checkNetwork3(this);
		if (bool) {
			array = getFromServer(condition, page, row);
			Log.v("test", "array:" + array);
			if (array != null){
				allResoult = VideoConvertUtil.addJSONArrayToArrayList(array);
			}
		}
	}

	/**
	 * 给listview布局，这里只是让每一行有一个点击事件，并没有为每一行加载布局
	 */
	private void loadView() {
		listView = getListView();
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The loop matches only positions below the list size, so a tap on the footer row does
		// nothing.
		for (int i = 0; i < allResoult.size(); i++) {// listview有多项
			if (position == i) {// 如果用户点击到的是第i项，就对它进行操作
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				if (DataCheckUtil.checkUri(allResoult.get(position).getUrl())) {
					Uri content_url = Uri.parse(allResoult.get(position).getUrl());
					intent.setData(content_url);
					
					//启动点击“+1”,当点击查看视频时，给视频点击率加1
					new Thread(new Runnable(){
						@Override
						public void run() {
							// Runs on a new thread with the captured position; the request address
							// is the base URL resource, the updateHits path and the video's id.
							String url = VideoList.this.getText(R.string.url) + "firstaid_video/updateHits?id=" + allResoult.get(position).getId();
							HttpUtil.queryStringForPost(url.toString());
						}	
					}).start();
					startActivity(intent);
					
				}else{
					DataCheckUtil.showToast("该视频链接不可用",context);
				}
				
					
				}
			}
		
	}

	/**
	 * 从服务器按条件分页获取视频列表
	 * @return 视频的json数组，出错时为空数组
	 */
	public JSONArray getFromServer(VideoDTO condition, int page, int row) {
		// 如果条件为空，就给它封装一个
		if (condition == null) {
			// With no condition, an empty VideoDTO is sent, which is how a cleared search requests
			// the unfiltered list.
			condition = new VideoDTO();
		}
		try {
			// The condition is set on mConfig first because the search call itself receives only
			// this activity, page and row.
			mConfig.setVideoQueryCondition(condition);//给mConfig中的videoQueryCondition属性赋值（设置搜索条件）
			// 将查询的结果都封装在searchResoult，其中的一个属性videoList才是我们需要的json数组，跟webservice返回的结果是一致的
			mConfig.searchVideoFromServer(this, page, row);

			// The value is discarded, but getInt throws when page is missing, which sends control
			// to the catch block.
			mConfig.getSearchResoult().getInt("page");
			array = mConfig.getSearchResoult().getJSONArray("videoList");
			total = mConfig.getSearchResoult().getInt("total");
		} catch (Exception e) {
			// Any failure yields an empty array and leaves total at its previous value.
			array = new JSONArray();
		}
		return array;
	}

	
	/**
	 * <b>方法说明：</b>
	 * 添加textView显示类型
	 */
	private void showPage() {
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		
		ShowPage overlayHelp = new ShowPage();
		lp = overlayHelp.getWindowManager_LayoutParams(this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	private void removeFooterView(ListView listView) {
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadMoreView);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.search_submit:
			
			String search_title = search_word.getText().toString();
				condition = new VideoDTO();
				condition.setName(search_title);
				Log.e("test", "search_title:"+search_title);
				doShowList();
				Utility.hideInputMethod(VideoList.this);
				isRefresh = false;
			break;
			
		case R.id.rightBtn:
			
			// 1,让标题栏和搜索栏可见
			goToSearchPage();// 去搜索
			break;
		case R.id.search_clean:
			
			// 清空输入框中的文字
			search_word.setText("");
			
			// A null condition makes getFromServer substitute an empty VideoDTO.
			condition = null;
			
			doShowList();
			hideToSearchPage();
			break;
		}
	}
	
	private void doShowList() {
		page = 1;
		allResoult = new ArrayList<VideoDTO>();
		getData();
		showList();
		
	}

	// 当不点击按钮的时候按钮超过其图层外面的会去掉按钮效果
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false lets the click listener still receive the tap after the highlight is
		// changed.
		super.onTouch(v, event);
		switch (v.getId()) {
		case R.id.search_submit:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_search_submit.setBackgroundResource(R.drawable.titlebar_searchicon_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_search_submit.setBackgroundResource(R.drawable.titlebar_searchicon);
			}
			break;
		case R.id.rightBtn:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_search.setBackgroundResource(R.drawable.titlebar_searchicon_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_search.setBackgroundResource(R.drawable.titlebar_searchicon);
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
	
	
	// 从搜索框返回
		private void hideToSearchPage() {
			// The flipper switches between the title bar and the search bar: the search button
			// moves forward with a leftward slide, and clearing moves back with a rightward slide.
			viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
			viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
			viewFlipper.showPrevious();
			Utility.hideInputMethod(VideoList.this);
		}
	
	// 去搜索框
		private void goToSearchPage() {
			viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
			viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
			viewFlipper.showNext();
		}
		
		/**
		 * 改变动画函数
		 * 
		 * @param id
		 *            注意id是R文件中资源ID, 必须是通过id获取资源
		 * @return
		 */
		private Animation changeAnimationParam(int id) {
			// Each call replaces the stored animation, and the duration is forced to 300 ms
			// whatever the resource defines.
			animation = AnimationUtils.loadAnimation(VideoList.this, id);
			// 动画持续的时间
			animation.setDuration(300);
			return animation;
		}

	
	// 滚动屏幕多少秒后消失滚动条
		private class DisapearThread implements Runnable {
			@Override
			public void run() {
				// Checked again here so the overlay stays visible if scrolling resumed before the
				// delay ran out.
				if (scrollState == 0) {
					txtOverlay.setVisibility(View.INVISIBLE);
				}
			}
		}
	
	
}
