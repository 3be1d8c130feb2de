package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="newId" type="IdValue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "newId" })
@XmlRootElement(name = "generateNewIdsResponse")
public class GenerateNewIdsResponse {

    // Zero or more generated ids, in the order they are received. This stays null until the getter
    // is first called.
    protected List<IdValue> newId;

    /**
     * Gets the value of the newId property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the newId property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getNewId().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link IdValue }
     *
     *
     */
    public List<IdValue> getNewId() {
        // Lazily creates the list, so a response with no newId elements reads as an empty list
        // rather than null.
        if (newId == null) {
            newId = new ArrayList<>();
        }
        return this.newId;
    }

}
