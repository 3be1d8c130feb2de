package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "query" })
@XmlRootElement(name = "queryCountFromLoad")
public class QueryCountFromLoad {

    // Marked required, so the schema demands a query element in every queryCountFromLoad request.
    // JAXB does not enforce this on unmarshal unless schema validation is turned on.
    @XmlElement(required = true)
    protected LoadDataQuery query;

    /**
     * Obtient la valeur de la propri√©t√© query.
     * @return possible object is
     * {@link LoadDataQuery }
     */
    public LoadDataQuery getQuery() {
        // Returns null when the request carried no query element. Callers should check for it
        // before running a count.
        return query;
    }

    /**
     * D√©finit la valeur de la propri√©t√© query.
     * @param value allowed object is
     * {@link LoadDataQuery }
     */
    public void setQuery(LoadDataQuery value) {
        this.query = value;
    }

}
