/*
 * Sends notification messages to JMS destinations found through JNDI. setUp looks up a connection
 * factory and opens one connection and one session, held in fields that send then uses; send
 * therefore needs a successful setUp first. Each send looks up its destination and builds a text,
 * map or bodiless message, chosen by a message property. When a flag property is set, it also
 * copies the content entries onto the message as properties, then sends through a producer that
 * lives only for that call. tearDown releases the session, connection and context.
 */
package com.drarara.notification.plugins.convergence.jms;

import com.drarara.commons.util.jndi.LookupUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.notifications.message.NotificationMessage;
import com.drarara.notifications.message.NotificationMessageFormatter;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerSetupInfo;
import com.drarara.notifications.server.PingFailedException;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;
import jakarta.jms.Message;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.util.Map;

import javax.naming.InitialContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsNotificationServer implements NotificationServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(JmsNotificationServer.class);

    private static final String PARAM_DCF_JNDI_URL = "PARAM_DCF_JNDI_URL";

    private static final String PARAM_PASSWORD = "PARAM_PASSWORD";

    private static final String PARAM_USERNAME = "PARAM_USERNAME";

    private static final String PARAM_DEST_JNDI_URL = "PARAM_DEST_JNDI_URL";

    private static final String PARAM_MESSAGE_TYPE = "PARAM_MESSAGE_TYPE";

    private static final String MESSAGE_TYPE_MAP = "MapMessage";

    private static final String MESSAGE_TYPE_TEXT = "TextMessage";

    private static final String PARAM_SET_MESSAGE_PROPERTIES = "PARAM_SET_MESSAGE_PROPERTIES";

    /**
     * Null until setUp assigns it; shared with send and closed by tearDown.
     */
    private InitialContext context = null;

    private Connection connection = null;

    private Session session = null;

    public void setUp(NotificationServerSetupInfo infos) {
        try {
            this.context = new InitialContext();
            // The factory's JNDI name comes from the setup properties; a non-String value fails
            // the cast, and the catch below wraps that failure.
            ConnectionFactory factory = LookupUtil.lookup(context, (String) infos.getPropertyValue(PARAM_DCF_JNDI_URL));
            final String username = (String) infos.getPropertyValue(PARAM_USERNAME);
            // Credentials are used only when the username has text per StringUtils.hasText;
            // otherwise the factory's default identity applies and the password is never read.
            if (StringUtils.hasText(username)) {
                final String password = (String) infos.getPropertyValue(PARAM_PASSWORD);
                this.connection = factory.createConnection(username, password);
            } else {
                this.connection = factory.createConnection();
            }

            // false makes the session non-transacted, so each message goes out on send without a
            // commit.
            this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (Exception e) {
            // Fields assigned before the failure stay set, so tearDown can still close a
            // connection opened before createSession failed.
            LOGGER.warn("Something wrong during setup ", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Picks each body entry's typed setter from the value's runtime class, so an Integer 5 is
     * stored with setInt and read back as an int. A value of any other class, null included, falls
     * through to NotificationMessageFormatter.toString and is stored as a string.
     */
    private MapMessage createMapMessage(Map<String, Object> content) throws JMSException {
        MapMessage message = this.session.createMapMessage();
        for (Map.Entry<String, Object> entry : content.entrySet()) {
            final Object value = entry.getValue();
            if (value instanceof String) {
                message.setString(entry.getKey(), (String) value);
            } else if (value instanceof Long) {
                message.setLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                message.setInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Byte) {
                message.setByte(entry.getKey(), (Byte) value);
            } else if (value instanceof Short) {
                message.setShort(entry.getKey(), (Short) value);
            } else if (value instanceof Double) {
                message.setDouble(entry.getKey(), (Double) value);
            } else if (value instanceof Float) {
                message.setFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Boolean) {
                message.setBoolean(entry.getKey(), (Boolean) value);
            } else {
                message.setString(entry.getKey(), NotificationMessageFormatter.toString(value));
            }
        }
        return message;
    }

    /**
     * The text body is the notification's payload, not its content map.
     */
    private TextMessage createTextMessage(String content) throws JMSException {
        return this.session.createTextMessage(content);
    }

    /**
     * Builds a message with no body; send uses it when the type property names neither TextMessage
     * nor MapMessage, including when it is absent.
     */
    private Message createMessage(Map<String, Object> content) throws JMSException {
        return this.session.createMessage();
    }

    /**
     * Applies the same class-to-setter mapping as createMapMessage, but to message properties.
     * With the map type and this flag both on, each entry appears in the body and as a property.
     */
    private void setMessageProperty(Message message, Map<String, Object> content) throws JMSException {
        for (Map.Entry<String, Object> entry : content.entrySet()) {
            final Object value = entry.getValue();
            if (value instanceof String) {
                message.setStringProperty(entry.getKey(), (String) value);
            } else if (value instanceof Long) {
                message.setLongProperty(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                message.setIntProperty(entry.getKey(), (Integer) value);
            } else if (value instanceof Byte) {
                message.setByteProperty(entry.getKey(), (Byte) value);
            } else if (value instanceof Short) {
                message.setShortProperty(entry.getKey(), (Short) value);
            } else if (value instanceof Double) {
                message.setDoubleProperty(entry.getKey(), (Double) value);
            } else if (value instanceof Float) {
                message.setFloatProperty(entry.getKey(), (Float) value);
            } else if (value instanceof Boolean) {
                message.setBooleanProperty(entry.getKey(), (Boolean) value);
            } else {
                message.setStringProperty(entry.getKey(), NotificationMessageFormatter.toString(value));
            }
        }
    }

    @Override
    public void send(NotificationMessage notificationMessage) {
        try {
            // The destination is looked up on every call, so each notification can name its own
            // queue or topic.
            Destination destination = LookupUtil.lookup(context, (String) notificationMessage.getPropertyValue(PARAM_DEST_JNDI_URL));
            // A new producer per send, closed in the finally block even when building or sending
            // the message throws.
            MessageProducer producer = session.createProducer(destination);
            try {
                final Message message;
                final String messageType = (String) notificationMessage.getPropertyValue(PARAM_MESSAGE_TYPE);
                // Calling equals on the constant makes a missing type property select the bodiless
                // message instead of throwing.
                if (MESSAGE_TYPE_TEXT.equals(messageType)) {
                    message = this.createTextMessage(notificationMessage.getPayload());
                } else if (MESSAGE_TYPE_MAP.equals(messageType)) {
                    message = this.createMapMessage(notificationMessage.getContent());
                } else {
                    message = this.createMessage(notificationMessage.getContent());
                }
                // Only a Boolean true enables property copying; a String such as "true" does not.
                if (Boolean.TRUE.equals(notificationMessage.getPropertyValue(PARAM_SET_MESSAGE_PROPERTIES))) {
                    this.setMessageProperty(message, notificationMessage.getContent());
                }
                producer.send(message);
            } finally {
                producer.close();
            }
        } catch (Exception e) {
            // Lookup, build and send failures alike are logged and rethrown unchecked to the
            // caller.
            LOGGER.warn("Something wrong during notification message processing ", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void ping(String name, String recipients) throws PingFailedException {

    }

    @Override
    public void tearDown() {
        // Closes session, then connection, then context, each in its own try block so a failure in
        // one is logged and the next is still closed; null checks cover a setUp that failed part
        // way.
        try {
            if (this.session != null) {
                this.session.close();
            }
        } catch (Exception e) {
            LOGGER.warn("Exception while closing JMS session ", e);
        }
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (Exception e) {
            LOGGER.warn("Exception while closing JMS connection ", e);
        }
        try {
            if (this.context != null) {
                this.context.close();
            }
        } catch (Exception e) {
            LOGGER.warn("Exception while closing initial context ", e);
        }
    }

}
