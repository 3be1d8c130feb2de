package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Target Business Object, for which an attempt of creating new rows is done.
 * 
 * <p>
 * Java class for NewRowTarget complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="NewRowTarget"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="BusinessObject" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="IntoRow"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element name="ParentDataRow" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataEntryRow"/&gt;
 *                   &lt;element name="ParentBOEntity" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *                   &lt;element name="BOTransition" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewRowTarget", propOrder = { "businessObject", "intoRow" })
public class NewRowTarget {

	// Required by the schema, while IntoRow below is optional at the JAXB level even though the
	// schema fragment lists it without minOccurs.
	@XmlElement(name = "BusinessObject", required = true)
	protected String businessObject;
	// Null when the new row has no parent context.
	@XmlElement(name = "IntoRow")
	protected NewRowTarget.IntoRow intoRow;

	/**
	 * Gets the value of the businessObject property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBusinessObject() {
		return businessObject;
	}

	/**
	 * Sets the value of the businessObject property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBusinessObject(String value) {
		this.businessObject = value;
	}

	/**
	 * Gets the value of the intoRow property.
	 * 
	 * @return possible object is {@link NewRowTarget.IntoRow }
	 * 
	 */
	public NewRowTarget.IntoRow getIntoRow() {
		return intoRow;
	}

	/**
	 * Sets the value of the intoRow property.
	 * 
	 * @param value
	 *            allowed object is {@link NewRowTarget.IntoRow }
	 * 
	 */
	public void setIntoRow(NewRowTarget.IntoRow value) {
		this.intoRow = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <p>
	 * 
	 * <pre>
	 * &lt;complexType&gt;
	 *   &lt;complexContent&gt;
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	 *       &lt;sequence&gt;
	 *         &lt;element name="ParentDataRow" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataEntryRow"/&gt;
	 *         &lt;element name="ParentBOEntity" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
	 *         &lt;element name="BOTransition" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
	 *       &lt;/sequence&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "parentDataRow", "parentBOEntity", "boTransition" })
	public static class IntoRow {

		// All three IntoRow elements are required, so a parent row is given together with its
		// entity and transition.
		@XmlElement(name = "ParentDataRow", required = true)
		protected DataEntryRow parentDataRow;
		@XmlElement(name = "ParentBOEntity", required = true)
		protected String parentBOEntity;
		@XmlElement(name = "BOTransition", required = true)
		protected String boTransition;

		/**
		 * Gets the value of the parentDataRow property.
		 * 
		 * @return possible object is {@link DataEntryRow }
		 * 
		 */
		public DataEntryRow getParentDataRow() {
			return parentDataRow;
		}

		/**
		 * Sets the value of the parentDataRow property.
		 * 
		 * @param value
		 *            allowed object is {@link DataEntryRow }
		 * 
		 */
		public void setParentDataRow(DataEntryRow value) {
			this.parentDataRow = value;
		}

		/**
		 * Gets the value of the parentBOEntity property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getParentBOEntity() {
			return parentBOEntity;
		}

		/**
		 * Sets the value of the parentBOEntity property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setParentBOEntity(String value) {
			this.parentBOEntity = value;
		}

		/**
		 * Gets the value of the boTransition property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getBOTransition() {
			return boTransition;
		}

		/**
		 * Sets the value of the boTransition property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setBOTransition(String value) {
			this.boTransition = value;
		}

	}

}
