package com.garberia.firstaid.hotline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.firstaid.R;

import java.util.List;

/**
 * Rows "名称.号码" of the hotline screen; for the number list (TELLISTVIEW) each row gets the icon
 * of its position, in the order of Hotline's help_numName.
 */
public class HotlineAdapter extends BaseAdapter {
	/**
	 * Compared with whichListView.
	 */
	public static int TELLISTVIEW = 1;
	/** Which list this adapter serves; set by the caller after construction. */
	public int whichListView = -1;
	private List<String> list;
	private LayoutInflater mInflater;
	private int[] telImages = { R.drawable.g1, R.drawable.g2, R.drawable.g3,
			R.drawable.g4, R.drawable.g5 };

	public HotlineAdapter(Context context, List<String> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item_hotline, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.item_left_img);
		// Only five icons exist; the sixth row, at position 5, gets none instead of an
		// out-of-range index.
		if (whichListView == TELLISTVIEW && position < telImages.length) {
			// Rows are recycled, so both branches set the visibility; otherwise a reused row would
			// keep a stale icon.
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(telImages[position]);
		} else {
			icon.setVisibility(View.GONE);
		}
		TextView tv = (TextView) view.findViewById(R.id.item_tv);
		tv.setText(list.get(position));
		return view;
	}
}
