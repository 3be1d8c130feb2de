package com.drarara.platform.runtime.xmltemplate.purge.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PurgeTaskTemplate complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre><code>
 * &lt;complexType name="PurgeTaskTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="data" type="{http://www.drarara.com/xml/codegen/purgeTaskTemplate}DataLocPhase"/>
 *         &lt;element name="repo" type="{http://www.drarara.com/xml/codegen/purgeTaskTemplate}RepoPhase"/>
 *         &lt;element name="end" type="{http://www.drarara.com/xml/codegen/purgeTaskTemplate}DBTask"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code></pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurgeTaskTemplate", propOrder = {
    "data",
    "repo",
    "end"
})
@XmlRootElement(name = "purgeTaskTemplate")
public class PurgeTaskTemplate {

    // data drives the per-entity purge phases, repo the repository purge, and end the final delete
    // task. repo and end are used only when no entity is kept forever.
    @XmlElement(required = true)
    protected DataLocPhase data;
    @XmlElement(required = true)
    protected RepoPhase repo;
    @XmlElement(required = true)
    protected DBTask end;

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link DataLocPhase }
     *     
     */
    public DataLocPhase getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataLocPhase }
     *     
     */
    public void setData(DataLocPhase value) {
        this.data = value;
    }

    /**
     * Gets the value of the repo property.
     * 
     * @return
     *     possible object is
     *     {@link RepoPhase }
     *     
     */
    public RepoPhase getRepo() {
        return repo;
    }

    /**
     * Sets the value of the repo property.
     * 
     * @param value
     *     allowed object is
     *     {@link RepoPhase }
     *     
     */
    public void setRepo(RepoPhase value) {
        this.repo = value;
    }

    /**
     * Gets the value of the end property.
     * 
     * @return
     *     possible object is
     *     {@link DBTask }
     *     
     */
    public DBTask getEnd() {
        return end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *     allowed object is
     *     {@link DBTask }
     *     
     */
    public void setEnd(DBTask value) {
        this.end = value;
    }

}
