/*
 * Shows paged search results for the key passed in the intent. A worker thread fetches page 1, and
 * the handler hands the items to showList. showList builds the adapter over that list, adds a
 * load-more footer and derives the page count from the static total_results. The footer button
 * waits 2 s, fetches the next page on a worker thread and appends it to the same list. A floating
 * TextView added to the window shows the current page as "n/total" while scrolling and is hidden
 * 1.5 s after scrolling stops. onResume shows that overlay through doShowList, which also calls
 * showList, and onPause removes it.
 */
package com.garberia.firstaid.taobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.taobao.api.ApiException;
import com.garberia.firstaid.taobao.api.ItemConvertUtil;
import com.garberia.firstaid.taobao.api.TaoBaoKe_API;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.ShowPage;
import com.garberia.firstaid.util.myactivity.MyListActivity;
import com.taobao.api.domain.TaobaokeItem;

import java.util.ArrayList;
import java.util.List;

/**
 *淘宝搜索结果页面
 *
 */
public class TaobaoSearchResoult extends MyListActivity  implements AdapterView.OnItemClickListener{
	/**
	 * After showList, both fields point to one list, which is also the adapter's list, and
	 * load-more appends to it.
	 */
	private List<TaobaokeItem> taobaokeItems,allResoult;
	private TaobaoSearchResoultAdapter adapter;
	private String SearchedKey = null;
	/**
	 * This is the last page requested, and it grows by one before each load-more fetch; the first
	 * fetch in onCreate asks for page 1 directly, whatever this holds.
	 */
	private int page = SettingUtil.PAGE;
	/**
	 * This is read only in showList, as the total item count used to work out the page count.
	 */
	public static int total_results;
	/**
	 * total is the page count used for the overlay and for hiding the footer, taken from the
	 * reply's total_results and the rows per page.
	 */
	private int total = 10, row = SettingUtil.ROW;
	
	private ListView listView ;
	
	private View loadMoreView;
	private Button loadMoreButton;
	
	private TextView txtOverlay;
	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;
	
