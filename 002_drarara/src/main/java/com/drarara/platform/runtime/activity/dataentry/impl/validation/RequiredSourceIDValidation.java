/*
 * Mandatory source ID validation that keeps the entity and the source ID view attribute, with
 * constraint type and name both fixed to MANDATORY_SOURCEID.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IRequiredSourceIDValidation;

public class RequiredSourceIDValidation extends AbstractPrePersitDataValidation implements IRequiredSourceIDValidation{
	
	/**
	 * This attribute takes no part in equals or hashCode, so two instances on entities with the
	 * same name are equal even when they hold different attributes.
	 */
	private IViewAttribute<? extends IAttribute> mSourceIDAttr;
	
	public RequiredSourceIDValidation(IEntity entity, IViewAttribute<? extends IAttribute> sourceIDAttr) {
		super(entity);
		mSourceIDAttr = sourceIDAttr;
	}

	@Override
	public IViewAttribute<? extends IAttribute> getSourceIDAttr() {
		return mSourceIDAttr;
	}

	@Override
	public String getConstraintName() {
		return "MANDATORY_SOURCEID";
	}

	@Override
	public String getConstraintType() {
		return "MANDATORY_SOURCEID";
	}

}
