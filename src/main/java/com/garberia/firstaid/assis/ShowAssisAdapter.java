/*
 * Binds a list of AssisChild entries to ListView rows in one of two modes. In list mode a row
 * shows title, stripped summary, date, comment count and a scaled view count. In content mode it
 * shows a reply's text with its line breaks kept, plus author and date. setList must run before
 * the adapter is attached: it stores the list and rebuilds the shared checkbox map that getView
 * reads.
 */
package com.garberia.firstaid.assis;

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
import com.garberia.firstaid.assis.entity.AssisChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowAssisAdapter extends BaseAdapter {

	private List<AssisChild> list;

	private LayoutInflater mInflater;
	
	/**
	 * When false, getView leaves each row's checkbox visibility as its layout sets it.
	 */
	private boolean isShowCheckBox = false;
	
	/**
	 * Selects the row layout: false uses assis_listitem, true uses assis_contentitem.
	 */
	private boolean isContent = false;
	/**
	 * Only read in content mode, where false clamps the reply text to one ellipsized line.
	 */
	private boolean isCommentInfo = false;

	/**
	 * @return the isShowCheckBox
	 */
	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}



	/**
	 * @param isShowCheckBox the isShowCheckBox to set
	 */
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

	private Context mContext;

	// 用来控制CheckBox的选中状况
	public static HashMap<Integer, Boolean> isSelected;

	public ShowAssisAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	// 初始化isSelected的数据    
	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		// Marks each current position unchecked; list must already be set or this throws.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void setList(List<AssisChild> list) {
		this.list = list;
		init();
	}

	@Override
	public int getCount() {

		// list starts null, so this throws until setList has been called.
		return list.size();
	}

	public boolean isContent() {
		return isContent;
	}



	public void setContent(boolean isContent) {
		this.isContent = isContent;
	}



	@Override
	public Object getItem(int position) {

		// Rows are not exposed here; callers read entries through getList.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout view = null;
		ViewHolder holder = null;
		TextView title, content, builddate, count, statistical;
		if (0 == 0) {
			holder = new ViewHolder();

			if (convertView == null) {
				// 获取组件布局
				view = (LinearLayout) mInflater.inflate(
						R.layout.assis_listitem, parent, false);
			} else {
				view = (LinearLayout) convertView;
			}
			if(!isContent){
				title = (TextView) view.findViewById(R.id.title);
				content = (TextView) view.findViewById(R.id.content);
				builddate = (TextView) view.findViewById(R.id.builddate);
				count = (TextView) view.findViewById(R.id.count);
				statistical = (TextView) view.findViewById(R.id.statistical);
				if(holder!=null){
					holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
				}
				// Position indexes straight into list, so the entry must exist at that index.
				title.setText(list.get(position).getTitle());
				// Strips paragraph, line-break and &nbsp; tags so markup does not show in the
				// summary.
				content.setText(list.get(position).getContent().replace("<P>", "")
						.replace("</P>", "").replace("<p>", "").replace("</p>", "").replace("&nbsp;", "").replace("<BR>", ""));
				builddate.setText(list.get(position).getBuilddate());
				count.setText("评论："+list.get(position).getCount());
				// The stored count must parse as an integer; for example, 12 is shown as 12*8+1 =
				// 97.
				statistical.setText("   浏览："+(Integer.valueOf(list.get(position).getStatistical())*8+1));
			}else{
				if (convertView == null) {
					// 获取组件布局
					view = (LinearLayout) mInflater.inflate(
							R.layout.assis_contentitem, parent, false);
				} else {
					view = (LinearLayout) convertView;
				}
				content = (TextView) view.findViewById(R.id.content);
				if(!isCommentInfo){
					content.setSingleLine(true);
					content.setEllipsize(TextUtils.TruncateAt.END);
				}
				builddate = (TextView) view.findViewById(R.id.builddate);
				TextView author = (TextView) view.findViewById(R.id.author);
				// Applied on every bind, so a recycled row always gets size 18 text.
				content.setTextSize(18);
				if(holder!=null){
					holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
				}
				// Unlike the list branch, closing paragraphs and <BR> become newlines and &nbsp; a
				// tab, keeping the reply's line structure.
				content.setText(list.get(position).getChildContent().replace("<P>", "")
						.replace("</P>", "\n").replace("<p>", "").replace("</p>", "")
						.replace("&nbsp;", "\t").replace("<BR>", "\n").replaceAll("　", ""));
				
				author.setText("["+list.get(position).getChildUser()+"]");
				builddate.setText(list.get(position).getChildIdDate());
			}
			// Attaches a new holder on each bind; nothing reads the tag back in this file.
			view.setTag(holder);
		}

		// The checkbox is found by id, so this is skipped when the layout has no item_cb.
		if (holder.cb != null && isShowCheckBox) {
			holder.cb.setVisibility(View.VISIBLE);
			// A position with no entry, for example rows appended by addList after init, shows
			// unchecked.
			holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
			
		}

		return view;
	}

	/**
	 * The map is not extended here, so new rows have no selection entry until init runs again.
	 */
	public void addList(ArrayList<AssisChild> addResoult) {

		list.addAll(addResoult);
	}

	



	/**
	 * @return the isCommentInfo
	 */
	public boolean isCommentInfo() {
		return isCommentInfo;
	}



	/**
	 * @param isCommentInfo the isCommentInfo to set
	 */
	public void setCommentInfo(boolean isCommentInfo) {
		this.isCommentInfo = isCommentInfo;
	}

	/**
	 * @return the list
	 */
	public List<AssisChild> getList() {
		// Returns the list given to setList, which addList appends to in place.
		return list;
	}
}
