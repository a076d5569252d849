/*
 * Shows the signed-in user's own forum questions, fetched from the server a page at a time, and
 * lets the user search them, delete several, or pick one to edit. A ViewFlipper switches between
 * three header bars: child 0 is the search bar, child 1 the normal toolbar and child 2 the
 * selection bar. showList fetches the current page into allResoult and hands it to the adapter,
 * and doShowList resets to page 1 and runs showList after a short delay behind a progress dialog.
 * Row selection is kept in two structures that must stay in step: the adapter's static isSelected
 * map, keyed by row position, and the selectItems list. Deletion runs on a worker thread, which
 * reports back through handler.
 */
package com.garberia.firstaid.forum;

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
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.forum.entity.ForumChild;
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

/**
 * 我的问题ListActivity
 */
public class MyForumQuestionList extends MyListActivity implements AdapterView.OnItemClickListener {

	private LinearLayout openToDelete;
	private LinearLayout openToSearch;
	private LinearLayout closeToDelete;
	private Button btn_delete;
	private Button btn_selectAll=null;
	private Button btn_inverseSelect;
	private Button btn_cancel;
	private Button btn_submit;
	private Button btn_modified;
	private Button btn_clear;
	private Button btn_search;
	private Button btn_search_submit=null;
	private EditText search_word;
	private ViewFlipper viewFlipper;
	private ListView lv;
	private TextView txtOverlay;
	private ArrayList<ForumChild> allResoult;
	private List<ForumChild> selectItems;
	private ShowForumAdapter adapter;
	private JSONArray array;

	/**
	 * Holds the server's "total" field. The code compares it with page numbers, so it is used as a
	 * page count, and 0 is read as "no count known".
	 */
	private int total;
	private int screenHeight;
	private int page = SettingUtil.PAGE;
	private int row = SettingUtil.ROW;
	/**
	 * Static so that DisapearThread can check, when it runs, whether the list is still idle.
	 */
	private static int scrollState;

	/**
	 * loadMoreButton 加载更多按钮 loadMoreView 加载更多视图
	 **/
	private Button loadMoreButton;
	private View loadMoreView;
	private WindowManager.LayoutParams lp;
	private WindowManager windowManager;

	private DisapearThread disapearThread;

