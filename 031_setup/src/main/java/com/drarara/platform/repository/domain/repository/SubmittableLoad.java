/*
 * Adds the name of the program that submitted a load, stored in PROGRAM_NAME with up to 128
 * characters. Concrete subclasses supply the kind of load.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load that a program submits.
 */
public abstract class SubmittableLoad extends AbstractLoad {

	public SubmittableLoad(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(column = "PROGRAM_NAME", length = 128)
	public String getProgramName() {
		return (String) get("programName");
	}

	public void setProgramName(final String pProgramName) {
		set("programName", pProgramName);
	}
}
