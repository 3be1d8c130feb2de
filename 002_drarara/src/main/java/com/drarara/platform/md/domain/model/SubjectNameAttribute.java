package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * An attribute shown in a display name, at its position.
 */
@MdaClass(table = "MTA_MD_SUBJECT_NAME_ATTRIBUTE")
public class SubjectNameAttribute extends AbstractDomainSubject {

	/**
	 * Creates a new SubjectNameAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public SubjectNameAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * An unset position reads as 0, so several unsaved attributes share position 0.
	 */
	@MdaProp
	public int getPosInName() {
		final Integer value = (Integer) get("posInName");
		return value == null ? 0 : value;
	}

	public void setPosInName(final int pPosInName) {
		set("posInName", pPosInName);
	}

	/**
	 * The owner is the abstract subject name, so this also serves subclasses other than
	 * SubjectName.
	 */
	@MdaRef(name = "SubjectNameHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "subjectNameAttributes")
	public AbstractSubjectName getSubjectName() {
		return getRef("subjectName");
	}

	public void setSubjectName(final AbstractSubjectName pSubjectName) {
		setRef("subjectName", pSubjectName);
	}

	/**
	 * Mandatory reference to the attribute shown.
	 */
	@MdaRef(name = "SubjectNameAttributeReferencesAbstractAttribute", type = RefType.MANDATORY_PROP)
	public AbstractAttribute getAbstractAttribute() {
		return getRef("abstractAttribute");
	}

	public void setAbstractAttribute(final AbstractAttribute pAbstractAttribute) {
		setRef("abstractAttribute", pAbstractAttribute);
	}

	/**
	 * @return the objects of the model that abstractAttribute may be set to
	 */
	public List<AbstractAttribute> getAbstractAttributeCandidates() {
		// Empty when there is no work unit. Otherwise it lists every attribute of the model, not
		// only those of the display name's entity.
		return getWorkUnit() == null ? Collections.<AbstractAttribute> emptyList() : getWorkUnit().getObjects(AbstractAttribute.class, null);
	}
}
