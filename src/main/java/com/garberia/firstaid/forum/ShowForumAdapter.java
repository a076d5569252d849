/*
 * Supplies rows for a list of ForumChild entries, choosing between two row layouts. setList stores
 * the list and calls init, which rebuilds the static isSelected map with one false entry per
 * position. getView then reads each row straight from the list by position and strips a few HTML
 * markers from its text. When isShowCheckBox is set, each row's check box takes its state from
 * isSelected. isContent picks the summary layout (title, snippet, date, counts) or the detail
 * layout (body, author, date), and isCommentInfo decides whether detail bodies wrap.
 */
package com.garberia.firstaid.forum;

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
import com.garberia.firstaid.forum.entity.ForumChild;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowForumAdapter extends BaseAdapter
{
  /**
   * Static, so every instance of this adapter shares one map from row position to checked state;
   * each init call replaces it.
   */
  public static HashMap<Integer, Boolean> isSelected;

  private boolean isShowCheckBox = false;

  private boolean isContent = false;
  private boolean isCommentInfo = false;
  private ArrayList<ForumChild> list;
  private Context mContext;
  private LayoutInflater mInflater;

  public ShowForumAdapter(Context context)
  {
    this.mContext = context;
    this.mInflater = ((LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  public void init()
  {
    isSelected = new HashMap();

    // Needs setList to have stored a list first; an empty list leaves the map empty.
    for (int i = 0; i < this.list.size(); ++i)
    {
      isSelected.put(i, false);
    }
  }

  public void setList(ArrayList<ForumChild> list)
  {
    this.list = list;
    init();
  }

  public int getCount()
  {
    // list is null until setList runs, so this must not be reached before it.
    return this.list.size();
  }

  public boolean isContent() {
    return this.isContent;
  }

  public void setContent(boolean isContent) {
    this.isContent = isContent;
  }

  public Object getItem(int position)
  {
    return null;
  }

  public long getItemId(int position)
  {
    return 0L;
  }

  /**
   * A new ViewHolder is built on every call, and convertView is reused as-is without checking
   * which layout produced it, so isContent should stay fixed while rows are on screen.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LinearLayout view = null;
    ViewHolder holder = null;
    if (holder == null)
    {
      holder = new ViewHolder();

      if (convertView == null) {
        view = (LinearLayout)this.mInflater.inflate(R.layout.assis_listitem, parent, 
          false);
      } else {
        view = (LinearLayout)convertView;
      }

      if (!this.isContent) {
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView content = (TextView)view.findViewById(R.id.content);

        TextView builddate = (TextView)view.findViewById(R.id.builddate);

        TextView count = (TextView)view.findViewById(R.id.count);
        TextView statistical = (TextView)view.findViewById(R.id.statistical);

        if (holder != null)
          holder.cb = ((CheckBox)view.findViewById(R.id.item_cb));

        title.setText(this.list.get(position).getForumTitle());

        // Summary mode strips paragraph, break and nbsp markers without adding line breaks, so
        // "<p>Hi</p><BR>there" shows as "Hithere"; matches are case-sensitive, so "<br>" stays.
        String str = this.list.get(position).getForumContent();
        if (str != null) {
          content.setText(this.list.get(position).getForumContent().replace("<P>", "").replace("</P>", "").replace("<p>", "").replace("</p>", "").replace("&nbsp;", "").replace("<BR>", ""));

        }

        builddate.setText(this.list.get(position).getForumDate());

        // The comment count is shown as stored, while the view count is statistical * 8 + 1, so a
        // stored 5 shows as 41.
        count.setText("评论：" + this.list.get(position).getCount());
        // displayed view count is derived from the stored statistic
        statistical.setText("   浏览：" + (this.list.get(position).getStatistical() * 8 + 1));
      }
      else {
    	  if (convertView == null) {
        view = (LinearLayout)this.mInflater.inflate(R.layout.assis_contentitem, parent, 
          false);
      } else {
        view = (LinearLayout)convertView;
      }

      TextView content = (TextView)view.findViewById(R.id.content);
      // Outside comment-info mode the body is cut to one line ending in an ellipsis; in
      // comment-info mode it wraps in full.
      if (!this.isCommentInfo) {
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
      }
      TextView builddate = (TextView)view.findViewById(R.id.builddate);
      TextView author = (TextView)view.findViewById(R.id.author);
      // 18 in the default scaled-pixel unit.
      content.setTextSize(18.0F);

      if (holder != null)
        holder.cb = ((CheckBox)view.findViewById(R.id.item_cb));

      // Detail mode keeps the layout: closing P tags and BR become newlines, nbsp becomes a tab
      // and ideographic spaces (U+3000) are dropped, so "<P>Hi</P>there" shows as "Hi" and "there"
      // on two lines.
      content.setText(
        this.list.get(position).getForumChildContent().replace("<P>", "").replace("</P>", "\n").replace("<p>", "").replace("</p>", "").replace("&nbsp;", "\t").replace("<BR>", "\n").replaceAll("\u3000", ""));

      author.setText("[" + this.list.get(position).getForumChildUser() + "]");

      builddate.setText(this.list.get(position).getForumChildIdDate());
    }
    // The holder is stored on the row so its check box can be reached below.
    view.setTag(holder);
  }

  if (this.isShowCheckBox)
  {
    // The box is never hidden again here, so a recycled row keeps whatever visibility it had.
    holder.cb.setVisibility(View.VISIBLE);
    // A position with no entry, as after addList grows the list without a call to init, shows
    // unchecked.
    holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
  }

  return view;
}

  public void addList(ArrayList<ForumChild> addResoult)
  {
    // Appends into the same list object given to setList, so the caller's list grows as well.
    getList().addAll(addResoult);
  }

  public boolean isCommentInfo() {
    return this.isCommentInfo;
  }

  public void setCommentInfo(boolean isCommentInfo) {
    this.isCommentInfo = isCommentInfo;
  }

  public boolean isShowCheckBox() {
    return this.isShowCheckBox;
  }

  public void setShowCheckBox(boolean isShowCheckBox) {
    this.isShowCheckBox = isShowCheckBox;
  }

  public ArrayList<ForumChild> getList() {
    return this.list;
  }
}
