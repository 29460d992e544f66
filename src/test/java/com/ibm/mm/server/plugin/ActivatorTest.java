/*
 * Checks that the plugin activator hands out contributed persistence providers and user
 * persistence handlers by key, with null for keys nobody contributed. It also checks that the user
 * model provider turns a request's login name into that user and a request without a user into the
 * handler's anonymous user.
 */
package com.ibm.mm.server.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.user.persist.UserModelPersistenceHandler;
import com.ibm.mm.server.model.user.persist.UserModelPersistenceHandlerImpl;

public class ActivatorTest extends ModelTestSupport {

	@Test
	public void startCollectsContributedProvidersAndServesTheCurrentUser() throws Exception {
		assertTrue(Activator.getPersistenceHandlerProvider("test.model") instanceof TestPersistenceHandlerProvider);
		assertNull(Activator.getPersistenceHandlerProvider("nobody.contributed"));
		UserModelPersistenceHandler users = Activator.getUserPersistenceHandler("test.users");
		assertTrue(users instanceof UserModelPersistenceHandlerImpl);
		assertNull(Activator.getUserPersistenceHandler("nobody.contributed"));

		UserModelProvider userModel = provider("user");
		assertEquals("alice", userModel.getCurrentUser(request("alice")).getLoginName());
		assertEquals(users.getAnonymousUser(), userModel.getCurrentUser(request(null)));
	}
}
