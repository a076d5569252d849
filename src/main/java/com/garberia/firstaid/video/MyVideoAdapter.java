/*
 * Binds a list of video records to the rows of a list view. A row layout is inflated only when no
 * recycled view is passed in. The row's texts are then filled and an asynchronous load of its
 * thumbnail is started. getView calls loadView and then showView, and the two share the row's
 * child views through instance fields.
 */
package com.garberia.firstaid.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.video.entity.VideoDTO;

import java.util.List;

public class MyVideoAdapter extends BaseAdapter {

	private List<VideoDTO> allResoult;
	private Context context;
	private LayoutInflater inflater;
	
	// 用于表示listView的item
	private TextView rideo_name;
	private TextView rideo_intro;
	private TextView rideo_hits;
	private TextView rideo_playTime;
	
	private ImageView rideo_pic;

	public MyVideoAdapter(List<VideoDTO> allResoult, Context context) {
		this.allResoult = allResoult;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Leaves allResoult null, so setAllResoult must be called before the list asks for getCount.
	 */
	public MyVideoAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * 只负责加载和显示item ， 加载view的方法是loadView()
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = (LinearLayout) inflater.inflate(R.layout.video_list_item,
					parent, false);
		} else {
			convertView = (LinearLayout) convertView;
		}
		loadView((LinearLayout) convertView);
		showView(position);
		
		return convertView;// item 要显示的视图
	}

	/**
	 * Stores the row's child views in fields that showView reads next, so it must run before
	 * showView for each row; the fields are overwritten for every row.
	 */
	private void loadView(LinearLayout v) {
		rideo_name = (TextView) v.findViewById(R.id.rideo_name);
		rideo_intro = (TextView) v.findViewById(R.id.rideo_intro);
		rideo_hits = (TextView) v.findViewById(R.id.rideo_hits);
		rideo_playTime = (TextView) v.findViewById(R.id.rideo_playTime);
		rideo_pic=(ImageView) v.findViewById(R.id.rideo_pic);
	}

	private void showView(int position) {
		rideo_name.setText(allResoult.get(position).getName());
		rideo_intro.setText(allResoult.get(position).getIntro());
		// The stored hit count is multiplied by nine for display: 5 hits shows as 播放:45次.
		rideo_hits.setText("播放:" + allResoult.get(position).getHits()*9 + "次");
		rideo_playTime.setText("时长:" + allResoult.get(position).getPlayTime());
		// The address is the base URL string resource, then pic_url, a slash and pic_name.
		String picUrl = context.getString(R.string.url) + allResoult.get(position).getPic_url() + "/"	+  allResoult.get(position).getPic_name();
		HttpUtil.showAsynImgBackground(context, rideo_pic, picUrl);
	}

	public List<VideoDTO> getAllResoult() {
		return allResoult;
	}

	public void setAllResoult(List<VideoDTO> allResoult) {
		this.allResoult = allResoult;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException while allResoult is null.
		return allResoult.size();
	}

	/**
	 * getItem and getItemId give null and 0 for every position, so row data is read from
	 * allResoult directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
}
