/*
 * Enrich phase that can hold one plugin enricher template and one SemQL enricher template. Both
 * are optional elements, written in that order after the inherited task lists.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnrichTpl", propOrder = {
    "pluginEnrichTpl",
    "semQLEnrichTpl"
})
public class EnrichTpl
    extends AbstractPhase
{

    // Unannotated, so each binds as an element named after its field, and a missing element leaves
    // it null.
    protected PluginEnricherTpl pluginEnrichTpl;
    protected SemQLEnricherTpl semQLEnrichTpl;

    public PluginEnricherTpl getPluginEnrichTpl() {
        return pluginEnrichTpl;
    }

    public void setPluginEnrichTpl(PluginEnricherTpl value) {
        this.pluginEnrichTpl = value;
    }

    public SemQLEnricherTpl getSemQLEnrichTpl() {
        return semQLEnrichTpl;
    }

    public void setSemQLEnrichTpl(SemQLEnricherTpl value) {
        this.semQLEnrichTpl = value;
    }

}
