package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Used at persist step, describe the list of rows and their status
 * 
 * <p>Classe Java pour PersistResult complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="PersistResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="row" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}PersistResultRow" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersistResult", propOrder = {
    "row"
})
public class PersistResult {

    // A row list with no entries is valid (minOccurs 0), so a result that persisted nothing
    // marshals as an empty element.
    protected List<PersistResultRow> row;

    /**
     * Gets the value of the row property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the row property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRow().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PersistResultRow }
     * 
     * 
     */
    public List<PersistResultRow> getRow() {
        // Initialising lazily means getRow never returns null; an untouched result still marshals
        // with no row children.
        if (row == null) {
            row = new ArrayList<PersistResultRow>();
        }
        return this.row;
    }

}
