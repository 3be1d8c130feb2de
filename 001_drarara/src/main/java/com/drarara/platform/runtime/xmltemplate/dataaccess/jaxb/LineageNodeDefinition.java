package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          Definition of the lineage "navigation" node.
 *       



<p>Java class for LineageNodeDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="LineageNodeDefinition"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element ref="binding"/&gt;
      &lt;/sequence&gt;
      &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="toViewType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="toPkTypeFilter" type="PKTypeEnum" /&gt;
      &lt;attribute name="pkTypeFilter" type="PKTypeEnum" /&gt;
      &lt;attribute name="cardinality" use="required" type="NavigationCardinalityEnum" /&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineageNodeDefinition", propOrder = {
    "binding"
})
public class LineageNodeDefinition {

    // The schema says exactly one binding element must be present. Without validation, this field
    // can still be null after unmarshalling.
    @XmlElement(required = true)
    protected Binding binding;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "toViewType", required = true)
    protected String toViewType;
    // Optional filter on the target side. Null means the attribute was omitted.
    @XmlAttribute(name = "toPkTypeFilter")
    protected PKTypeEnum toPkTypeFilter;
    // Optional filter on the source side. It is kept separate from toPkTypeFilter so that each
    // side can be restricted independently.
    @XmlAttribute(name = "pkTypeFilter")
    protected PKTypeEnum pkTypeFilter;
    // Required attribute. An unknown value makes fromValue-style parsing fail, or leaves the field
    // null, depending on the JAXB runtime.
    @XmlAttribute(name = "cardinality", required = true)
    protected NavigationCardinalityEnum cardinality;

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
     * Gets the value of the toViewType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToViewType() {
        return toViewType;
    }

    /**
     * Sets the value of the toViewType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToViewType(String value) {
        this.toViewType = value;
    }

    /**
     * Gets the value of the toPkTypeFilter property.
     * 
     * @return
     *     possible object is
     *     {@link PKTypeEnum }
     *     
     */
    public PKTypeEnum getToPkTypeFilter() {
        return toPkTypeFilter;
    }

    /**
     * Sets the value of the toPkTypeFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link PKTypeEnum }
     *     
     */
    public void setToPkTypeFilter(PKTypeEnum value) {
        this.toPkTypeFilter = value;
    }

    /**
     * Gets the value of the pkTypeFilter property.
     * 
     * @return
     *     possible object is
     *     {@link PKTypeEnum }
     *     
     */
    public PKTypeEnum getPkTypeFilter() {
        return pkTypeFilter;
    }

    /**
     * Sets the value of the pkTypeFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link PKTypeEnum }
     *     
     */
    public void setPkTypeFilter(PKTypeEnum value) {
        this.pkTypeFilter = value;
    }

    /**
     * Gets the value of the cardinality property.
     * 
     * @return
     *     possible object is
     *     {@link NavigationCardinalityEnum }
     *     
     */
    public NavigationCardinalityEnum getCardinality() {
        return cardinality;
    }

    /**
     * Sets the value of the cardinality property.
     * 
     * @param value
     *     allowed object is
     *     {@link NavigationCardinalityEnum }
     *     
     */
    public void setCardinality(NavigationCardinalityEnum value) {
        this.cardinality = value;
    }

}
