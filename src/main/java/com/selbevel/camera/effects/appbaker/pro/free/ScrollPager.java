package com.selbevel.camera.effects.appbaker.pro.free;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of pages pageWidth wide. When a swipe ends it settles on a whole page: a
 * swipe longer than pageWidth / threshold moves one page that way, a shorter one springs back.
 * Swiping on from the last page calls the end listener.
 */
public class ScrollPager extends HorizontalScrollView {

	public interface OnEndListener {
		void onEnd();
	}

	private final int threshold;
	private final int pageWidth;
	private int currentPage;
	private float downX;
	private OnEndListener endListener;

	public ScrollPager(Context context, int threshold, int pageWidth) {
		super(context);
		this.threshold = threshold;
		this.pageWidth = pageWidth;
	}

	public void setEndAction(OnEndListener listener) {
		endListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return super.onTouchEvent(ev);
		}
		// The drag ends without a fling; the pager settles on a page instead.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();

		float dx = downX - ev.getX();
		int lastPage = getChildCount() == 0 ? 0 : (getChildAt(0).getWidth() - 1) / pageWidth;
		if (dx > pageWidth / threshold) {
			if (currentPage >= lastPage) {
				if (endListener != null) {
					endListener.onEnd();
				}
				return true;
			}
			currentPage++;
		} else if (dx < -pageWidth / threshold && currentPage > 0) {
			currentPage--;
		}
		smoothScrollTo(currentPage * pageWidth, 0);
		return true;
	}
}
