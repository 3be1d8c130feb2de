/*
 * Length validation tied to one view attribute: the entity comes from the view, the constraint
 * name is the attribute's name, and the type is always VALUE_LENGTH.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.IAttributeValueLengthValidation;

public class AttributeValueLengthValidation extends AbstractPrePersitDataValidation implements IAttributeValueLengthValidation{
	
	private IViewAttribute<? extends IAttribute> mViewAttribute;
	
	public AttributeValueLengthValidation(IView view, IViewAttribute<? extends IAttribute> pVAttr) {
		// The view must be non-null; only its entity is kept and the view itself is not stored.
		super(view.getEntity());
		mViewAttribute = pVAttr;
	}

	

	@Override
	public String getConstraintName() {
		// Two length validations on the same entity are therefore equal only when their attribute
		// names match.
		return mViewAttribute.getName();
	}

	@Override
	public IViewAttribute<? extends IAttribute> getViewAttribute() {
		return mViewAttribute;
	}

	@Override
	public String getConstraintType() {
		return "VALUE_LENGTH";
	}

}
