/*
 * Holds one named value whose content sits in one of several typed fields: binary, boolean, byte,
 * decimal, int, long, short, date, timestamp, string or uuid. Each typed field is nullable, so a
 * reader finds the carried type by checking which getter returns non-null. The class does not
 * check how many typed fields are set. The name travels as a required XML attribute, while the
 * value is written as a child element named after its type, in the order given by propOrder.
 */
package com.drarara.mdm.ws.common1_0;

import com.drarara.mdm.ws.integration.soap.generic.v1_4.Adapter1;
import com.drarara.mdm.ws.integration.soap.generic.v1_4.Adapter2;

import java.math.BigDecimal;
import java.util.Date;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamedValue", propOrder = {"binary", "_boolean", "byteInteger", "decimal", "integer", "longInteger", "shortInteger", "dateTime", "timestamp", "string", "uuid"})
public class NamedValue {

    // With a MIME type set, JAXB binds the bytes through a DataHandler, so they can go inline as
    // base64 or as an optimized attachment, depending on the runtime.
    @XmlMimeType("application/octet-stream")
    protected DataHandler binary;
    // The field carries an underscore prefix because boolean is a Java keyword; the XML element is
    // still named "boolean".
    @XmlElement(name = "boolean")
    protected Boolean _boolean;
    protected Byte byteInteger;
    protected BigDecimal decimal;
    protected Integer integer;
    protected Long longInteger;
    protected Short shortInteger;
    // Despite its field name, this maps to the XML date type. Adapter2 converts between the Date
    // field and the String form that is written.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected Date dateTime;
    // Maps to the XML dateTime type. Adapter1 converts between Date and String, so date and
    // timestamp values take different conversion paths.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date timestamp;
    protected String string;
    protected String uuid;
    // Required in the schema, but the setter does not stop a null name.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public DataHandler getBinary() {
        return binary;
    }

    public void setBinary(DataHandler value) {
        this.binary = value;
    }

    // Returns a Boolean that is null when this value does not carry a boolean, so unboxing it
    // without a check can throw.
    public Boolean isBoolean() {
        return _boolean;
    }

    public void setBoolean(Boolean value) {
        this._boolean = value;
    }

    public Byte getByteInteger() {
        return byteInteger;
    }

    public void setByteInteger(Byte value) {
        this.byteInteger = value;
    }

    public BigDecimal getDecimal() {
        return decimal;
    }

    public void setDecimal(BigDecimal value) {
        this.decimal = value;
    }

    public Integer getInteger() {
        return integer;
    }

    public void setInteger(Integer value) {
        this.integer = value;
    }

    public Long getLongInteger() {
        return longInteger;
    }

    public void setLongInteger(Long value) {
        this.longInteger = value;
    }

    public Short getShortInteger() {
        return shortInteger;
    }

    public void setShortInteger(Short value) {
        this.shortInteger = value;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date value) {
        this.dateTime = value;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date value) {
        this.timestamp = value;
    }

    public String getString() {
        return string;
    }

    public void setString(String value) {
        this.string = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
