/*
 * Checks that AudioPlantChoose maps a known plant name to its own clip and an unknown name to
 * zwkp_chouchun.
 */
package com.norlador.util;

import static org.junit.Assert.assertEquals;

import com.norlador.qinhuangdao.R;

import org.junit.Test;

public class AudioChooseUtilTest {

	@Test
	public void aPlantNamedWithTheOrdinaryIdeographsHasItsOwnClip() {
		assertEquals(R.raw.zwkp_jinsichuiliu, AudioChooseUtil.AudioPlantChoose("金丝垂柳"));
		assertEquals(R.raw.zwkp_chouchun, AudioChooseUtil.AudioPlantChoose("无名"));
	}
}
