package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          List of the built-in view attributes related to BUILTIN attibutes.
 *       



<p>Java class for TplBTAttr complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="TplBTAttr"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element name="viewAttribute" type="BuiltInViewAttributeDefinition" maxOccurs="unbounded"/&gt;
      &lt;/sequence&gt;
      &lt;attribute name="filterAttributeNames" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="pkTypeFilter" type="PKTypeEnum" /&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TplBTAttr", propOrder = {
    "viewAttributes"
})
public class TplBTAttr {

    // One or more built-in view attributes, all subject to the filters below.
    @XmlElement(name = "viewAttribute", required = true)
    protected List<BuiltInViewAttributeDefinition> viewAttributes;
    // Required plain string. No parsing or splitting of the names happens in this class.
    @XmlAttribute(name = "filterAttributeNames", required = true)
    protected String filterAttributeNames;
    // Optional. Null means the attribute was omitted and no PK type filter is set.
    @XmlAttribute(name = "pkTypeFilter")
    protected PKTypeEnum pkTypeFilter;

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
     * {@link BuiltInViewAttributeDefinition }
     * 
     * 
     */
    public List<BuiltInViewAttributeDefinition> getViewAttributes() {
        // The list is created on first access. Changes through the returned reference change this
        // object.
        if (viewAttributes == null) {
            viewAttributes = new ArrayList<BuiltInViewAttributeDefinition>();
        }
        return this.viewAttributes;
    }

    /**
     * Gets the value of the filterAttributeNames property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterAttributeNames() {
        return filterAttributeNames;
    }

    /**
     * Sets the value of the filterAttributeNames property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterAttributeNames(String value) {
        this.filterAttributeNames = value;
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

}
