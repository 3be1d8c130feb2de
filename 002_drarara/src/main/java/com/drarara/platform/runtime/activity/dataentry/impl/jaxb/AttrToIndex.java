package com.drarara.platform.runtime.activity.dataentry.impl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps one attribute to the column indices it is read from; the same attribute can be fed by
 * several columns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrToIndex", propOrder = { "attr", "indeces" })
public class AttrToIndex {

	@XmlElement(required = true)
	protected String attr;
	// Each index is written as its own repeated element, in list order.
	@XmlElement(type = Integer.class)
	protected List<Integer> indeces;

	/**
	 * @return possible object is {@link String }
	 *
	 */
	public String getAttr() {
		return attr;
	}

	/**
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setAttr(String value) {
		this.attr = value;
	}

	/**
	 * Gets the value of the indeces property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the indeces property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getIndeces().add(newItem);
	 * </pre>
	 * 
	 * @return Objects of the following type(s) are allowed in the list
	 *         {@link Integer }
	 *
	 * 
	 */
	public List<Integer> getIndeces() {
		if (indeces == null) {
			indeces = new ArrayList<Integer>();
		}
		return this.indeces;
	}

}
