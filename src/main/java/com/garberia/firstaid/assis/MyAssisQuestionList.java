/*
 * Shows the current user's own cases as a paged list fetched through the application's Config
 * object, with a load-more footer, a floating page indicator, title search, and a selection mode
 * for editing one row or deleting several. A ViewFlipper holds three bars: index 0 is search, 1
 * the normal actions, 2 the selection tools; showPrevious and showNext move between them, and
 * finish() steps back through them before closing. Loads run as runnables posted to the shared
 * handler under a progress dialog, and getFromServer updates total as a side effect that showList
 * and the footer read afterwards. Deletion runs on a worker thread that reports back through the
 * handler.
 */
package com.garberia.firstaid.assis;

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
import com.garberia.firstaid.assis.dao.AssisDao;
import com.garberia.firstaid.assis.entity.AssisChild;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.ShowPage;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.garberia.firstaid.util.myactivity.MyListActivity;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAssisQuestionList extends MyListActivity implements AdapterView.OnItemClickListener{

	/**
	 * Child 1 is shown at start; showSearchPage moves to 0, showDeletePage to 2, and the hide
	 * methods move back to 1.
	 */
	private ViewFlipper viewFlipper;
	private LinearLayout openToDelete;
	private LinearLayout closeToDelete;
	private LinearLayout openToSearch;
	private Button btn_selectAll = null;
	private Button btn_inverseSelect;
	private Button btn_cancel;
	private Button btn_submit;

	private Animation animation;
	
	private Button btn_search;
	private Button btn_delete;
	private Button btn_modified;
	private Button btn_clear;

	private Button btn_search_submit = null;
	private EditText search_word ;
	
	/**
	 * Must agree with ShowAssisAdapter.isSelected, which is keyed by row position; every tick
	 * change updates both.
	 */
	private List<AssisChild> selectItems;

	private Button flashBtn;
	private ListView lv;
	private Config mConfig;
	/**
	 * Rows behind the adapter, so a list position indexes straight into it.
	 */
	private ArrayList<AssisChild> allResoult;
	private JSONArray array;
	/**
	 * Refers to the same list showList last set, not a copy, so load-more rows appended to
	 * allResoult also show here.
	 */
	private ArrayList<AssisChild> saveResoult ;
	private ShowAssisAdapter adapter;
	
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * page is the last page fetched and row the page size; doShowList resets page to 1.
	 */
	private int page = SettingUtil.PAGE ;
	private int row = SettingUtil.ROW;
	private String search_title;
	/**
	 * Created during activity construction, so it runs on the main thread: what 0 opens the
	 * progress dialog, 1 closes it, 2 leaves the selection page, which also reloads the list.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what)
				{
				case 0:
					ProgressDialogUtil.show(MyAssisQuestionList.this);
					break;
				case 1:
					ProgressDialogUtil.close();
					break;
				case 2:
					// The user may have left the delete page already.
					if (viewFlipper.getDisplayedChild() == 2) {
						hideDeletePage();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Page count read from the reply's "total"; 0 means unknown, and the footer and overlay checks
	 * treat it that way.
	 */
	private int total;
	/**
	 * True while the selection bar is shown: item taps toggle ticks instead of opening a case, and
	 * showList starts from an empty list.
	 */
	private boolean isOperateItem = false;
	private boolean isCancelSelect = false;
	private boolean isModified = false;
	/**
	 * Set by clearsSearchWord so the next showList discards old rows once, then reset there.
	 */
	private boolean isClear = false;
	private boolean isSearch = false;
	
	
	/**
	 * The order matters: views and listeners first, then the overlay and window manager from
	 * showPage, then the adapter and footer. The first page loads 500 ms later in a posted
	 * runnable that also attaches the overlay window; the progress dialog is opened after posting
	 * and closed by that runnable.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的案例");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myquestion_list);
		Toolbar.init(this);
		loadView();
		initTitleBar();
		showPage();
		disapearThread = new DisapearThread();
		mConfig = (Config) this.getApplicationContext();
		allResoult = new ArrayList<AssisChild>();
		adapter = new ShowAssisAdapter(this);
		initFooter();
	    handler.postDelayed(new Runnable() {
			public void run() {
				showList();
				windowManager.addView(txtOverlay, lp);
				ProgressDialogUtil.close();
			}
		}, 500);
	    ProgressDialogUtil.show(this);
	}

	/**
	 * The left title button calls the overridden finish(), so it closes the search or selection
	 * bar before leaving the screen.
	 */
	private void initTitleBar() {
		flashBtn = ((Button) findViewById(R.id.leftBtn));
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

	/**
	 * Every bar button is routed to onClick, which tells them apart by view id.
	 */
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

	/**
	 * clear_selectItems runs here so selectItems is never null when finish or onClick reads its
	 * size.
	 */
	private void loadView() {
		lv = getListView();
		lv.setOnItemClickListener(this);
		loadOpenToDeleteView();
		loadCloseToDeleteView();
		loadOpenToSearchView();
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.setDisplayedChild(1);
		loadViewClickListener();
		clear_selectItems();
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

	/**
	 * The hint view is inflated without a parent and kept invisible; it is added to the window
	 * manager with lp later, in onCreate's delayed runnable.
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
		// 设置底部FootView,利用Button实现加载更多的功能
		lv = getListView();
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		// Fetches page + 1 with the current search title and appends it to allResoult after a 2 s
		// delay.
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 显示加载中的提示文字
				loadMoreButton.setText("正在加载中...");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 改变页数
						page = page + 1;
						// 根据新页数 从服务器获取新的数据
						JSONArray array = getFromServer(search_title,page, row);// 数据
						ArrayList<AssisChild> temp = addJSONArrayToArrayList(array);// 将数据放入集合中
						allResoult.addAll(temp);
						// 调用已经更新过的适配器
						adapter.setList(allResoult);
						adapter.notifyDataSetChanged();
						// 恢复加载更多按钮的文字
						loadMoreButton.setText("查看更多...");
						// nowPage is the next page number; with total = 3, loading page 2 gives 3,
						// which keeps the footer, and loading page 3 gives 4, which removes it.
						int nowPage = page + 1;
						// 移除尾部:如果目前已经是最后一页了 移除底部FootView
						if (nowPage > total&& total!=0) {
							lv.removeFooterView(loadMoreView);
						}
					}
				}, 2000);
			}
		});
		// 将 列表 添加上滚动事件
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (total != 0) {
					// Integer division binds before the +1, and only then is the string joined:
					// with row = 10, 5 rows first and 10 visible, (13) / 10 + 1 = 2, shown as
					// "2/total".
					txtOverlay.setText((firstVisibleItem + visibleItemCount - 2)
							/ row + 1 + "/" + total);
					txtOverlay.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Each return to idle cancels any pending hide and restarts the 1.5 s timer, so
				// the indicator vanishes only after scrolling has stopped that long.
				scrollState = arg1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disapearThread);
					handler.postDelayed(disapearThread, 1500);
				}

			}
		});

	}

	/**
	 * getInt and getString throw JSONException when a key is missing or has the wrong type, which
	 * drops the whole object in the caller.
	 */
	private AssisChild covertJasonToAssisChild(JSONObject parentObject)
			throws JSONException {
		AssisChild assis = new AssisChild();
		assis.setId(parentObject.getInt("id"));
		assis.setTitle(parentObject.getString("title"));
		assis.setContent(parentObject.getString("content"));
		assis.setBuilddate(parentObject.getString("builddate"));
		assis.setCount(parentObject.getInt("count"));
		assis.setStatistical(parentObject.getInt("statistical"));
		return assis;
	}

	/**
	 * The footer is removed first so the later addFooterView never adds it twice.
	 */
	private void showList() {

		if (lv.getFooterViewsCount() > 0) {
			lv.removeFooterView(loadMoreView);
		}
		// Outside these cases the fetched rows are appended to the current list, which is empty on
		// first load.
		if (isOperateItem||search_title!=null||isClear) {
			allResoult = new ArrayList<AssisChild>();
			isClear=false;
		} 
		JSONArray array = getFromServer(search_title, page, row);
		Log.v("test", "allResoult.size():" + allResoult.size());
		// Must follow getFromServer, which sets total; the footer is added only when there are at
		// least two pages.
		if (total > 0&&total!=1) {
			getListView().addFooterView(loadMoreView);
		}
		if (array != null) {
			allResoult.addAll(AssisConvertUtil.addJSONArrayToArrayList(array));
			if (allResoult.size() == 0||total==1) {
				lv.removeFooterView(loadMoreView);
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
		saveResoult=allResoult;
		adapter.setList(allResoult);
		setListAdapter(adapter);

	}

	/**
	 * A bad element is logged and skipped while the rest continue; an empty array gives an empty
	 * list.
	 */
	private ArrayList<AssisChild> addJSONArrayToArrayList(JSONArray array) {
		ArrayList<AssisChild> temp = new ArrayList<AssisChild>();
		JSONObject obj;
		for (int i = 0; i < array.length(); i++) {
			try {
				obj = (JSONObject) array.get(i);
				temp.add(covertJasonToAssisChild(obj));
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return temp;
	}

	/**
	 * The query leaves its reply in Config's shared search result, read back here for "assisList"
	 * and "total". On any exception an empty array is returned and total keeps its previous value.
	 */
	public JSONArray getFromServer(String title,int page, int row) {
		try
		{
			int userId = mConfig.getUmengUser().getUserId();
			mConfig.searchAssisFromServerByUserId(title, userId, page, row);
			array = mConfig.getSearchResoult().getJSONArray("assisList");
			total = mConfig.getSearchResoult().getInt("total");
		}
		catch (Exception e)
		{
			array = new JSONArray();
			Log.e("test", "e.getMessage()" + e.getMessage());
		}
		return array;
	}
	
	
	
	/**
	 * On the selection bar the first back only clears ticks and a second one closes the bar; only
	 * bar 1 really finishes the activity.
	 */
	@Override
	public void finish() {
		if (viewFlipper.getDisplayedChild() == 0) {
			hideSearchPage();
		} else if (viewFlipper.getDisplayedChild() == 2) {
			if (selectItems.size() > 0) {
				cancelCheckBox();
			} else {
				hideDeletePage();
			}
		}else
		{
			super.finish();
		}
	}

	/**
	 * Dropping pending callbacks stops a delayed load or hide from running after destroy; the
	 * overlay is removed only if it was attached.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (windowManager != null && txtOverlay.getParent() != null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * The overlay lives in its own window, so it is shown and hidden with the activity's
	 * visibility.
	 */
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
		switch (v.getId())
		{
		// With ticks present, cancel only clears them; with none, it closes the selection bar.
		// isCancelSelect is set and reset within this one call.
		case R.id.cancel:
			Log.v("test", "isCancelSelect1:"+isCancelSelect);
			if (selectItems.size()>0) {
				isCancelSelect=true;
			} 
			if (isCancelSelect) {
				Log.v("test", "isCancelSelect2:"+isCancelSelect);
				cancelCheckBox();
				isCancelSelect=false;
			}else
			{
				Log.v("test", "isCancelSelect3:"+isCancelSelect);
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
		// Both edit and delete open the selection bar; isModified decides what submit does with
		// the ticks.
		case R.id.modified:
		{
			isModified=true;
			adapter.setShowCheckBox(true);
			showDeletePage();
			break;
		}
		case R.id.delete:
			showDeletePage();
			break;
		case R.id.selectall:
			selectAllCheckBox();
			break;
		case R.id.inverseselect:
			inverseselectCheckBox();
			break;
		// Edit needs exactly one tick and opens the edit dialog for it; delete needs at least one
		// and asks for confirmation.
		case R.id.submit:
			if (isModified) {
				if (selectItems.size()>1) {
					DataCheckUtil.showToast(R.string.myquestion_update_onlyone,context);
				}else if(selectItems.size()==0){
					DataCheckUtil.showToast(R.string.myquestion_update_chooseone,context);
				}else
				{
					AssisQuestion.whichActivity=1;
					AssisQuestion.showNewQuestionDialog(this,selectItems.get(0));
				}
				
			}else
			{
				if(selectItems.size()==0){
					DataCheckUtil.showToast(R.string.myquestion_delete_chooses,context);
				}else
				{
					showDeleteDialog(this, selectItems);
				}
				
			}
			break;
		default:break;
		}
	}

	/**
	 * Nulling the title and setting isClear makes the reload start from an empty list at page 1.
	 */
	private void clearsSearchWord() {
		search_title=null;
		isClear=true;
		btn_clear.setVisibility(View.GONE);
		doShowList();
	}

	/**
	 * The local variable shadows the field; only non-empty text is stored, then the bar returns to
	 * 1 and page 1 reloads.
	 */
	private void searchMyQuestionByTitle() {
		String search_title = search_word.getText().toString();
		if (search_title!=null&&!"".equals(search_title)) {
			this.search_title=search_title;
			hideSearchPage();
			btn_clear.setVisibility(View.VISIBLE);
			doShowList();
		}else
		{
			DataCheckUtil.showToast("请输入搜索内容", context);
		}
		
	}
	/**
	 * Outside selection mode a tap opens the case view, passing its id as the "id" extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the load-more footer row, one past the last item, is ignored.
		if (position >= allResoult.size()) {
			return;
		}
		if (isOperateItem) {
			// The row's ViewHolder checkbox is toggled, and the new state is copied to the
			// position map and to selectItems.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.cb.toggle();
			ShowAssisAdapter.isSelected.put(position, holder.cb.isChecked());
			if (holder.cb.isChecked())
			{
				selectItems.add(allResoult.get(position));
			} else
			{
				boolean isRemove = selectItems.remove(allResoult.get(position));
				Log.v("test", "isRemove:"+isRemove);
			}
		}else {
			Intent intent = new Intent(this,com.garberia.firstaid.assis.AssisContent.class);
			intent.putExtra("id", allResoult.get(position).getId());
			startActivity(intent);
		}
		
	}

	/**
	 * Untick every row in the position map, empty selectItems and redraw.
	 */
	private void cancelCheckBox() {
		for (int i = 0; i < allResoult.size(); i++)
		{
			if (Boolean.TRUE.equals(ShowAssisAdapter.isSelected.get(i))) {
				ShowAssisAdapter.isSelected.put(i, false);
			}
		}
		clear_selectItems();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Select-all and inverse change the tick map and selectItems together.
	 */
	private void inverseselectCheckBox() {
		// A missing map entry counts as unticked: with three rows and only row 1 ticked, rows 0
		// and 2 become ticked and row 1 leaves selectItems.
		for (int i = 0; i < allResoult.size(); i++)
		{
			if (!Boolean.TRUE.equals(ShowAssisAdapter.isSelected.get(i))) {
				ShowAssisAdapter.isSelected.put(i, true);
				selectItems.add(allResoult.get(i));
			} else
			{
				ShowAssisAdapter.isSelected.put(i, false);
				selectItems.remove(allResoult.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void selectAllCheckBox() {
		for (int i = 0; i < allResoult.size(); i++) 
		{
			ShowAssisAdapter.isSelected.put(i, true);
		}
		// Replacing rather than adding keeps rows ticked earlier from appearing twice.
		selectItems = new ArrayList<AssisChild>(allResoult);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The selectItems parameter shadows the field and is the same list, read later on the worker
	 * thread.
	 */
	private void showDeleteDialog(final Context context,final List<AssisChild> selectItems) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("真的要删除吗？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The thread ends after the work. The toast in showResoultMessage is shown on
						// the main thread.
						List<Integer> ids = new ArrayList<Integer>();
						for (AssisChild assisChild : selectItems) {
							ids.add(assisChild.getId());
						}
						// ids.toString() sends the ids in List form, such as "[3, 7]"; the reply
						// is read at once from the shared search result.
						mConfig.delAssisById(ids.toString());
						final JSONObject reply = mConfig.getSearchResoult();
						handler.post(new Runnable() {
							@Override
							public void run() {
								showResoultMessage(reply);
							}
						});
						// The same ids are then removed from the local "assis" table row by row.
						AssisDao assisDao = new AssisDao(context);
						for (Integer id : ids) {
							assisDao.deleteAssis("assis", id);
						}
						assisDao.close();
						TopConfig.operateData();
						sendMsg(2);
					}
				}).start();
				// The delete page closes and the list reloads through sendMsg(2) once the worker
				// thread has finished.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * A toast appears only when "message" equals "SUCCESS"; any other reply shows nothing.
	 */
	private void showResoultMessage(JSONObject searchResoult) {
		if (searchResoult.has("message")) {
			try {
				String message = searchResoult.getString("message");
				if (message.equals("SUCCESS")) {
					DataCheckUtil.showToast("操作成功", context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * From bar 1, showPrevious reaches the search bar at index 0.
	 */
	private void showSearchPage() {
		isSearch=true;
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		viewFlipper.showPrevious();
	}

	/**
	 * Goes forward from the search bar to bar 1 and hides the keyboard.
	 */
	private void hideSearchPage() {
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		viewFlipper.showNext();
		Utility.hideInputMethod(this);
	}

	/**
	 * Goes forward from bar 1 to the selection bar and reshows the last loaded rows with
	 * checkboxes, without fetching again.
	 */
	private void showDeletePage() {
		adapter.setShowCheckBox(true);
		isOperateItem = true;
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		viewFlipper.showNext();
		doShowSaveList();
	}
	
	private void doShowSaveList() {
		adapter.setList(saveResoult);
		setListAdapter(adapter);
	}
	/**
	 * Returns to bar 1, resets every mode flag and selection, and reloads page 1 into a new list.
	 */
	public void hideDeletePage() {
		adapter.setShowCheckBox(false);
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		viewFlipper.showPrevious();
		isOperateItem = false;
		isCancelSelect = false;
		isModified=false;
		isSearch=false;
		allResoult=new ArrayList<AssisChild>();
		clear_selectItems();
		doShowList();
	}

	private void clear_selectItems()
	{
		selectItems = new ArrayList<AssisChild>();
	}

	/**
	 * Lets a worker thread have the main-thread handler run case 0, 1 or 2.
	 */
	public void sendMsg(int flag)
	{
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Restarts from page 1 and loads after 500 ms under a progress dialog, which the runnable
	 * closes.
	 */
	public void doShowList()
	{
		page = 1;
		handler.postDelayed(new Runnable() {
			public void run() {
				showList();
				ProgressDialogUtil.close();
			}
		}, 500);
		ProgressDialogUtil.show(this);
	}

	/**
	 * Every flipper slide uses 300 ms whatever the animation resource sets.
	 */
	private Animation changeAnimationParam(int animId) {
		animation = AnimationUtils.loadAnimation(this, animId);
		animation.setDuration(300);
		return animation;
	}
	
	private TextView txtOverlay;
	/**
	 * Static, so it is shared by all instances; written by the scroll listener and read by
	 * DisapearThread.
	 */
	private static int scrollState;
	private DisapearThread disapearThread;
	/**
	 * A Runnable posted to the handler, not a thread; it hides the indicator only if scrolling is
	 * still idle when it runs.
	 */
	private class DisapearThread implements Runnable {
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}
	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;
}
