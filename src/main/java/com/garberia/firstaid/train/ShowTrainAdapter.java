/*
 * Binds a list of TrainChild records to ListView rows in one of two layouts: summary rows (title,
 * tag-stripped content, date, comment count and a view figure) or content rows (text with
 * paragraph tags turned into line breaks, author and date). setList must be called before the
 * adapter is shown, because getCount and getView read the list. setList also resets the static
 * isSelected map, which is keyed by row position and shared by every instance. The isContent,
 * isCommentInfo and isShowCheckBox flags are read on each getView call, so a change takes effect
 * on the next redraw.
 */
package com.garberia.firstaid.train;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.train.entity.TrainChild;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowTrainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<TrainChild> list;
	private boolean isShowCheckBox = false;
	private boolean isContent = false;
	private boolean isCommentInfo = false;
	// 用集合来存储选中的数据条目
	public static HashMap<Integer, Boolean> isSelected;

	public ShowTrainAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Builds a fresh map that marks each position 0..size-1 as unchecked. It throws if list is
	 * null, and since the map is static it replaces the selection of any other instance.
	 */
	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Setting a list always resets the selection. addList does not, so rows appended later have no
	 * entry.
	 */
	public void setList(ArrayList<TrainChild> list) {
		this.list = list;
		init();
	}

	/**
	 * Throws if setList has not been called yet.
	 */
	public int getCount() {
		return list.size();
	}

	public boolean isContent() {
		return isContent;
	}

	public void setContent(boolean isContent) {
		this.isContent = isContent;
	}

	/**
	 * Returns null for every position; row data is reached through getList.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item = null;
		ViewHolder holder = null;
		if (item == null) {

			holder = new ViewHolder();
			// Reuses the recycled row when one is given, otherwise inflates the summary layout. In
			// content mode the row built here is replaced below.
			item = (convertView == null) ? (LinearLayout) mInflater
					.inflate(R.layout.assis_listitem, parent, false)
					: (LinearLayout) convertView;
			if (!isContent) {
				TextView title = (TextView) item.findViewById(R.id.title);
				TextView content = (TextView) item.findViewById(R.id.content);
				TextView builddate = (TextView) item
						.findViewById(R.id.builddate);
				TextView count = (TextView) item.findViewById(R.id.count);
				TextView statistical = (TextView) item
						.findViewById(R.id.statistical);
				
				if (holder != null) {
					holder.cb = (CheckBox) item.findViewById(R.id.item_cb);
				}
				
				title.setText(list.get(position).getTitle());
				// Strips paragraph, non-breaking-space and break tags, but only in the exact case
				// forms listed. For example, "<p>Hi&nbsp;there</p>" becomes "Hithere".
				content.setText(list
						.get(position)
						.getContent()
						.replace("<P>", "")
						.replace("</P>", "")
						.replace("<p>", "")
						.replace("</p>", "")
						.replace("&nbsp;", "").replace("<BR>", ""));

				builddate.setText(list.get(position).getBuilddate());
				count.setText("评论：" + list.get(position).getCount());
				// The shown figure is the stored count times 8 plus 1, so a stored "5" shows 41. A
				// non-numeric value throws NumberFormatException.
				statistical.setText("   浏览："
						+ ((Integer.valueOf(list.get(position).getStatistical())) * 8 + 1));

			} else {
				item = (convertView == null) ? (LinearLayout) mInflater
						.inflate(R.layout.assis_contentitem, parent, false)
						: (LinearLayout) convertView;

				TextView content = (TextView) item.findViewById(R.id.content);
				// Outside comment-info mode the text is cut to one line ending in an ellipsis; in
				// comment-info mode these calls are skipped.
				if (!isCommentInfo) {
					content.setSingleLine(true);
					content.setEllipsize(TextUtils.TruncateAt.END);
				}
				TextView builddate = (TextView) item
						.findViewById(R.id.builddate);
				TextView author = (TextView) item.findViewById(R.id.author);
				content.setTextSize(18);
				if (holder != null) {
					holder.cb = (CheckBox) item.findViewById(R.id.item_cb);
				}
				// Unlike the summary text, closing P tags and BR become newlines, &nbsp; becomes a
				// tab, and ideographic spaces (U+3000) are removed. For example,
				// "<P>A</P><P>B</P>" becomes "A\nB\n".
				content.setText(list
						.get(position)
						.getChildContent()
						.replace("<P>", "")
						.replace("</P>", "\n")
						.replace("<p>", "")
						.replace("</p>", "")
						.replace("&nbsp;", "\t")
						.replace("<BR>", "\n").replaceAll("\u3000", ""));

				author.setText("[" + list.get(position).getChildUser() + "]");
				builddate.setText(list.get(position).getChildIdDate());
			}
			item.setTag(holder);
		}
		
		// The checkbox is only made visible and set when enabled; otherwise it is left untouched.
		if (isShowCheckBox) {
			holder.cb.setVisibility(View.VISIBLE);
			// A position with no entry, for example rows appended by load more or addList after
			// init, shows unchecked.
			holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		}
		
		return item;
	}

	/**
	 * Appends to the same list object passed to setList without extending isSelected or notifying
	 * the adapter, so callers must call notifyDataSetChanged for the rows to appear.
	 */
	public void addList(ArrayList<TrainChild> addResoult) {
		list.addAll(addResoult);
	}

	public boolean isCommentInfo() {
		return isCommentInfo;
	}

	public void setCommentInfo(boolean isCommentInfo) {
		this.isCommentInfo = isCommentInfo;
	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it alter the rows shown.
	 */
	public ArrayList<TrainChild> getList() {
		return list;
	}

}
