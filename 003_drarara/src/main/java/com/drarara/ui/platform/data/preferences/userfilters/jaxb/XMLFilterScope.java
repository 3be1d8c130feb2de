package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for XMLFilterScope complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLFilterScope"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="enabledNavNode" type="XMLNavNodeId" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="rootEnabled" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLFilterScope", propOrder = {
    "enabledNavNodes"
})
public class XMLFilterScope {

    // Each node is written as a repeated "enabledNavNode" element. Zero elements is allowed.
    @XmlElement(name = "enabledNavNode")
    protected List<XMLNavNodeId> enabledNavNodes;
    // This is a primitive, so a missing attribute reads as false rather than null.
    @XmlAttribute(name = "rootEnabled", required = true)
    protected boolean rootEnabled;

    /**
     * Gets the value of the enabledNavNodes property.
     * 
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the enabledNavNodes property.
     * 
     * <p> For example, to add a new item, do as follows:
     * 
     * <pre>
     * getEnabledNavNodes().add(newItem);
     * </pre>
     * 
     * <p> Objects of the following type(s) are allowed in the list {@link XMLNavNodeId }
     * 
     * 
     * @return
     *     The value of the enabledNavNodes property.
     */
    public List<XMLNavNodeId> getEnabledNavNodes() {
        // The list is created lazily, so a missing or empty scope list comes back as an empty
        // list.
        if (enabledNavNodes == null) {
            enabledNavNodes = new ArrayList<XMLNavNodeId>();
        }
        return this.enabledNavNodes;
    }

    /**
     * Gets the value of the rootEnabled property.
     * 
     */
    public boolean isRootEnabled() {
        return rootEnabled;
    }

    /**
     * Sets the value of the rootEnabled property.
     * 
     */
    public void setRootEnabled(boolean value) {
        this.rootEnabled = value;
    }

}
