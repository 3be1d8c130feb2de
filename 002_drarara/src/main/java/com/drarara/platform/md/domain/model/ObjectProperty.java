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
 * A property of a query object: a value, or the record or records of another query object
 * reached by a SemQL expression.
 */
@MdaClass(table = "MTA_MD_OBJECT_PROPERTY")
public class ObjectProperty extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ObjectProperty in the given object manager, or rebuilds a loaded one.
	 */
	public ObjectProperty(final ObjMgr pObjMgr) {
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
	public ObjectPropertyType getType() {
		// The value may be null until set.
		return (ObjectPropertyType) get("type");
	}

	public void setType(final ObjectPropertyType pType) {
		set("type", pType);
	}

	@MdaProp(length = 4000)
	public String getSemQLExpression() {
		return (String) get("semQLExpression");
	}

	public void setSemQLExpression(final String pSemQLExpression) {
		set("semQLExpression", pSemQLExpression);
	}

	/**
	 * Whether the target object is created along with this property.
	 */
	@MdaProp
	public boolean isCreateNew() {
		// An unset value reads as false.
		return Boolean.TRUE.equals(get("createNew"));
	}

	public void setCreateNew(final boolean pCreateNew) {
		set("createNew", pCreateNew);
	}

	@MdaProp
	public int getPosInParent() {
		// An unset value reads as 0, so properties without a stored position tie at 0.
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaRef(name = "QueryObjectHasProperties", type = RefType.OWNERSHIP_PROP, inverse = "objectProperties")
	public QueryObject getQueryObject() {
		return getRef("queryObject");
	}

	public void setQueryObject(final QueryObject pQueryObject) {
		setRef("queryObject", pQueryObject);
	}

	/**
	 * Only properties with a target object extend the tree. NamedQuery.getUnreachableObjects
	 * follows this reference.
	 */
	@MdaRef(name = "ObjectPropertyReferencesTargetObject", type = RefType.NULLABLE_REF)
	public QueryObject getTargetObject() {
		return getRef("targetObject");
	}

	public void setTargetObject(final QueryObject pTargetObject) {
		setRef("targetObject", pTargetObject);
	}

	/**
	 * @return the objects of the model that targetObject may be set to
	 */
	public List<QueryObject> getTargetObjectCandidates() {
		// The list is empty while the property belongs to no work unit. Otherwise it holds every
		// QueryObject of the work unit, including objects of other named queries.
		return getWorkUnit() == null ? Collections.<QueryObject> emptyList() : getWorkUnit().getObjects(QueryObject.class, null);
	}
}
