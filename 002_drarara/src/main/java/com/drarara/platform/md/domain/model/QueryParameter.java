/*
 * Describes one parameter of a named query as a domain object. Each getter reads one property by
 * its string key through the inherited get, and each setter writes it through set, so the two
 * methods of a pair must use the same key. The MdaProp and MdaRef annotations on the getters
 * declare these properties and the owning link to a NamedQuery.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A parameter of a named query, bound by name in its SemQL expressions.
 */
@MdaClass(table = "MTA_MD_QUERY_PARAMETER")
public class QueryParameter extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new QueryParameter in the given object manager, or rebuilds a loaded one.
	 */
	public QueryParameter(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Declared mandatory with a length of 128 in the metadata; setName itself checks neither.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 128)
	public String getBindingName() {
		return (String) get("bindingName");
	}

	public void setBindingName(final String pBindingName) {
		set("bindingName", pBindingName);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public RuntimeDataType getDataType() {
		return (RuntimeDataType) get("dataType");
	}

	public void setDataType(final RuntimeDataType pDataType) {
		set("dataType", pDataType);
	}

	@MdaProp
	public boolean isMandatory() {
		// Boolean.TRUE.equals turns an unset (null) property into false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(get("mandatory"));
	}

	public void setMandatory(final boolean pMandatory) {
		set("mandatory", pMandatory);
	}

	/**
	 * The inverse names the list on the NamedQuery side that holds this parameter.
	 */
	@MdaRef(name = "NamedQueryHasParameters", type = RefType.OWNERSHIP_PROP, inverse = "queryParameters")
	public NamedQuery getNamedQuery() {
		return getRef("namedQuery");
	}

	public void setNamedQuery(final NamedQuery pNamedQuery) {
		setRef("namedQuery", pNamedQuery);
	}
}
