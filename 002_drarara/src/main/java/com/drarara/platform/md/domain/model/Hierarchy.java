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
 * A hierarchy of the records of an entity, made by a reference of the entity to itself.
 */
@MdaClass(table = "MTA_MD_HIERARCHY")
public class Hierarchy extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Hierarchy in the given object manager, or rebuilds a loaded one.
	 */
	public Hierarchy(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaRef(name = "ModelHasHierarchies", type = RefType.OWNERSHIP_PROP, inverse = "hierarchies")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * Null while unset. The self-referencing rule is not enforced here.
	 */
	@MdaRef(name = "HierarchyReferencesReference", type = RefType.NULLABLE_REF)
	public Reference getReference() {
		return getRef("reference");
	}

	public void setReference(final Reference pReference) {
		setRef("reference", pReference);
	}

	/**
	 * @return the objects of the model that reference may be set to
	 */
	public List<Reference> getReferenceCandidates() {
		// Returns every reference in the work unit, including those that do not point back at
		// their own entity.
		return getWorkUnit() == null ? Collections.<Reference> emptyList() : getWorkUnit().getObjects(Reference.class, null);
	}
}
