package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour QueryRowsFromLoad complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRowsFromLoad", propOrder = {
    "query"
})
public class QueryRowsFromLoad {

    // Mandatory in the schema; this type has no root element, so it is sent through
    // ObjectFactory's wrapper.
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
