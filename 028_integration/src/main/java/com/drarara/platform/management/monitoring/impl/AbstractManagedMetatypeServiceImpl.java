/*
 * Keeps an editable copy of the Configuration Admin properties stored under one PID. The
 * constructor loads the copy through rollback. The console changes the map that
 * getConfigurationMap returns. commit writes its non-null values back, and rollback reloads it.
 * Every read and write fetches the configuration afresh by PID, and the metatype description is
 * looked up under the same PID.
 */
package com.drarara.platform.management.monitoring.impl;

import com.drarara.platform.management.monitoring.IMetatypeConfiguration;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.metatype.MetaTypeInformation;
import org.osgi.service.metatype.ObjectClassDefinition;

/**
 * The configuration of a component held by the OSGi Configuration Admin under its PID, described
 * by the metatype of its bundle.
 */
public abstract class AbstractManagedMetatypeServiceImpl implements IMetatypeConfiguration {

	private final MetaTypeInformation mMetatypeInfo;
	private final ConfigurationAdmin mConfigAdmin;
	private final String mPid;
	/**
	 * getConfigurationMap hands out this same object, so commit and rollback act directly on the
	 * caller's edits.
	 */
	private final Map<String, Object> mConfigurationMap = new HashMap<>();

	protected AbstractManagedMetatypeServiceImpl(final MetaTypeInformation pMetatypeInfo,
			final ConfigurationAdmin pConfigAdmin, final String pPid) {
		mMetatypeInfo = pMetatypeInfo;
		mConfigAdmin = pConfigAdmin;
		mPid = pPid;
		// Fills the map from the stored properties before any edit can be made.
		rollback();
	}

	@Override
	public ObjectClassDefinition getObjectClassDefinition(final Locale pLocale) {
		return mMetatypeInfo.getObjectClassDefinition(mPid, pLocale == null ? null : pLocale.toString());
	}

	@Override
	public Map<String, Object> getConfigurationMap() {
		return mConfigurationMap;
	}

	@Override
	public void commit() {
		try {
			// An attribute left without a value is no property (a dictionary holds no null)
			final Hashtable<String, Object> properties = new Hashtable<>();
			mConfigurationMap.forEach((key, value) -> {
				if (value != null) {
					properties.put(key, value);
				}
			});
			configuration().update(properties);
		} catch (final IOException e) {
			throw new IllegalStateException("Cannot save the configuration " + mPid, e);
		}
	}

	@Override
	public void rollback() {
		// Clearing first means a key dropped from the stored configuration also disappears from
		// the map.
		mConfigurationMap.clear();
		try {
			final Dictionary<String, Object> properties = configuration().getProperties();
			// getProperties is null for a configuration that was never updated, which leaves the
			// map empty.
			if (properties != null) {
				for (final Enumeration<String> keys = properties.keys(); keys.hasMoreElements();) {
					final String key = keys.nextElement();
					mConfigurationMap.put(key, properties.get(key));
				}
			}
		} catch (final IOException e) {
			throw new IllegalStateException("Cannot read the configuration " + mPid, e);
		}
	}

	private Configuration configuration() throws IOException {
		// Fetched on each call, so commit and rollback always work against the current stored
		// configuration.
		return mConfigAdmin.getConfiguration(mPid, null);
	}
}
