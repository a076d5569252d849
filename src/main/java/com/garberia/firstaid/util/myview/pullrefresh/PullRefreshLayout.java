/*
 * Scrolls the whole layout down, against resistance, to reveal a header placed above its top edge
 * when the user drags down on content already at its top. Touch interception decides when a drag
 * starts, and onTouchEvent turns finger movement into scroll offsets. Each scroll change this
 * class makes goes through moveTo, which keeps the shown and pulled-out flags and fires callbacks
 * when they flip. On release the layout either snaps back to 0 or rests with the header fully
 * shown.
 */
package com.garberia.firstaid.util.myview.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.garberia.firstaid.R;

/**
 * 下拉刷新布局：列表(toolViewId)在顶部时向下拉，露出其上方的提示视图(actionViewId)。
 * 拉过提示视图的高度为拉出(onPullOut)，退回为收回(onPullIn)；拉出时松手回调onSnapToTop，
 * 允许停在提示视图时(刷新中)提示视图保持显示，否则收起。提示视图开始露出时回调onShow，完全收起时回调onHide。
 */
public class PullRefreshLayout extends ViewGroup {
	// 手指移动距离与布局移动距离之比
	private static final float RESISTANCE = 2f;
	private int actionViewId;
	private int toolViewId;
	private View mActionView;
	private View mToolView;
	private OnPullListener mPullListener;
	private OnPullStateListener mPullStateListener;
	private boolean mEnableStopInActionView = false;
	private boolean mPullOut = false;
	private boolean mShown = false;
	private boolean mDragging = false;
	private float mDownY;
	private float mLastY;
	private int mTouchSlop;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullActivateLayout);
		actionViewId = a.getResourceId(R.styleable.PullActivateLayout_actionViewId, 0);
		toolViewId = a.getResourceId(R.styleable.PullActivateLayout_toolViewId, 0);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mActionView = findViewById(actionViewId);
		mToolView = findViewById(toolViewId);
	}

	public void setOnActionPullListener(OnPullListener listener) {
		mPullListener = listener;
	}

	public void setOnPullStateChangeListener(OnPullStateListener listener) {
		mPullStateListener = listener;
	}

	/**
	 * 设置松手后是否停在提示视图(刷新中为true)
	 */
	public void setEnableStopInActionView(boolean enable) {
		mEnableStopInActionView = enable;
	}

	/**
	 * 收起提示视图
	 */
	public void hideActionView() {
		moveTo(0);
	}

	/**
	 * 是否已拉出提示视图的高度
	 */
	public boolean isPullOut() {
		return mPullOut;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		// An unspecified height lets the header take its natural height, which is how far it must
		// be pulled to count as out.
		mActionView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mToolView.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header sits at negative coordinates above the content, so it is visible only while
		// scrollY is negative.
		mActionView.layout(0, -mActionView.getMeasuredHeight(), r - l, 0);
		mToolView.layout(0, 0, r - l, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// A drag starts past the slop if the layout is already pulled down, in either
			// direction, or if the finger moves down while the content cannot scroll further up.
			if (!mDragging && Math.abs(dy) > mTouchSlop
					&& (getScrollY() < 0 || (dy > 0 && isToolAtTop()))) {
				mDragging = true;
				// Restarting from here keeps the slop distance from making the first scroll jump.
				mLastY = ev.getY();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger movement, clamped at 0 so the layout never scrolls up past its top.
			// For example, scrollY 0 and a 60 px move down give -30.
			moveTo((int) Math.min(0, getScrollY() - (ev.getY() - mLastY) / RESISTANCE));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// The callback runs before the snap target is read, so a listener that enables
			// stopping inside onSnapToTop makes this release rest on the header.
			if (mPullOut && mPullListener != null) {
				mPullListener.onSnapToTop();
			}
			moveTo(mEnableStopInActionView ? -mActionView.getMeasuredHeight() : 0);
			break;
		}
		return true;
	}

	private boolean isToolAtTop() {
		View list = mToolView.findViewById(android.R.id.list);
		return !(list != null ? list : mToolView).canScrollVertically(-1);
	}

	private void moveTo(int y) {
		scrollTo(0, y);
		boolean shown = y < 0;
		if (shown && !mShown) {
			mShown = true;
			if (mPullListener != null) {
				mPullListener.onShow();
			}
		}
		// A header of zero height never counts as pulled out. With a height of 80, y = -80 is out
		// and y = -79 is in.
		boolean out = mActionView.getMeasuredHeight() > 0 && y <= -mActionView.getMeasuredHeight();
		if (out != mPullOut) {
			mPullOut = out;
			if (mPullStateListener != null) {
				if (out) {
					mPullStateListener.onPullOut();
				} else {
					mPullStateListener.onPullIn();
				}
			}
		}
		// This is checked after the pull-state change, so onPullIn comes before onHide when
		// snapping back to 0.
		if (!shown && mShown) {
			mShown = false;
			if (mPullListener != null) {
				mPullListener.onHide();
			}
		}
	}
}
