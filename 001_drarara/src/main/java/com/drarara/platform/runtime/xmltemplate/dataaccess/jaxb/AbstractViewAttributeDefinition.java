package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractViewAttributeDefinition complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractViewAttributeDefinition", propOrder = {
	    "props"
	})
@XmlSeeAlso({
    // Registers the direct subtypes. AbstractExprAttributeDefinition registers its own subclasses
    // in turn.
    ComplexViewAttributeDefinition.class,
    AbstractExprAttributeDefinition.class,
    ForeignDNViewAttributeDefinition.class
})
public abstract class AbstractViewAttributeDefinition {

    // Repeated prop elements come first in the XML, before any child elements added by a subclass.
    @XmlElement(name = "prop")
    protected List<PropDefinition> props;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Boxed Boolean so that an absent attribute can be told apart from false.
    // isDnAttributeCandidate turns null into false.
    @XmlAttribute(name = "dnAttributeCandidate")
    protected Boolean dnAttributeCandidate;
    @XmlAttribute(name = "simpleName")
    protected String simpleName;
    @XmlAttribute(name = "udtName")
    protected String udtName;
    @XmlAttribute(name = "logicalTypeName")
    protected String logicalTypeName;
    // Length, precision and scale are kept as raw strings here, unlike the Integers in
    // PhysicalTypeDefinition, so no numeric check takes place on binding.
    @XmlAttribute(name = "length")
    protected String length;
    @XmlAttribute(name = "precision")
    protected String precision;
    @XmlAttribute(name = "scale")
    protected String scale;

    /**
     * Gets the value of the props property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the prop property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProps().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PropDefinition }
     * 
     * 
     */
    public List<PropDefinition> getProps() {
        if (props == null) {
            props = new ArrayList<PropDefinition>();
        }
        return this.props;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the dnAttributeCandidate property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isDnAttributeCandidate() {
        // An absent attribute reads as false; the field itself stays null, so marshalling leaves
        // the attribute out.
        if (dnAttributeCandidate == null) {
            return false;
        } else {
            return dnAttributeCandidate;
        }
    }

    /**
     * Sets the value of the dnAttributeCandidate property.
     * 
     * @param value
     *     allowed object is {@link Boolean }
     * 
     */
    public void setDnAttributeCandidate(Boolean value) {
        this.dnAttributeCandidate = value;
    }

    /**
     * Gets the value of the simpleName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSimpleName() {
        return simpleName;
    }

    /**
     * Sets the value of the simpleName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setSimpleName(String value) {
        this.simpleName = value;
    }

    /**
     * Gets the value of the udtName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUdtName() {
        return udtName;
    }

    /**
     * Sets the value of the udtName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setUdtName(String value) {
        this.udtName = value;
    }

    /**
     * Gets the value of the logicalTypeName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLogicalTypeName() {
        return logicalTypeName;
    }

    /**
     * Sets the value of the logicalTypeName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setLogicalTypeName(String value) {
        this.logicalTypeName = value;
    }

    /**
     * Gets the value of the length property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setLength(String value) {
        this.length = value;
    }

    /**
     * Gets the value of the precision property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPrecision() {
        return precision;
    }

    /**
     * Sets the value of the precision property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setPrecision(String value) {
        this.precision = value;
    }

    /**
     * Gets the value of the scale property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getScale() {
        return scale;
    }

    /**
     * Sets the value of the scale property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setScale(String value) {
        this.scale = value;
    }

}
