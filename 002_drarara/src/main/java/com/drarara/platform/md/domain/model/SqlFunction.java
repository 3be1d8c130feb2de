package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A database function or procedure that SemQL expressions, step triggers and workflow
 * transitions may call.
 */
@MdaClass(table = "MTA_MD_SQL_FUNCTION")
public class SqlFunction extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new SqlFunction in the given object manager, or rebuilds a loaded one.
	 */
	public SqlFunction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters; the last part of getQualifiedName().
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 128)
	public String getSchema() {
		return (String) get("schema");
	}

	public void setSchema(final String pSchema) {
		set("schema", pSchema);
	}

	@MdaProp(length = 128)
	public String getPackageName() {
		return (String) get("packageName");
	}

	public void setPackageName(final String pPackageName) {
		set("packageName", pPackageName);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * Free text of up to 255 characters, not split here.
	 */
	@MdaProp(length = 255)
	public String getCategories() {
		return (String) get("categories");
	}

	public void setCategories(final String pCategories) {
		set("categories", pCategories);
	}

	@MdaProp
	public boolean isAggregateFunction() {
		return Boolean.TRUE.equals(get("aggregateFunction"));
	}

	public void setAggregateFunction(final boolean pAggregateFunction) {
		set("aggregateFunction", pAggregateFunction);
	}

	@MdaProp
	public boolean isProcedure() {
		return Boolean.TRUE.equals(get("procedure"));
	}

	public void setProcedure(final boolean pProcedure) {
		set("procedure", pProcedure);
	}

	/**
	 * Owned by a model; the inverse names the model's sqlFunctions list.
	 */
	@MdaRef(name = "ModelHasSqlFunctions", type = RefType.OWNERSHIP_PROP, inverse = "sqlFunctions")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the function arguments whose sqlFunction is this SqlFunction, by position
	 */
	public List<FunctionArgument> getFunctionArguments() {
		// A copy, so sorting never touches the read-only ref list.
		final List<FunctionArgument> result = new ArrayList<>(this.<FunctionArgument> getRefList("functionArguments"));
		// Unset positions sort last. Positions 2, null, 0 give 0, 2, null.
		result.sort(Comparator.comparing(FunctionArgument::getPosition, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Removes the given FunctionArgument, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFunctionArgument(final FunctionArgument pFunctionArgument) {
		if (pFunctionArgument != null) {
			pFunctionArgument.remove();
		}
	}

	/**
	 * Creates an argument with the given name, after the others.
	 */
	public FunctionArgument addFunctionArgument(final String pName) {
		final FunctionArgument argument = new FunctionArgument(getObjMgr());
		// The argument is attached to this function before its position is counted.
		argument.setSqlFunction(this);
		argument.setName(pName);
		// The position is the argument count at this point. Removing an argument leaves the
		// others' positions as they are.
		argument.setPosition(getFunctionArguments().size());
		return argument;
	}

	/**
	 * @return the name as the database knows it: schema, package and name
	 */
	public String getQualifiedName() {
		final StringBuilder name = new StringBuilder();
		// A null or empty schema adds no part and no dot.
		if (getSchema() != null && !getSchema().isEmpty()) {
			name.append(getSchema()).append('.');
		}
		// Likewise for the package. Schema S, package P and name F give "S.P.F"; without the
		// package, "S.F".
		if (getPackageName() != null && !getPackageName().isEmpty()) {
			name.append(getPackageName()).append('.');
		}
		// A null name is appended as the text "null".
		return name.append(getName()).toString();
	}
}
