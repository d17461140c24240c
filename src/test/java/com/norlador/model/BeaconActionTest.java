/*
 * Tests when a BeaconAction may pop again, based on its frequency, last pop time and cancel time.
 * Frequency 0 always pops, values over sixty act as a pause in milliseconds, and 24 means once a
 * day. Other values wait a span, and also wait after a cancel.
 */
package com.norlador.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class BeaconActionTest {
	private static final long HOUR = 3600000L;

	/**
	 * Builds an action from the three fields that can_pop_by_this_time reads.
	 */
	private static BeaconAction action(int frequency, long lastPop, long canceled) {
		BeaconAction action = new BeaconAction();
		action.frequency = frequency;
		action.last_pop_time = lastPop;
		action.temp_delay_time = canceled;
		return action;
	}

	@Test
	public void frequencyZeroAlwaysPops() {
		long now = System.currentTimeMillis();
		assertTrue(action(0, now, now).can_pop_by_this_time());
	}

	@Test
	public void aFrequencyOverSixtyIsAPauseInMilliseconds() {
		long now = System.currentTimeMillis();
		// With a 120000 ms pause, a pop 60000 ms ago is too recent, while one 180000 ms ago is
		// not.
		assertFalse(action(120000, now - 60000, 0).can_pop_by_this_time());
		assertTrue(action(120000, now - 180000, 0).can_pop_by_this_time());
		// Cancelled less than ten minutes ago, it waits.
		assertFalse(action(120000, now - 180000, now - 60000).can_pop_by_this_time());
	}

	@Test
	public void frequency24PopsOnceADay() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertTrue(action(24, yesterday.getTimeInMillis(), 0).can_pop_by_this_time());
		assertFalse(action(24, System.currentTimeMillis(), 0).can_pop_by_this_time());
	}

	@Test
	public void otherFrequenciesWaitTheirSpanAndTenMinutesAfterACancel() {
		long now = System.currentTimeMillis();
		// With frequency 2, ten hours since the last pop is enough, but one minute is not.
		assertTrue(action(2, now - 10 * HOUR, 0).can_pop_by_this_time());
		assertFalse(action(2, now, 0).can_pop_by_this_time());
		assertFalse(action(2, now - 60000, 0).can_pop_by_this_time());
		BeaconAction popped = action(2, now - 10 * HOUR, 0);
		// setCanceled alone blocks a pop that the span would allow.
		popped.setCanceled();
		assertFalse(popped.can_pop_by_this_time());
	}
}
