/*
 * Binds the PluginMatchTask schema type, the required task element of PluginMatcherTpl.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Declares nothing beyond what its parent binds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginMatchTask")
public class PluginMatchTask
    extends AbstractPluginTask
{


}
