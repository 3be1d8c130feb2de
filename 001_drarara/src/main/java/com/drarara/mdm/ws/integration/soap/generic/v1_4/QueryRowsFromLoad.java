package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named complex type with no root element, so it is only used nested inside other elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRowsFromLoad", propOrder = {
    "query"
})
public class QueryRowsFromLoad {

    // Required in the schema; the setter accepts null without complaint.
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
        this.query = value;
    }

}
