package com.drarara.platform.runtime.activity.dataentry.impl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The reverse mapping, from one column index to the attributes it feeds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexToAttr", propOrder = { "index", "attrs" })
public class IndexToAttr {

	protected int index;
	// No XmlElement annotation, so the element name defaults to the field name, attrs.
	protected List<String> attrs;

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		this.index = value;
	}

	/**
	 * Gets the value of the attrs property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the attrs property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttrs().add(newItem);
	 * </pre>
	 * 
	 * @return Objects of the following type(s) are allowed in the list
	 *         {@link String }
	 *
	 */
	public List<String> getAttrs() {
		if (attrs == null) {
			attrs = new ArrayList<String>();
		}
		return this.attrs;
	}

}
