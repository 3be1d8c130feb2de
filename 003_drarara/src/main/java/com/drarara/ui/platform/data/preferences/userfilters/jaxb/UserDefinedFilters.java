package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * User-created filters.
 *
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for UserDefinedFilters complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="UserDefinedFilters"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="filter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserDefinedFilters", propOrder = {
    "filters"
})
@XmlRootElement(name = "UserDefinedFilters")
public class UserDefinedFilters {

    // Each list entry is written as a "filter" element. The concrete subtype is resolved through
    // XmlSeeAlso on XMLAbstractFilter.
    @XmlElement(name = "filter")
    protected List<XMLAbstractFilter> filters;

    /**
     * Gets the value of the filters property.
     * 
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filters property.
     * 
     * <p> For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFilters().add(newItem);
     * </pre>
     * 
     * <p> Objects of the following type(s) are allowed in the list {@link XMLAbstractFilter }
     * 
     * @return
     *     The value of the filters property.
     */
    public List<XMLAbstractFilter> getFilters() {
        // The list is created lazily, so the getter never returns null, even when the document has
        // no filter elements.
        if (filters == null) {
            filters = new ArrayList<XMLAbstractFilter>();
        }
        return this.filters;
    }

}
