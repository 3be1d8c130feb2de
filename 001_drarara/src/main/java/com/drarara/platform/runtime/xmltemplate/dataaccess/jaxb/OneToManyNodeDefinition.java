package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          Definition of the one to many entry
 *       



<p>Java class for OneToManyNodeDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="OneToManyNodeDefinition"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element ref="binding"/&gt;
      &lt;/sequence&gt;
      &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="manySideViewName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneToManyNodeDefinition", propOrder = {
    "binding"
})
public class OneToManyNodeDefinition {

    // Required element, but the requirement is not enforced unless the unmarshaller validates
    // against the schema.
    @XmlElement(required = true)
    protected Binding binding;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Required attribute naming the view on the many side. It is null if it is missing and
    // validation is off.
    @XmlAttribute(name = "manySideViewName", required = true)
    protected String manySideViewName;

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
     * Gets the value of the manySideViewName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getManySideViewName() {
        return manySideViewName;
    }

    /**
     * Sets the value of the manySideViewName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setManySideViewName(String value) {
        this.manySideViewName = value;
    }

}
