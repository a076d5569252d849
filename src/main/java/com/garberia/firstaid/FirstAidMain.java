/*
 * An activity screen that lists first-aid topics from the local table first_aid123, with rows
 * whose _id is 3, 4 or 18 in the first list and the other rows in the second. The title bar flips
 * to a search bar. Submitting a keyword runs a name LIKE query, shows the matches in a third list
 * and hides the first two, and clearing the search brings the two lists back. Query results become
 * FirstAidEntity objects through convertCursorToObject, and FirstAidAdapter renders them with
 * images from the application's shared AsyncImageLoader. Tapping any row opens FirstAid123Content
 * with that row's name, _id, sub_image and more.
 */
package com.garberia.firstaid;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.ui.RecognizerDialog;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.firstaidmain.firstaid123.FirstAid123Content;
import com.garberia.firstaid.firstaidmain.firstaid123.entity.FirstAidEntity;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.XunFeiVoiceUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.imageloader.AsyncImageLoader;
import com.garberia.firstaid.util.imageloader.CallbackImpl;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.myview.imgswitcher.switcher.HomepageImageView;

import java.util.ArrayList;

/**
 * 现场急救指南界面
 */
public class FirstAidMain extends MyActivity {
    /**
     * Static, so it is shared by every instance; onCreate sets it true and nothing in this class
     * sets it back.
     */
    public static boolean isHomePage = false;
	private ViewFlipper viewFlipper;//标题栏和搜索条切换
	private LinearLayout layout_title_bar, layout_search_bar;//标题栏,搜索条
	private TextView title_search_word;//标题
	private EditText search_word;//搜索框
	private Button btn_search,btn_search_submit, btn_search_clean;// 搜索，提交，清除
	private ListView mListView1, mListView2, mListView3;// 列表
	private Animation animation;// 动画
	private String search_title;// 查找关键字
	private boolean isRefresh = false;

	private ArrayList<FirstAidEntity> firstAidList1;
	private ArrayList<FirstAidEntity> firstAidList2;
	private ArrayList<FirstAidEntity> firstAidList3;


	private Dialog helpDialog;
	/**
	 * Columns requested by every query here; convertCursorToObject reads them by name with
	 * getColumnIndexOrThrow, so dropping one makes conversion throw IllegalArgumentException.
	 */
	private final String[] keys = {
			"_id",
			"name",
			"image",
			"sub_image",
			"more"
	};
	/**
	 * Each cursor is read once, front to back, and then closed inside the method that opened it.
	 */
	private Cursor cursor1,cursor2,cursor3;
	private DBHelper dbHelper;

	private Config mConfig;
	// 讯飞语音
	private RecognizerDialog isrDialog;

    // 首页轮转图
    private HomepageImageView hsv;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
		setTitle("现场急救指南");

        isHomePage = true;

        activity = this;

        Toolbar.init(FirstAidMain.this);

		mConfig = (Config) getApplicationContext();
		 config.setMenu_id(R.id.menu_1);

