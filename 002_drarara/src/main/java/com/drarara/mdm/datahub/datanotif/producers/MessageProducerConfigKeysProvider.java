package com.drarara.mdm.datahub.datanotif.producers;

import com.drarara.platform.repository.domain.repository.DataNotificationTargetType;

import java.util.List;

/**
 * The names of the target properties that set up the message producer of each target type.
 */
public final class MessageProducerConfigKeysProvider {

	private MessageProducerConfigKeysProvider() {
	}

	/**
	 * @return the property names, in the order they are offered
	 */
	public static List<String> configKeys(final DataNotificationTargetType pTargetType) {
		// This uses the same dispatch as MessageProducer.create, so the offered names are those
		// the producer reads.
		if (pTargetType == DataNotificationTargetType.KAFKA) {
			return KafkaMessageProducer.configKeys();
		}
		return NotificationServerMessageProducer.configKeys(NotificationServerMessageProducer.pluginID(pTargetType));
	}
}
