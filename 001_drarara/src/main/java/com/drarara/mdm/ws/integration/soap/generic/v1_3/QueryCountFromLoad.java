package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "query"
})
@XmlRootElement(name = "queryCountFromLoad")
public class QueryCountFromLoad {

    // The only element of this request. A null query is accepted by the setter and only fails
    // schema validation.
    @XmlElement(required = true)
    protected LoadDataQuery query;

    /**
     * Obtient la valeur de la propriété query.
     * 
     * @return
     *     possible object is
     *     {@link LoadDataQuery }
     *     
     */
    public LoadDataQuery getQuery() {
        return query;
    }

    /**
     * Définit la valeur de la propriété query.
     * 
     * @param value
     *     allowed object is
     *     {@link LoadDataQuery }
     *     
     */
    public void setQuery(LoadDataQuery value) {
        // Stored by reference, with no copy or check.
        this.query = value;
    }

}
