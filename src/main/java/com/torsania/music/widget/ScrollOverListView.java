package com.torsania.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * @Description: 能感知滚到顶部继续下拉、滚到底部继续上拉的 ListView，事件交给 OnScrollOverListener；
 * 监听器返回 true 时事件被消费，列表本身不再滚动
 */
public class ScrollOverListView extends ListView {

	/** 顶部下拉超过这个距离（像素）松手后刷新 */
	private static final int REFRESH_DISTANCE = 80;

	/** 下拉距离已够，松手时刷新；由 PullDownView 读取并复位 */
	public static boolean canRefleash = false;

	/** 是否允许下拉刷新 */
	public boolean showRefresh = true;

	private int mLastY;
	private int mPullDistance;
	/** 距离最后一项还有几项时算作到底 */
	private int mBottomPosition;
	private OnScrollOverListener mOnScrollOverListener;

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		mOnScrollOverListener = listener;
	}

	public void setBottomPosition(int index) {
		mBottomPosition = index;
	}

	/**
	 * 刷新结束，重新计算下拉距离
	 */
	public void onRefreshComplete() {
		mPullDistance = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnScrollOverListener == null) {
			return super.onTouchEvent(ev);
		}
		final int y = (int) ev.getRawY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPullDistance = 0;
			if (mOnScrollOverListener.onMotionDown(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			final int delta = y - mLastY;
			mLastY = y;
			if (mOnScrollOverListener.onMotionMove(ev, delta)) {
				return true;
			}
			if (delta > 0 && isAtTop()) {
				mPullDistance += delta;
				if (showRefresh && mPullDistance > REFRESH_DISTANCE) {
					canRefleash = true;
				}
				if (mOnScrollOverListener.onListViewTopAndPullDown(delta)) {
					return true;
				}
			} else if (delta < 0 && isAtBottom()) {
				if (mOnScrollOverListener.onListViewBottomAndPullUp(delta)) {
					return true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mOnScrollOverListener.onMotionUp(ev)) {
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean isAtBottom() {
		return getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1 - mBottomPosition;
	}

	/**
	 * 滚动越界的回调；返回 true 表示事件已处理
	 */
	public interface OnScrollOverListener {

		/** 到顶部后继续下拉 */
		boolean onListViewTopAndPullDown(int delta);

		/** 到底部后继续上拉 */
		boolean onListViewBottomAndPullUp(int delta);

		boolean onMotionDown(MotionEvent ev);

		boolean onMotionMove(MotionEvent ev, int delta);

		boolean onMotionUp(MotionEvent ev);
	}
}
