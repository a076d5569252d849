/*
 * Renders a list of strings as list_item_yuanmeng rows, styled by a tag that names which of four
 * lists the adapter serves. getView reuses a recycled row when given one, applies the tag's icon
 * and visibility, and then always sets the text in black. setList must be called before the
 * adapter is attached, because getCount and getView read the list.
 */
package com.garberia.firstaid.yuanmeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;

import java.util.List;

public class YuanmengAdapter extends BaseAdapter {
	private List<String> list;
	/**
	 * One of LIST1 to LIST4; any other value, including the default 0, only sets the text.
	 */
	private int tag;//标记是哪一个listView用到了 这个适配器
	public static int LIST1 = 1;
	public static int LIST2 = 2;
	public static int LIST3 = 3;
	public static int LIST4 = 4;
	
	private LayoutInflater mInflater;
	public int whichActivity = -1;
	Context mContext;
	public YuanmengAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	
	public void setList(List<String> list) {		
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		LinearLayout view = null;
        if (convertView == null) {//如果converView第一次使用的时候，则初始化 自定义的item
        	// Inflated against parent for its layout params but not attached; the ListView
        	// attaches the returned row itself.
        	view = (LinearLayout) mInflater.inflate(R.layout.list_item_yuanmeng, parent, false);        	
        } else {
            view = (LinearLayout) convertView;
        }
    	ImageView imgRight = (ImageView) view.findViewById(R.id.item_right_img);
    	TextView tvLeft = (TextView) view.findViewById(R.id.item_left_tv);
    	TextView tv = (TextView) view.findViewById(R.id.item_tv);
    	
    	if(tag == LIST1){
    		tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setBackgroundResource(R.drawable.umeng_icon_plane);
    	}else if(tag == LIST2){
    		tv.setSingleLine(false); //不只显示单行
    		tvLeft.setVisibility(View.VISIBLE);
			// Positions 0 to 2 get icons yuanmeng1 to yuanmeng3; later positions set no
			// background.
			switch(position){
				case 0:   				
					tvLeft.setBackgroundResource(R.drawable.yuanmeng1);
					break;
				case 1:
					tvLeft.setBackgroundResource(R.drawable.yuanmeng2);
					break;
				case 2:
					tvLeft.setBackgroundResource(R.drawable.yuanmeng3);
					break;
			}
   	
    	}else if(tag == LIST3){
    		imgRight.setVisibility(View.GONE);    		
			tvLeft.setVisibility(View.VISIBLE);
			// Positions 0 to 4 map to icons yuanmeng4 to yuanmeng8.
			switch(position){
				case 0:   				
					tvLeft.setBackgroundResource(R.drawable.yuanmeng4);
					break;
				case 1:
					tvLeft.setBackgroundResource(R.drawable.yuanmeng5);
					break;
				case 2:
					tvLeft.setBackgroundResource(R.drawable.yuanmeng6);
					break;
				case 3:
					tvLeft.setBackgroundResource(R.drawable.yuanmeng7);
					break;
				case 4:
					tvLeft.setBackgroundResource(R.drawable.yuanmeng8);
					break;
			}
    		
    	}else if(tag == LIST4){
    		tv.setSingleLine(false);
    		imgRight.setVisibility(View.GONE);
    		tvLeft.setTextColor(0xFFFFFFFF);
    		tvLeft.setVisibility(View.VISIBLE);
    		// Rows are numbered from one: position 0 shows "1", and position 4 shows "5".
    		tvLeft.setText((position+1)+"");
    	}    
    	// Applied for every tag, so the text color is reset even on recycled rows.
    	tv.setTextColor(0xFF000000);    	
        tv.setText(list.get(position));		
		return view;
	}

	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
}
