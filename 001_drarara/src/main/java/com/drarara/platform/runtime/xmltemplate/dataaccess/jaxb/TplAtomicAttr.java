package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          List of the atomic view attributes related to ATOMIC attributes.
 *       



<p>Java class for TplAtomicAttr complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="TplAtomicAttr"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element name="viewAttribute" type="AtomicViewAttributeDefinition" maxOccurs="unbounded"/&gt;
      &lt;/sequence&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TplAtomicAttr", propOrder = {
    "viewAttributes"
})
public class TplAtomicAttr {

    // The schema requires at least one viewAttribute, but the check only happens with validation.
    @XmlElement(name = "viewAttribute", required = true)
    protected List<AtomicViewAttributeDefinition> viewAttributes;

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
     * {@link AtomicViewAttributeDefinition }
     * 
     * 
     */
    public List<AtomicViewAttributeDefinition> getViewAttributes() {
        // Never returns null. The returned list is the backing field itself, not a copy.
        if (viewAttributes == null) {
            viewAttributes = new ArrayList<AtomicViewAttributeDefinition>();
        }
        return this.viewAttributes;
    }

}
