package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "loadId", "entityName", "size" })
@XmlRootElement(name = "generateNewIds")
public class GenerateNewIds {

    // Primitive long. A missing value reads as 0.
    protected long loadId;
    @XmlElement(required = true)
    protected String entityName;
    // The number of ids requested. As a primitive int, an absent element gives 0, and this class
    // does not check for negative values.
    protected int size;

    /**
     * Obtient la valeur de la propri√©t√© loadId.
     */
    public long getLoadId() {
        return loadId;
    }

    /**
     * D√©finit la valeur de la propri√©t√© loadId.
     */
    public void setLoadId(long value) {
        this.loadId = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© entityName.
     * @return possible object is
     * {@link String }
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© entityName.
     * @param value allowed object is
     * {@link String }
     */
    public void setEntityName(String value) {
        this.entityName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© size.
     */
    public int getSize() {
        return size;
    }

    /**
     * D√©finit la valeur de la propri√©t√© size.
     */
    public void setSize(int value) {
        this.size = value;
    }

}
