/*
 * Tests the JMS notification server against an in-memory ActiveMQ broker on a free local port.
 * JNDI is pointed at the broker through system properties, and the server looks up both its
 * connection factory and its destination there. The test sends a MapMessage and reads it back from
 * the queue with a plain consumer. The system properties are cleared and the broker stopped in
 * finally, even if the test fails.
 */
package com.drarara.notification.plugins.convergence.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;

import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;

import jakarta.jms.Connection;
import jakarta.jms.MapMessage;
import jakarta.jms.Session;

/**
 * The JMS notification server, found by its ID, sending through the JNDI context of the platform's
 * settings to a broker on 127.0.0.1.
 */
class JmsNotificationServerTest {

	private static final String ID = "com.drarara.notification.plugins.convergence.jms";

	@Test
	void sendsTheContentAsAMapMessageToTheQueueFoundInJndi() throws Exception {
		BrokerService broker = new BrokerService();
		// No persistence and no JMX: the broker lives only in memory for this test.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 picks a free port; the publishable connect string carries the real one for JNDI
		// and the consumer.
		String url = broker.addConnector("tcp://127.0.0.1:0").getPublishableConnectString();
		broker.start();
		// These two properties are what the JNDI lookups of the notification server rely on.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		System.setProperty(Context.PROVIDER_URL, url);
		try {
			NotificationServer server = NotificationServerRegistry.getNewNotificationServerInstance(ID);
			server.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(ID, Map.of("PARAM_DCF_JNDI_URL", "ConnectionFactory")));
			Map<String, Object> content = new LinkedHashMap<>();
			content.put("CustomerID", 42);
			content.put("Name", "Ann");
			server.send(NotificationMessageFactory.createNotificationMessage(ID,
					Map.of("PARAM_DEST_JNDI_URL", "dynamicQueues/customers", "PARAM_MESSAGE_TYPE", "MapMessage"), "Customer $Name", content, null));
			// The server is torn down before the message is read, so the message must already be
			// on the queue.
			server.tearDown();

			try (Connection connection = new ActiveMQConnectionFactory(url).createConnection()) {
				connection.start();
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				// receive waits at most 5000 ms for the message.
				MapMessage received = (MapMessage) session.createConsumer(session.createQueue("customers")).receive(5000);
				// Each entry of the content map comes back as a map entry of the message under the
				// same name.
				assertEquals(42, received.getInt("CustomerID"));
				assertEquals("Ann", received.getString("Name"));
			}
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			System.clearProperty(Context.PROVIDER_URL);
			broker.stop();
		}
	}
}
