package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The link from the shape of a child entity to the shape of its parent entity.
 */
public class ExtensionLink extends AbstractLink {

	/**
	 * Creates a new ExtensionLink in the given object manager, or rebuilds a loaded one.
	 */
	public ExtensionLink(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Owned by a model diagram, which lists it under extensionLinks.
	 */
	@MdaRef(name = "ModelDiagramHasExtensionLinks", type = RefType.OWNERSHIP_PROP, inverse = "extensionLinks")
	public ModelDiagram getModelDiagram() {
		return getRef("modelDiagram");
	}

	public void setModelDiagram(final ModelDiagram pModelDiagram) {
		setRef("modelDiagram", pModelDiagram);
	}

	/**
	 * Nullable and without inverse: a link may exist with no entity, and Entity gets no list of
	 * links from it.
	 */
	@MdaRef(name = "ExtensionLinkReferencesEntity", type = RefType.NULLABLE_REF)
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		// Outside a work unit the list is empty rather than null.
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}
}
