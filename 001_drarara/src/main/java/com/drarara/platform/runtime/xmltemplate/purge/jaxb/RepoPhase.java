package com.drarara.platform.runtime.xmltemplate.purge.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RepoPhase complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre><code>
 * &lt;complexType name="RepoPhase">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="init" type="{http://www.drarara.com/xml/codegen/purgeTaskTemplate}DBTask"/>
 *       &lt;/sequence>
 *       &lt;attribute name="customTask" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code></pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepoPhase", propOrder = {
    "init"
})
public class RepoPhase {

    // init becomes the query task of the repository purge, and customTask is passed through to it
    // without interpretation.
    @XmlElement(required = true)
    protected DBTask init;
    @XmlAttribute(name = "customTask", required = true)
    protected String customTask;

    /**
     * Gets the value of the init property.
     * 
     * @return
     *     possible object is
     *     {@link DBTask }
     *     
     */
    public DBTask getInit() {
        return init;
    }

    /**
     * Sets the value of the init property.
     * 
     * @param value
     *     allowed object is
     *     {@link DBTask }
     *     
     */
    public void setInit(DBTask value) {
        this.init = value;
    }

    /**
     * Gets the value of the customTask property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustomTask() {
        return customTask;
    }

    /**
     * Sets the value of the customTask property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustomTask(String value) {
        this.customTask = value;
    }

}
