package com.drarara.platform.management.config;

import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.sql.DataSource;

import org.osgi.framework.BundleContext;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the platform components their OSGi configuration and tells them when the platform becomes
 * ready. It is a component itself: activated with the bundle context, bound to the Configuration
 * Admin; the started instance is shared.
 *
 * An instance of a cluster of platforms is either active (it runs the pollers and schedulers) or
 * passive; the system property xdm.instance.passive=true makes this instance passive.
 */
public class ConfigurationHelper {

	/** The components restarted when the platform becomes ready. */
	private static final String[] PLATFORM_SERVICES = { "drarara.integration.poller", "drarara.platform.scheduler.purge" };

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationHelper.class);

	/**
	 * Set on activate and cleared on deactivate; the static accessors go through it.
	 */
	private static ConfigurationHelper sInstance;

	private ConfigurationAdmin mConfigurationAdmin;
	private OsgiManager mOsgiManager;
	/**
	 * Null until the first status update, so the first ready update counts as becoming ready.
	 */
	private Boolean mPlatformReady;

	/**
	 * @throws IllegalStateException before the component is activated
	 */
	public static ConfigurationHelper instance() {
		if (sInstance == null) {
			throw new IllegalStateException("ConfigurationHelper not yet activated");
		}
		return sInstance;
	}

	public void activate(final BundleContext pContext) {
		mOsgiManager = new OsgiManager(pContext);
		sInstance = this;
		// Not ready yet, so this applies the configuration shipped with the platform.
		applyLoggingConfiguration(false);
	}

	public void deactivate() {
		sInstance = null;
	}

	public void bindConfigurationAdmin(final ConfigurationAdmin pAdmin) {
		mConfigurationAdmin = pAdmin;
	}

	public void unbindConfigurationAdmin(final ConfigurationAdmin pAdmin) {
		// After this, getOsgiConfiguration throws IOException until an admin is bound again.
		mConfigurationAdmin = null;
	}

	public OsgiManager getOsgiManager() {
		return mOsgiManager;
	}

	/**
	 * @return true unless this instance is a passive one of a cluster
	 */
	public boolean isActiveInstance() {
		// Read on every call. Only "true", in any case, makes the instance passive; a missing or
		// other value keeps it active.
		return !Boolean.getBoolean("xdm.instance.passive");
	}

	/**
	 * When the platform becomes ready, the pollers and schedulers, which do nothing while it is
	 * not, are restarted on this active instance.
	 */
	public synchronized void platformStatusUpdated(final boolean pReady) {
		// True only on a change to ready: repeated ready updates do nothing, while ready, not
		// ready, then ready restarts the services again.
		final boolean becameReady = pReady && !Boolean.TRUE.equals(mPlatformReady);
		mPlatformReady = pReady;
		if (becameReady) {
			// Logging is reloaded on passive instances too; only the restarts are limited to the
			// active one.
			applyLoggingConfiguration(true);
		}
		if (becameReady && isActiveInstance() && mOsgiManager != null) {
			for (final String service : PLATFORM_SERVICES) {
				try {
					mOsgiManager.restartService(service);
				} catch (final RuntimeException e) {
					LOGGER.warn("Cannot restart {} now that the platform is ready", service, e);
				}
			}
		}
	}

	/**
	 * Applies the logging configuration that the console's Logging page shows: once the platform
	 * is ready, the one of this instance stored in the repository, else the one shipped with the
	 * platform.
	 */
	private void applyLoggingConfiguration(final boolean pReady) {
		try {
			final DataSource repository = pReady ? CoreServicesLocator.instance().getRepositoryDataSourceProvider().getRepositoryDataSource() : null;
			final RepositoryInfo info = repository == null ? null : new RepositoryInfoDAO(repository).getRepositoryInfo();
			final LoggingConfiguration logging = new LoggingConfiguration(repository, this, info == null ? null : info.getInstanceUuid().toString());
			LoggingConfiguration.apply(info == null ? logging.getDefaultConfiguration() : logging.getConfigurationOrDefault());
		} catch (final IOException | RuntimeException e) {
			LOGGER.warn("Cannot apply the logging configuration", e);
		}
	}

	/**
	 * @return the configuration of the component pPid, created when missing
	 */
	public static Configuration getOsgiConfiguration(final String pPid) throws IOException {
		final ConfigurationAdmin admin = instance().mConfigurationAdmin;
		if (admin == null) {
			throw new IOException("No configuration admin");
		}
		// Configuration Admin returns an existing configuration whatever its location; a new one
		// has null properties until updated.
		return admin.getConfiguration(pPid, null);
	}

	/**
	 * @return the properties of the configuration of pPid; empty properties when it has none
	 *         and pCreate, null otherwise
	 */
	public static Dictionary<String, Object> getOsgiConfigurationProperties(final String pPid, final boolean pCreate)
			throws IOException {
		final Dictionary<String, Object> properties = getOsgiConfiguration(pPid).getProperties();
		// The empty Hashtable is not stored; it only becomes the configuration once the caller
		// updates it.
		if (properties == null && pCreate) {
			return new Hashtable<>();
		}
		return properties;
	}
}
