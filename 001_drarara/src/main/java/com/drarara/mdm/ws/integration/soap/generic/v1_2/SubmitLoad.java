package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour SubmitLoad complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubmitLoad", propOrder = { "loadId", "jobName" })
public class SubmitLoad {

    // Primitive long with no required flag. A missing loadId element leaves it at 0, which cannot
    // be told apart from an explicit 0.
    protected long loadId;
    // Required in the schema. The String is null if the element is absent and validation is off.
    @XmlElement(required = true)
    protected String jobName;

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

    /**
     * Obtient la valeur de la propri√©t√© jobName.
     * @return possible object is
     * {@link String }
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© jobName.
     * @param value allowed object is
     * {@link String }
     */
    public void setJobName(String value) {
        this.jobName = value;
    }

}
