package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the two matcher variants in a fixed order, SemQL first, then plugin. Neither element is
 * required, so either, both or none may be set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatcherTpl", propOrder = { "semQLMatchTpl", "pluginMatchTpl" })
public class MatcherTpl
    extends AbstractPhase
{

    // Null when the XML has no semQLMatchTpl element.
    protected SemQLMatcherTpl semQLMatchTpl;
    // Null when the XML has no pluginMatchTpl element.
    protected PluginMatcherTpl pluginMatchTpl;

    /**
     * Gets the value of the semQLMatchTpl property.
     * 
     * @return
     *     possible object is
     *     {@link SemQLMatcherTpl }
     *     
     */
    public SemQLMatcherTpl getSemQLMatchTpl() {
        return semQLMatchTpl;
    }

    /**
     * Sets the value of the semQLMatchTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link SemQLMatcherTpl }
     *     
     */
    public void setSemQLMatchTpl(SemQLMatcherTpl value) {
        this.semQLMatchTpl = value;
    }

    /**
     * Gets the value of the pluginMatchTpl property.
     * 
     * @return
     *     possible object is
     *     {@link PluginMatcherTpl }
     *     
     */
    public PluginMatcherTpl getPluginMatchTpl() {
        return pluginMatchTpl;
    }

    /**
     * Sets the value of the pluginMatchTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluginMatcherTpl }
     *     
     */
    public void setPluginMatchTpl(PluginMatcherTpl value) {
        this.pluginMatchTpl = value;
    }

}