	/**
	 * This holds the last scroll state, so DisapearThread can check whether the list is still idle
	 * when it runs.
	 */
	private static int scrollState;
	/**
	 * One Runnable instance is kept so removeCallbacks can cancel the pending hide before a new
	 * one is posted.
	 */
	private DisapearThread disapearThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("搜索结果");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Toolbar.init(this);		
		// The overlay and window manager are created first, because onScroll, onResume and
		// removeFooterView all use txtOverlay.
		showPage();
		disapearThread = new DisapearThread();
		Bundle bundle = getIntent().getExtras();
		SearchedKey = bundle.getString("SEARCHED_KEY");
		loadView();
		allResoult = new ArrayList<TaobaokeItem>();
		// initFooter inflates the load-more view before any showList call adds it as a footer.
		initFooter();
		taobaokeItems = new ArrayList<TaobaokeItem>();
		// The search runs on a worker thread, and its items are shown on the main thread.
		new Thread(new Runnable() {
			public void run() {
				// The network call stays off the main thread, and only the handler post touches
				// views.
				final List<TaobaokeItem> items = getSearchedData(SearchedKey, 1, row);
				handler.post(new Runnable() {
					public void run() {
						taobaokeItems = items;
						showList();
					}
				});
			}
		}).start();
	}
	
	private void loadView(){
		listView = getListView();
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, TaobaoSearchResoult.this);
	}	
	
	private void showList(){
		// The adapter, allResoult and taobaokeItems share this list, so items appended later show
		// after notifyDataSetChanged. showList can run twice, once from this first-page post and
		// once from onResume's delayed call, and each time it rebuilds the adapter.
		allResoult = taobaokeItems;
		adapter = new TaobaoSearchResoultAdapter(allResoult, this);
		// The footer is added before setListAdapter, since older ListViews accept footers only
		// before an adapter is set. The guard inside addFooterView stops a second call from adding
		// it twice.
		addFooterView(listView);
		setListAdapter(adapter);
		// Ceiling division: total_results 25 and row 10 give (25+9)/10 = 3 pages, and 0 results
		// give 0.
		total = (total_results + row - 1) / row;
		// The footer is removed when the first page comes back empty or is the only one, or
		// when page has reached 10.
		if(taobaokeItems.size() == 0 || total == 1 || page == 10){			
			removeFooterView(listView);			
		}
	}
	
	/**
	 * This runs on worker threads. When there is no network, or the reply is null or empty, it
	 * returns a new empty list.
	 */
	public List<TaobaokeItem> getSearchedData(String searchedKey,Integer page,Integer rows){
		// The same field list is sent with the request and given to the converter, so the parsed
		// items carry these fields.
		String resultfields = "num_iid,title,nick,pic_url,price,click_url,commission,commission_rate,commission_num," +
				"commission_volume,shop_click_url,seller_credit_score,item_location,volume";
		List<TaobaokeItem> taobaokeItems;
		System.out.println("searchedKey:"+searchedKey);
		if(CheckNetwork.checkNetwork(TaobaoSearchResoult.this)){
			String str = getJsonDataFromTaoBao( searchedKey,resultfields, page, rows,"示例商铺");
			if(str != null && !"".equals(str)){
				taobaokeItems  = ItemConvertUtil.convertJson2TaobaokeItem(str, resultfields);
			}else{
				taobaokeItems = new ArrayList<TaobaokeItem>();
			}
		}else{
			taobaokeItems = new ArrayList<TaobaokeItem>();
		}
		
		
		return taobaokeItems;
	}
	
	/**
	 * An ApiException is logged and gives null, which the caller treats as an empty result.
	 */
	private String getJsonDataFromTaoBao(String searchedKey,String resultfields,Integer page,Integer rows,String buyerNick){
		String str = null;
		TaoBaoKe_API taoBaoKe_API;
		try {
			taoBaoKe_API = new TaoBaoKe_API();
			// The arguments are positional: format, fields, keyword, buyer nick, three unused
			// filters as null, page and rows as strings, and a last null.
			str = taoBaoKe_API.getItems("json",resultfields, searchedKey,buyerNick , null,null, null,  
		            String.valueOf(page), String.valueOf(rows),null );
		} catch (ApiException e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
		return str;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,TaobaoItemContent.class);
		Bundle tempBundle=new Bundle();
		// This works after paging only because taobaokeItems and allResoult are the same list;
		// a tap on the footer row, one past the last item, is ignored.
		if (position >= taobaokeItems.size()) {
			return;
		}
		// The item's click URL is passed under "clickUrl" to TaobaoItemContent.
		tempBundle.putString("clickUrl", taobaokeItems.get(position).getClickUrl());		
		intent.putExtras(tempBundle);
		startActivity(intent);
	}
	
	private void showPage(){
		// The overlay is inflated with no parent, so it is not part of the layout; doShowList
		// later adds it to the window with lp.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_popup_char_hint,null);
		txtOverlay.setVisibility(View.INVISIBLE);
		lp = new ShowPage().getWindowManager_LayoutParams(this);
		txtOverlay.setLayoutParams(lp);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}
	
	private void initFooter(){
		listView = getListView();
		listView.setCacheColorHint(0);
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
	    loadMoreButton.setOnClickListener(new View.OnClickListener() {
	    	
	    	 @Override
	    	 public void onClick(View arg0) {
	    		 // The label changes at once and is set back after the new page is appended.
	    		 loadMoreButton.setText("正在加载中...");
 				 // After a 2 s delay the next page is fetched on a worker thread, and it is added
 				 // to the list on the main thread.
 				 handler.postDelayed(new Runnable() {
 					 @Override
					 public void run() {
 						// The increment runs on the main thread before the worker starts, and the
 						// worker reads the field, so it requests the new page.
 						page ++;
 						new Thread(new Runnable() {
 							public void run() {
 								// This local name hides the field, so the field keeps pointing to
 								// the shared list.
 								final List<TaobaokeItem> taobaokeItems = getSearchedData(SearchedKey, page, row);
 								handler.post(new Runnable() {
 									public void run() {
 										allResoult.addAll(taobaokeItems);
 										adapter.notifyDataSetChanged();
 										loadMoreButton.setText("查看更多...");
 										// The footer is removed after the click that loads the last page.
 										int nowPage = page+1;
 										// With total 3, once page 3 has loaded nowPage is 4, which
 										// is greater than 3, so the footer is removed. When total
 										// is 0 the footer stays.
 										if(nowPage > total &&  total !=0){
 											removeFooterView(listView);
 										}
 									}
 								});
 							}
 						}).start();
 					 }
 				    },2000);
	    	  }
	     });
	     listView.setOnScrollListener(new AbsListView.OnScrollListener() {			
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
					scrollState = arg1;
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						// Cancelling the pending hide before posting it again restarts the 1.5 s
						// timer each time scrolling stops.
						handler.removeCallbacks(disapearThread);
						handler.postDelayed(disapearThread, 1500);
					}
				}		
				@Override
				public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					 // 显示当前所在页码
					 if(total != 0){
						 // Page of the last visible row: with row 10, first 0 and 12 visible,
						 // (0+12-2)/10+1 = 2, shown as "2/" and the page count. The -2 allows for the footer row.
						 txtOverlay.setText((((firstVisibleItem+visibleItemCount-2)/row)+1)+"/"+total);				 
						 txtOverlay.setVisibility(View.VISIBLE);
					 }
				}
			});
	}
		
	@Override
	protected void onResume() {
		// Message 2 goes to doShowList, which rebuilds the list and attaches the overlay after 500
		// ms.
		sendMsg(2);
		txtOverlay.setVisibility(View.VISIBLE);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// This undoes the addView that doShowList does on each resume, so the overlay is attached
		// at most once.
		removeWindowView();
		super.onPause();
	}
	
    /**
     * The handler is created during construction on the main thread, so both its messages and its
     * posted Runnables run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if (!Thread.currentThread().isInterrupted()){
        		switch (msg.what) {
        		// The shown code sends only message 2; messages 0 and 1 show and close the
        		// progress dialog.
        		case 0:
        			ProgressDialogUtil.show(TaobaoSearchResoult.this);
        			break;
        		case 1:
        			ProgressDialogUtil.close();
        			break;
        		case 2:
        			doShowList();
        			break;
        		default:
        			break;  		
        		}
        		super.handleMessage(msg);
        	}
        }
    };
    
    public void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }
    
    /**
     * windowManager is set in onCreate; the parent check skips an overlay that was never added,
     * since removing a view that was never added throws.
     */
    public void removeWindowView() {
		if (windowManager != null && txtOverlay.getParent() != null) {
			windowManager.removeView(txtOverlay);
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	}
    
    private void addFooterView(ListView listView){
    	// This keeps at most one footer when showList runs more than once.
    	if (listView.getFooterViewsCount() < 1){
    		listView.addFooterView(loadMoreView);			
    	}	 
    }
    
    private void removeFooterView(ListView listView){
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadMoreView);
			// The page overlay is hidden together with the footer.
			txtOverlay.setVisibility(View.INVISIBLE);
		}
    }
    
    private void doShowList(){
		 // The dialog at the end of this method shows at once, and this Runnable closes it 500 ms
		 // later, after the list is rebuilt and the overlay attached.
		 handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showList();
				windowManager.addView(txtOverlay, lp);
				ProgressDialogUtil.close();
			}
		  }, 500);
		  ProgressDialogUtil.show(TaobaoSearchResoult.this);
    }
    
    private class DisapearThread implements Runnable{
		 @Override
		public void run() {
			 // The check runs again when the Runnable fires, so scrolling that started during the
			 // delay keeps the overlay visible.
			 if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				 txtOverlay.setVisibility(View.INVISIBLE);
			 }
		 }
	 }
}
