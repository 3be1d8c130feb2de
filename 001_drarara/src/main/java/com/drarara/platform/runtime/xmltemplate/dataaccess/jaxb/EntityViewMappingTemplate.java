package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EntityViewMappingTemplate complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityViewMappingTemplate", propOrder = {
	    "viewDefinitions"
	})
@XmlRootElement(name = "entityViewMappingTemplate")
public class EntityViewMappingTemplate {

    // Root element document; list order matches the order of the viewDefinition elements.
    @XmlElement(name = "viewDefinition")
    protected List<ViewDefinition> viewDefinitions;

    /**
     * Gets the value of the viewDefinitions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the viewDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getViewDefinitions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewDefinition }
     * 
     * 
     */
    public List<ViewDefinition> getViewDefinitions() {
        // Lazy creation lets an empty mapping template return an empty list instead of null.
        if (viewDefinitions == null) {
            viewDefinitions = new ArrayList<ViewDefinition>();
        }
        return this.viewDefinitions;
    }

}
