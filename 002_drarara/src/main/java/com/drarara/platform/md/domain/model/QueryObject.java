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
 * An object of a named query: records of an entity, and the properties returned for them.
 */
@MdaClass(table = "MTA_MD_QUERY_OBJECT")
public class QueryObject extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new QueryObject in the given object manager, or rebuilds a loaded one.
	 */
	public QueryObject(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaRef(name = "NamedQueryHasObjects", type = RefType.OWNERSHIP_PROP, inverse = "queryObjects")
	public NamedQuery getNamedQuery() {
		return getRef("namedQuery");
	}

	public void setNamedQuery(final NamedQuery pNamedQuery) {
		setRef("namedQuery", pNamedQuery);
	}

	/**
	 * A mandatory reference, not an ownership: the query object points at an entity it does not
	 * own, and the entity sees it through queryObjects.
	 */
	@MdaRef(name = "QueryObjectReferencesEntity", type = RefType.MANDATORY_PROP, inverse = "queryObjects")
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
		// Empty when this object belongs to no work unit, so a detached query object offers no
		// choices.
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * @return the object propertys whose queryObject is this QueryObject, read-only
	 */
	public List<ObjectProperty> getObjectProperties() {
		return getRefList("objectProperties");
	}

	/**
	 * Creates a ObjectProperty owned by this QueryObject.
	 */
	public ObjectProperty addObjectProperty() {
		// Built in the same object manager; setting this query object as owner is what makes it
		// appear in getObjectProperties.
		final ObjectProperty newObjectProperty = new ObjectProperty(getObjMgr());
		newObjectProperty.setQueryObject(this);
		return newObjectProperty;
	}

	/**
	 * Removes the given ObjectProperty, and the objects it owns, from the model (nothing for null).
	 */
	public void removeObjectProperty(final ObjectProperty pObjectProperty) {
		// Null is ignored, so a caller can pass an empty selection without checking it first.
		if (pObjectProperty != null) {
			pObjectProperty.remove();
		}
	}
}
