package com.drarara.platform.runtime.xmltemplate.purge.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DBTask complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre><code>
 * &lt;complexType name="DBTask">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="executeWhenCondition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="postExecuteAction" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sql" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code></pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBTask", propOrder = {
    "executeWhenCondition",
    "postExecuteAction",
    "sql"
})
public class DBTask {

    // executeWhenCondition and postExecuteAction are optional and may be null. PurgeJobFactory
    // passes null through without interpreting it.
    protected String executeWhenCondition;
    protected String postExecuteAction;
    // sql and name are required by the schema. The factory interprets name with brace substitution
    // and sql as a full template.
    @XmlElement(required = true)
    protected String sql;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the executeWhenCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExecuteWhenCondition() {
        return executeWhenCondition;
    }

    /**
     * Sets the value of the executeWhenCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExecuteWhenCondition(String value) {
        this.executeWhenCondition = value;
    }

    /**
     * Gets the value of the postExecuteAction property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPostExecuteAction() {
        return postExecuteAction;
    }

    /**
     * Sets the value of the postExecuteAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPostExecuteAction(String value) {
        this.postExecuteAction = value;
    }

    /**
     * Gets the value of the sql property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSql() {
        return sql;
    }

    /**
     * Sets the value of the sql property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSql(String value) {
        this.sql = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
