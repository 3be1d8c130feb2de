/*
 * Abstract base for the tasks of a job definition, mapped to table MTA_TASK_DEF. Each task is
 * owned by a JobDefinition through JobDefinitionHasTasks and holds a name, a position, a condition
 * text, a post-execution action text and an errorOK flag. Subclasses such as DBTaskDefinition add
 * the payload of the task.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task of a job definition.
 */
@MdaClass(table = "MTA_TASK_DEF")
public abstract class AbstractTaskDefinition extends AbstractDomainSubject {

	public AbstractTaskDefinition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * An unset position reads as 0, the same as an explicit 0.
	 */
	@MdaProp
	public int getPosInParent() {
		return (get("posInParent") == null ? 0 : ((Number) get("posInParent")).intValue());
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * Stored as free text of up to 4000 characters; this class does not parse or check it.
	 */
	@MdaProp(length = 4000)
	public String getExecuteWhenCondition() {
		return (String) get("executeWhenCondition");
	}

	public void setExecuteWhenCondition(final String pExecuteWhenCondition) {
		set("executeWhenCondition", pExecuteWhenCondition);
	}

	@MdaProp(length = 4000)
	public String getPostExecuteAction() {
		return (String) get("postExecuteAction");
	}

	public void setPostExecuteAction(final String pPostExecuteAction) {
		set("postExecuteAction", pPostExecuteAction);
	}

	/**
	 * A stored null reads as false.
	 */
	@MdaProp
	public boolean isErrorOK() {
		return Boolean.TRUE.equals(get("errorOK"));
	}

	public void setErrorOK(final boolean pErrorOK) {
		set("errorOK", pErrorOK);
	}

	/**
	 * The owning job definition; this task appears in that definition's taskDefinitions list.
	 */
	@MdaRef(name = "JobDefinitionHasTasks", type = RefType.OWNERSHIP_PROP, inverse = "taskDefinitions")
	public JobDefinition getJobDefinition() {
		return getRef("jobDefinition");
	}

	public void setJobDefinition(final JobDefinition pJobDefinition) {
		setRef("jobDefinition", pJobDefinition);
	}
}
