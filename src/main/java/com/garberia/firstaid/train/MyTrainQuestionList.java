/*
 * Lists the signed-in user's training questions page by page from the application Config, in a
 * ViewFlipper whose children are a search bar (0), the normal toolbar (1) and a select/delete bar
 * (2). onCreate builds the views, then a runnable posted for 500 ms later calls showList, which
 * fetches the current page, fills allResoult and adds a load-more footer when there is more than
 * one page. Row selection is held in two places, ShowTrainAdapter.isSelected (keyed by position)
 * and selectItems, and the selection handlers update both together. Delete runs on a worker thread
 * that messages the handler to leave the delete bar. A floating overlay shows page/total while the
 * list scrolls.
 */
package com.garberia.firstaid.train;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.garberia.firstaid.train.dao.TrainDao;
import com.garberia.firstaid.train.entity.TrainChild;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.ShowPage;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTrainQuestionList extends MyListActivity  implements AdapterView.OnItemClickListener {
	private Button btn_selectAll = null;
	private Button btn_inverseSelect = null;
	private Button btn_cancel = null;
	private Button btn_submit = null;
	private ListView lv;
	private TextView txtOverlay;
	private WindowManager windowManager;
	/**
	 * Last scroll state reported by the list; static so DisapearThread can read it when its
	 * delayed run fires.
	 */
	private static int scrollState;
	private WindowManager.LayoutParams lp ;// 悬浮窗口参数
	private ShowTrainAdapter adapter;
	private Config mConfig;
	
	private Button flashBtn;
	private Animation animation;
	private ViewFlipper viewFlipper;
	private LinearLayout openToDelete;
	private LinearLayout closeToDelete;
	private Button btn_search;
	private Button btn_delete;
	private Button btn_modified;
	private Button btn_clear;
	private LinearLayout openToSearch;
	private Button btn_search_submit = null;
	private EditText search_word;
	private boolean isOperateItem = false;//是否显示选择框
	private boolean isCancelSelect = false;//是否已经取消操作
	private boolean isModified = false;//是否在修改编辑
	private boolean isClear = false;//是否点击了清除按钮
	private boolean isSearch = false;//是否是查询列表
	/**
	 * doShowList resets this to 1, and the load-more button increments it before each fetch.
	 */
	private int page = SettingUtil.PAGE;//查询的页数
	private int row = SettingUtil.ROW;//每页显示的行数目
	/**
	 * Last array returned by getFromServer; becomes an empty array when the request fails.
	 */
	private JSONArray array;
	/**
	 * Read from the "total" key of the reply; 0 is treated as "unknown", so the overlay text and
	 * footer removal are skipped.
	 */
	private int total;//查询的总页数
	//search paramenter
	private String search_title;
	/**
	 * Rows currently listed, in list order; onItemClick and the selection loops index it by list
	 * position.
	 */
	private ArrayList<TrainChild> allResoult;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的培训");
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
		setContentView(R.layout.myquestion_list);// 设置列表主页面
		Toolbar.init(this);
		loadView();
		initTitleBar();
		showPage();
		// Created before initFooter registers the scroll listener that posts it.
		disapearThread = new DisapearThread();
		// getFromServer needs mConfig; the posted runnable below runs after onCreate returns, so
		// it is set by then.
		mConfig = (Config) getApplicationContext();
		allResoult = new ArrayList<TrainChild>();
		adapter = new ShowTrainAdapter(this);
		initFooter();
		// The overlay is added to the window only when this runnable runs, which is why onDestroy
		// checks its parent before removing it.
		handler.postDelayed(new Runnable() {		
			@Override
			public void run() {
				MyTrainQuestionList.this.showList();
				MyTrainQuestionList.this.windowManager.addView(
						MyTrainQuestionList.this.txtOverlay,
						MyTrainQuestionList.this.lp);
				ProgressDialogUtil.close();
			}
		}, 500);
		// Shown now and closed by the runnable above once the first list is loaded.
		ProgressDialogUtil.show(this);
	}

	private void initTitleBar() {
		//左侧图标
		flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setOnTouchListener(this);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		//返回按钮点击监听
		flashBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyTrainQuestionList.this.finish();
				
			}
		});
	}

	/**
	 * All nine buttons route to this activity's onClick, which switches on the view id.
	 */
	private void loadViewClickListener() {
		this.btn_delete.setOnClickListener(this);
		this.btn_search.setOnClickListener(this);
		this.btn_modified.setOnClickListener(this);
		this.btn_clear.setOnClickListener(this);
		
		this.btn_selectAll.setOnClickListener(this);
		this.btn_inverseSelect.setOnClickListener(this);
		this.btn_cancel.setOnClickListener(this);
		this.btn_submit.setOnClickListener(this);
		this.btn_search_submit.setOnClickListener(this);
	}

	/**
	 * The three view loaders must run before loadViewClickListener, or the button fields would
	 * still be null. clear_selectItems gives selectItems a list so later size() calls have one to
	 * read.
	 */
	private void loadView() {
		
		lv = getListView();
		lv.setOnItemClickListener(this);
		this.loadOpenToDeleteView();
		this.loadCloseToDeleteView();
		this.loadOpenToSearchView();
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		// Child 1 is the normal toolbar; showPrevious moves to search (0) and showNext to delete
		// (2).
		viewFlipper.setDisplayedChild(1);
		this.loadViewClickListener();
		this.clear_selectItems();
	}
	
	
	private void loadOpenToSearchView() {
		openToSearch = (LinearLayout) findViewById(R.id.openToSearch);
		btn_search_submit = (Button) findViewById(R.id.search_submit);
		search_word = (EditText) findViewById(R.id.search_word);
	}

	private void loadCloseToDeleteView() {
		closeToDelete = (LinearLayout) findViewById(R.id.closeToDelete);
		btn_search = (Button) findViewById(R.id.search);
		btn_delete = (Button) findViewById(R.id.delete);
		btn_modified = (Button) findViewById(R.id.modified);
		btn_clear = (Button) findViewById(R.id.clear);
	}

	private void loadOpenToDeleteView() {
		openToDelete = (LinearLayout) findViewById(R.id.openToDelete);
		btn_selectAll = (Button) findViewById(R.id.selectall);
		btn_inverseSelect = (Button) findViewById(R.id.inverseselect);
		btn_cancel = (Button) findViewById(R.id.cancel);
		btn_submit = (Button) findViewById(R.id.submit);
		
	}

	private void showPage() {
		// Inflated without a parent and kept invisible until the list scrolls.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		lp = new ShowPage().getWindowManager_LayoutParams(this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
	}
	private void initFooter() {
		lv = getListView();
	    // The footer is only inflated here; showList decides whether it is attached.
	    loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
                loadMoreButton.setText("正在加载中...");
                handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                        	// The page is incremented before the fetch, so with page 1 the first
                        	// press loads page 2.
                        	page++;
                			//调用此方法，完成每页抓取框表的动态变化，即加载下页数据
                        	JSONArray array = getFromServer(search_title, page, row);
                        	ArrayList<TrainChild> temp = addJSONArrayToArrayList(array);
                        	allResoult.addAll(temp);
                        	adapter.setList(allResoult);
    						adapter.notifyDataSetChanged();
                            loadMoreButton.setText("查看更多...");
                            // Example: total 3 — after page 2 loads, nowPage 3 is not above 3 and
                            // the footer stays; after page 3, nowPage 4 > 3 and it is removed.
                            // With total 0 it is never removed here.
                            int nowPage = page+1;
                    		if(nowPage>total && total!=0){
                    			lv.removeFooterView(loadMoreView);
                    		}
                    		
                    	}
                }, 2000);
        }
        });
	        // 滑动监听器
	     lv.setOnScrollListener(new AbsListView.OnScrollListener() {
	
	            @Override
	            public void onScroll(AbsListView v, int firstVisibleItem,
	                            int visibleItemCount, int totalItemCount) {
	
	            	int localPage = (firstVisibleItem+visibleItemCount)-1;
	            	if(total != 0){
	            		// Page of the last visible row: with row 10, first 5 and visible 8,
	            		// (13-2)/10+1 = 2, shown as "2/total".
	            		txtOverlay.setText(((firstVisibleItem+visibleItemCount)-2)/row+1 + "/" + total);
			            txtOverlay.setVisibility(View.VISIBLE);
	            	}
	            }
	
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            	// Stored statically so DisapearThread sees the latest state when it runs.
	            	MyTrainQuestionList.scrollState = scrollState;
			        if (MyTrainQuestionList.scrollState == SCROLL_STATE_IDLE) {
			            // Removing the pending run before posting restarts the 1.5 s countdown
			            // each time scrolling stops.
			            handler	.removeCallbacks(disapearThread);
			            handler.postDelayed(disapearThread, 1500);
			        }
			    }
	
		});
	}	
    private class DisapearThread implements Runnable {
        public void run() {
           // If scrolling resumed before the delay ended, the overlay stays visible.
           if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                  txtOverlay.setVisibility(View.INVISIBLE);
           	}
         }
    }
	
	  /**
	   * Every key read here is required; a missing or mistyped one throws JSONException, and
	   * addJSONArrayToArrayList then skips just that item.
	   */
	  private TrainChild covertJasonToTrainChild(JSONObject parentObject) throws JSONException {
	    	TrainChild train = new TrainChild();
	        train.setId(parentObject.getInt("id"));
	    	train.setTitle(parentObject.getString("title"));
	    	train.setContent(parentObject.getString("content"));
			train.setBuilddate(parentObject.getString("builddate"));
			train.setCount(parentObject.getInt("count"));
			int statistical = parentObject.getInt("statistical");
			train.setStatistical(statistical);
	    	return train;
	    }
	    
	    
	private void showList() {
		// Removed first so the footer is never attached twice when showList runs again.
		if(lv.getFooterViewsCount()>0){
			lv.removeFooterView(loadMoreView);
		}
		// In operate mode, with a search term, or right after a clear, the list restarts;
		// otherwise the fetched rows are appended to the existing ones.
		if (isOperateItem || search_title != null || isClear){
			allResoult = new ArrayList<TrainChild>();
			// isClear applies to one reload only.
			isClear = false;
		}
		
	    JSONArray array = getFromServer(search_title,page,row);
	    Log.v("test", "allResoult.size():"+allResoult.size());
	    // The footer is attached only when there is more than one page.
	    if(total>0 && total != 1){
		    getListView().addFooterView(loadMoreView);
	    }
	    if (array!=null){
	    	allResoult.addAll(TrainConvertUtil.addJSONArrayToArrayList(array));
	    	// An empty result or a single page needs no footer and no page overlay.
	    	if(allResoult.size()==0 || this.total==1){
	    		lv.removeFooterView(loadMoreView);
	    		txtOverlay.setVisibility(View.INVISIBLE);
	    	}
	     }
	    // saveResoult refers to the same list object, and doShowSaveList shows it again without
	    // fetching.
	    saveResoult = this.allResoult;
		adapter.setList(allResoult);
		setListAdapter(adapter);
		Log.v("test","lv.getFooterViewsCount()2:"+lv.getFooterViewsCount());
	}

	/**
	 * A malformed item is logged and skipped, so the result can be shorter than the input array.
	 */
	private ArrayList<TrainChild> addJSONArrayToArrayList(JSONArray array) {
		ArrayList<TrainChild> temp = new ArrayList<TrainChild>();
		for(int i = 0; i < array.length(); i++){
			try {
				JSONObject obj = (JSONObject) array.get(i);
				temp.add(covertJasonToTrainChild(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		return temp;
	}
	
	/**
	 * Sends the search through mConfig and reads "trainList" and "total" from the Config's stored
	 * reply. On any exception an empty array is returned and total keeps its old value.
	 */
	public JSONArray getFromServer(String title,int page, int row){
		try {
			//从网络抓取数据
			int userId = mConfig.getUmengUser().getUserId();
			this.mConfig.searchTrainFromServerByUserId(title,userId, page, row);
			array = this.mConfig.getSearchResoult().getJSONArray("trainList");
			this.total = this.mConfig.getSearchResoult().getInt("total");
		} catch (Exception e) {
			array = new JSONArray();
			Log.e("test","e.getMessage()"+e.getMessage());
		}
		
		return  array;
	}
	/**
	 * Back handling steps out one level: search bar to toolbar; delete bar with a selection only
	 * clears the selection; delete bar without one returns to the toolbar; otherwise the activity
	 * closes.
	 */
	public void finish() {
		if(viewFlipper.getDisplayedChild()==0 ){
			this.hideSearchPage();
		}else if(viewFlipper.getDisplayedChild()==2){
			if(selectItems.size()>0){
				this.cancelCheckBox();
			}else{
				this.hideDeletePage();
			}
		}else{
			super.finish();
		}
	}
	/**
	 * The delayed addView of onCreate is dropped if it has not run yet, and the overlay is removed
	 * only when it was added.
	 */
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (windowManager != null && txtOverlay.getParent() != null) {// 如果不是空的话，就把改页面移除掉
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}
	protected void onResume() {
		// Overlay visibility follows whether the activity is in the foreground.
		txtOverlay.setVisibility(View.VISIBLE);
		super.onResume();
	}

	protected void onPause() {
		txtOverlay.setVisibility(View.INVISIBLE);
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			Log.v("test", "isCancelSelect1:" + this.isCancelSelect);
			// With anything selected, cancel only clears the selection and stays on the delete
			// bar; with nothing selected it leaves the bar. The flag is reset at once, so only the
			// current click counts.
			if(selectItems.size()>0 ){
				this.isCancelSelect = true;
			}
			if (isCancelSelect) {
				Log.v("test", "isCancelSelect2:" + this.isCancelSelect);
				//如果选择了内容，只是清除该选择的内容
				cancelCheckBox();
				isCancelSelect = false;
			}else{
				Log.v("test", "isCancelSelect3:" + this.isCancelSelect);
				//如果没有选择内容，那回到list
				hideDeletePage();
			}
			break;
		case R.id.search_submit:
			searchMyQuestionByTitle();			
			break;
		case R.id.search:
			showSearchPage();
			break;
		case R.id.clear:
			clearsSearchWord();
			break;
		case R.id.modified:
			// isModified turns the submit button into an edit action instead of delete.
			isModified  = true;
			adapter.setShowCheckBox(true);
			showDeletePage();
			break;
		case R.id.delete:
			showDeletePage();
			break;
		case R.id.selectall:
			selectAllCheckBox();
			break;
		case R.id.inverseselect:
			inverseselectCheckBox();
			break;
		case R.id.submit:
			if(isModified){
				// Editing needs exactly one selected item; zero or several only show a toast.
				if (selectItems.size()>1){
			           DataCheckUtil.showToast(R.string.myquestion_update_onlyone,context);	
				}else if(selectItems.size()==0){
			           DataCheckUtil.showToast(R.string.myquestion_update_chooseone,context);	
				}else{//显示编辑页面dialog
					TrainQuestion.whichActivity = 1;
					TrainQuestion.showNewQuestionDialog(this,selectItems.get(0));
				}
			}else{
				// Delete accepts one or more items and asks for confirmation first.
				if(selectItems.size()==0 ){
			           DataCheckUtil.showToast(R.string.myquestion_delete_chooses,context);
				}else{
					showDeleteDialog(this,selectItems);
				}
			}
			break;

		default:
			break;
		}
	}

	private void clearsSearchWord() {
		// A null title plus isClear makes the next showList start an unfiltered list from page 1.
		search_title = null;
		isClear = true;
		btn_clear.setVisibility(View.GONE);
		this.doShowList();
		
	}

	private void searchMyQuestionByTitle() {
		String search_title = search_word.getText().toString();
		// Empty input only shows a toast; the current search and list stay as they are.
		if(search_title==null || "".equals(search_title)){
	           DataCheckUtil.showToast("请输入搜索内容",context);	
		}else{
			//给查询参数赋值，用来显示查询后的数据
			this.search_title = search_title;
			//隐藏查询按钮
			this.hideSearchPage();
			btn_clear.setVisibility(View.VISIBLE);
			this.doShowList();	
		}
		    
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the load-more footer row, one past the last item, is ignored.
		if (position >= allResoult.size()) {
			return;
		}
		if (isOperateItem) {//编辑列表状态
			// In operate mode the row's checkbox is reached through the ViewHolder stored as its
			// tag.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.cb.toggle();// 反转
			// The shared isSelected map is keyed by row position. selectItems is kept in step with
			// it here and in selectAll and inverse.
			ShowTrainAdapter.isSelected.put(position, holder.cb.isChecked());
			//点击后，如果是选择，加入list中
			if(holder.cb.isChecked()){
				selectItems.add(allResoult.get(position));
			}else{
				boolean isRemove = selectItems.remove(allResoult.get(position));
				Log.v("test","isRemove:"+isRemove);
			}
		} else {// 普通点击状态
		//显示详情
			Intent intent = new Intent(this, TrainContent.class);
			intent.putExtra("id", allResoult.get(position).getId());
			startActivity(intent);
		}
	}
	
	/**
	 * Resets only the flags that are set for the current rows, then empties selectItems and
	 * redraws.
	 */
	private void cancelCheckBox() {
		for (int i = 0; i < allResoult.size(); i++) {
			if (Boolean.TRUE.equals(ShowTrainAdapter.isSelected.get(i))) {
				ShowTrainAdapter.isSelected.put(i, false);
			}
		}
		clear_selectItems();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Each row's flag is flipped and selectItems follows: with rows A, B, C and only B selected, A
	 * and C become selected and B is removed.
	 */
	private void inverseselectCheckBox() {
		for (int i = 0; i < allResoult.size(); i++) {
			if (!Boolean.TRUE.equals(ShowTrainAdapter.isSelected.get(i))) {
				ShowTrainAdapter.isSelected.put(i, true );
				selectItems.add(allResoult.get(i));
			}else{
				ShowTrainAdapter.isSelected.put(i, false);
				selectItems.remove(allResoult.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
	private void selectAllCheckBox() {
		for (int i = 0; i < allResoult.size(); i++) {
			ShowTrainAdapter.isSelected.put(i, true);
		}
		// selectItems becomes a new list holding every current row, so later changes to allResoult
		// do not alter it.
		selectItems = new ArrayList<TrainChild>(allResoult);
		adapter.notifyDataSetChanged();
		
	}

	private void showDeleteDialog(final Context context,final List<TrainChild> selectItems) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("真的要删除吗？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//执行删除操作
				new Thread(new Runnable(){
					@Override
					public void run() {
						// The thread ends after the delete. The toast in showResoultMessage is shown
						// on the main thread.
						List<Integer> ids = new ArrayList<Integer>();
						// The ids are sent as the List's toString form, e.g. "[3, 7]".
						for (TrainChild trainChild : selectItems) {
							ids.add(trainChild.getId());
						}
						Log.v("test", "selectItems.size():"+selectItems.size());
						if(ids.size()>0){
							mConfig.delTrainById(ids.toString());
						}
						// The reply of the delete request is read from the Config and handed to
						// the main thread for the toast.
						final JSONObject reply = mConfig.getSearchResoult();
						handler.post(new Runnable() {
							@Override
							public void run() {
								showResoultMessage(reply);
							}
						});
						// The same ids are also deleted from the local "train" table.
						TrainDao trainDao = new TrainDao(context);
						for (Integer id : ids) {
							trainDao.deleteTrain("train", id);
						}
						trainDao.close();
						TopConfig.operateData();
						// Sent from the worker thread; the handler runs it on its own thread.
						sendMsg(2);
					}})
					.start();
					// The delete page is hidden through sendMsg(2) once the worker thread has
					// finished.
					dialog.dismiss();
			}

		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	
	}

	/**
	 * A toast appears only when "message" equals "SUCCESS"; any other or missing message is
	 * silent.
	 */
	private void showResoultMessage(JSONObject searchResoult) {
		if(searchResoult.has("message")){
			try {
				if(searchResoult.getString("message").equals("SUCCESS")){
					DataCheckUtil.showToast("操作成功",context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Right-slide animations with showPrevious move from the toolbar (1) to the search bar (0).
	 */
	private void showSearchPage() {
		isSearch = true;
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		viewFlipper.showPrevious();
		
	}
	/**
	 * showNext returns from the search bar (0) to the toolbar (1); the keyboard is then hidden.
	 */
	private void hideSearchPage() {
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		viewFlipper.showNext();
		Utility.hideInputMethod(this);
		
	}

	/**
	 * Moves from the toolbar (1) to the delete bar (2) and shows the last loaded rows with
	 * checkboxes, without a new fetch.
	 */
	private void showDeletePage() {
		adapter.setShowCheckBox(true);
		isOperateItem = true;
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		viewFlipper.showNext();
		this.doShowSaveList();
		
	}
	private void doShowSaveList() {
		adapter.setList(saveResoult);
		setListAdapter(adapter);		
	}
	/**
	 * Returns from child 2 to 1, resets every mode flag and the selection, then reloads from page
	 * 1 into a fresh list.
	 */
	public void hideDeletePage(){
		adapter.setShowCheckBox(false);
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		viewFlipper.showPrevious();
		isOperateItem = false;
		isCancelSelect = false;
		isModified = false;
		isSearch = false;
		allResoult = new ArrayList<TrainChild> ();
		clear_selectItems();
		this.doShowList();
	}
	private void clear_selectItems() {
		selectItems = new ArrayList<TrainChild>();	
	}
		//向handler发送消息
		public void sendMsg(int flag){
			Message msg = new Message();
			msg.what = flag;
			handler.sendMessage(msg);
		}
		/**
		 * Built during field initialization on the thread that creates the activity, so messages
		 * sent from the delete thread are handled there.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (message.what) {
					case 0:
						ProgressDialogUtil.show(MyTrainQuestionList.this);
						break;
					case 1:
						ProgressDialogUtil.close();
						break;
					// 隐藏删除页面，显示列表页面
					case 2:
						// The user may have left the delete page already.
						if (viewFlipper.getDisplayedChild() == 2) {
							MyTrainQuestionList.this.hideDeletePage();
						}
						break;
					}
					super.handleMessage(message);
				}
			}
		};

		private Button loadMoreButton;
		private int screenHeight;// 窗口高度
		private View loadMoreView;
		private DisapearThread disapearThread;// 长时间不滚动取消显示悬浮字框
		private ArrayList<TrainChild> saveResoult;
		private List<TrainChild> selectItems;//记录选中的项，加入list中
		
		/*在加载时显示加载滚动条*/
		public void doShowList(){
			// Always starts from page 1; whether old rows are dropped is decided by the flags that
			// showList checks.
			page = 1;
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					MyTrainQuestionList.this.showList();
					ProgressDialogUtil.close();
					
				}},500);
			ProgressDialogUtil.show(this);
		}
		/**
		 * Loads the animation and sets its duration to 300 ms; the result is also kept in the
		 * animation field.
		 */
		private Animation changeAnimationParam(int paramId) {
			
			animation = AnimationUtils.loadAnimation(this, paramId);
			animation.setDuration(300);
			return animation;
		}
		
}
