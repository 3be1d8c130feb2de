package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for XMLFormFilter complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLFormFilter"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="XMLAbstractFilter"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="pattern" type="XMLFormFilterPattern" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLFormFilter", propOrder = {
    "patterns"
})
public class XMLFormFilter
    extends XMLAbstractFilter
{

    // Each pattern is written as a repeated "pattern" element. A form filter may hold none.
    @XmlElement(name = "pattern")
    protected List<XMLFormFilterPattern> patterns;

    /**
     * Gets the value of the patterns property.
     * 
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the patterns property.
     * 
     * <p> For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPatterns().add(newItem);
     * </pre>
     * 
     * <p> Objects of the following type(s) are allowed in the list {@link XMLFormFilterPattern }
     * 
     * @return
     *     The value of the patterns property.
     */
    public List<XMLFormFilterPattern> getPatterns() {
        // The list is created lazily, so the getter never returns null.
        if (patterns == null) {
            patterns = new ArrayList<XMLFormFilterPattern>();
        }
        return this.patterns;
    }

}
