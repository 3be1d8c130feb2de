package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour IdValue complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdValue", propOrder = { "longInteger", "string", "uuid" })
public class IdValue {

    // Holds an id in long form. The sibling fields hold it in string or UUID form, and a reader
    // must check which one is non-null.
    protected Long longInteger;
    // Id in string form. It is null when another form is used.
    protected String string;
    // Id in UUID form, carried as text. Its format is not checked here.
    protected String uuid;

    /**
     * Obtient la valeur de la propri√©t√© longInteger.
     * @return possible object is
     * {@link Long }
     */
    public Long getLongInteger() {
        return longInteger;
    }

    /**
     * D√©finit la valeur de la propri√©t√© longInteger.
     * @param value allowed object is
     * {@link Long }
     */
    public void setLongInteger(Long value) {
        this.longInteger = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© string.
     * @return possible object is
     * {@link String }
     */
    public String getString() {
        return string;
    }

    /**
     * D√©finit la valeur de la propri√©t√© string.
     * @param value allowed object is
     * {@link String }
     */
    public void setString(String value) {
        this.string = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© uuid.
     * @return possible object is
     * {@link String }
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * D√©finit la valeur de la propri√©t√© uuid.
     * @param value allowed object is
     * {@link String }
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

}
