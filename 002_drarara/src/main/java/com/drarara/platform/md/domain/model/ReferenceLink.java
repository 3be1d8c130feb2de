package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The link of a reference between the shapes of its entities.
 */
public class ReferenceLink extends AbstractLink {

	/**
	 * Creates a new ReferenceLink in the given object manager, or rebuilds a loaded one.
	 */
	public ReferenceLink(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The inverse names the ModelDiagram list that holds these links. The key string in getRef and
	 * setRef must stay equal on both accessors.
	 */
	@MdaRef(name = "ModelDiagramHasReferenceLinks", type = RefType.OWNERSHIP_PROP, inverse = "referenceLinks")
	public ModelDiagram getModelDiagram() {
		return getRef("modelDiagram");
	}

	public void setModelDiagram(final ModelDiagram pModelDiagram) {
		setRef("modelDiagram", pModelDiagram);
	}

	/**
	 * Unlike the diagram ownership, this ref is nullable, so a link can exist with no reference
	 * set.
	 */
	@MdaRef(name = "ReferenceLinkReferencesReference", type = RefType.NULLABLE_REF, inverse = "referenceLinks")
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
		// Without a work unit the result is an empty list, never null. Otherwise every Reference
		// the work unit returns is a candidate.
		return getWorkUnit() == null ? Collections.<Reference> emptyList() : getWorkUnit().getObjects(Reference.class, null);
	}
}
