package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.semql.variableprovider.VariableProviderConfiguration;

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

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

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
		properties.put(VariableProviderConfiguration.LEGACY_STRING_CONFIG_PROP, getConfiguration());
		for (final VariableValueProviderProperty property : getVariableValueProviderProperties()) {
			properties.put(property.getName(), property.getValue() == null ? null : MaybeSecret.fromString(property.getValue()));
		}
		return VariableProviderConfiguration.fromProperties(properties);
	}
}
