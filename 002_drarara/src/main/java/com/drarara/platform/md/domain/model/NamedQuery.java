package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A query exposed by the REST API: a tree of query objects, each the records of an entity, with
 * the properties computed on them, starting from a root object.
 */
@MdaClass(table = "MTA_MD_NAMED_QUERY")
public class NamedQuery extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new NamedQuery in the given object manager, or rebuilds a loaded one.
	 */
	public NamedQuery(final ObjMgr pObjMgr) {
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

	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	@MdaRef(name = "ModelHasNamedQueries", type = RefType.OWNERSHIP_PROP, inverse = "namedQueries")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	@MdaRef(name = "NamedQueryReferencesRootQueryObject", type = RefType.NULLABLE_REF)
	public QueryObject getRootQueryObject() {
		return getRef("rootQueryObject");
	}

	public void setRootQueryObject(final QueryObject pRootQueryObject) {
		setRef("rootQueryObject", pRootQueryObject);
	}

	/**
	 * @return the objects of the model that rootQueryObject may be set to
	 */
	public List<QueryObject> getRootQueryObjectCandidates() {
		// The list is empty while this object belongs to no work unit. Otherwise it holds every
		// QueryObject the work unit returns, so it can include objects owned by other named
		// queries.
		return getWorkUnit() == null ? Collections.<QueryObject> emptyList() : getWorkUnit().getObjects(QueryObject.class, null);
	}

	/**
	 * @return the query objects whose namedQuery is this NamedQuery, read-only
	 */
	public List<QueryObject> getQueryObjects() {
		return getRefList("queryObjects");
	}

	/**
	 * @return the query parameters whose namedQuery is this NamedQuery, read-only
	 */
	public List<QueryParameter> getQueryParameters() {
		return getRefList("queryParameters");
	}

	/**
	 * Creates a QueryObject owned by this NamedQuery.
	 */
	public QueryObject addQueryObject() {
		// The new object joins the same object manager, and setting its owner makes it appear in
		// getQueryObjects.
		final QueryObject newQueryObject = new QueryObject(getObjMgr());
		newQueryObject.setNamedQuery(this);
		return newQueryObject;
	}

	/**
	 * Creates a QueryParameter owned by this NamedQuery.
	 */
	public QueryParameter addQueryParameter() {
		final QueryParameter newQueryParameter = new QueryParameter(getObjMgr());
		newQueryParameter.setNamedQuery(this);
		return newQueryParameter;
	}

	/**
	 * Removes the given QueryObject, and the objects it owns, from the model (nothing for null).
	 */
	public void removeQueryObject(final QueryObject pQueryObject) {
		// A null argument does nothing and throws nothing.
		if (pQueryObject != null) {
			pQueryObject.remove();
		}
	}

	/**
	 * Removes the given QueryParameter, and the objects it owns, from the model (nothing for null).
	 */
	public void removeQueryParameter(final QueryParameter pQueryParameter) {
		if (pQueryParameter != null) {
			pQueryParameter.remove();
		}
	}

	/**
	 * @return the query object of that name, or null
	 */
	public QueryObject findQueryObject(final String pName) {
		return ModelUtils.findByName(getQueryObjects(), pName);
	}

	/**
	 * @return the query objects that no property leads to from the root object
	 */
	public Set<QueryObject> getUnreachableObjects() {
		// This is a breadth-first walk from the root along the target objects of the properties.
		final Set<QueryObject> reached = new HashSet<>();
		final Deque<QueryObject> toVisit = new ArrayDeque<>();
		// Without a root, nothing is reached, so every query object of this query is returned.
		if (getRootQueryObject() != null) {
			toVisit.add(getRootQueryObject());
		}
		while (!toVisit.isEmpty()) {
			final QueryObject object = toVisit.poll();
			// An object already reached is skipped, so cycles between objects end the walk instead
			// of looping.
			if (reached.add(object)) {
				for (final ObjectProperty property : object.getObjectProperties()) {
					// Properties without a target object, such as value properties, lead nowhere.
					if (property.getTargetObject() != null) {
						toVisit.add(property.getTargetObject());
					}
				}
			}
		}
		// The result keeps the order of getQueryObjects. Reached objects owned by another query
		// never show up here. Example: root A with a property targeting B, and C targeted by
		// nothing, gives {C}.
		final Set<QueryObject> unreachable = new LinkedHashSet<>(getQueryObjects());
		unreachable.removeAll(reached);
		return unreachable;
	}
}
