package com.drarara.platform.runtime.activity.dataentry.impl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One saved set of CSV import settings, told apart from the others by its key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportProperties", propOrder = { "key", "saveName", "useHeader", "csvFileEncoding", "csvFieldSeparator",
		"csvDecimalSeparator", "csvDateFormat", "csvDateTimeFormat", "attrToColIndices" })
public class ImportProperties {

	// Primitive fields default to 0 and false when the element is missing from the XML.
	protected int key;
	@XmlElement(required = true)
	protected String saveName;
	protected boolean useHeader;
	@XmlElement(required = true)
	protected String csvFileEncoding;
	@XmlElement(required = true)
	protected String csvFieldSeparator;
	@XmlElement(required = true)
	protected String csvDecimalSeparator;
	@XmlElement(required = true)
	protected String csvDateFormat;
	@XmlElement(required = true)
	protected String csvDateTimeFormat;
	// Each mapping is written as a repeated attrToColIndex element, although the Java field is
	// plural.
	@XmlElement(name = "attrToColIndex", required = true)
	protected List<AttrToIndex> attrToColIndices;

	public int getKey() {
		return key;
	}

	public void setKey(int value) {
		this.key = value;
	}

	/**
	 * @return possible object is {@link String }
	 *
	 */
	public String getSaveName() {
		return saveName;
	}

	/**
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setSaveName(String value) {
		this.saveName = value;
	}

	public boolean isUseHeader() {
		return useHeader;
	}

	public void setUseHeader(boolean value) {
		this.useHeader = value;
	}

	/**
	 * @return possible object is {@link String }
	 *
	 */
	public String getCsvFileEncoding() {
		return csvFileEncoding;
	}

	/**
	 * @param value allowed object is {@link String }
	 *
	 * 
	 */
	public void setCsvFileEncoding(String value) {
		this.csvFileEncoding = value;
	}

	/**
	 * @return possible object is {@link String }
	 *
	 */
	public String getCsvFieldSeparator() {
		return csvFieldSeparator;
	}

	/**
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCsvFieldSeparator(String value) {
		this.csvFieldSeparator = value;
	}

	/**
	 * @return possible object is {@link String }
	 *
	 */
	public String getCsvDecimalSeparator() {
		return csvDecimalSeparator;
	}

	/**
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCsvDecimalSeparator(String value) {
		this.csvDecimalSeparator = value;
	}

	/**
	 * @return possible object is {@link String }
	 *
	 */
	public String getCsvDateFormat() {
		return csvDateFormat;
	}

	/**
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCsvDateFormat(String value) {
		this.csvDateFormat = value;
	}

	/**
	 * @return possible object is {@link String }
	 *
	 */
	public String getCsvDateTimeFormat() {
		return csvDateTimeFormat;
	}

	/**
	 * @param value allowed object is {@link String }
	 *
	 *
	 */
	public void setCsvDateTimeFormat(String value) {
		this.csvDateTimeFormat = value;
	}

	/**
	 * Gets the value of the AttrToIndex property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the attrToColIndices property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttrToColIndices().add(newItem);
	 * </pre>
	 * 
	 * @return Objects of the following type(s) are allowed in the list
	 *         {@link AttrToIndex }
	 *
	 */
	public List<AttrToIndex> getAttrToColIndices() {
		if (attrToColIndices == null) {
			attrToColIndices = new ArrayList<AttrToIndex>();
		}
		return this.attrToColIndices;
	}

}
