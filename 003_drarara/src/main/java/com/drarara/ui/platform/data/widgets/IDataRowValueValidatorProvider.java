package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.IDataRow;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * <code>IDataRowValueValidatorProvider</code> class represents object able to
 * return an {@link IValidator} for a value to edit.
 * 
 */
public interface IDataRowValueValidatorProvider {

	/**
	 * <code>getAttributeValidator</code> This method is called to return an
	 * {@link IValidator} for an attribute.
	 * 
	 * @param pCurrentDataRow
	 *            the currently edited datarow
	 * @param pViewAttribute
	 *            the Attribute to edit
	 * @return the validator for the attribute, or null indicating that no
	 *         validator should be used for this attribute.
	 */
	public IValidator getAttributeValidator(IDataRow pCurrentDataRow, IViewAttribute<? extends IAttribute> pViewAttribute);

}
