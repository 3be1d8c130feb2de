package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper; every field except dataLocationName is optional and stays null when its element
 * is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataLocationName",
    "loadId",
    "batchId",
    "loadStatus",
    "loadType",
    "jobNamePattern",
    "programNamePattern",
    "loadCreator",
    "batchSubmitter",
    "loadDescriptionPattern"
})
@XmlRootElement(name = "queryLoadInformation")
public class QueryLoadInformation {

    // The only required element of this request; all other filters may be left null.
    @XmlElement(required = true)
    protected String dataLocationName;
    // Boxed Long rather than long, so an omitted element stays null and can be told apart from an
    // explicit value of 0.
    protected Long loadId;
    // Boxed for the same reason as loadId: null means the element was not sent.
    protected Long batchId;
    // Enum is written as its XML string value; an unknown string in the input does not map to any
    // constant and unmarshals as null.
    @XmlSchemaType(name = "string")
    protected LoadStatus loadStatus;
    // Same string mapping as loadStatus; null when absent or unrecognised.
    @XmlSchemaType(name = "string")
    protected LoadType loadType;
    // Plain string carried unchanged; how the pattern is matched is decided by the service, not
    // here.
    protected String jobNamePattern;
    protected String programNamePattern;
    protected String loadCreator;
    protected String batchSubmitter;
    protected String loadDescriptionPattern;

    /**
     * Obtient la valeur de la propriété dataLocationName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataLocationName() {
        return dataLocationName;
    }

    /**
     * Définit la valeur de la propriété dataLocationName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataLocationName(String value) {
        this.dataLocationName = value;
    }

    /**
     * Obtient la valeur de la propriété loadId.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLoadId() {
        return loadId;
    }

    /**
     * Définit la valeur de la propriété loadId.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLoadId(Long value) {
        this.loadId = value;
    }

    /**
     * Obtient la valeur de la propriété batchId.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getBatchId() {
        return batchId;
    }

    /**
     * Définit la valeur de la propriété batchId.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setBatchId(Long value) {
        this.batchId = value;
    }

    /**
     * Obtient la valeur de la propriété loadStatus.
     * 
     * @return
     *     possible object is
     *     {@link LoadStatus }
     *     
     */
    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    /**
     * Définit la valeur de la propriété loadStatus.
     * 
     * @param value
     *     allowed object is
     *     {@link LoadStatus }
     *     
     */
    public void setLoadStatus(LoadStatus value) {
        this.loadStatus = value;
    }

    /**
     * Obtient la valeur de la propriété loadType.
     * 
     * @return
     *     possible object is
     *     {@link LoadType }
     *     
     */
    public LoadType getLoadType() {
        return loadType;
    }

    /**
     * Définit la valeur de la propriété loadType.
     * 
     * @param value
     *     allowed object is
     *     {@link LoadType }
     *     
     */
    public void setLoadType(LoadType value) {
        this.loadType = value;
    }

    /**
     * Obtient la valeur de la propriété jobNamePattern.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobNamePattern() {
        return jobNamePattern;
    }

    /**
     * Définit la valeur de la propriété jobNamePattern.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobNamePattern(String value) {
        this.jobNamePattern = value;
    }

    /**
     * Obtient la valeur de la propriété programNamePattern.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProgramNamePattern() {
        return programNamePattern;
    }

    /**
     * Définit la valeur de la propriété programNamePattern.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProgramNamePattern(String value) {
        this.programNamePattern = value;
    }

    /**
     * Obtient la valeur de la propriété loadCreator.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoadCreator() {
        return loadCreator;
    }

    /**
     * Définit la valeur de la propriété loadCreator.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoadCreator(String value) {
        this.loadCreator = value;
    }

    /**
     * Obtient la valeur de la propriété batchSubmitter.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBatchSubmitter() {
        return batchSubmitter;
    }

    /**
     * Définit la valeur de la propriété batchSubmitter.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBatchSubmitter(String value) {
        this.batchSubmitter = value;
    }

    /**
     * Obtient la valeur de la propriété loadDescriptionPattern.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoadDescriptionPattern() {
        return loadDescriptionPattern;
    }

    /**
     * Définit la valeur de la propriété loadDescriptionPattern.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoadDescriptionPattern(String value) {
        this.loadDescriptionPattern = value;
    }

}
