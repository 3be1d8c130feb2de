package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Remove a row from the update process.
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
 *         &lt;element name="RowToRemove" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataEntryRow"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "deTaskUUID", "rowToRemove" })
@XmlRootElement(name = "RemoveRowFromTx")
public class RemoveRowFromTx {

	// Both elements are required; the removal applies within the task named by this UUID.
	@XmlElement(name = "DETaskUUID", required = true)
	protected String deTaskUUID;
	// Identifies the row to drop from the task's update set.
	@XmlElement(name = "RowToRemove", required = true)
	protected DataEntryRow rowToRemove;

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
	 * Gets the value of the rowToRemove property.
	 * 
	 * @return possible object is {@link DataEntryRow }
	 * 
	 */
	public DataEntryRow getRowToRemove() {
		return rowToRemove;
	}

	/**
	 * Sets the value of the rowToRemove property.
	 * 
	 * @param value
	 *            allowed object is {@link DataEntryRow }
	 * 
	 */
	public void setRowToRemove(DataEntryRow value) {
		this.rowToRemove = value;
	}

}
