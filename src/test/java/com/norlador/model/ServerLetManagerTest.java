/*
 * Checks that ServerLetManager.getLogin returns a session only for the right password, against a
 * server started before and stopped after each test.
 */
package com.norlador.model;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.norlador.Host;
import com.norlador.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerLetManagerTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.server();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void loginGivesASessionForTheRightPasswordOnly() {
		assertNotNull(ServerLetManager.getLogin("guide", "park2017"));
		// Any other password for the same user gives null.
		assertNull(ServerLetManager.getLogin("guide", "wrong"));
	}
}
