package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          List of the many to one navigation definitions.
 *       



<p>Java class for TplManyToOne complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="TplManyToOne"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element name="manyToOne" type="ManyToOneNodeDefinition" maxOccurs="unbounded"/&gt;
      &lt;/sequence&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TplManyToOne", propOrder = {
    "manyToOnes"
})
public class TplManyToOne {

    // Each XML element is named manyToOne, and the schema requires at least one.
    @XmlElement(name = "manyToOne", required = true)
    protected List<ManyToOneNodeDefinition> manyToOnes;

    /**
     * Gets the value of the manyToOnes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the manyToOnes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getManyToOnes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ManyToOneNodeDefinition }
     * 
     * 
     */
    public List<ManyToOneNodeDefinition> getManyToOnes() {
        // The list is created lazily and returned live. Element order is kept when marshalling.
        if (manyToOnes == null) {
            manyToOnes = new ArrayList<ManyToOneNodeDefinition>();
        }
        return this.manyToOnes;
    }

}
