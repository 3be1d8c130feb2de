package com.drarara.platform.management.monitoring;

import java.util.Locale;
import java.util.Map;

import org.osgi.service.metatype.ObjectClassDefinition;

/**
 * The configuration of a component, described by its OSGi metatype, that the console edits: the
 * values are changed in the configuration map, then committed or rolled back.
 */
public interface IMetatypeConfiguration {

	/**
	 * @return the description of the configuration, in pLocale
	 */
	ObjectClassDefinition getObjectClassDefinition(Locale pLocale);

	/**
	 * @return the values being edited, by attribute id
	 */
	Map<String, Object> getConfigurationMap();

	/**
	 * Saves the edited values as the component's configuration, which restarts it with them.
	 */
	void commit();

	/**
	 * Drops the edits: the map holds the saved configuration again.
	 */
	void rollback();

	/**
	 * The state of the component itself, whether or not edits are pending.
	 */
	ComponentStatus getComponentStatus();
}
