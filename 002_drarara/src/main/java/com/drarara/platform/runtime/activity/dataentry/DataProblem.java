/*
 * Describes one data validation failure: the row that failed, the row's display name, the
 * validation it broke, and the select expressions involved. The set of expressions is fixed when
 * the problem is constructed. A separate mutable map, written with setValue and read with
 * getValue, carries any extra attributes.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.EntityRowID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An object representing a data integrity problem.
 */
public class DataProblem implements Serializable {
	
	private EntityRowID mValidatedRowID;
	private IDataValidation mValidatedConstraint;
	/**
	 * Never null: an empty set when the constructor receives null, otherwise an unmodifiable copy,
	 * so later changes to the caller's collection do not show through.
	 */
	private Set<String> mInvolvedSelectExpressions;
	private String mValidatedRowDisplayName;
	
	// Used to add extra data to the problem.
	private Map<String, Object> mValidationAttributes = new HashMap<String, Object>();
	
	public DataProblem(EntityRowID pValidatedRowID, String pValidatedRowDisplayName, IDataValidation pConstraint, Collection<? extends String> pInvolvedSelectExpressions) {
		this.mValidatedRowID = pValidatedRowID;
		this.mValidatedRowDisplayName = pValidatedRowDisplayName;
		this.mValidatedConstraint = pConstraint;
		if(pInvolvedSelectExpressions == null) {
			this.mInvolvedSelectExpressions = Collections.emptySet();
		} else {
			this.mInvolvedSelectExpressions = Collections.unmodifiableSet(new HashSet<String>(pInvolvedSelectExpressions));
		}
	}

	/**
	 * Passes null for the expressions, so hasInvolvedSelectExpression returns false for problems
	 * built this way.
	 */
	public DataProblem(EntityRowID pValidatedRowID, String pValidatedRowDisplayName, IDataValidation pConstraint) {
		this(pValidatedRowID,pValidatedRowDisplayName,pConstraint,null);
	}
	
	public Object getValue (String pValidationAttribute) {
		return this.mValidationAttributes.get(pValidationAttribute);
	}

	public void setValue (String pValidationAttribute, Object pValue) {
		this.mValidationAttributes.put(pValidationAttribute,pValue);
	}


	public boolean hasInvolvedSelectExpression() {
		return !this.mInvolvedSelectExpressions.isEmpty();
	}

	public EntityRowID getValidatedRow() {
		return mValidatedRowID;
	}
	
	public String getValidatedRowDisplayName() {
		return this.mValidatedRowDisplayName;
	}
	
	public IDataValidation getDataValidation() {
		return mValidatedConstraint;
	}
	
	public Set<String> getInvolvedSelectExpressions() {
		return this.mInvolvedSelectExpressions;
	}

	@Override
	public String toString() {
		return mValidatedRowID+" "+getDataValidation();
	}
	
	public IEntity getEntity() {
		// Needs a row ID; with a null ID this throws NullPointerException.
		return this.mValidatedRowID.getEntity();
	}
}
