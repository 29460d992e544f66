package com.ibm.mm.server.model;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;

import com.ibm.mm.framework.Launcher;
import com.ibm.mm.framework.model.Activator;

/** Starts the host once and hands out requests and providers as the host's REST layer does. */
public abstract class ModelTestSupport {

	/**
	 * Static, so every test class in the JVM draws from one counter and user names never repeat
	 * between them.
	 */
	private static final AtomicInteger USERS = new AtomicInteger();

	/**
	 * Runs once for each test class, before its tests.
	 */
	@BeforeClass
	public static void startHost() throws Exception {
		Launcher.start();
	}

	/** A user name no other test uses, so that each test sees only its own records. */
	protected static String newUser(String prefix) {
		// For example newUser("member") gives "member1", then "member2".
		return prefix + USERS.incrementAndGet();
	}

	/** A new request whose remote user is the given one (null: anonymous). */
	protected static MockHttpServletRequest request(String user) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteUser(user);
		return request;
	}

	/** The provider the host serves for com.ibm.mashups.model.&lt;name&gt;. */
	@SuppressWarnings("unchecked")
	protected static <T> T provider(String name) {
		// The cast is unchecked: if T is the wrong type, the ClassCastException only shows at the
		// caller's assignment.
		return (T) Activator.getModelProvider("com.ibm.mashups.model." + name);
	}
}
