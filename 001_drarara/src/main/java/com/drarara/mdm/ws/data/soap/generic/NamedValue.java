package com.drarara.mdm.ws.data.soap.generic;

import java.math.BigDecimal;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 *         Generic XSD Representation of Golden Column values.
 * 
 * <p>
 * Java class for NamedValue complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="NamedValue"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice&gt;
 *         &lt;element name="Binary" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/&gt;
 *         &lt;element name="Boolean" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="ByteInteger" type="{http://www.w3.org/2001/XMLSchema}byte"/&gt;
 *         &lt;element name="Decimal" type="{http://www.w3.org/2001/XMLSchema}decimal"/&gt;
 *         &lt;element name="Integer" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="LongInteger" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="ShortInteger" type="{http://www.w3.org/2001/XMLSchema}short"/&gt;
 *         &lt;element name="DateTime" type="{http://www.w3.org/2001/XMLSchema}date"/&gt;
 *         &lt;element name="Timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/&gt;
 *         &lt;element name="String" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="UUID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/choice&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamedValue", propOrder = { "binary", "_boolean", "byteInteger", "decimal", "integer", "longInteger",
		"shortInteger", "dateTime", "timestamp", "string", "uuid" })
public class NamedValue {

	// The schema makes these elements a choice, so exactly one value element should be set per
	// instance; nothing in this class enforces that, so callers setting two produce XML outside
	// the schema.
	@XmlElement(name = "Binary")
	@XmlMimeType("application/octet-stream")
	protected DataHandler binary;
	// Named with a leading underscore because boolean is a Java keyword; propOrder refers to this
	// field name, so renaming it must be mirrored there.
	@XmlElement(name = "Boolean")
	protected Boolean _boolean;
	@XmlElement(name = "ByteInteger")
	protected Byte byteInteger;
	@XmlElement(name = "Decimal")
	protected BigDecimal decimal;
	@XmlElement(name = "Integer")
	protected Integer integer;
	@XmlElement(name = "LongInteger")
	protected Long longInteger;
	@XmlElement(name = "ShortInteger")
	protected Short shortInteger;
	// Despite the name, this maps to xsd:date (no time part); the time-bearing value is the
	// timestamp field.
	@XmlElement(name = "DateTime")
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar dateTime;
	// Mapped to xsd:dateTime, unlike dateTime above which is a date only.
	@XmlElement(name = "Timestamp")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar timestamp;
	@XmlElement(name = "String")
	protected String string;
	// Plain string on the wire; no UUID format check happens here.
	@XmlElement(name = "UUID")
	protected String uuid;
	// Required attribute; leaving it null yields XML that fails schema validation.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the binary property.
	 * 
	 * @return possible object is {@link DataHandler }
	 */
	public DataHandler getBinary() {
		return binary;
	}

	/**
	 * Sets the value of the binary property.
	 * 
	 * @param value
	 *            allowed object is {@link DataHandler }
	 */
	public void setBinary(DataHandler value) {
		this.binary = value;
	}

	/**
	 * Gets the value of the boolean property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isBoolean() {
		// Returns the wrapper, so null means the Boolean choice was not the one sent; unboxing it
		// directly would throw.
		return _boolean;
	}

	/**
	 * Sets the value of the boolean property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setBoolean(Boolean value) {
		this._boolean = value;
	}

	/**
	 * Gets the value of the byteInteger property.
	 * 
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getByteInteger() {
		return byteInteger;
	}

	/**
	 * Sets the value of the byteInteger property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setByteInteger(Byte value) {
		this.byteInteger = value;
	}

	/**
	 * Gets the value of the decimal property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getDecimal() {
		return decimal;
	}

	/**
	 * Sets the value of the decimal property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setDecimal(BigDecimal value) {
		this.decimal = value;
	}

	/**
	 * Gets the value of the integer property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getInteger() {
		return integer;
	}

	/**
	 * Sets the value of the integer property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setInteger(Integer value) {
		this.integer = value;
	}

	/**
	 * Gets the value of the longInteger property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getLongInteger() {
		return longInteger;
	}

	/**
	 * Sets the value of the longInteger property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setLongInteger(Long value) {
		this.longInteger = value;
	}

	/**
	 * Gets the value of the shortInteger property.
	 * 
	 * @return possible object is {@link Short }
	 * 
	 */
	public Short getShortInteger() {
		return shortInteger;
	}

	/**
	 * Sets the value of the shortInteger property.
	 * 
	 * @param value
	 *            allowed object is {@link Short }
	 * 
	 */
	public void setShortInteger(Short value) {
		this.shortInteger = value;
	}

	/**
	 * Gets the value of the dateTime property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getDateTime() {
		return dateTime;
	}

	/**
	 * Sets the value of the dateTime property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setDateTime(XMLGregorianCalendar value) {
		this.dateTime = value;
	}

	/**
	 * Gets the value of the timestamp property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setTimestamp(XMLGregorianCalendar value) {
		this.timestamp = value;
	}

	/**
	 * Gets the value of the string property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getString() {
		return string;
	}

	/**
	 * Sets the value of the string property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setString(String value) {
		this.string = value;
	}

	/**
	 * Gets the value of the uuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUUID() {
		return uuid;
	}

	/**
	 * Sets the value of the uuid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUUID(String value) {
		this.uuid = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

}
