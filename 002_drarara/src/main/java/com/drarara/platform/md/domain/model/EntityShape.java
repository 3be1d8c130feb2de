package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import java.util.Collections;
import java.util.List;

/**
 * The shape of an entity in a model diagram.
 */
public class EntityShape extends AbstractShape {

	/**
	 * Creates a new EntityShape in the given object manager, or rebuilds a loaded one.
	 */
	public EntityShape(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "ModelDiagramHasEntityShapes", type = RefType.OWNERSHIP_PROP, inverse = "entityShapes")
	public ModelDiagram getModelDiagram() {
		return getRef("modelDiagram");
	}

	public void setModelDiagram(final ModelDiagram pModelDiagram) {
		setRef("modelDiagram", pModelDiagram);
	}

	/**
	 * Nullable, so every getter below guards it and gives null or an empty list.
	 */
	@MdaRef(name = "EntityShapeReferencesEntity", type = RefType.NULLABLE_REF, inverse = "entityShapes")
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
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * Recomputed when the entity reference changes, the only dependency declared.
	 */
	@ComputedProperty(dependencies = "entity")
	public String getName() {
		return getEntity() == null ? null : getEntity().getName();
	}

	@ComputedProperty(dependencies = "entity")
	public String getLabel() {
		return getEntity() == null ? null : getEntity().getLabel();
	}

	/**
	 * @return the attributes that the shape shows: those declared by the entity
	 */
	public List<AbstractAttribute> getDeclaredAttributes() {
		return getEntity() == null ? Collections.<AbstractAttribute> emptyList() : getEntity().getDeclaredAttributes();
	}

	/**
	 * @return the attributes of the entity, inherited ones included
	 */
	@ComputedProperty(dependencies = "entity")
	public List<AbstractAttribute> getAllAttributes() {
		// Declared dependent on the entity reference, like the name and label.
		return getEntity() == null ? Collections.<AbstractAttribute> emptyList() : getEntity().getAllAttributes();
	}
}
