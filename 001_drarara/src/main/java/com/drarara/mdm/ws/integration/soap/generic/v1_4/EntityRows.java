package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Data for a given entity.
 *
 * <p>
 * Java class for EntityRows complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="EntityRows">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entityName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dataRowsToPersist" type="{http://www.drarara.com/xml/ws/common/1.0/drarara-common}DataRow" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityRows", propOrder = { "entityName", "dataRowsToPersist" })
public class EntityRows {

    // The schema requires at least one row, but neither this field nor the getter enforces that.
    // An empty list is marshalled with no dataRowsToPersist elements at all.
    @XmlElement(required = true)
    protected String entityName;
    @XmlElement(required = true)
    protected List<DataRow> dataRowsToPersist;

    /**
     * Name of the entity.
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
     * Gets the value of the dataRowsToPersist property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the dataRowsToPersist property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDataRowsToPersist().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DataRow }
     *
     *
     */
    public List<DataRow> getDataRowsToPersist() {
        // Lazily creates the list, so callers never see null. This is also why the class has no
        // setter for the rows.
        if (dataRowsToPersist == null) {
            dataRowsToPersist = new ArrayList<>();
        }
        return this.dataRowsToPersist;
    }

}
