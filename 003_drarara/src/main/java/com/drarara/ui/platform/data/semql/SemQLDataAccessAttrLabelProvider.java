/*
 * Maps SemQL attribute expressions from the data-access layer to display text and icons for the
 * expression editor. getLabel and getDescription test the expression's concrete type and ask the
 * wrapped runtime label provider about the view attribute or navigation node it refers to,
 * otherwise falling back to the attribute name or an empty string. Icons come from the static
 * getSemQLAttrImage and getAttrImage, which need no instance and are reused by
 * SemQLModelAttributeLabelProvider.
 */
package com.drarara.ui.platform.data.semql;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessPath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorImages;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

public class SemQLDataAccessAttrLabelProvider implements ISemQLAttributeLabelProvider
{
	/**
	 * Runtime label provider behind every label and description lookup; the icon methods never use
	 * it.
	 */
	private IRuntimeLabelProvider mLabelProvider;

	/**
	 * Reads the model's label provider once here, so a provider the model returns later is not
	 * seen by this instance.
	 */
	public SemQLDataAccessAttrLabelProvider(IDataAccessModel pDataAccessModel)
	{
		super();
		mLabelProvider = pDataAccessModel.getLabelProvider();
	}

	public SemQLDataAccessAttrLabelProvider(
			IRuntimeLabelProvider pDataAccessLabelProvider)
	{
		super();
		mLabelProvider = pDataAccessLabelProvider;
	}

	/**
	 * A view attribute is labelled through its view attribute and a node path through its
	 * navigation node; a move to the parent and any other expression show the raw attribute name.
	 */
	@Override
	public String getLabel(SemQLAttributeExpression pAttribute, Locale pLocale)
	{
		SemQLAttributeExpression dataAccessAttr = pAttribute;
		if (dataAccessAttr instanceof SemQLViewAttribute)
		{
			return mLabelProvider.getLabel(((SemQLViewAttribute)dataAccessAttr).getViewAttribute(), pLocale);
		}
		else if (dataAccessAttr instanceof SemQLDataAccessNodePath)
		{
			return mLabelProvider.getLabel(((SemQLDataAccessNodePath)dataAccessAttr).getNavigationNode(), pLocale);
		}
		else if (dataAccessAttr instanceof SemQLDataAccessToParent)
		{
			return pAttribute.getAttributeName();  //TODO: Label du parent ?
		}
		return pAttribute.getAttributeName();
	}

	/**
	 * Uses the same type tests as getLabel, but each case not sent to the label provider yields an
	 * empty string instead of the attribute name.
	 */
	@Override
	public String getDescription(SemQLAttributeExpression pAttribute, Locale pLocale)
	{
		SemQLAttributeExpression dataAccessAttr = pAttribute;
		if (dataAccessAttr instanceof SemQLViewAttribute)
		{
			return mLabelProvider.getDescription(((SemQLViewAttribute)dataAccessAttr).getViewAttribute(), pLocale);
		}
		else if (dataAccessAttr instanceof SemQLDataAccessNodePath)
		{
			return mLabelProvider.getDescription(((SemQLDataAccessNodePath)dataAccessAttr).getNavigationNode(), pLocale);
		}
		else if (dataAccessAttr instanceof SemQLDataAccessToParent)
		{
			return "";  //TODO: Label du parent ?
		}
		return "";
	}

	@Override
	public Image getImage(SemQLAttributeExpression pAttribute)
	{
		return getSemQLAttrImage(pAttribute);
	}
	

	/**
	 * A view attribute gets the icon of its underlying model attribute, so a foreign attribute
	 * shows SEMQL_ATTR_FOREIGN; any other data-access path shows the navigation icon, and
	 * everything else the atomic icon.
	 */
	public static Image getSemQLAttrImage(SemQLAttributeExpression pAttribute)
	{
		SemQLAttributeExpression dataAccessAttr = pAttribute;
		if (dataAccessAttr instanceof SemQLViewAttribute)
		{
			IViewAttribute<?> viewAttr = ((SemQLViewAttribute) dataAccessAttr).getViewAttribute();
			return getAttrImage(viewAttr.getAttribute());
		}
		else if (dataAccessAttr instanceof ISemQLDataAccessPath)
		{
			return ExpressionEditorImages.SEMQL_NAV.getImage();
		}
		return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
	}

	/**
	 * The tests run in a fixed order, so an attribute implementing several of these interfaces
	 * gets the first match, foreign before primary key; null or an unmatched kind falls back to
	 * the atomic icon.
	 */
	public static Image getAttrImage(IAttribute attr)
	{
		if (attr instanceof IForeignAttribute)
		{
			return ExpressionEditorImages.SEMQL_ATTR_FOREIGN.getImage();
		}
		else if (attr instanceof IPKAttribute)
		{
			return ExpressionEditorImages.SEMQL_ATTR_PK.getImage();
		}
		else if (attr instanceof IComplexAttribute)
		{
			return ExpressionEditorImages.SEMQL_ATTR_CPLX.getImage();
		}
		else if (attr instanceof IComplexAtomicAttribute)
		{
			return ExpressionEditorImages.SEMQL_ATTR_CPLX_ATOMIC.getImage();
		}
		else if (attr instanceof IAtomicAttribute)
		{
			return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
		}
		else if (attr instanceof IBuiltInColumnAttribute)
		{
			return ExpressionEditorImages.SEMQL_ATTR_BUILTIN.getImage();
		}
		return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
	}

}
