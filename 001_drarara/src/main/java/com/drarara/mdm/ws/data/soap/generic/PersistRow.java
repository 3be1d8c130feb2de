package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Submits a new or updated row to a platform entity.
 * 
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="DETaskUUID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="DataRow" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataEntryRow"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "deTaskUUID", "dataRow" })
@XmlRootElement(name = "PersistRow")
public class PersistRow {

	// Both elements are required; the task UUID ties the row to an open data-entry task.
	@XmlElement(name = "DETaskUUID", required = true)
	protected String deTaskUUID;
	// The full row to persist, new or existing.
	@XmlElement(name = "DataRow", required = true)
	protected DataEntryRow dataRow;

	/**
	 * Gets the value of the deTaskUUID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDETaskUUID() {
		return deTaskUUID;
	}

	/**
	 * Sets the value of the deTaskUUID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDETaskUUID(String value) {
		this.deTaskUUID = value;
	}

	/**
	 * Gets the value of the dataRow property.
	 * 
	 * @return possible object is {@link DataEntryRow }
	 * 
	 */
	public DataEntryRow getDataRow() {
		return dataRow;
	}

	/**
	 * Sets the value of the dataRow property.
	 * 
	 * @param value
	 *            allowed object is {@link DataEntryRow }
	 * 
	 */
	public void setDataRow(DataEntryRow value) {
		this.dataRow = value;
	}

}
