package com.norlador.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.norlador.qinhuangdao.R;

/**
 * A horizontal pager over an Adapter: the user swipes from one view to the next, and with the auto
 * flow timer it moves on by itself every time span. It holds the shown view and one view on each
 * side, and tells its indicator of every scroll step and every switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		/** Called when the view at the given adapter position has become the one shown. */
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	/** The number of distinct items behind a looping adapter; the indicator draws as many circles. */
	private int mSideBuffer;
	private int mCurrentAdapterIndex;
	/** The adapter position of the first view held. */
	private int mFirstAdapterIndex;
	private FlowIndicator mIndicator;
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rebuilds around the current item, clamped to the new count.
			setSelection(mCurrentAdapterIndex);
		}
	};

	private final int mTouchSlop;
	private float mLastMotionX, mDownX;
	private boolean mDragging;
	private ValueAnimator mSnap;

	/**
	 * Milliseconds between automatic moves.
	 */
	private long mTimeSpan = 3000;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			// A tick is skipped while the user drags or a snap runs, but the timer keeps
			// rescheduling.
			if (!mDragging && mSnap == null) {
				// At the last held view the next position is not held, so snapTo does nothing.
				snapTo(mCurrentAdapterIndex + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// Default 2. Here it only sets how many circles the indicator draws.
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at position 0.
		setSelection(0);
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// indicator must not be null.
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removed first, so repeated starts never stack timers.
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer. Nothing here restarts it when the view is attached again.
		mHandler.removeCallbacks(mAutoFlow);
		super.onDetachedFromWindow();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrentAdapterIndex - mFirstAdapterIndex);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/** Shows the view at this adapter position, with its neighbours held on each side. */
	@Override
	public void setSelection(int position) {
		// Cancelling a running snap ends it, and that end switches to the snap's target. The
		// rebuild below then replaces that with position.
		if (mSnap != null) {
			mSnap.cancel();
		}
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Position 7 with 5 items becomes 4, and a negative position becomes 0.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		// At most three views are held: the current one and one neighbour on each side. At item 0
		// the views are 0 and 1; at item 4 of 5 they are 3 and 4.
		mFirstAdapterIndex = Math.max(0, mCurrentAdapterIndex - 1);
		int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + 1);
		for (int i = mFirstAdapterIndex; i <= last; i++) {
			View child = mAdapter.getView(i, null, this);
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
		}
		requestLayout();
		// Before the first layout the width is 0. onLayout repeats this scroll with the real
		// width.
		scrollTo((mCurrentAdapterIndex - mFirstAdapterIndex) * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly the flow's size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i is placed i widths to the right.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Not during a snap or a drag, or the view would jump.
		if (mSnap == null && !mDragging) {
			scrollTo((mCurrentAdapterIndex - mFirstAdapterIndex) * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// The indicator gets the scroll over the whole adapter, not over the views held.
			int offset = mFirstAdapterIndex * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastMotionX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			// Dragging is limited to the views held, so it never goes past a neighbour.
			int max = (getChildCount() - 1) * getWidth();
			int x = (int) Math.max(0, Math.min(max, getScrollX() + mLastMotionX - ev.getX()));
			scrollTo(x, 0);
			mLastMotionX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// A swipe over a third of the width moves one view on or back; a shorter one returns.
			float moved = mDownX - ev.getX();
			int target = mCurrentAdapterIndex;
			// In a 300 px wide flow, a swipe must pass 100 px.
			if (Math.abs(moved) > getWidth() / 3f) {
				target += moved > 0 ? 1 : -1;
			}
			snapTo(target);
			return true;
		}
		return false;
	}

	/** Scrolls smoothly to the view at this adapter position, which must be held, then switches to it. */
	private void snapTo(final int position) {
		// A position outside the held views is ignored.
		if (mAdapter == null || position < mFirstAdapterIndex || position >= mFirstAdapterIndex + getChildCount()) {
			return;
		}
		mSnap = ValueAnimator.ofInt(getScrollX(), (position - mFirstAdapterIndex) * getWidth());
		// Milliseconds.
		mSnap.setDuration(300);
		mSnap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		mSnap.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only the snap still current switches. One that has been replaced ends without
				// effect.
				if (mSnap == animation) {
					mSnap = null;
					setSelection(position);
				}
			}
		});
		mSnap.start();
	}
}
