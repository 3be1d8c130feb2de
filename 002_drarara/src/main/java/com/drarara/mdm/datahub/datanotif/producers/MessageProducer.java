package com.drarara.mdm.datahub.datanotif.producers;

import com.drarara.platform.repository.domain.repository.DataNotificationTargetType;

import java.util.Map;

/**
 * Sends the messages of a data notification to its target, set up with the notification's target
 * properties. Made by {@link #create}; closed once the instance is sent.
 */
public interface MessageProducer extends AutoCloseable {

	/**
	 * Sends one message.
	 *
	 * @param pKey what identifies the messages of one notification (the notification's name)
	 * @param pPayload the text of the message
	 * @param pContent the values of the message by name, for targets that carry them apart from
	 *            the text
	 */
	void send(String pKey, String pPayload, Map<String, Object> pContent);

	/**
	 * close throws no checked exception, so try-with-resources callers need no catch for
	 * Exception.
	 */
	@Override
	void close();

	/**
	 * @param pTargetType the target of the notification
	 * @param pProperties the notification's target properties, by name
	 */
	static MessageProducer create(final DataNotificationTargetType pTargetType, final Map<String, String> pProperties) {
		// Every type other than KAFKA goes through a notification server plug-in. pluginID throws
		// for a type that no plug-in serves.
		if (pTargetType == DataNotificationTargetType.KAFKA) {
			return new KafkaMessageProducer(pProperties);
		}
		return new NotificationServerMessageProducer(NotificationServerMessageProducer.pluginID(pTargetType), pProperties);
	}
}
