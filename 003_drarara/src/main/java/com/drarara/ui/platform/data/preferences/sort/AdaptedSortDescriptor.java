/*
 * Holds a list of sort criteria as a JAXB root element, so a sort order can be marshalled to XML
 * and read back through its getter and setter pair.
 */
package com.drarara.ui.platform.data.preferences.sort;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AdaptedSortDescriptor {
    List<AdaptedSortCriterion> criterions;

    public List<AdaptedSortCriterion> getCriterions() {
        return criterions;
    }

    public void setCriterions(List<AdaptedSortCriterion> criterions) {
        this.criterions = criterions;
    }
}
