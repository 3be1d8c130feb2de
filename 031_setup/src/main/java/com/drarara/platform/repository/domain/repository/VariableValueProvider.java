package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;
import com.drarara.semql.variableprovider.VariableProviderConfiguration;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configured variable value provider plug-in, giving values to the SemQL variables of models.
 */
public class VariableValueProvider extends AbstractDomainSubject {

	public VariableValueProvider(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Sets the name; while auto-calculation is on, the label follows it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label follows only while the flag is on when the name is set. Turning the flag on
		// later does not change the label.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	/**
	 * Stored in column PLUGIN_ID, as in PluginNotificationServer.
	 */
	@MdaProp(column = "PLUGIN_ID", length = 255)
	public String getProviderPluginID() {
		return (String) get("providerPluginID");
	}

	public void setProviderPluginID(final String pProviderPluginID) {
		set("providerPluginID", pProviderPluginID);
	}

	@MdaProp(lob = true)
	public String getConfiguration() {
		return (String) get("configuration");
	}

	public void setConfiguration(final String pConfiguration) {
		set("configuration", pConfiguration);
	}

	public List<VariableValueProviderProperty> getVariableValueProviderProperties() {
		return getRefList("variableValueProviderProperties");
	}

	/**
	 * Creates a new VariableValueProviderProperty of this VariableValueProvider.
	 */
	public VariableValueProviderProperty addVariableValueProviderProperty() {
		final VariableValueProviderProperty child = new VariableValueProviderProperty(getObjMgr());
		child.setVariableValueProvider(this);
		return child;
	}

	/**
	 * @return the configuration of the plug-in: the legacy string configuration and the
	 *         properties, each read as a plain value or a secret
	 */
	public VariableProviderConfiguration getVariableProviderConfig() {
		final Map<String, Object> properties = new LinkedHashMap<>();
		// The legacy string goes in first under its reserved key. A stored property of the same
		// name would replace it, since that property is put later.
		properties.put(VariableProviderConfiguration.LEGACY_STRING_CONFIG_PROP, getConfiguration());
		for (final VariableValueProviderProperty property : getVariableValueProviderProperties()) {
			// Each stored text is parsed back by MaybeSecret.fromString, whether it was a secret
			// or not. A null value stays null rather than becoming a plain value.
			properties.put(property.getName(), property.getValue() == null ? null : MaybeSecret.fromString(property.getValue()));
		}
		return VariableProviderConfiguration.fromProperties(properties);
	}

	/**
	 * Stores a configuration: its legacy string configuration, and its other properties, which
	 * replace the stored ones; secrets are stored in their string form, other values as text (read
	 * back as plain values by getVariableProviderConfig).
	 */
	public void setVariableProviderConfig(final VariableProviderConfiguration pConfiguration) {
		final Object legacy = pConfiguration.getValue(VariableProviderConfiguration.LEGACY_STRING_CONFIG_PROP);
		// A null legacy value clears the column. Any other object is stored by its toString.
		setConfiguration(legacy == null ? null : legacy.toString());
		// The list is copied first, so the loop does not walk a list that the removals may change.
		for (final VariableValueProviderProperty property : new ArrayList<>(getVariableValueProviderProperties())) {
			property.remove();
		}
		for (final Map.Entry<String, Object> entry : pConfiguration.getProperties().entrySet()) {
			// The legacy value is already stored in the configuration column, so it is not also
			// written as a property.
			if (VariableProviderConfiguration.LEGACY_STRING_CONFIG_PROP.equals(entry.getKey())) {
				continue;
			}
			final Object value = entry.getValue();
			final VariableValueProviderProperty property = addVariableValueProviderProperty();
			property.setName(entry.getKey());
			// Secrets are stored in their asString form and MaybeSecret values by toString. Any
			// other value is wrapped as NonSecret, so fromString later reads it as plain.
			if (value instanceof Secret) {
				property.setValue(((Secret) value).asString());
			} else if (value instanceof MaybeSecret) {
				property.setValue(value.toString());
			} else {
				property.setValue(value == null ? null : new MaybeSecret.NonSecret(value.toString()).toString());
			}
		}
	}
}
