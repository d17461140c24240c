/*
 * A plain view that hands drawing to a registered listener and turns raw touches into click, pan
 * and pinch-zoom callbacks. A gesture starting at finger down becomes either a pan or a zoom,
 * never both: the first flag set blocks the other path, and either flag suppresses the click on
 * release. With no listener registered, touches are still tracked but nothing is reported.
 */
package com.norlador.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class SampleDrawView extends View {
	
	public interface SampleDrawViewListener
	{
		public void onDrawEvent(Canvas canvas);
		public void onClickEvent(int x, int y);
		public void onZoomEvent(int zoomRate);
		public void onMoveEvent(int moved_x, int moved_y);
	}
	
	private SampleDrawViewListener m_listener = null;
	
	private int fingers;
	/**
	 * Start of the current pan step; reset after each reported move.
	 */
	private float origin_Point_x, origin_Point_y;
	/**
	 * Two-finger spacing at the last zoom step, used as the reference for the next one.
	 */
	private float oldDistance;
	/**
	 * 0 before any zoom in this gesture, 1 after zooming in, 2 after zooming out; once set, the
	 * opposite direction is ignored until fewer than two fingers remain.
	 */
	private int m_zoom_direction;
	private boolean m_zoomFlag;
	private boolean m_moveFlag;

	public SampleDrawView(Context p) { 
		super(p);
	}
	
	
	public void registListener( SampleDrawViewListener p )
	{
		m_listener = p;
	}
	
	public void unRegistListener()
	{
		m_listener = null;
	}
	
	@Override public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		if ( m_listener != null )
		{
			m_listener.onDrawEvent(canvas);
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			boolean ret = false;
	        // Masking strips the pointer index, so a second finger going down or up arrives as
	        // POINTER_DOWN or POINTER_UP.
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	            fingers = 1;
	            
	            origin_Point_x = event.getX();
				origin_Point_y = event.getY();
				m_moveFlag = m_zoomFlag = false;
				m_zoom_direction = 0;	

				break;
	                
	        case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event); 
                fingers++;
                break;
	                
	        case MotionEvent.ACTION_POINTER_UP:
	        	fingers--;
	        	if (fingers<2){
	        		m_zoom_direction=0;
	        	}
	        	break;
	              
	        case MotionEvent.ACTION_UP:
	            fingers = 0;
	            
	            if ( !m_moveFlag && !m_zoomFlag )
	            {
	            	if ( m_listener != null )
	            	{
	            		m_listener.onClickEvent((int)event.getX(), (int)event.getY());
	            	}
	            }
	            break;
	        
	        case MotionEvent.ACTION_MOVE: 
	        	if (fingers >= 2) { 
		        	if ( !m_moveFlag )
		        	{
		        	float newDistance = spacing(event); 
					// A zoom step needs a 5% change in spacing since the last step, e.g. 200 to
					// 211 exceeds 210 and zooms in, then 211 becomes the reference; 200 to 190
					// zooms out because 199.5 is below 200.
					if (newDistance > oldDistance*1.05)//放大速率
						{
						oldDistance = newDistance;
						if ((m_zoom_direction==0)||(m_zoom_direction==1))
						{
							if (m_listener!=null)
							{
								m_listener.onZoomEvent(1);
							}
							m_zoom_direction=1;//放大的动作
						}
					}
					if (newDistance*1.05<oldDistance)//缩小速率
						{
						oldDistance = newDistance;					
						if ((m_zoom_direction==0)||(m_zoom_direction==2))
						{
							if (m_listener!=null)
							{
								m_listener.onZoomEvent(-1);
							}
							m_zoom_direction=2;//缩小的动作
						}
					}
					// Set on any two-finger move, even one below the threshold, so such a touch
					// never ends as a click or a pan.
					m_zoomFlag = true;
		        	}
				} 
	        	else
	        	{
			       	if ( !m_zoomFlag )
			       	{
			       		float now_Point_x = event.getX();
			       		float now_Point_y = event.getY();
			       		// Offsets are origin minus current, so dragging left or up gives positive
			       		// values; moves under 10 pixels on both axes are ignored, e.g. from
			       		// (100,100) to (100,88) reports (0,12).
			       		int moved_x = (int)(origin_Point_x - now_Point_x);
			       		int moved_y = (int)(origin_Point_y - now_Point_y);
			    		if ((Math.abs(moved_x) < 10) && (Math.abs(moved_y) < 10))
			    			break;
			    		
			    		m_moveFlag = true;
			    		if ( m_listener != null )
			    		{
			    			m_listener.onMoveEvent(moved_x, moved_y);
			    		}

			    		// Resetting the origin makes each callback report only the step since the
			    		// previous one.
			    		origin_Point_x = now_Point_x;
			   			origin_Point_y = now_Point_y;
			       	}
	        	}
	        	break;
	      
	        default:
	            // Unhandled actions such as cancel return false; handled ones return true so later
	            // events of the gesture keep arriving.
	            return ret;
	        }
	        ret = true;
	        return ret;
	}
	
	/**
	 * Distance between the first two pointers; only reached when a second finger is down.
	 */
	private float spacing(MotionEvent event) { 
		float x = event.getX(0) - event.getX(1); 
		float y = event.getY(0) - event.getY(1); 
		return (float)Math.sqrt(x * x + y * y); 
	}
	
	public void reflushDraw()
	{
		this.invalidate();
	}
}
