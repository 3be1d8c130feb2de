package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**

 *          Definition of a template property to be accessed from the runtime.
 *       



<p>Java class for PropDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="PropDefinition"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;attribute name="name" use="required" type="PropNamesEnum" /&gt;
      &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropDefinition")
public class PropDefinition {

    /**
     * The name is constrained to PropNamesEnum values. An unrecognised name in the XML cannot be
     * represented in this field.
     */
    @XmlAttribute(name = "name", required = true)
    protected PropNamesEnum name;
    /**
     * Free text. Its meaning depends on which PropNamesEnum name it is paired with.
     */
    @XmlAttribute(name = "value", required = true)
    protected String value;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link PropNamesEnum }
     *     
     */
    public PropNamesEnum getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropNamesEnum }
     *     
     */
    public void setName(PropNamesEnum value) {
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

}
