package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="loadId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="entityName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="size" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="idInputs" type="{http://www.drarara.com/xml/ws/common/1.0/drarara-common}DataRow" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "loadId", "entityName", "size", "idInputs" })
@XmlRootElement(name = "generateNewIds")
public class GenerateNewIds {

    // A primitive long, so a request built without a load id sends 0.
    protected long loadId;
    @XmlElement(required = true)
    protected String entityName;
    // An Integer rather than an int, so that null can stand for the optional size element being
    // left out of the request. A primitive would always send a value.
    protected Integer size;
    // An optional list of rows, zero or more. It stays null until its getter is first called.
    protected List<DataRow> idInputs;

    /**
     * Gets the value of the loadId property.
     *
     */
    public long getLoadId() {
        return loadId;
    }

    /**
     * Sets the value of the loadId property.
     *
     */
    public void setLoadId(final long value) {
        this.loadId = value;
    }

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
     * @param value allowed object is {@link String }
     *
     */
    public void setEntityName(final String value) {
        this.entityName = value;
    }

    /**
     * Gets the value of the size property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setSize(final Integer value) {
        this.size = value;
    }

    /**
     * Gets the value of the idInputs property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the idInputs property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getIdInputs().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DataRow }
     *
     *
     */
    public List<DataRow> getIdInputs() {
        // Lazily creates the list, so callers always get a live list they can modify. An empty
        // list marshals no idInputs elements.
        if (idInputs == null) {
            idInputs = new ArrayList<>();
        }
        return this.idInputs;
    }

}
