package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          List of the one to many navigation definitions.
 *       



<p>Java class for TplOneToMany complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="TplOneToMany"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element name="oneToMany" type="OneToManyNodeDefinition" maxOccurs="unbounded"/&gt;
      &lt;/sequence&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TplOneToMany", propOrder = {
    "oneToManies"
})
public class TplOneToMany {

    // Each XML element is named oneToMany, and the schema requires at least one.
    @XmlElement(name = "oneToMany", required = true)
    protected List<OneToManyNodeDefinition> oneToManies;

    /**
     * Gets the value of the oneToManies property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the oneToManies property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOneToManies().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OneToManyNodeDefinition }
     * 
     * 
     */
    public List<OneToManyNodeDefinition> getOneToManies() {
        // The list is created lazily and returned live. Element order is kept when marshalling.
        if (oneToManies == null) {
            oneToManies = new ArrayList<OneToManyNodeDefinition>();
        }
        return this.oneToManies;
    }

}
