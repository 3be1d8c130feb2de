package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for XMLSimpleFilter complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLSimpleFilter"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="XMLAbstractFilter"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="clauses" type="XMLSimpleConditionClause" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLSimpleFilter", propOrder = {
    "clauses"
})
public class XMLSimpleFilter
    extends XMLAbstractFilter
{

    // The clauses carry no XmlElement annotation, so each one is written under the field name
    // "clauses", in order.
    protected List<XMLSimpleConditionClause> clauses;

    /**
     * Gets the value of the clauses property.
     * 
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the clauses property.
     * 
     * <p> For example, to add a new item, do as follows:
     * 
     * <pre>
     * getClauses().add(newItem);
     * </pre>
     * 
     * <p> Objects of the following type(s) are allowed in the list {@link XMLSimpleConditionClause }
     * 
     * @return
     *     The value of the clauses property.
     */
    public List<XMLSimpleConditionClause> getClauses() {
        // The list is created lazily, so a filter without clauses yields an empty list.
        if (clauses == null) {
            clauses = new ArrayList<XMLSimpleConditionClause>();
        }
        return this.clauses;
    }

}
