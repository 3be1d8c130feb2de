package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BuiltInTemplate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="BuiltInTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="anyType">
 *       &lt;sequence>
 *         &lt;element ref="udt" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="builtInColumnAttribute" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="reservedNames" minOccurs="0"/>
 *         &lt;element ref="tableType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="viewType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="attributePrefix" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="builtInSection" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="builtInColumnSection" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="builtInLineageNode" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInTemplate", propOrder = { "udts", "builtInColumnAttributes", "reservedNames",
		"tableTypes", "viewTypes", "attributePrefixes", "builtInSections", "builtInColumnSections",
		"builtInLineageNodes" })
@XmlRootElement(name = "builtInTemplate")
public class BuiltInTemplate {

	// Each field below maps to a repeated or optional child element, in the order that propOrder
	// fixes.
	@XmlElement(name = "udt")
	protected List<UDT> udts;
	@XmlElement(name = "builtInColumnAttribute")
	protected List<BuiltInColumnAttribute> builtInColumnAttributes;
	// Optional single element; it stays null when absent, unlike the lists, which getters create
	// on demand.
	protected ReservedNames reservedNames;
	@XmlElement(name = "tableType")
	protected List<TableTypeDefinition> tableTypes;
	@XmlElement(name = "viewType")
	protected List<ViewTypeDefinition> viewTypes;
	@XmlElement(name = "attributePrefix")
	protected List<AttributePrefixDefinition> attributePrefixes;
	@XmlElement(name = "builtInSection")
	protected List<BuiltInSectionDefinition> builtInSections;
	@XmlElement(name = "builtInColumnSection")
	protected List<BuiltInColumnSectionDefinition> builtInColumnSections;
	@XmlElement(name = "builtInLineageNode")
	protected List<BuiltInLineageNodeDefinition> builtInLineageNodes;

	/**
	 * Gets the value of the udts property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the udts property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getUdts().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link UDT }
	 *
	 *
	 */
	public List<UDT> getUdts() {
		// The list is created on first access, so callers can iterate it with no null check, even
		// when the element is absent.
		if (udts == null) {
			udts = new ArrayList<UDT>();
		}
		return this.udts;
	}

	/**
	 * Gets the value of the builtInColumnAttributes property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the builtInColumnAttributes property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getBuiltInColumnAttributes().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BuiltInColumnAttribute }
	 *
	 *
	 */
	public List<BuiltInColumnAttribute> getBuiltInColumnAttributes() {
		// Created lazily, like the other list getters, so callers always get a live list and never
		// a null.
		if (builtInColumnAttributes == null) {
			builtInColumnAttributes = new ArrayList<BuiltInColumnAttribute>();
		}
		return this.builtInColumnAttributes;
	}

	/**
	 * Gets the value of the reservedNames property.
	 *
	 * @return possible object is {@link ReservedNames }
	 *
	 */
	public ReservedNames getReservedNames() {
		// May be null when the element is absent from the template.
		return reservedNames;
	}

	/**
	 * Sets the value of the reservedNames property.
	 *
	 * @param value allowed object is {@link ReservedNames }
	 *
	 */
	public void setReservedNames(ReservedNames value) {
		this.reservedNames = value;
	}

	/**
	 * Gets the value of the tableTypes property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the tableTypes property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getTableTypes().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TableTypeDefinition }
	 *
	 *
	 */
	public List<TableTypeDefinition> getTableTypes() {
		// An absent element yields an empty list, so the loop over it does nothing.
		if (tableTypes == null) {
			tableTypes = new ArrayList<TableTypeDefinition>();
		}
		return this.tableTypes;
	}

	/**
	 * Gets the value of the viewTypes property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the viewTypes property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getViewTypes().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ViewTypeDefinition }
	 *
	 *
	 */
	public List<ViewTypeDefinition> getViewTypes() {
		// Created lazily, so an absent element gives an empty, modifiable list.
		if (viewTypes == null) {
			viewTypes = new ArrayList<ViewTypeDefinition>();
		}
		return this.viewTypes;
	}

	/**
	 * Gets the value of the attributePrefixes property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the attributePrefixes property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getAttributePrefixes().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AttributePrefixDefinition }
	 *
	 *
	 */
	public List<AttributePrefixDefinition> getAttributePrefixes() {
		// Created lazily, so an absent element gives an empty, modifiable list.
		if (attributePrefixes == null) {
			attributePrefixes = new ArrayList<AttributePrefixDefinition>();
		}
		return this.attributePrefixes;
	}

	/**
	 * Gets the value of the builtInSections property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the builtInSections property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getBuiltInSections().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BuiltInSectionDefinition }
	 *
	 *
	 */
	public List<BuiltInSectionDefinition> getBuiltInSections() {
		// Created lazily, so an absent element gives an empty, modifiable list.
		if (builtInSections == null) {
			builtInSections = new ArrayList<BuiltInSectionDefinition>();
		}
		return this.builtInSections;
	}

	/**
	 * Gets the value of the builtInColumnSections property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the builtInColumnSections property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getBuiltInColumnSections().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BuiltInColumnSectionDefinition }
	 *
	 *
	 */
	public List<BuiltInColumnSectionDefinition> getBuiltInColumnSections() {
		// Created lazily, so an absent element gives an empty, modifiable list.
		if (builtInColumnSections == null) {
			builtInColumnSections = new ArrayList<BuiltInColumnSectionDefinition>();
		}
		return this.builtInColumnSections;
	}

	/**
	 * Gets the value of the builtInLineageNodes property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the builtInLineageNodes property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getBuiltInLineageNodes().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BuiltInLineageNodeDefinition }
	 *
	 *
	 */
	public List<BuiltInLineageNodeDefinition> getBuiltInLineageNodes() {
		// Created lazily, so an absent element gives an empty, modifiable list.
		if (builtInLineageNodes == null) {
			builtInLineageNodes = new ArrayList<BuiltInLineageNodeDefinition>();
		}
		return this.builtInLineageNodes;
	}

}
