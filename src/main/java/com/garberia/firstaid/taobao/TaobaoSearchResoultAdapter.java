/*
 * Turns a list of TaobaokeItem into product_item rows showing title, location, price, amount sold
 * and a picture loaded asynchronously. It keeps the caller's list itself, so items the caller
 * appends show up after notifyDataSetChanged. getItem and getItemId return fixed null and 0, so
 * callers map a click to an item by position in their own list, as TaobaoSearchResoult does.
 */
package com.garberia.firstaid.taobao;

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
import com.taobao.api.domain.TaobaokeItem;

import java.util.List;

/**
 *淘宝搜索结果页面集合适配器
 *
 */
public class TaobaoSearchResoultAdapter extends BaseAdapter{
	private List<TaobaokeItem> taobaokeItems;
	private Context context;
	private LayoutInflater inflater;
	
	public TaobaoSearchResoultAdapter(List<TaobaokeItem> taobaokeItems, Context context) {
		// The reference is stored as given, so this list is shared with the activity.
		this.taobaokeItems = taobaokeItems;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The ListView adds footer rows to this count itself.
		return taobaokeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		if (convertView == null) {
			// A new row is inflated only when no recycled view comes in; the cast needs
			// product_item's root to be a LinearLayout.
			view = (LinearLayout) inflater.inflate( R.layout.product_item, parent,	false);
		}else{
			view = (LinearLayout) convertView;
		}
		 
        // The child views are looked up again on each call, whether the row is new or recycled.
        TextView  title= (TextView) view.findViewById(R.id.title);
        TextView  item_location= (TextView) view.findViewById(R.id.item_location);
        TextView  price= (TextView) view.findViewById(R.id.price);
        TextView  volume= (TextView) view.findViewById(R.id.volume);
        ImageView pic_url=(ImageView)view.findViewById(R.id.pic_url);
        
        title.setText(taobaokeItems.get(position).getTitle());
        // Concatenating with "" turns a null location into the text "null".
        item_location.setText(""+taobaokeItems.get(position).getItemLocation());
        price.setText("价格:"+taobaokeItems.get(position).getPrice()+"元");
        // A missing volume shows as "null" instead of throwing.
        volume.setText("已售:"+taobaokeItems.get(position).getVolume());
        // Images load asynchronously; a late response for a reused row's earlier item is not shown.
        HttpUtil.showAsynImgBackground(context, pic_url, taobaokeItems.get(position).getPicUrl());
		return view;
	}
}
