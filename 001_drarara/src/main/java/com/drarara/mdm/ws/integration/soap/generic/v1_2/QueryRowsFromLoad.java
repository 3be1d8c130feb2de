package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour QueryRowsFromLoad complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRowsFromLoad", propOrder = { "query" })
public class QueryRowsFromLoad {

    // Required in the schema, but the Java field stays null if the element is absent and
    // validation is off.
    @XmlElement(required = true)
    protected LoadDataQuery query;

    /**
     * Obtient la valeur de la propri√©t√© query.
     * @return possible object is
     * {@link LoadDataQuery }
     */
    public LoadDataQuery getQuery() {
        // Null when no query element was unmarshalled.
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
