/*
 * Stand-in for com.bodong.customcontrol.XListView (an outside pull-to-refresh list, not on Maven Central): a
 * ListView with a header that refreshes when pulled down past a threshold and released, and a footer that loads
 * more when tapped.
 */
package com.bodong.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	/** Loading state for setListViewIsLoading: the list is waiting for its first page. */
	private static final int STATE_LOADING = 2;
	private static final String PULL = "下拉可以刷新", RELEASE = "松开刷新数据", LOADING = "正在加载中...",
			MORE = "查看更多";
	private final int pullDistance;
	private final TextView headerText, headerTime, footerText;
	private IXListViewListener listener;
	private boolean pullLoadEnable, refreshing, loadingMore;
	private int totalItemCount = -1, currentItemCount;
	private float downY = -1;

	public XListView(Context context) {
		super(context);
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = text(context, PULL);
		headerTime = text(context, "");
		header.addView(headerText);
		header.addView(headerTime);
		showHeader(false);
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerText = text(context, MORE);
		footerText.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		footerText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText);
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	private static TextView text(Context context, String s) {
		TextView view = new TextView(context);
		view.setText(s);
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private void showHeader(boolean show) {
		headerText.setVisibility(show ? VISIBLE : GONE);
		headerTime.setVisibility(show && headerTime.length() > 0 ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable || loadingMore ? VISIBLE : GONE);
		updateFooter();
	}

	public void setListViewIsLoading(int state) {
		loadingMore = state == STATE_LOADING;
		footerText.setVisibility(pullLoadEnable || loadingMore ? VISIBLE : GONE);
		updateFooter();
	}

	public void setmTotalItemCount(int count) {
		totalItemCount = count;
		updateFooter();
	}

	public void setmCurrentItemCount(int count) {
		currentItemCount = count;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText(PULL);
		showHeader(false);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerText.setVisibility(pullLoadEnable ? VISIBLE : GONE);
		updateFooter();
	}

	private void updateFooter() {
		footerText.setText(loadingMore ? LOADING
				: totalItemCount > 0 ? MORE + "（" + currentItemCount + "/" + totalItemCount + "）" : MORE);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
			loadingMore = true;
			updateFooter();
			listener.onLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText(LOADING);
		showHeader(true);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && downY >= 0 && getFirstVisiblePosition() == 0) {
				float pulled = ev.getRawY() - downY;
				showHeader(pulled > 0);
				headerText.setText(pulled >= pullDistance ? RELEASE : PULL);
			}
			break;
		default:
			if (!refreshing && downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getAction() == MotionEvent.ACTION_UP && ev.getRawY() - downY >= pullDistance) {
				startRefresh();
			} else if (!refreshing) {
				showHeader(false);
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