		// The order matters: the listeners are attached to buttons that initTitleBar looks up,
		// showList sets adapters on the lists that initView finds, and settingListView needs all
		// three lists to exist.
		initTitleBar();
		initTitleBarOnClickListener();
        initView();
		showList();
        settingListView();

    }

    private void settingListView() {

        // Every touch on a list is passed to MyTabActivity.detector as well. Returning false lets
        // the list still scroll and fire item clicks.
        mListView1.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("test", "mListView1 :onTouch");
                MyTabActivity.detector.onTouchEvent(event);
                return false;
            }
        });

        mListView2.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("test", "mListView2 :onTouch");
                MyTabActivity.detector.onTouchEvent(event);
                return false;
            }
        });

        mListView3.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("test", "mListView3 :onTouch");

                MyTabActivity.detector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * The activity itself is the click and touch listener; onClick and onTouch tell the buttons
     * apart by view id.
     */
    private void initTitleBarOnClickListener() {
		// 绑定监听事件
		btn_search.setOnClickListener(this);
		btn_search_submit.setOnClickListener(this);
		btn_search_clean.setOnClickListener(this);

		// 按下时切换按钮背景
		btn_search.setOnTouchListener(this);
		btn_search_submit.setOnTouchListener(this);
		btn_search_clean.setOnTouchListener(this);
	}

	/**
	 * 标题头部
	 */
	private void initTitleBar() {
		// This runs again from showMainList, so each call builds a new recognizer dialog and a new
		// talk-button listener.
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		title_search_word = (TextView) findViewById(R.id.titleText);
		title_search_word.setText("现场急救指南");
		search_word = (EditText) findViewById(R.id.search_word);

		layout_title_bar = (LinearLayout) findViewById(R.id.title_bar);// 标题栏
		layout_search_bar = (LinearLayout) findViewById(R.id.search_bar);// 搜索条

		btn_search = (Button) findViewById(R.id.rightBtn);

		btn_search_submit = (Button) findViewById(R.id.search_submit);
		btn_search_clean = (Button) findViewById(R.id.search_clean);

		btn_search.setVisibility(View.VISIBLE);
		btn_search.setBackgroundResource(R.drawable.titlebar_searchicon);

		// 讯飞语音
		isrDialog = XunFeiVoiceUtil.getXunFeiDialog(activity, search_word);
		ImageButton ibtn_talk = (ImageButton) findViewById(R.id.ibtn_talk);
		ibtn_talk.setVisibility(View.VISIBLE);

        ibtn_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice dialog opens only when CheckNetwork reports a connection; otherwise
                // the tap does nothing.
                if (CheckNetwork.checkNetwork(context)) {
                    isrDialog.show();
                }
            }
        });
	}

	/**
	 * 列表
	 */
	public void initView() {
		// mListView3 gets its click listener later, in loadListView3Listener, once a search has
		// filled firstAidList3.
		mListView1 = (ListView) findViewById(R.id.list1);
		mListView2 = (ListView) findViewById(R.id.list2);
		mListView3 = (ListView) findViewById(R.id.list3);

		mListView1.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FirstAidMain.this, FirstAid123Content.class);
				// The position indexes firstAidList1 directly. This stays correct because showList
				// replaces the list and the adapter together, and the field is read at click time.
				intent.putExtra("title", firstAidList1.get(position).getName());
				intent.putExtra("_id", firstAidList1.get(position).getId());
				intent.putExtra("sub_image", firstAidList1.get(position).getSubimage());
				intent.putExtra("more", firstAidList1.get(position).getMore());
				startActivity(intent);
			}
		});

		mListView2.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FirstAidMain.this, FirstAid123Content.class);
				intent.putExtra("title", firstAidList2.get(position).getName());
				intent.putExtra("_id", firstAidList2.get(position).getId());
				intent.putExtra("sub_image", firstAidList2.get(position).getSubimage());
				intent.putExtra("more", firstAidList2.get(position).getMore());
				startActivity(intent);
			}
		});
	}

    private void initHomepageSwitcherView() {
        hsv = (HomepageImageView) findViewById(R.id.vShow);
        // Any exception from init is printed and swallowed, so onResume still completes.
        try {
            hsv.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 显示列表
	 *
	 */
	private void showList() {
		// A new helper is made on each call and closed once both queries are read.
		dbHelper = new DBHelper(this);

		firstAidList1 = new ArrayList<FirstAidEntity>();
		firstAidList2 = new ArrayList<FirstAidEntity>();

		// The two conditions are complements, so a row can land in at most one of the two lists.
		cursor1 = dbHelper.findByCondition("first_aid123", keys, "_id  in(3,4,18)");
		// A null or empty result leaves the matching list empty, and the screen shows an empty
		// list.
		if (cursor1 != null && cursor1.getCount() != 0) {
			// Moving to the first row and looping until isAfterLast visits each row exactly once.
			cursor1.moveToFirst();
			while (!cursor1.isAfterLast()) {   //while Cursor.isAfterLast
				firstAidList1.add(convertCursorToObject(cursor1));
				cursor1.moveToNext();//move to next
			}
			cursor1.close();
		}

		cursor2 = dbHelper.findByCondition("first_aid123", keys, "_id not in(3,4,18)");
		if (cursor2 != null && cursor2.getCount() != 0) {
			cursor2.moveToFirst();
			while (!cursor2.isAfterLast()) {   //while Cursor.isAfterLast
				firstAidList2.add(convertCursorToObject(cursor2));
				cursor2.moveToNext();//move to next
			}
			cursor2.close();
		}
		dbHelper.close();
		mListView1.setAdapter(new FirstAidAdapter(this, firstAidList1));
		mListView2.setAdapter(new FirstAidAdapter(this, firstAidList2));
		new Utility().setListViewHeightBasedOnChildren(mListView1);
		new Utility().setListViewHeightBasedOnChildren(mListView2);
	}

	/**
	 * 供查询所使用,将游标当前行转换为实体
	 */
	private FirstAidEntity convertCursorToObject(Cursor cursor) {
		// Reads only the cursor's current row and does not move it; the caller advances the
		// cursor.
		FirstAidEntity mFirstAidEntity = new FirstAidEntity();
		mFirstAidEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		mFirstAidEntity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		mFirstAidEntity.setImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
		mFirstAidEntity.setSubimage(cursor.getString(cursor.getColumnIndexOrThrow("sub_image")));
		mFirstAidEntity.setMore(cursor.getString(cursor.getColumnIndexOrThrow("more")));
		return mFirstAidEntity;
	}
	/**
	 * Holds a reference to the caller's list rather than a copy. getItemId returns the position,
	 * not the database _id.
	 */
	class FirstAidAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<FirstAidEntity> list;
		Context context;
		/**
		 * When isOne is set through setOneImage, every row shows this one drawable resource
		 * instead of its own image.
		 */
		private int imageUrl;
		private boolean isOne = false;
		final class ViewHolder {
			ImageView imageView;
			TextView text;
		}

		FirstAidAdapter(Context context, ArrayList<FirstAidEntity> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isOneImage() {
			return isOne;
		}
		public void setOneImage(int imageUrl,boolean isOne) {
			this.imageUrl = imageUrl;
			this.isOne = isOne;

		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeating
			// findViewById on every scroll.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.item_tv);
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_left_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The loader comes from the application object, so all adapters share one image
			// loader.
			AsyncImageLoader mAsyncImageLoader = ((Config) context.getApplicationContext()).loader;
			if (isOne) {
				CallbackImpl callbackImpl = new CallbackImpl(holder.imageView);
				// A non-null bitmap is applied at once. A null result leaves the background
				// unchanged here, and the CallbackImpl wraps the same ImageView.
				Bitmap imagecache = mAsyncImageLoader.loadBitmapBackgroundByRes(context, imageUrl, callbackImpl);
				if (imagecache != null) {
					holder.imageView.setBackgroundDrawable(new BitmapDrawable(imagecache));
				}
			}else{
				// The image name is taken to end in a four-character extension: "burn.png" becomes
				// "burn", which is then looked up as a drawable in this package. A name shorter
				// than four characters throws StringIndexOutOfBoundsException, and an unknown name
				// gives resource id 0.
				String imgName = list.get(position).getImage();
				// 去掉文件扩展名后按名称查找图片资源
				int imgResource = context.getResources().getIdentifier(imgName.substring(0,imgName.length()-4), "drawable", getPackageName());
				CallbackImpl callbackImpl = new CallbackImpl(holder.imageView);
				Bitmap imagecache = mAsyncImageLoader.loadBitmapBackgroundByRes(context, imgResource, callbackImpl);
				if (imagecache != null) {
					holder.imageView.setBackgroundDrawable(new BitmapDrawable(imagecache));
				}
			}
			holder.imageView.setVisibility(View.VISIBLE);
			holder.text.setText(list.get(position).getName());
			return convertView;
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 提交并查找
		case R.id.search_submit:

			// The text box value becomes the keyword that doShowList uses to choose between search
			// results and the main lists.
			search_title = search_word.getText().toString();

			Log.e("test", "search_title:" + search_title);
			doShowList();
			// 隐藏输入法
			Utility.hideInputMethod(this);
			isRefresh = false;
			break;

		// 搜索框
		case R.id.rightBtn:
			goToSearchPage();
			break;

		// 取消并清空
		case R.id.search_clean:

			// Setting search_title to null makes doShowList rebuild the main lists before the
			// flipper slides back to the title bar.
			search_word.setText("");
			search_title = null;
			doShowList();

			// 让搜索条消失
			hideToSearchPage();

			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Swaps the button art on press and release. Returning false lets the view go on to
		// deliver the click to onClick.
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

				// The clean button loses its background on press and gets its right-side drawable
				// set on release.
				btn_search_clean.setBackgroundDrawable(null);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_search_clean.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_clean, 0);
			}

			break;

		}
		return false;
	}

	/**
	 * 显示列表
	 *
	 */
	public void doShowList() {

		// A keyword that DataCheckUtil.isNull accepts as present shows search results; otherwise
		// the main lists are shown.
		if (!DataCheckUtil.isNull(search_title)) {
			load_mListView3(search_title);
		} else {

			showMainList();
		}
	}

	/**
	 * 显示主列表
	 *
	 */
	private void showMainList() {
		// Rebuilds the whole screen: it finds the views again, reattaches the listeners and
		// queries both lists again.
		mListView1.setVisibility(View.VISIBLE);
		mListView2.setVisibility(View.VISIBLE);
		mListView3.setVisibility(View.GONE);

		initTitleBar();
		initTitleBarOnClickListener();
		initView();
        showList();
		Utility.hideInputMethod(this);
	}

	/**
	 * 加载列表3
	 *
	 * @param search_title
	 */
	private void load_mListView3(String search_title) {
		Log.v("test", "load_mListView3:");
        // Hides the main lists first, then wires the click handler before querying, so the
        // listener exists once the adapter is set.
        mListView1.setVisibility(View.GONE);
		mListView2.setVisibility(View.GONE);
		mListView3.setVisibility(View.VISIBLE);
		loadListView3Listener();
		get_mListView3Data(search_title);
		show_mListView3();
	}

	/**
	 * 加载列表3点击监听
	 */
	private void loadListView3Listener() {
		Log.v("test", "loadListView3Listener:");
		mListView3.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FirstAidMain.this, FirstAid123Content.class);
				intent.putExtra("title", firstAidList3.get(position).getName());
				intent.putExtra("_id", firstAidList3.get(position).getId());
				intent.putExtra("sub_image", firstAidList3.get(position).getSubimage());
				intent.putExtra("more", firstAidList3.get(position).getMore());
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示列表3
	 */
	private void show_mListView3() {
		Log.v("test", "show_mListView3:");
		// With no matches the main lists come back and a toast reports that nothing was found.
		if (firstAidList3.size() == 0) {
			showMainList();
			DataCheckUtil.showToast("没有相应的结果", context);
		} else {
			mListView3.setAdapter(new FirstAidAdapter(this, firstAidList3));
			new Utility().setListViewHeightBasedOnChildren(mListView3);
		}
	}

	/**
	 * 获得列表3数据
	 *
	 * @param search_title
	 */
	private void get_mListView3Data(String search_title) {
		Log.v("test", "load_mListView3:");
		dbHelper = new DBHelper(this);
		firstAidList3 = new ArrayList<FirstAidEntity>();

		// 转义单引号，避免拼接后的查询条件出错
		cursor3 = dbHelper.findByCondition("first_aid123", keys, "name like '%" + search_title.replace("'", "''") + "%'");
        Log.v("test","cursor3!=null"+(cursor3!=null));
		if (cursor3 != null && cursor3.getCount() != 0) {
			cursor3.moveToFirst();
			while (!cursor3.isAfterLast()) {   //while Cursor.isAfterLast
                firstAidList3.add(convertCursorToObject(cursor3));
				cursor3.moveToNext();//move to next
			}
			cursor3.close();
		}
		dbHelper.close();
	}

	/**
	 * 隐藏显示
	 */
	private void hideToSearchPage() {

		// Slides to the right and steps back one child, from the search bar to the title bar;
		// goToSearchPage steps forward. Both rely on the title bar being the flipper child before
		// the search bar.
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_right_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_right_out));
		viewFlipper.showPrevious();
		Utility.hideInputMethod(this);
	}

	/**
	 * 显示搜索页
	 */
	private void goToSearchPage() {
		viewFlipper.setInAnimation(changeAnimationParam(R.anim.slide_left_in));
		viewFlipper.setOutAnimation(changeAnimationParam(R.anim.slide_left_out));
		viewFlipper.showNext();
	}

	/**
	 * 切换动画
	 * 
	 * @param id 动画资源
	 * @return 动画
	 */
	private Animation changeAnimationParam(int id) {
		// Each call loads a new instance, so the in and out animations never share one object. The
		// duration is forced to 300 ms whatever the XML says.
		animation = AnimationUtils.loadAnimation(this, id);
		animation.setDuration(300);
		return animation;
	}

    @Override
    protected void onResume() {
        // The image switcher is set up again on every resume, before super.onResume runs.
        initHomepageSwitcherView();
        super.onResume();
    }
}
