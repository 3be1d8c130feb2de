package com.drarara.mdm.datahub.datanotif.producers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * Sends data notification messages as records of a Kafka topic: the target property
 * {@value #TOPIC} names the topic, the others are the configuration of the Kafka producer (such as
 * bootstrap.servers). Each record has the notification's name as key and the payload as value; a
 * send returns once the record is acknowledged.
 */
class KafkaMessageProducer implements MessageProducer {

	static final String TOPIC = "topic"; //$NON-NLS-1$

	private final String mTopic;

	private final KafkaProducer<String, String> mProducer;

	KafkaMessageProducer(final Map<String, String> pProperties) {
		// The topic is the only required property; a missing or blank one fails the instance.
		mTopic = pProperties.get(TOPIC);
		if (mTopic == null || mTopic.isBlank()) {
			throw new IllegalArgumentException("The Kafka target has no " + TOPIC + " property"); //$NON-NLS-1$
		}
		final Properties config = new Properties();
		// All other properties go to the Kafka producer unchanged. The topic is removed because it
		// is not a producer setting.
		config.putAll(pProperties);
		config.remove(TOPIC);
		mProducer = new KafkaProducer<>(config, new StringSerializer(), new StringSerializer());
	}

	/**
	 * @return {@value #TOPIC}, then the names of the producer's configuration
	 */
	static List<String> configKeys() {
		final List<String> keys = new ArrayList<>();
		keys.add(TOPIC);
		// The producer settings follow the topic in alphabetical order.
		keys.addAll(new TreeSet<>(ProducerConfig.configNames()));
		return keys;
	}

	@Override
	public void send(final String pKey, final String pPayload, final Map<String, Object> pContent) {
		try {
			// get() blocks until the broker acknowledges or refuses the record, so an instance
			// ends DONE only once its record is acknowledged.
			mProducer.send(new ProducerRecord<>(mTopic, pKey, pPayload)).get();
		} catch (final InterruptedException e) {
			// The interrupt flag is restored so that a cancelled sender still sees its
			// interruption.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while sending to the topic " + mTopic, e); //$NON-NLS-1$
		} catch (final ExecutionException e) {
			// The Kafka cause is unwrapped so that its message becomes the instance's message.
			throw new IllegalStateException("Cannot send to the topic " + mTopic + ": " + e.getCause().getMessage(), e.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public void close() {
		mProducer.close();
	}
}
