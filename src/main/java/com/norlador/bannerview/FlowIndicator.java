package com.norlador.bannerview;

/**
 * Indicator driven by a ViewFlow: it receives view-switch callbacks through the inherited listener
 * and scroll positions through onScrolled, which fires on every scroll step.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set {@link ViewFlow} associated with this indicator. This method must
	 * also register itself as {@link ViewFlow.ViewSwitchListener} in order to get
	 * callbacks when current view has been changed.
	 * 
	 * @param view
	 *            ViewFlow associated with this indicator.
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * This method is called from ViewFlow everey time when ViewFlow scrolled
	 * its content. Implementation of indicator should use it carefully!
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
