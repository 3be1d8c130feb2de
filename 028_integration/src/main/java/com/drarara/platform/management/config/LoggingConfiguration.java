package com.drarara.platform.management.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;

/**
 * The logging configuration (log4j 2 XML) of a platform instance, kept in the repository table
 * MTA_LOGGING_CONFIG. A configuration from the former log4j 1 format, not yet migrated, is kept
 * beside it. Saving a configuration applies it and publishes it as the OSGi configuration
 * drarara.platform.logging, so that the components following it apply it too.
 */
public class LoggingConfiguration {

	public static final String PID = "drarara.platform.logging";

	private static final String DEFAULT_CONFIGURATION = "log4j2-default.xml";

	private final DataSource mDataSource;
	private final ConfigurationHelper mHelper;
	private final String mInstanceUuid;

	public LoggingConfiguration(final DataSource pDataSource, final ConfigurationHelper pHelper, final String pInstanceUuid) {
		mDataSource = pDataSource;
		mHelper = pHelper;
		mInstanceUuid = pInstanceUuid;
	}

	/**
	 * @return the configuration shipped with the platform
	 */
	public String getDefaultConfiguration() throws IOException {
		try (InputStream in = LoggingConfiguration.class.getResourceAsStream(DEFAULT_CONFIGURATION)) {
			if (in == null) {
				throw new IOException("Missing " + DEFAULT_CONFIGURATION);
			}
			// The resource is resolved relative to this class's package.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * @return the configuration of this instance, or the default one when it has none
	 */
	public String getConfigurationOrDefault() throws IOException {
		final String configuration = read("CONFIG");
		// The default is returned both when there is no row and when CONFIG is null.
		return configuration == null ? getDefaultConfiguration() : configuration;
	}

	/**
	 * @return the log4j 1 configuration of this instance not yet migrated, or null
	 */
	public Properties getLog4j1Configuration() throws IOException {
		// Once a log4j 2 configuration is stored, any legacy one left in the row is ignored.
		if (read("CONFIG") != null) {
			return null;
		}
		final String legacy = read("LOG4J1_CONFIG");
		if (legacy == null) {
			return null;
		}
		final Properties properties = new Properties();
		properties.load(new StringReader(legacy));
		return properties;
	}

	/**
	 * Stores the configuration of this instance (the log4j 1 one is then dropped), applies it and
	 * publishes it.
	 */
	public void setConfigurationAndBroadcast(final String pConfiguration) throws IOException {
		// Applied first: a configuration log4j 2 rejects throws here, before anything is stored or
		// published.
		apply(pConfiguration);
		try (Connection conn = mDataSource.getConnection()) {
			// The update and the insert that may follow it are committed together.
			conn.setAutoCommit(false);
			try (PreparedStatement update = conn.prepareStatement(
					"update MTA_LOGGING_CONFIG set CONFIG = ?, LOG4J1_CONFIG = null where INSTANCE_UUID = ?")) {
				update.setString(1, pConfiguration);
				update.setString(2, mInstanceUuid);
				// No row for this instance yet, so one is inserted; its LOG4J1_CONFIG is never set
				// there.
				if (update.executeUpdate() == 0) {
					try (PreparedStatement insert = conn.prepareStatement(
							"insert into MTA_LOGGING_CONFIG (INSTANCE_UUID, CONFIG) values (?, ?)")) {
						insert.setString(1, mInstanceUuid);
						insert.setString(2, pConfiguration);
						insert.executeUpdate();
					}
				}
			}
			conn.commit();
		} catch (final SQLException e) {
			throw new IOException("Cannot store the logging configuration", e);
		}
		// Published only after the commit succeeded, so a failed store publishes nothing.
		final Hashtable<String, Object> properties = new Hashtable<>();
		properties.put("configuration", pConfiguration);
		ConfigurationHelper.getOsgiConfiguration(PID).update(properties);
	}

	/**
	 * Reconfigures log4j 2 with pConfiguration: the logger context of the platform's classes, which
	 * may already be started.
	 *
	 * @throws IOException when it is not a valid configuration
	 */
	public static void apply(final String pConfiguration) throws IOException {
		final ConfigurationSource source = new ConfigurationSource(
				new ByteArrayInputStream(pConfiguration.getBytes(StandardCharsets.UTF_8)));
		// false selects the context of this class's class loader, not the one of the calling
		// thread.
		final LoggerContext context = (LoggerContext) LogManager.getContext(false);
		final Configuration configuration = ConfigurationFactory.getInstance().getConfiguration(context, source);
		// A source no configuration factory accepts yields null; it is reported as invalid and the
		// running configuration stays.
		if (configuration == null) {
			throw new IOException("Invalid logging configuration");
		}
		context.setConfiguration(configuration);
	}

	private String read(final String pColumn) throws IOException {
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement(
						"select " + pColumn + " from MTA_LOGGING_CONFIG where INSTANCE_UUID = ?")) {
			stmt.setString(1, mInstanceUuid);
			try (ResultSet rs = stmt.executeQuery()) {
				// No row for the instance gives null, as does a null column.
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (final SQLException e) {
			throw new IOException("Cannot read the logging configuration", e);
		}
	}

	public ConfigurationHelper getHelper() {
		return mHelper;
	}
}
