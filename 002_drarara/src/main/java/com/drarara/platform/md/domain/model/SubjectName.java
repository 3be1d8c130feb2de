package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The display name of the records of an entity.
 */
public class SubjectName extends AbstractSubjectName {

	/**
	 * Creates a new SubjectName in the given object manager, or rebuilds a loaded one.
	 */
	public SubjectName(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The entity owns the display name, which appears in its subjectNames list.
	 */
	@MdaRef(name = "EntityHasSubjectName", type = RefType.OWNERSHIP_PROP, inverse = "subjectNames")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}
}