	/**
	 * Created on the main thread during construction, so it runs on the main looper and sendMsg
	 * can be called from worker threads. Message 0 shows the progress dialog, 1 closes it and 2
	 * leaves the delete page.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(!Thread.currentThread().isInterrupted()){ 
		    	switch(msg.what){
			    	case 0:
			    		ProgressDialogUtil.show(MyForumQuestionList.this);
			    		break ;
			    	case 1:
			    		ProgressDialogUtil.close();
			    		break ;
			    	case 2:
			    		// The user may have left the delete page already.
			    		if (viewFlipper.getDisplayedChild() == 2)
			    			hideDeletePage();
			    		break ;
		    	}
		    	super.handleMessage(msg);
		    }
		}
	};

	private Config mConfig;
	private boolean isOperateItem = false;
	private boolean isCancelSelect = false;
	private boolean isModified = false;
	private boolean isClear = false;
	private boolean isSearch = false;
	private ArrayList<ForumChild> saveResoult;
	private String search_title;
	private Button flashBtn;
	private Animation animation;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的问题");
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myquestion_list);
		Toolbar.init(this);
		loadView();
		initTitleBar();
		showPage();
		disapearThread = new DisapearThread();
		mConfig = (Config)getApplicationContext();
		allResoult = new ArrayList<ForumChild>();
		adapter = new ShowForumAdapter(this);
		initFooter();
		// The fetch is delayed 500 ms so that the progress dialog shown below appears first.
		// mConfig, allResoult and the adapter are all set above because showList needs them.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showList();
				// The page-hint overlay is added only here, which is why onDestroy checks
				// getParent before removing it.
				windowManager.addView(txtOverlay, lp);
				ProgressDialogUtil.close();
			}
		}, 500);
		ProgressDialogUtil.show(this);
				
	}
	
	private void initTitleBar() {
		flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setOnTouchListener(this);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void loadViewClickListener() {
		btn_delete.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_modified.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_selectAll.setOnClickListener(this);
		btn_inverseSelect.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_search_submit.setOnClickListener(this);
	}

	private void loadView() {
		lv=getListView();
		lv.setOnItemClickListener(this);
		loadOpenToDeleteView();
		loadCloseToDeleteView();
		loadOpenToSearchView();
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// Starts on the normal toolbar, so showPrevious reaches the search bar and showNext
		// reaches the selection bar.
		viewFlipper.setDisplayedChild(1);
		loadViewClickListener();
		// Gives selectItems a list before any click handler can use it.
		clear_selectItems();
	}
	
	private void loadOpenToSearchView() {
		openToSearch = (LinearLayout)findViewById(R.id.openToSearch);
		btn_search_submit = (Button) findViewById(R.id.search_submit);
		search_word = (EditText)findViewById(R.id.search_word);
	}

	private void loadCloseToDeleteView() {
		closeToDelete = (LinearLayout)findViewById(R.id.closeToDelete);
		btn_search = (Button) findViewById(R.id.search);
		btn_delete = (Button) findViewById(R.id.delete);
		btn_modified = (Button) findViewById(R.id.modified);
		btn_clear = (Button) findViewById(R.id.clear);
	}
	
	private void loadOpenToDeleteView() {
		openToDelete = (LinearLayout)findViewById(R.id.openToDelete);
		btn_selectAll = (Button) findViewById(R.id.selectall);
		btn_inverseSelect = (Button) findViewById(R.id.inverseselect);
		btn_cancel = (Button) findViewById(R.id.cancel);
		btn_submit = (Button) findViewById(R.id.submit);
	}
	
	private void showPage() {
		// Inflated without a parent because it is shown as its own window through windowManager,
		// with the layout params from ShowPage.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_popup_char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		lp = new ShowPage().getWindowManager_LayoutParams(this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	}
	
	private void initFooter() {
		lv = this.getListView();
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Loads the next page with the current search_title and appends it to the shown
				// rows.
				loadMoreButton.setText("正在加载中...");
				handler.postDelayed(new Runnable() {
					public void run() {
						page = page+1;
						JSONArray array = getFromServer(search_title,page,row);
						ArrayList<ForumChild> temp = addJSONArrayToArrayList(array);
						allResoult.addAll(temp);
						adapter.notifyDataSetChanged();
						loadMoreButton.setText("查看更多...");
						// With total 3, loading page 2 gives nowPage 3, so the footer stays;
						// loading page 3 gives nowPage 4, so the footer is removed. When total is
						// 0 the footer is never removed here.
						int nowPage = page+1;
						if (nowPage > total&&total!=0) {
							lv.removeFooterView(loadMoreView);
						}
					}
				}, 2000);
			}
		});
		this.lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int i = firstVisibleItem + visibleItemCount - 1;
				if (total!=0) {
					// Shows "current page/total". With row 10, firstVisibleItem 10 and
					// visibleItemCount 11, (10+11-2)/10+1 gives page 2.
					txtOverlay.setText((firstVisibleItem+visibleItemCount-2)/row+1+"/"+total);
					txtOverlay.setVisibility(View.VISIBLE);
				}
				
			}
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				scrollState = arg1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Clearing any earlier pending hide first keeps only one hide pending, 1.5 s
					// after the latest stop.
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}
			}
		});
	}
	
	/**
	 * getInt and getString throw JSONException when a key is missing, and addJSONArrayToArrayList
	 * then skips that object.
	 */
	private ForumChild covertJasonToForumChild(JSONObject parentObject) throws JSONException {
		ForumChild forum = new ForumChild();
		forum.setForumId(parentObject.getInt("forumId"));
		forum.setForumTitle(parentObject.getString("forumTitle"));
		forum.setForumContent(parentObject.getString("forumContent"));
		forum.setForumDate(parentObject.getString("forumDate"));
		forum.setCount(parentObject.getInt("count"));
		forum.setStatistical(parentObject.getInt("statistical"));
		return forum;
	}
	
