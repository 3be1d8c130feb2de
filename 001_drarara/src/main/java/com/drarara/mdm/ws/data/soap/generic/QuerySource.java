package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *                     Platform entity to consider in the SELECT part of the
 *                     query.
 *                 
 * 
 * <p>
 * Java class for QuerySource complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="QuerySource"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="EntityName" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}EntityName"/&gt;
 *         &lt;element name="ViewType" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="LoadID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuerySource", propOrder = { "entityName", "viewType", "loadID" })
public class QuerySource {

	// Declared with an explicit namespace because EntityName is also a global element built in
	// ObjectFactory.
	@XmlElement(name = "EntityName", namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", required = true)
	protected String entityName;
	@XmlElement(name = "ViewType", required = true)
	protected String viewType;
	// Optional; null means the element is omitted from the query.
	@XmlElement(name = "LoadID")
	protected Long loadID;

	/**
	 * Gets the value of the entityName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * Sets the value of the entityName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntityName(String value) {
		this.entityName = value;
	}

	/**
	 * Gets the value of the viewType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getViewType() {
		return viewType;
	}

	/**
	 * Sets the value of the viewType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setViewType(String value) {
		this.viewType = value;
	}

	/**
	 * Gets the value of the loadID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getLoadID() {
		return loadID;
	}

	/**
	 * Sets the value of the loadID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setLoadID(Long value) {
		this.loadID = value;
	}

}
