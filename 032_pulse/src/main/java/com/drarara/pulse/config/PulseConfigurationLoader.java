/*
 * Parses a configuration file into a PulseConfig with JAXB. A new JAXBContext is built on each
 * call. A JAXBException is wrapped in an unchecked RuntimeException whose message names the file's
 * absolute path.
 */
package com.drarara.pulse.config;

import com.drarara.pulse.config.jaxb.PulseConfig;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class PulseConfigurationLoader {

    public static PulseConfig loadConfig(File configFile) {
        try {
            JAXBContext parsingContext = JAXBContext.newInstance(PulseConfig.class);
            Unmarshaller unmarshaller = parsingContext.createUnmarshaller();
            return (PulseConfig) unmarshaller.unmarshal(configFile);
        } catch (JAXBException e) {
            throw new RuntimeException(new StringBuilder("Error loading config file ")
                            .append(configFile.getAbsolutePath()).toString(), e);
        }
    }
}
