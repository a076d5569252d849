/*
 * Supplies list rows built from a list of strings, each showing its string in black with an icon
 * on the left. The tag, set with setTag before rows are drawn, picks one of four icon sets by
 * position. setList must also be called first, since getCount reads the list directly. Rows are
 * recycled through convertView, so each getView call rewrites the icon and text it covers.
 */
package com.garberia.firstaid.more;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;

import java.util.List;

public class MoreAdapter extends BaseAdapter
{
	/**
	 * Tag values compared in getView; the default tag of 0 matches none of them and leaves the
	 * icon untouched.
	 */
	public static int MOREACTIVITY = 1;
	public static int MOREACTIVITY2 = 2;
	public static int PERSONALMAINACTIVITY = 3;
	public static int MyCollectionListActivity = 4;

	Context mContext ;
	private List<String> list;
	private int tag;
	public int whichActivity = -1;			//默认标志-1
	
	private boolean isOne = false;
    /*布局转换器*/
    private LayoutInflater mInflater;

    public MoreAdapter(Context c)
    {
    	mContext = c;
        // Fetched once and reused for every newly inflated row.
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setList(List<String> list)
    {
    	this.list = list;
	}
    
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount()
	{
		//这个是你要显示的列表条数
		return list.size();
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) 
	{
		return list.get(position);
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position)
	{
		// The row id is the position itself, so ids shift if the list order changes.
		return position;
	} 

	public boolean isOneImage(){
		
		return isOne;
	}
	
	public void setOneImage(int imageUrl,boolean isOne){
		this.isOne = isOne;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout view;
		// Inflates only when no recycled row is given; the cast requires list_item's root to be a
		// LinearLayout.
		if (convertView == null) 
		{
			view = (LinearLayout)mInflater.inflate(R.layout.list_item, parent, false);
		}
		else
		{
			view = (LinearLayout)convertView;
		}
		
    	ImageView icon = (ImageView)view.findViewById(R.id.item_left_img);
		
    	// Each branch makes the icon visible and sets the image by position; a position outside
    	// its switch keeps whatever image the inflated or recycled row already had.
    	if(tag == MOREACTIVITY){	//处理MoreActivity的图片
    		
    		icon.setVisibility(View.VISIBLE);
        	
        	switch(position){
        	case 0:
        		icon.setImageResource(R.drawable.img_more_yuanmeng);
        		break;
        	case 1:
        		icon.setImageResource(R.drawable.img_more_train);
        		break;
        	case 2:
        		icon.setImageResource(R.drawable.img_more_taobao);
        		break;
        	case 3:
        		icon.setImageResource(R.drawable.img_more_forum);
        		break;
        	case 4:
        		icon.setImageResource(R.drawable.img_more_assis);
        		break;
        	case 5:
        		icon.setImageResource(R.drawable.img_more_video);
        		break;
        	}
    		
    	}else if(tag == MOREACTIVITY2){	//处理MoreActivity的图片2

    		icon.setVisibility(View.VISIBLE);
        	
        	switch(position){
        	case 0:
        		icon.setImageResource(R.drawable.about);
        		break;
        	case 1:
        		icon.setImageResource(R.drawable.feedback);
        		break;
        	case 2:
        		icon.setImageResource(R.drawable.check_update);
        		break;
        	case 3:
        		icon.setImageResource(R.drawable.more_setting);
        		break;
        	}
        	
    	}else if(tag == PERSONALMAINACTIVITY){	//处理PERSONALMAINACTIVITY

    		icon.setVisibility(View.VISIBLE);
        	
        	// This set covers five positions, 0 to 4, one more than the other non-category sets.
        	switch(position){
        	case 0:
        		icon.setImageResource(R.drawable.img_more_personal);
        		break;
        	case 1:
        		icon.setImageResource(R.drawable.img_more_train);
        		break;
        	case 2:
        		icon.setImageResource(R.drawable.img_more_forum);
        		break;
        	case 3:
        		icon.setImageResource(R.drawable.img_more_assis);
        		break;
        	case 4:
        		icon.setImageResource(R.drawable.img_more_mycollect);
        		break;
        	}
        	
    	}else if(tag == MyCollectionListActivity){	//处理MyCollectionListActivity

    		icon.setVisibility(View.VISIBLE);
        	
        	switch(position){
        	case 0:
        		icon.setImageResource(R.drawable.img_more_train);
        		break;
        	case 1:
        		icon.setImageResource(R.drawable.img_more_forum);
        		break;
        	case 2:
        		icon.setImageResource(R.drawable.img_more_assis);
        		break;
        	case 3:
        		icon.setImageResource(R.drawable.img_more_baike);
        		break;
        	}
        	
    	}
    	
		TextView tv = (TextView)view.findViewById(R.id.item_tv);
		// The colour is set on every bind so that recycled rows look the same as fresh ones.
		tv.setTextColor(Color.BLACK);//字体显示为黑色
		// position indexes the list directly, so it must be below list.size(), which getCount
		// bounds for the rows the ListView requests.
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
