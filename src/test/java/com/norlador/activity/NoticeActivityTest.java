/*
 * Opens the notice screen and checks that its title is empty, its content mentions 门票, and the
 * visible top-left button finishes it.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	@Test
	public void showsNoticeAndBackFinishes() {
		NoticeActivity activity = Robolectric.setupActivity(NoticeActivity.class);
		assertEquals("", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.notice_content)).getText().toString().contains("门票"));
		View back = activity.findViewById(R.id.activity_topleft_button);
		// Visibility is asserted separately because performClick fires the listener even on a
		// hidden view.
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(activity.isFinishing());
	}
}
