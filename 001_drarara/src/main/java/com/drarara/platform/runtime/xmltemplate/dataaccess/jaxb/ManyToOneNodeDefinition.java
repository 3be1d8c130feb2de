package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          Definition of the many to one entry
 *       



<p>Java class for ManyToOneNodeDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="ManyToOneNodeDefinition"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element ref="binding" minOccurs="0"/&gt;
        &lt;element name="displayNameViewAttribute" type="ForeignDNViewAttributeDefinition" minOccurs="0"/&gt;
        &lt;element name="viewAttribute" type="ForeignViewAttributeDefinition" maxOccurs="unbounded"/&gt;
      &lt;/sequence&gt;
      &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="oneSideViewName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManyToOneNodeDefinition", propOrder = {
    "binding",
    "displayNameViewAttribute",
    "viewAttributes"
})
public class ManyToOneNodeDefinition {

    // The schema marks binding as optional here (minOccurs 0), unlike in OneToManyNodeDefinition
    // and LineageNodeDefinition. Callers must handle null.
    protected Binding binding;
    // Optional. It is null when no displayNameViewAttribute element is present.
    protected ForeignDNViewAttributeDefinition displayNameViewAttribute;
    // The schema requires at least one viewAttribute. Without validation, the list may still be
    // empty.
    @XmlElement(name = "viewAttribute", required = true)
    protected List<ForeignViewAttributeDefinition> viewAttributes;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional. It may be null, unlike manySideViewName in OneToManyNodeDefinition, which is
    // required.
    @XmlAttribute(name = "oneSideViewName")
    protected String oneSideViewName;

    /**
     * Gets the value of the binding property.
     * 
     * @return
     *     possible object is
     *     {@link Binding }
     *     
     */
    public Binding getBinding() {
        return binding;
    }

    /**
     * Sets the value of the binding property.
     * 
     * @param value
     *     allowed object is
     *     {@link Binding }
     *     
     */
    public void setBinding(Binding value) {
        this.binding = value;
    }

    /**
     * Gets the value of the displayNameViewAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link ForeignDNViewAttributeDefinition }
     *     
     */
    public ForeignDNViewAttributeDefinition getDisplayNameViewAttribute() {
        return displayNameViewAttribute;
    }

    /**
     * Sets the value of the displayNameViewAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link ForeignDNViewAttributeDefinition }
     *     
     */
    public void setDisplayNameViewAttribute(ForeignDNViewAttributeDefinition value) {
        this.displayNameViewAttribute = value;
    }

    /**
     * Gets the value of the viewAttributes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the viewAttributes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getViewAttributes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ForeignViewAttributeDefinition }
     * 
     * 
     */
    public List<ForeignViewAttributeDefinition> getViewAttributes() {
        // Lazy creation means callers always receive a live, mutable list. Adding to it changes
        // this object directly.
        if (viewAttributes == null) {
            viewAttributes = new ArrayList<ForeignViewAttributeDefinition>();
        }
        return this.viewAttributes;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the oneSideViewName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOneSideViewName() {
        return oneSideViewName;
    }

    /**
     * Sets the value of the oneSideViewName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOneSideViewName(String value) {
        this.oneSideViewName = value;
    }

}
