/*
 * JAXB binding of the pulseConfig root element. Fields are bound directly. The element holds one
 * required profilingDatasource child, which supplies the connection settings for the profiling
 * schema.
 */
package com.drarara.pulse.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PulseConfig", propOrder = { "profilingDatasource" })
@XmlRootElement(name = "pulseConfig")
public class PulseConfig {

    @XmlElement(required = true)
    protected Datasource profilingDatasource;

    public Datasource getProfilingDatasource() {
        return profilingDatasource;
    }

    public void setProfilingDatasource(Datasource value) {
        profilingDatasource = value;
    }
}
