/*
 * JAXB registry that supplies new instances of the configuration classes.
 */
package com.drarara.pulse.config.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public PulseConfig createPulseConfig() {
        return new PulseConfig();
    }

    public Datasource createDatasource() {
        return new Datasource();
    }
}
