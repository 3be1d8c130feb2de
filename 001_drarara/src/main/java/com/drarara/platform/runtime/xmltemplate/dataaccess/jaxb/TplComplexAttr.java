package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          List of the complex view attributes related to COMPLEX base table attributes.
 *       



<p>Java class for TplComplexAttr complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="TplComplexAttr"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element name="viewAttribute" type="ComplexViewAttributeDefinition" maxOccurs="unbounded"/&gt;
      &lt;/sequence&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TplComplexAttr", propOrder = {
    "viewAttributes"
})
public class TplComplexAttr {

    // The schema requires at least one viewAttribute, which is enforced only under validation.
    @XmlElement(name = "viewAttribute", required = true)
    protected List<ComplexViewAttributeDefinition> viewAttributes;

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
     * {@link ComplexViewAttributeDefinition }
     * 
     * 
     */
    public List<ComplexViewAttributeDefinition> getViewAttributes() {
        // Never returns null. The returned list is the backing field itself, not a copy.
        if (viewAttributes == null) {
            viewAttributes = new ArrayList<ComplexViewAttributeDefinition>();
        }
        return this.viewAttributes;
    }

}
