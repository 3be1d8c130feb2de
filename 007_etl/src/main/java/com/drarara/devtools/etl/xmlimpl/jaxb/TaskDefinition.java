package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The SQL fields are unannotated, so with field access they map to child elements named srcSQL and
 * trgSQL, written in that order before any other content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskDefinition", propOrder = {
        "srcSQL",
        "trgSQL"
})
public class TaskDefinition {
    protected String srcSQL;
    protected String trgSQL;
    @XmlAttribute(name = "taskName", required = true)
    protected String taskName;
    @XmlAttribute(name = "taskType", required = true)
    protected TaskType taskType;
    // The optional numeric and flag attributes are wrapper types so that an absent attribute can
    // be told apart from an explicit zero or false.
    @XmlAttribute(name = "commitRowCount")
    protected Integer commitRowCount;
    // The commit attribute is a primitive; a document without it reads as false.
    @XmlAttribute(name = "commit", required = true)
    protected boolean commit;
    @XmlAttribute(name = "fetchSize")
    protected Integer fetchSize;
    @XmlAttribute(name = "batchSize")
    protected Integer batchSize;
    // Source and target connection names are plain strings and are not checked against the job's
    // connection list here.
    @XmlAttribute(name = "srcConnectionName")
    protected String srcConnectionName;
    @XmlAttribute(name = "trgConnectionName")
    protected String trgConnectionName;
    @XmlAttribute(name = "variableName")
    protected String variableName;
    @XmlAttribute(name = "errorOK")
    protected Boolean errorOK;

    /**
     * Gets the value of the srcSQL property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSrcSQL() {
        return srcSQL;
    }

    /**
     * Sets the value of the srcSQL property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSrcSQL(String value) {
        this.srcSQL = value;
    }

    /**
     * Gets the value of the trgSQL property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTrgSQL() {
        return trgSQL;
    }

    /**
     * Sets the value of the trgSQL property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTrgSQL(String value) {
        this.trgSQL = value;
    }

    /**
     * Gets the value of the taskName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Sets the value of the taskName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTaskName(String value) {
        this.taskName = value;
    }

    /**
     * Gets the value of the taskType property.
     *
     * @return possible object is
     * {@link TaskType }
     */
    public TaskType getTaskType() {
        return taskType;
    }

    /**
     * Sets the value of the taskType property.
     *
     * @param value allowed object is
     *              {@link TaskType }
     */
    public void setTaskType(TaskType value) {
        this.taskType = value;
    }

    /**
     * Gets the value of the commitRowCount property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getCommitRowCount() {
        // Unlike the fetch and batch sizes, this getter has no default and returns null when the
        // attribute is absent.
        return commitRowCount;
    }

    /**
     * Sets the value of the commitRowCount property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setCommitRowCount(Integer value) {
        this.commitRowCount = value;
    }

    /**
     * Gets the value of the commit property.
     */
    public boolean isCommit() {
        return commit;
    }

    /**
     * Sets the value of the commit property.
     */
    public void setCommit(boolean value) {
        this.commit = value;
    }

    /**
     * Gets the value of the fetchSize property.
     *
     * @return the fetch size, or 0 if not set
     */
    public int getFetchSize() {
        // An absent fetch size reads as 0 and an explicit 0 also reads as 0, so callers cannot
        // tell the two apart.
        if (fetchSize == null) {
            return 0;
        } else {
            return fetchSize;
        }
    }

    /**
     * Sets the value of the fetchSize property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setFetchSize(Integer value) {
        this.fetchSize = value;
    }

    /**
     * Gets the value of the batchSize property.
     *
     * @return the batch size, or 1 if not set
     */
    public int getBatchSize() {
        // An absent batch size defaults to 1, meaning one row per batch; an explicit 0 or a
        // negative value is returned unchanged.
        if (batchSize == null) {
            return 1;
        } else {
            return batchSize;
        }
    }

    /**
     * Sets the value of the batchSize property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setBatchSize(Integer value) {
        this.batchSize = value;
    }

    /**
     * Gets the value of the srcConnectionName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSrcConnectionName() {
        return srcConnectionName;
    }

    /**
     * Sets the value of the srcConnectionName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSrcConnectionName(String value) {
        this.srcConnectionName = value;
    }

    /**
     * Gets the value of the trgConnectionName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTrgConnectionName() {
        return trgConnectionName;
    }

    /**
     * Sets the value of the trgConnectionName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTrgConnectionName(String value) {
        this.trgConnectionName = value;
    }

    /**
     * Gets the value of the variableName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * Sets the value of the variableName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVariableName(String value) {
        this.variableName = value;
    }

    /**
     * Gets the value of the errorOK property.
     *
     * @return the errorOK flag, or false if not set
     */
    public boolean isErrorOK() {
        // An absent errorOK reads as false.
        if (errorOK == null) {
            return false;
        } else {
            return errorOK;
        }
    }

    /**
     * Sets the value of the errorOK property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setErrorOK(Boolean value) {
        this.errorOK = value;
    }

}
