package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type plus root element, so this class is itself the request wrapper element
 * "queryCountFromLoad".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "query"
})
@XmlRootElement(name = "queryCountFromLoad")
public class QueryCountFromLoad {

    // Required by the schema; a null query is not rejected by the setter.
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
