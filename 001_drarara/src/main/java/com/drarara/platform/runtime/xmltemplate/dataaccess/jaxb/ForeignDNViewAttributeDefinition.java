package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ForeignDNViewAttributeDefinition complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignDNViewAttributeDefinition", propOrder = {
	    "joinPredicates"
	})
public class ForeignDNViewAttributeDefinition
    extends AbstractViewAttributeDefinition
{

    // Marked required, yet a missing element still leaves an empty list through the getter.
    @XmlElement(name = "joinPredicate", required = true)
    protected List<JoinPredicateDefinition> joinPredicates;

    /**
     * Gets the value of the joinPredicates property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the joinPredicate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getJoinPredicates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JoinPredicateDefinition }
     * 
     * 
     */
    public List<JoinPredicateDefinition> getJoinPredicates() {
        // Returns the live list, so changes are kept in the object.
        if (joinPredicates == null) {
            joinPredicates = new ArrayList<JoinPredicateDefinition>();
        }
        return this.joinPredicates;
    }

}
