package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataRow;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields map straight to XML elements, written in propOrder sequence; reordering the list changes
 * the element order on the wire.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PotentialMatch", propOrder = {
    "matchRuleName",
    "matchScore",
    "rowValues"
})
public class PotentialMatch {

    // Required in the schema, but JAXB does not check this on set, so a null is only caught by
    // schema validation if enabled.
    @XmlElement(required = true)
    protected String matchRuleName;
    // Primitive int, so an absent element unmarshals as 0 and cannot be told apart from a real
    // score of zero.
    protected int matchScore;
    // Required in the schema, but JAXB does not check this on set, so a null here is only caught
    // by schema validation if enabled.
    @XmlElement(required = true)
    protected DataRow rowValues;

    /**
     * Obtient la valeur de la propriété matchRuleName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMatchRuleName() {
        return matchRuleName;
    }

    /**
     * Définit la valeur de la propriété matchRuleName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMatchRuleName(String value) {
        this.matchRuleName = value;
    }

    /**
     * Obtient la valeur de la propriété matchScore.
     * 
     */
    public int getMatchScore() {
        return matchScore;
    }

    /**
     * Définit la valeur de la propriété matchScore.
     * 
     */
    public void setMatchScore(int value) {
        this.matchScore = value;
    }

    /**
     * Obtient la valeur de la propriété rowValues.
     * 
     * @return
     *     possible object is
     *     {@link DataRow }
     *     
     */
    public DataRow getRowValues() {
        return rowValues;
    }

    /**
     * Définit la valeur de la propriété rowValues.
     * 
     * @param value
     *     allowed object is
     *     {@link DataRow }
     *     
     */
    public void setRowValues(DataRow value) {
        this.rowValues = value;
    }

}
