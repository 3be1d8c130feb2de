package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for XMLComplexFilter complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLComplexFilter"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="XMLAbstractFilter"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="condition" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="bindValues" type="XMLBindValue" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLComplexFilter", propOrder = {
    "condition",
    "bindValues"
})
public class XMLComplexFilter
    extends XMLAbstractFilter
{

    // The condition text is required. It is the free-form query stored as typed.
    @XmlElement(required = true)
    protected String condition;
    // The bind values carry no XmlElement annotation, so each one is written under the field name
    // "bindValues".
    protected List<XMLBindValue> bindValues;

    /**
     * Gets the value of the condition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCondition(String value) {
        this.condition = value;
    }

    /**
     * Gets the value of the bindValues property.
     * 
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bindValues property.
     * 
     * <p> For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBindValues().add(newItem);
     * </pre>
     * 
     * <p> Objects of the following type(s) are allowed in the list {@link XMLBindValue }
     * 
     * @return
     *     The value of the bindValues property.
     */
    public List<XMLBindValue> getBindValues() {
        // The list is created lazily, so a filter without bind values yields an empty list, never
        // null.
        if (bindValues == null) {
            bindValues = new ArrayList<XMLBindValue>();
        }
        return this.bindValues;
    }

}
