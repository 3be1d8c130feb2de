package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Contains all the load information
 * 
 * <p>Classe Java pour LoadInformation complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="LoadInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="loadStatus" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}LoadStatus"/>
 *         &lt;element name="loadId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="loadCreator" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="loadCreationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="loadType" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}LoadType"/>
 *         &lt;element name="programName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="loadDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="loadSubmitDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="batchId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="integrationJobName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="integrationJobStartDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="integrationJobCompletionDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="integrationJobErrorMessage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="numberOfJobExecutions" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="batchSubmitter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="submitInterval" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoadInformation", propOrder = {
    "loadStatus",
    "loadId",
    "loadCreator",
    "loadCreationDate",
    "loadType",
    "programName",
    "loadDescription",
    "loadSubmitDate",
    "batchId",
    "integrationJobName",
    "integrationJobStartDate",
    "integrationJobCompletionDate",
    "integrationJobErrorMessage",
    "numberOfJobExecutions",
    "batchSubmitter",
    "submitInterval"
})
public class LoadInformation {

    // The enum is written as its constant name, so renaming a LoadStatus constant changes the XML
    // text and breaks the contract with peers.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected LoadStatus loadStatus;
    // loadId is a primitive, so an unset instance is marshalled as 0 rather than omitted, in line
    // with its required schema element.
    protected long loadId;
    @XmlElement(required = true)
    protected String loadCreator;
    // The field is a Date, but it is declared as a String element; Adapter1 converts between the
    // two, so any change to the date format must be made in that adapter.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date loadCreationDate;
    // As with loadStatus, the constant name is the wire value, so LoadType constants must match
    // the schema enumeration exactly.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected LoadType loadType;
    // The fields below are optional in the schema; a null is omitted from the output rather than
    // written as an empty element.
    protected String programName;
    protected String loadDescription;
    // Optional dates go through the same Adapter1 conversion as loadCreationDate, so all four
    // dates share one text format.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date loadSubmitDate;
    // The optional numeric fields are boxed Longs so that absence (null) stays distinct from 0,
    // for example zero job executions versus an unknown count.
    protected Long batchId;
    protected String integrationJobName;
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date integrationJobStartDate;
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date integrationJobCompletionDate;
    protected String integrationJobErrorMessage;
    protected Long numberOfJobExecutions;
    protected String batchSubmitter;
    protected Long submitInterval;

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
     * Obtient la valeur de la propriété loadId.
     * 
     */
    public long getLoadId() {
        return loadId;
    }

    /**
     * Définit la valeur de la propriété loadId.
     * 
     */
    public void setLoadId(long value) {
        this.loadId = value;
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
     * Obtient la valeur de la propriété loadCreationDate.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getLoadCreationDate() {
        return loadCreationDate;
    }

    /**
     * Définit la valeur de la propriété loadCreationDate.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setLoadCreationDate(Date value) {
        this.loadCreationDate = value;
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
     * Obtient la valeur de la propriété programName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * Définit la valeur de la propriété programName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProgramName(String value) {
        this.programName = value;
    }

    /**
     * Obtient la valeur de la propriété loadDescription.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoadDescription() {
        return loadDescription;
    }

    /**
     * Définit la valeur de la propriété loadDescription.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoadDescription(String value) {
        this.loadDescription = value;
    }

    /**
     * Obtient la valeur de la propriété loadSubmitDate.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getLoadSubmitDate() {
        return loadSubmitDate;
    }

    /**
     * Définit la valeur de la propriété loadSubmitDate.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setLoadSubmitDate(Date value) {
        this.loadSubmitDate = value;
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
     * Obtient la valeur de la propriété integrationJobName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrationJobName() {
        return integrationJobName;
    }

    /**
     * Définit la valeur de la propriété integrationJobName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrationJobName(String value) {
        this.integrationJobName = value;
    }

    /**
     * Obtient la valeur de la propriété integrationJobStartDate.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getIntegrationJobStartDate() {
        return integrationJobStartDate;
    }

    /**
     * Définit la valeur de la propriété integrationJobStartDate.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setIntegrationJobStartDate(Date value) {
        this.integrationJobStartDate = value;
    }

    /**
     * Obtient la valeur de la propriété integrationJobCompletionDate.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getIntegrationJobCompletionDate() {
        return integrationJobCompletionDate;
    }

    /**
     * Définit la valeur de la propriété integrationJobCompletionDate.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setIntegrationJobCompletionDate(Date value) {
        this.integrationJobCompletionDate = value;
    }

    /**
     * Obtient la valeur de la propriété integrationJobErrorMessage.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrationJobErrorMessage() {
        return integrationJobErrorMessage;
    }

    /**
     * Définit la valeur de la propriété integrationJobErrorMessage.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrationJobErrorMessage(String value) {
        this.integrationJobErrorMessage = value;
    }

    /**
     * Obtient la valeur de la propriété numberOfJobExecutions.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getNumberOfJobExecutions() {
        return numberOfJobExecutions;
    }

    /**
     * Définit la valeur de la propriété numberOfJobExecutions.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setNumberOfJobExecutions(Long value) {
        this.numberOfJobExecutions = value;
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
     * Obtient la valeur de la propriété submitInterval.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getSubmitInterval() {
        return submitInterval;
    }

    /**
     * Définit la valeur de la propriété submitInterval.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setSubmitInterval(Long value) {
        this.submitInterval = value;
    }

}
