package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          List of the order by expressions
 *       



<p>Java class for OrderByDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="OrderByDefinition"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element name="orderByExpr" type="OrderByExprDefinition" maxOccurs="unbounded"/&gt;
      &lt;/sequence&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderByDefinition", propOrder = {
    "orderByExprs"
})
public class OrderByDefinition {

    // The schema requires at least one orderByExpr. The list still starts empty until unmarshalled
    // or filled through the getter.
    @XmlElement(name = "orderByExpr", required = true)
    protected List<OrderByExprDefinition> orderByExprs;

    /**
     * Gets the value of the orderByExprs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the orderByExprs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOrderByExprs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OrderByExprDefinition }
     * 
     * 
     */
    public List<OrderByExprDefinition> getOrderByExprs() {
        // The list is created on first access so that callers can add to it directly. List order
        // is the order in which expressions are marshalled.
        if (orderByExprs == null) {
            orderByExprs = new ArrayList<OrderByExprDefinition>();
        }
        return this.orderByExprs;
    }

}
