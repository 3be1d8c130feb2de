/*
 * A named string parameter of one ModelJob, stored through the generic get and set by property
 * key. Setting modelJob ties it to its owner; ModelJob.addModelJobParam does this on creation, and
 * ModelJob.getModelJobParams reads it back through the inverse modelJobParams.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A parameter of an integration job (see ModelJobParamDescriptor).
 */
@MdaClass(table = "MTA_MD_MODEL_JOB_PARAM")
public class ModelJobParam extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ModelJobParam in the given object manager, or rebuilds a loaded one.
	 */
	public ModelJobParam(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * The property key stays value while the annotation maps it to column VAL; the accessors here
	 * only ever use the key.
	 */
	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	@MdaRef(name = "ModelJobHasParams", type = RefType.OWNERSHIP_PROP, inverse = "modelJobParams")
	public ModelJob getModelJob() {
		return getRef("modelJob");
	}

	/**
	 * Without an owner, the param appears in no job's getModelJobParams list.
	 */
	public void setModelJob(final ModelJob pModelJob) {
		setRef("modelJob", pModelJob);
	}
}
