package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**

 *          The many side expression and one side expression of the join predicate
 *       



<p>Java class for JoinPredicateDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="JoinPredicateDefinition"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;attribute name="manySideExpression" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="oneSideExpression" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinPredicateDefinition")
public class JoinPredicateDefinition {

    /**
     * Required by the schema, but it is only enforced when validation is enabled. Otherwise a
     * missing attribute leaves this field null.
     */
    @XmlAttribute(name = "manySideExpression", required = true)
    protected String manySideExpression;
    /**
     * Like manySideExpression, this is only enforced under schema validation. The two expressions
     * are stored independently, with no check that they pair up.
     */
    @XmlAttribute(name = "oneSideExpression", required = true)
    protected String oneSideExpression;

    /**
     * Gets the value of the manySideExpression property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getManySideExpression() {
        return manySideExpression;
    }

    /**
     * Sets the value of the manySideExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setManySideExpression(String value) {
        this.manySideExpression = value;
    }

    /**
     * Gets the value of the oneSideExpression property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOneSideExpression() {
        return oneSideExpression;
    }

    /**
     * Sets the value of the oneSideExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOneSideExpression(String value) {
        this.oneSideExpression = value;
    }

}
