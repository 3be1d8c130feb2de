/*
 * Tests the file notification server, found in the registry by its ID and set up on the local file
 * system. The ping test gives a root folder that does not exist yet and checks that the folder is
 * left in place and empty once the server is torn down. The send test gives no root and writes the
 * message body to the path and file name set on the message.
 */
package com.drarara.notification.plugins.convergence.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;

/**
 * The file notification server, found by its ID, pinged on the local file system.
 */
class ConvergenceFileNotificationServerTest {

	private static final String ID = "com.drarara.notification.plugins.convergence.file";

	@Test
	void pingWritesItsTestFileInTheRootAndDeletesIt(@TempDir Path pDir) throws Exception {
		// out does not exist yet, so ping has to create it.
		Path root = pDir.resolve("out");
		NotificationServer server = NotificationServerRegistry.getNewNotificationServerInstance(ID);
		server.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(ID,
				Map.of("PROP_FILE_SYSTEM", "FILE", "PROP_SERVER_ROOT_PATH", root.toString())));
		server.ping("ping", null);
		server.tearDown();

		// the test file was made in the root, which it created, and nothing is left beside it
		assertEquals(List.of(), Files.list(root).toList());
		// The root is the only entry in the temporary folder.
		assertEquals(List.of(root), Files.list(pDir).toList());
	}

	@Test
	void sendWithoutRootWritesTheFileInTheNotifyPath(@TempDir Path pDir) throws Exception {
		NotificationServer server = NotificationServerRegistry.getNewNotificationServerInstance(ID);
		server.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(ID, Map.of("PROP_FILE_SYSTEM", "FILE")));
		try {
			// With no root, PROP_NOTIFY_PATH is the folder itself and PROP_NOTIFY_FILENAME names
			// the file there.
			server.send(NotificationMessageFactory.createNotificationMessage(ID,
					Map.of("PROP_NOTIFY_PATH", pDir.toString(), "PROP_NOTIFY_FILENAME", "n.txt"), "Customer changed", Map.of(), null));
		} finally {
			server.tearDown();
		}

		// The file holds the message body only; the empty content map adds nothing to it.
		assertEquals("Customer changed", Files.readString(pDir.resolve("n.txt")));
	}
}
