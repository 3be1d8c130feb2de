package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The display name of the records of an entity or of the values of a complex type: the values
 * of some attributes, joined with a separator.
 */
@MdaClass(table = "MTA_MD_SUBJECT_NAME")
public abstract class AbstractSubjectName extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractSubjectName in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractSubjectName(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * The separator holds at most 30 characters and may be null.
	 */
	@MdaProp(length = 30)
	public String getSeparator() {
		return (String) get("separator");
	}

	public void setSeparator(final String pSeparator) {
		set("separator", pSeparator);
	}

	/**
	 * @return the subject name attributes whose subjectName is this AbstractSubjectName, by posInName
	 */
	public List<SubjectNameAttribute> getSubjectNameAttributes() {
		// Sorts a copy, so the reference list itself keeps its order.
		final List<SubjectNameAttribute> result = new ArrayList<>(this.<SubjectNameAttribute> getRefList("subjectNameAttributes"));
		// Attributes with no posInName come last; the sort is stable, so ties keep their
		// reference-list order.
		result.sort(Comparator.comparing(SubjectNameAttribute::getPosInName, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a SubjectNameAttribute owned by this AbstractSubjectName.
	 */
	public SubjectNameAttribute addSubjectNameAttribute() {
		final SubjectNameAttribute newSubjectNameAttribute = new SubjectNameAttribute(getObjMgr());
		newSubjectNameAttribute.setSubjectName(this);
		return newSubjectNameAttribute;
	}

	/**
	 * Removes the given SubjectNameAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSubjectNameAttribute(final SubjectNameAttribute pSubjectNameAttribute) {
		// A null attribute is ignored rather than rejected.
		if (pSubjectNameAttribute != null) {
			pSubjectNameAttribute.remove();
		}
	}
}
