package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour CancelLoad complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelLoad", propOrder = { "loadId" })
public class CancelLoad {

    // Primitive long. An absent loadId unmarshals as 0 rather than null, so a missing id cannot be
    // detected here.
    protected long loadId;

    /**
     * Obtient la valeur de la propri√©t√© loadId.
     */
    public long getLoadId() {
        return loadId;
    }

    /**
     * D√©finit la valeur de la propri√©t√© loadId.
     */
    public void setLoadId(long value) {
        this.loadId = value;
    }

}
