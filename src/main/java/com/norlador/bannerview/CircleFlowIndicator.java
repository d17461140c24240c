/*
 * The ViewFlow drives this indicator. setViewFlow links the two, onSwitched moves the position to
 * a whole item, and onScrolled turns the flow's pixel scroll into items. onDraw lays out the
 * circles either centred or from the left padding, then draws the active circle at the position
 * modulo the circle count. Between items, the active circle therefore sits between two circles.
 */
package com.norlador.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norlador.qinhuangdao.R;

/**
 * Draws one circle per item of its ViewFlow (the flow's side buffer): the current one filled in the
 * active colour, the others in the inactive colour. The filled circle follows the flow's scrolling.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mActiveRadius;
	private final float mCircleSeparation;
	private final boolean mCentered;
	private ViewFlow mViewFlow;
	/** Where the flow stands, in items, fraction included. */
	private float mCurrentScroll;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF));
		// The default radius is 4 px, and the default separation is four radii, 16 px; the active
		// radius defaults to the plain radius.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 4 * mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, true);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentScroll = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// The width check skips scroll reports before layout, when dividing by a zero width would
		// give infinity.
		if (mViewFlow != null && mViewFlow.getWidth() > 0) {
			// With a width of 480, a scroll of 720 gives 1.5, so the active circle sits halfway
			// between the second and third.
			mCurrentScroll = (float) h / mViewFlow.getWidth();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle count is the flow's side buffer, not its adapter count; with none, nothing is
		// drawn.
		int count = mViewFlow == null ? 0 : mViewFlow.getmSideBuffer();
		if (count == 0) {
			return;
		}
		// Four circles 16 px apart span 48 px between the first and last centres. Centred in a 200
		// px view, the first centre is at 76.
		float width = (count - 1) * mCircleSeparation;
		// When not centred, the first centre sits one active radius inside the padding, so a
		// larger active circle is not clipped.
		float left = mCentered ? (getWidth() - width) / 2 : getPaddingLeft() + mActiveRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, y, mRadius, mPaintInactive);
		}
		// The modulo wraps a looping position: 6 with 4 circles fills the third circle.
		float active = mCurrentScroll % count;
		canvas.drawCircle(left + active * mCircleSeparation, y, mActiveRadius, mPaintActive);
	}
}
