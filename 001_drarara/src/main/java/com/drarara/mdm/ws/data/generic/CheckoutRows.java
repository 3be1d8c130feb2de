package com.drarara.mdm.ws.data.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DETaskUUID"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}CheckoutQuery"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}Target"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deTaskUUID",
    "checkoutQuery",
    "target"
})
@XmlRootElement(name = "CheckoutRows")
public class CheckoutRows {

    // All three elements are required by the schema and are serialized in the order fixed by
    // propOrder: task UUID, query, target.
    @XmlElement(name = "DETaskUUID", required = true)
    protected String deTaskUUID;
    // Element name CheckoutQuery is mapped to a DataQuery type.
    @XmlElement(name = "CheckoutQuery", required = true)
    protected DataQuery checkoutQuery;
    // Element name Target is mapped to a NewRowTarget type.
    @XmlElement(name = "Target", required = true)
    protected NewRowTarget target;

    /**
     * Obtient la valeur de la propri√©t√© deTaskUUID.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDETaskUUID() {
        // Null until set or unmarshalled; the required flag does not set a default.
        return deTaskUUID;
    }

    /**
     * D√©finit la valeur de la propri√©t√© deTaskUUID.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDETaskUUID(String value) {
        this.deTaskUUID = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© checkoutQuery.
     * 
     * @return
     *     possible object is
     *     {@link DataQuery }
     *     
     */
    public DataQuery getCheckoutQuery() {
        return checkoutQuery;
    }

    /**
     * D√©finit la valeur de la propri√©t√© checkoutQuery.
     * 
     * @param value
     *     allowed object is
     *     {@link DataQuery }
     *     
     */
    public void setCheckoutQuery(DataQuery value) {
        this.checkoutQuery = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© target.
     * 
     * @return
     *     possible object is
     *     {@link NewRowTarget }
     *     
     */
    public NewRowTarget getTarget() {
        return target;
    }

    /**
     * D√©finit la valeur de la propri√©t√© target.
     * 
     * @param value
     *     allowed object is
     *     {@link NewRowTarget }
     *     
     */
    public void setTarget(NewRowTarget value) {
        this.target = value;
    }

}
