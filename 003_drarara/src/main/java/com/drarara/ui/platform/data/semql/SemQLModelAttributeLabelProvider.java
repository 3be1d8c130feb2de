/*
 * Supplies labels, descriptions and icons for any SemQL attribute expression by routing each one
 * to the provider for its kind. Each public method tests the same types in the same order: a multi
 * attribute is resolved through its first non-null member, a column attribute goes to the built-in
 * or model label provider depending on its attribute, and a data-access attribute goes to a new
 * SemQLDataAccessAttrLabelProvider over the data-access provider. Anything else gets its attribute
 * name, an empty description or the atomic icon.
 */
package com.drarara.ui.platform.data.semql;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorImages;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

public class SemQLModelAttributeLabelProvider implements ISemQLAttributeLabelProvider
{
	/**
	 * Answers for column attributes whose model attribute is not a built-in column.
	 */
	private IModelLabelProvider mModelLabelProvider;
	/**
	 * Answers only for column attributes whose model attribute is a built-in column.
	 */
	private IRuntimeLabelProvider mBuiltinLabelProvider;
	/**
	 * Wrapped in a new SemQLDataAccessAttrLabelProvider on each data-access call rather than kept
	 * as one instance.
	 */
	private IRuntimeLabelProvider mDataAccessModelLabelProvider;

	public SemQLModelAttributeLabelProvider(IModelLabelProvider pModelLabelProvider, IRuntimeLabelProvider pBuiltinRegistryLabelProvider, IRuntimeLabelProvider pDataAccessModelLabelProvider)
	{
		super();
		mModelLabelProvider = pModelLabelProvider;
		mBuiltinLabelProvider = pBuiltinRegistryLabelProvider;
		mDataAccessModelLabelProvider = pDataAccessModelLabelProvider;
	}

	/**
	 * Recurses on multi attributes, so a first non-null member that is itself a multi attribute is
	 * unwrapped again before any other test runs.
	 */
	@Override
	public String getLabel(SemQLAttributeExpression pAttribute, Locale pLocale)
	{
		if (pAttribute instanceof MultiSemQLAttr)
		{
			return getLabel(((MultiSemQLAttr)pAttribute).getFirstNonNullAttr(), pLocale);
		}
		else if (pAttribute instanceof SemQLAttrColumn)
		{
			SemQLAttrColumn colAttr = (SemQLAttrColumn) pAttribute;
			IAttribute attr = colAttr.getAttribute();
			// A column with no attribute skips this block and falls through to the attribute name
			// at the end of the method.
			if (attr != null)
			{
				if (attr instanceof IBuiltInColumnAttribute)
				{
					return mBuiltinLabelProvider.getLabel(attr, pLocale);
				}
				else{
					return mModelLabelProvider.getLabel(attr, pLocale);
				}
			}
		}
		else if (pAttribute instanceof ISemQLDataAccessAttr)
		{
			return new SemQLDataAccessAttrLabelProvider(mDataAccessModelLabelProvider).getLabel(pAttribute, pLocale);
		}
		return pAttribute.getAttributeName();
	}

	@Override
	public String getDescription(SemQLAttributeExpression pAttribute, Locale pLocale)
	{
		if (pAttribute instanceof MultiSemQLAttr)
		{
			return getDescription(((MultiSemQLAttr)pAttribute).getFirstNonNullAttr(), pLocale);
		}
		else if (pAttribute instanceof SemQLAttrColumn)
		{
			SemQLAttrColumn colAttr = (SemQLAttrColumn) pAttribute;
			IAttribute attr = colAttr.getAttribute();
			// As in getLabel, a column with no attribute falls through, here to the empty
			// description.
			if (attr != null)
			{
			
				if (attr instanceof IBuiltInColumnAttribute)
				{
					return mBuiltinLabelProvider.getDescription(attr, pLocale);
				}
				else{
					return mModelLabelProvider.getDescription(attr, pLocale);
				}
			}
		}
		else if (pAttribute instanceof ISemQLDataAccessAttr)
		{
			return new SemQLDataAccessAttrLabelProvider(mDataAccessModelLabelProvider).getDescription(pAttribute, pLocale);
		}
		return "";
	}

	@Override
	public Image getImage(SemQLAttributeExpression pAttribute)
	{
		if (pAttribute instanceof MultiSemQLAttr)
		{
			return getImage(((MultiSemQLAttr)pAttribute).getFirstNonNullAttr());
		}
		else if (pAttribute instanceof SemQLAttrColumn)
		{
			SemQLAttrColumn colAttr = (SemQLAttrColumn) pAttribute;
			IAttribute attr = colAttr.getAttribute();
			// Unlike getLabel and getDescription, a column without an attribute gets its own
			// record icon instead of the generic fallback.
			if (attr == null) 
			{
				return ExpressionEditorImages.RECORD.getImage();
			}
			else
				return getEntityAttrImage(attr);
		}
		else if (pAttribute instanceof ISemQLDataAccessAttr)
		{
			return new SemQLDataAccessAttrLabelProvider(mDataAccessModelLabelProvider).getImage(pAttribute);
		}
		return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
	}

	/**
	 * Shares the icon choice with the data-access provider, so entity and view attributes of the
	 * same kind show the same icon.
	 */
	private Image getEntityAttrImage(IAttribute attr)
	{
		return SemQLDataAccessAttrLabelProvider.getAttrImage(attr);
	}	

}