	private void showList() {
		// Removed first so that the add below never attaches the footer twice.
		if (lv.getFooterViewsCount()>0) {
			lv.removeFooterView(loadMoreView);
		}
		// In selection mode, when a search is active, or right after a clear, the old rows are
		// dropped. Otherwise the new page is appended to the rows already held.
		if (isOperateItem||search_title!=null||isClear) {
			allResoult = new ArrayList<ForumChild>();
			isClear = false;
		}
		array = getFromServer(search_title, page, row);
		// The footer is shown only when total is 2 or more.
		if (total>0&&total!=1) {
			getListView().addFooterView(loadMoreView);
		}
		if (array!=null) {
			allResoult.addAll(ForumConvertUtil.addJSONArrayToArrayList(array));
			if (allResoult.size()==0||total==1) {
				lv.removeFooterView(loadMoreView);
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
		// Plain assignment, so saveResoult and allResoult are the same list object until
		// allResoult is replaced.
		saveResoult = allResoult;
		adapter.setList(allResoult);
		setListAdapter(adapter);
		
	}
	/**
	 * 将JSONArray转成ArrayList
	 **/
	private ArrayList<ForumChild> addJSONArrayToArrayList(JSONArray array){
		ArrayList<ForumChild> temp = new ArrayList<ForumChild>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// Objects that fail to convert are logged and left out, so the result can hold
				// fewer items than the array.
				JSONObject obj = (JSONObject) array.get(i);
				temp.add(covertJasonToForumChild(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	
	/**
	 * 根据关键字从服务器搜索数据
	 * 
	 * @param title(关键词)
	 * @return (JSONArray)
	 * 
	 */
	public JSONArray getFromServer(String title,int page,int row) {
		try {
			// The search call stores its reply in mConfig, and the lines below read it back from
			// getSearchResoult. If any step throws, an empty array is returned and total keeps its
			// earlier value. The array field is also overwritten as a side effect.
			int userId = mConfig.getUmengUser().getUserId();
			mConfig.searchForumFromServerByUserId(title,userId,page,row);
			array = mConfig.getSearchResoult().getJSONArray("forumList");
			total = mConfig.getSearchResoult().getInt("total");
		} catch (Exception e) {
			array = new JSONArray();
			Log.e("test","e.getMessage()"+e.getMessage());
		}
		
		return array;
	}
	
	@Override
	public void finish() {
		// Steps back one level instead of closing: from the search bar to the toolbar, and from
		// the selection bar either clearing the ticks or, with none ticked, leaving the page.
		if (viewFlipper.getDisplayedChild()==0) {
        	hideSearchPage();
		}else if(viewFlipper.getDisplayedChild()==2){
			if (selectItems.size()>0) {
				cancelCheckBox();
			}else{
				hideDeletePage();
			}
		}else{
			super.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending delayed loads and messages so that none of them touches views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		// If the activity ends before the 500 ms load in onCreate has run, the overlay was never
		// added and must not be removed.
		if (windowManager!=null && txtOverlay.getParent()!=null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		txtOverlay.setVisibility(View.VISIBLE);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		txtOverlay.setVisibility(View.INVISIBLE);
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.delete:
			showDeletePage();
			break;
		case R.id.modified:
			isModified=true;
			adapter.setShowCheckBox(true);
			showDeletePage();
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
		case R.id.selectall:
			selectAllCheckBox();
			break;
		case R.id.cancel:
			Log.v("test","isCancelSelect1:"+isCancelSelect);
			// Cancel first clears any ticks. Only a second Cancel with nothing ticked leaves the
			// delete page. isCancelSelect is set and reset within this one call.
			if (selectItems.size()>0) {
				isCancelSelect=true;
			}
			if (isCancelSelect) {
				Log.v("test","isCancelSelect2:"+isCancelSelect);
				cancelCheckBox();
				isCancelSelect=false;
			}else{
				Log.v("test","isCancelSelect3:"+isCancelSelect);
				hideDeletePage();
			}
			break;
		case R.id.inverseselect:
			inverseselectCheckBox();
			break;
		case R.id.submit:
			// Edit mode needs exactly one ticked question. Delete mode needs at least one.
			if (isModified) {
				if (selectItems.size()>1) {
					DataCheckUtil.showToast(R.string.myquestion_update_onlyone,context);
					break;
				}
				if (selectItems.size()==0) {
					DataCheckUtil.showToast(R.string.myquestion_update_chooseone,context);
					break;
				}
				ForumQuestion.whichActivity=1;
				ForumQuestion.showNewQuestionDialog(this, selectItems.get(0));
				break;
			}
			if (selectItems.size()==0) {
				DataCheckUtil.showToast(R.string.myquestion_delete_chooses,context);
				break;
			}
			showDeleteDialog(this ,selectItems);
			break;
		}
	}



	private void clearsSearchWord() {
		search_title = null;
		// A null title together with isClear makes showList discard the filtered rows and reload
		// page 1 unfiltered.
		isClear = true;
		btn_clear.setVisibility(View.GONE);
		doShowList();
	}
	/**
	 * 搜索
	 **/
	private void searchMyQuestionByTitle() {
		String search_title = search_word.getText().toString();
		// Only a non-empty keyword replaces the stored search_title, so an empty submit keeps the
		// previous search.
		if (search_title!=null&&!"".equals(search_title)) {
			this.search_title = search_title;
			hideSearchPage();
			btn_clear.setVisibility(View.VISIBLE);
			doShowList();
		}else{
			DataCheckUtil.showToast("请输入搜索内容",context);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the load-more footer row, one past the last item, is ignored.
		if (position >= allResoult.size()) {
			return;
		}
		if (isOperateItem) {
			// Updates the checkbox, the isSelected map and selectItems together. The removal uses
			// List.remove(Object), so it depends on ForumChild's equals.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.cb.toggle();
			ShowForumAdapter.isSelected.put(position, holder.cb.isChecked());
			if (holder.cb.isChecked()) {
				selectItems.add(allResoult.get(position));
			}else{
				boolean isRemove = selectItems.remove(allResoult.get(position));
				Log.v("test","isRemove:"+isRemove);
			}
		}else{
			Intent intent = new Intent(this,ForumContent.class);
			intent.putExtra("forumId", allResoult.get(position).getForumId());
			startActivity(intent);
		}
	}
	
	private void cancelCheckBox() {
		for (int i = 0; i < allResoult.size(); i++) {
			// Only entries already true are reset, so positions that were never ticked stay absent
			// from the map.
			if (Boolean.TRUE.equals(ShowForumAdapter.isSelected.get(i))) {
				ShowForumAdapter.isSelected.put(i, false);
			}
		}
		clear_selectItems();
		adapter.notifyDataSetChanged();
	}

	private void inverseselectCheckBox() {
		for (int i = 0; i < allResoult.size(); i++) {
			// A missing entry counts as unticked. For example, if row 0 is ticked and row 1 is
			// not, row 0 is removed from selectItems and row 1 is added.
			if (!Boolean.TRUE.equals(ShowForumAdapter.isSelected.get(i))) {
				ShowForumAdapter.isSelected.put(i, true);
				selectItems.add(allResoult.get(i));
			}else{
				ShowForumAdapter.isSelected.put(i, false);
				selectItems.remove(allResoult.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
	
    private void selectAllCheckBox() {
    	for (int i = 0; i < allResoult.size(); i++) {
    		ShowForumAdapter.isSelected.put(i, true);
    	}
    	// A copy, so later removals from selectItems leave allResoult unchanged.
    	selectItems = new ArrayList<ForumChild>(allResoult);
    	adapter.notifyDataSetChanged();
	}
    
	/**
	 * The worker thread uses the list passed in here. A later clear_selectItems gives the field a
	 * new list and does not change this one.
	 */
	private void showDeleteDialog(final Context context, final List<ForumChild> selectItems) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("真的要删除吗？");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The thread ends after the work. The toast in showResoultMessage is shown on
						// the main thread.
						// 删除在线
						List<Integer> ids = new ArrayList<Integer>();
						for (ForumChild forumChild : selectItems) {
							ids.add(forumChild.getForumId());
						}
						// The ids are sent as List.toString, for example "[3, 7]". The reply is
						// read from the same result slot that searches use.
						mConfig.delForumById(ids.toString());
						final JSONObject reply = mConfig.getSearchResoult();
						// The toast is posted to the main thread because the current code runs on
						// the worker thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								showResoultMessage(reply);
							}
						});
						// 删除本地数据库
						ForumDao forumDao = new ForumDao(context);
						for (Integer id : ids) {
							forumDao.deleteForum("forum", id);
						}
						forumDao.close();
						TopConfig.operateData();
						// The delete page is left once the background delete has finished.
						sendMsg(2);
					}
				}).start();
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showResoultMessage(JSONObject searchResoult) {
		// A toast appears only when message is exactly "SUCCESS". Any other reply, or a missing
		// message, shows nothing.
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

	private void showSearchPage() {
		isSearch = true;
    	viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
    	viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		// Moves from child 1 to child 0, the search bar.
		viewFlipper.showPrevious();
	}
    
	private void hideSearchPage() {
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
    	viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		// Moves from child 0 back to child 1 and closes the soft keyboard.
		viewFlipper.showNext();
		Utility.hideInputMethod(this);
	}
	
	private void showDeletePage() {
		adapter.setShowCheckBox(true);
		isOperateItem = true;
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
    	viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		// Moves from child 1 to child 2. The adapter is then rebound to saveResoult, the list that
		// showList last handed over.
		viewFlipper.showNext();
		doShowSaveList();
	}
	
	private void doShowSaveList() {
		 adapter.setList(saveResoult);
		 setListAdapter(adapter);
	}
	
	public void hideDeletePage() {
		adapter.setShowCheckBox(false);
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
    	viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		// Moves from child 2 back to child 1, resets every mode flag, empties the rows and
		// selection, and reloads page 1.
		viewFlipper.showPrevious();
		isOperateItem = false;
		isCancelSelect = false;
		isModified=false;
		isSearch = false;
		allResoult = new ArrayList<ForumChild>();
		clear_selectItems();
		doShowList();
	}
	
	private void clear_selectItems() {
		selectItems = new ArrayList<ForumChild>();
	}
	
	public void sendMsg(int flag) {
		// Sent through handler so that the work in handleMessage runs on the main thread even when
		// the caller is a worker thread.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
    }
	
	private class DisapearThread implements Runnable{

		public void run() {
			// Hides the overlay only if the list is still idle when this runs, so scrolling again
			// within the delay keeps it visible.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}

	}

	public void doShowList() {
		// Every full reload starts from the first page. The next load-more request then asks for
		// page 2.
		page = 1;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showList();
				ProgressDialogUtil.close();
			}
		}, 500);
		ProgressDialogUtil.show(this);
	}
	
	/**
	 * 根据切换页面的动画id，改变动画
	 */
	private Animation changeAnimationParam(int animId) {
		// The loaded animation is also kept in the field animation, and its duration replaces
		// whatever the resource declares.
		animation = AnimationUtils.loadAnimation(this, animId);
		/*切换时间300毫秒*/
		animation.setDuration(300);
		return animation;
	}

	
}
