/*
 * Database task with six optional boolean attributes: a commit flag and counter flags for insert,
 * update, delete, merge and error. Each is stored boxed, so a missing attribute stays null, and
 * each is-method turns null into false.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBUpdate")
public class DBUpdate
    extends AbstractDBTask
{

    /**
     * JAXB leaves these boxed fields null when the attribute is missing, and passing null to a
     * setter brings back the false default.
     */
    @XmlAttribute(name = "commit")
    protected Boolean commit;
    @XmlAttribute(name = "insertCounter")
    protected Boolean insertCounter;
    @XmlAttribute(name = "updateCounter")
    protected Boolean updateCounter;
    @XmlAttribute(name = "deleteCounter")
    protected Boolean deleteCounter;
    @XmlAttribute(name = "mergeCounter")
    protected Boolean mergeCounter;
    @XmlAttribute(name = "errorCounter")
    protected Boolean errorCounter;

    /**
     * Returns false unless commit was given as true. For example, a missing commit gives false,
     * while commit="1" gives true, because xs:boolean accepts 1.
     */
    public boolean isCommit() {
        if (commit == null) {
            return false;
        } else {
            return commit;
        }
    }

    public void setCommit(Boolean value) {
        this.commit = value;
    }

    /**
     * Same null-to-false rule as isCommit, which the update, delete and merge counter getters
     * below also follow.
     */
    public boolean isInsertCounter() {
        if (insertCounter == null) {
            return false;
        } else {
            return insertCounter;
        }
    }

    public void setInsertCounter(Boolean value) {
        this.insertCounter = value;
    }

    public boolean isUpdateCounter() {
        if (updateCounter == null) {
            return false;
        } else {
            return updateCounter;
        }
    }

    public void setUpdateCounter(Boolean value) {
        this.updateCounter = value;
    }

    public boolean isDeleteCounter() {
        if (deleteCounter == null) {
            return false;
        } else {
            return deleteCounter;
        }
    }

    public void setDeleteCounter(Boolean value) {
        this.deleteCounter = value;
    }

    public boolean isMergeCounter() {
        if (mergeCounter == null) {
            return false;
        } else {
            return mergeCounter;
        }
    }

    public void setMergeCounter(Boolean value) {
        this.mergeCounter = value;
    }

    /**
     * errorCounter follows the same rule, so a missing attribute means false.
     */
    public boolean isErrorCounter() {
        if (errorCounter == null) {
            return false;
        } else {
            return errorCounter;
        }
    }

    public void setErrorCounter(Boolean value) {
        this.errorCounter = value;
    }

}
