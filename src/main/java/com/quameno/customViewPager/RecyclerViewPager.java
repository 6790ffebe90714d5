package com.quameno.customViewPager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView that pages: after a drag or fling it comes to rest with one item in the centre.
 * A drag moves on to the next item once it has gone more than the trigger offset (a fraction of
 * an item's size); a fling moves one item, or with its speed unless single page fling is set.
 */
public class RecyclerViewPager extends RecyclerView {

	private float mTriggerOffset = 0.25f;
	private boolean mSinglePageFling;
	private int mStartPosition = NO_POSITION;

	public RecyclerViewPager(Context context) {
		super(context);
	}

	public void setTriggerOffset(float triggerOffset) {
		mTriggerOffset = triggerOffset;
	}

	public void setSinglePageFling(boolean singlePageFling) {
		mSinglePageFling = singlePageFling;
	}

	private boolean isVertical() {
		return ((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL;
	}

	/** The child nearest the centre; null without children. */
	private View centreChild() {
		View nearest = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (nearest == null || Math.abs(offsetFromCentre(getChildAt(i))) < Math.abs(offsetFromCentre(nearest))) {
				nearest = getChildAt(i);
			}
		}
		return nearest;
	}

	/** How far a child's centre lies past the pager's centre, in pixels. */
	private int offsetFromCentre(View child) {
		return isVertical() ? (child.getTop() + child.getBottom() - getHeight()) / 2
				: (child.getLeft() + child.getRight() - getWidth()) / 2;
	}

	public int getCurrentPosition() {
		View centre = centreChild();
		return centre == null ? NO_POSITION : getChildAdapterPosition(centre);
	}

	/** Scrolls the item at that position into the centre. */
	public void smoothScrollToCentre(int position) {
		int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(count - 1, position));
		View child = getLayoutManager().findViewByPosition(position);
		if (child == null) {
			smoothScrollToPosition(position);
		} else if (isVertical()) {
			smoothScrollBy(0, offsetFromCentre(child));
		} else {
			smoothScrollBy(offsetFromCentre(child), 0);
		}
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		int velocity = isVertical() ? velocityY : velocityX;
		int pages = mSinglePageFling ? Integer.signum(velocity) : velocity / getMinFlingVelocity() / 4 + Integer.signum(velocity);
		smoothScrollToCentre(getCurrentPosition() + pages);
		return true;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_DRAGGING) {
			mStartPosition = getCurrentPosition();
		} else if (state == SCROLL_STATE_IDLE && getScrollState() == SCROLL_STATE_IDLE) {
			View centre = centreChild();
			if (centre == null) {
				return;
			}
			int position = getChildAdapterPosition(centre);
			int size = isVertical() ? centre.getHeight() : centre.getWidth();
			int offset = offsetFromCentre(centre);
			if (position == mStartPosition && size > 0 && Math.abs(offset) > mTriggerOffset * size) {
				position -= Integer.signum(offset);
			}
			mStartPosition = NO_POSITION;
			if (position != getChildAdapterPosition(centre) || offset != 0) {
				smoothScrollToCentre(position);
			}
		}
	}
}
