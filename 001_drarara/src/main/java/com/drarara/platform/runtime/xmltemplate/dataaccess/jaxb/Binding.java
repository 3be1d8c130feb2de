package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Binding complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Binding", propOrder = {
	    "bindValues",
	    "bindingExpression"
	})
public class Binding {

    // Required, so the schema expects at least one bindValue. The lazy getter still returns an
    // empty list when there are none.
    @XmlElement(name = "bindValue", required = true)
    protected List<BindValue> bindValues;
    @XmlElement(required = true)
    protected String bindingExpression;

    /**
     * Gets the value of the bindValues property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the bindValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBindValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BindValue }
     * 
     * 
     */
    public List<BindValue> getBindValues() {
        // The getter never returns null; JAXB and callers share this one live list.
        if (bindValues == null) {
            bindValues = new ArrayList<BindValue>();
        }
        return this.bindValues;
    }

    /**
     * Gets the value of the bindingExpression property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBindingExpression() {
        return bindingExpression;
    }

    /**
     * Sets the value of the bindingExpression property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setBindingExpression(String value) {
        this.bindingExpression = value;
    }

}
