package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB fills the lists directly; propOrder fixes the order of child elements on
 * output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBSchema", propOrder = {
    "userDefinedTypes",
    "tables",
    "sequences",
    "views",
    "sourceCodes"
})
@XmlRootElement(name = "dbSchema")
public class DbSchema {

    // Each list stays null until it is first read or unmarshalled, so always go through the getter
    // rather than the field.
    @XmlElement(name = "userDefinedType")
    protected List<UserDefinedType> userDefinedTypes;
    @XmlElement(name = "table")
    protected List<Table> tables;
    @XmlElement(name = "sequence")
    protected List<Sequence> sequences;
    @XmlElement(name = "view")
    protected List<View> views;
    @XmlElement(name = "sourceCode")
    protected List<SourceCode> sourceCodes;

    /**
     * Gets the value of the userDefinedTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userDefinedTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserDefinedTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserDefinedType }
     * 
     * 
     */
    public List<UserDefinedType> getUserDefinedTypes() {
        // Lazy creation means the getter never returns null, and an empty list is created when
        // none was read.
        if (userDefinedTypes == null) {
            userDefinedTypes = new ArrayList<UserDefinedType>();
        }
        return this.userDefinedTypes;
    }

    /**
     * Gets the value of the tables property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tables property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTables().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Table }
     * 
     * 
     */
    public List<Table> getTables() {
        // Callers may add tables directly to this list because it is the live backing list.
        if (tables == null) {
            tables = new ArrayList<Table>();
        }
        return this.tables;
    }

    /**
     * Gets the value of the sequences property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sequences property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSequences().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Sequence }
     * 
     * 
     */
    public List<Sequence> getSequences() {
        if (sequences == null) {
            sequences = new ArrayList<Sequence>();
        }
        return this.sequences;
    }

    /**
     * Gets the value of the views property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the views property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getViews().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link View }
     * 
     * 
     */
    public List<View> getViews() {
        if (views == null) {
            views = new ArrayList<View>();
        }
        return this.views;
    }

    /**
     * Gets the value of the sourceCodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sourceCodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSourceCodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SourceCode }
     * 
     * 
     */
    public List<SourceCode> getSourceCodes() {
        if (sourceCodes == null) {
            sourceCodes = new ArrayList<SourceCode>();
        }
        return this.sourceCodes;
    }

}
