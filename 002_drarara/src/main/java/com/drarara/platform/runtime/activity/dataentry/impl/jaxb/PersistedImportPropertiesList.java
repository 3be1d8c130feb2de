package com.drarara.platform.runtime.activity.dataentry.impl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the persisted document; it holds every saved set of import properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "properties" })
@XmlRootElement(name = "PersistedImportPropertiesList")
public class PersistedImportPropertiesList {

	// Each entry is written as a repeated properties element.
	@XmlElement(required = true)
	protected List<ImportProperties> properties;

	/**
	 * Gets the value of the properties property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the properties property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProperties().add(newItem);
	 * </pre>
	 * 
	 * @return Objects of the following type(s) are allowed in the list
	 *         {@link ImportProperties }
	 *
	 */
	public List<ImportProperties> getProperties() {
		if (properties == null) {
			properties = new ArrayList<ImportProperties>();
		}
		return this.properties;
	}

}
