/*
 * Supplies the label, description and icon for SemQL attribute expressions that come from a data
 * access model. View-attribute expressions and navigation-node paths are resolved through a
 * runtime label provider, taken from the model or passed in. Other expressions, including
 * navigation to the parent, fall back to the attribute name for the label and an empty string for
 * the description. Icons come from two static methods, also used by
 * SemQLModelAttributeLabelProvider, that map an expression or an attribute kind to an
 * expression-editor image.
 */
package com.drarara.ui.platform.modeldesign.semql;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessPath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorImages;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

public class SemQLDataAccessAttrLabelProvider implements ISemQLAttributeLabelProvider {

	/**
	 * Source of localized labels and descriptions; the icon methods do not use it.
	 */
	private IRuntimeLabelProvider mLabelProvider;

	/**
	 * Takes the label provider from the data access model, so the model must not be null.
	 */
	public SemQLDataAccessAttrLabelProvider(IDataAccessModel pDataAccessModel) {
		this.mLabelProvider = pDataAccessModel.getLabelProvider();
	}

	public SemQLDataAccessAttrLabelProvider(IRuntimeLabelProvider pDataAccessLabelProvider) {
		this.mLabelProvider = pDataAccessLabelProvider;
	}

	@Override
	public String getLabel(SemQLAttributeExpression attribute, Locale locale) {

		SemQLAttributeExpression dataAccessAttr = attribute;
		// View attributes are labelled from their view attribute object and node paths from their
		// navigation node; the first matching type wins.
		if (dataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
			return mLabelProvider.getLabel(((SemQLDataAccessViewAttributeExpression) dataAccessAttr).getViewAttribute(),
					locale);
		}

		if (dataAccessAttr instanceof SemQLDataAccessNodePath) {
			return mLabelProvider.getLabel(((SemQLDataAccessNodePath) dataAccessAttr).getNavigationNode(), locale);
		}

		if (dataAccessAttr instanceof SemQLDataAccessToParent) {
			// FIXME : Look for an existing implementation.
			return attribute.getAttributeName();
		}

		// Any other expression is labelled by its raw attribute name, which is the same result as
		// the parent-navigation case.
		return attribute.getAttributeName();
	}

	@Override
	public String getDescription(SemQLAttributeExpression attribute, Locale locale) {
		SemQLAttributeExpression dataAccessAttr = attribute;
		if (dataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
			return mLabelProvider.getDescription(
					((SemQLDataAccessViewAttributeExpression) dataAccessAttr).getViewAttribute(), locale);
		}

		if (dataAccessAttr instanceof SemQLDataAccessNodePath) {
			return mLabelProvider.getDescription(((SemQLDataAccessNodePath) dataAccessAttr).getNavigationNode(),
					locale);
		}

		if (dataAccessAttr instanceof SemQLDataAccessToParent) {
			// FIXME : Look for an existing implementation.
			return "";
		}

		// Unknown expressions get an empty description, never null.
		return "";
	}

	@Override
	public Image getImage(SemQLAttributeExpression attribute) {
		return getSemQLAttrImage(attribute);
	}

	public static Image getSemQLAttrImage(SemQLAttributeExpression pAttribute) {
		SemQLAttributeExpression dataAccessAttr = pAttribute;
		// The icon of a view attribute comes from the model attribute behind it, so a primary-key
		// attribute, for example, gets the primary-key icon.
		if (dataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
			IViewAttribute<?> viewAttr = ((SemQLDataAccessViewAttributeExpression) dataAccessAttr).getViewAttribute();
			return getAttrImage(viewAttr.getAttribute());
		}

		else if (dataAccessAttr instanceof SemQLDataAccessPath) {
			// Any other data access path gets the navigation icon, and every remaining expression
			// gets the atomic icon.
			return ExpressionEditorImages.SEMQL_NAV.getImage();
		}
		else
			return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
	}


	/**
	 * Checks run in this order and the first match wins, which matters when an attribute
	 * implements several of these interfaces: one that is both foreign and primary key gets the
	 * foreign icon. Unmatched attributes, and null, get the atomic icon.
	 */
	static public Image getAttrImage(IAttribute attr) {
		if (attr instanceof IForeignAttribute) {
			return ExpressionEditorImages.SEMQL_ATTR_FOREIGN.getImage();
		} else if (attr instanceof IPKAttribute) {
			return ExpressionEditorImages.SEMQL_ATTR_PK.getImage();
		}
		else if (attr instanceof IComplexAttribute) {
			return ExpressionEditorImages.SEMQL_ATTR_CPLX.getImage();
		}
		else if (attr instanceof IComplexAtomicAttribute) {
			return ExpressionEditorImages.SEMQL_ATTR_CPLX_ATOMIC.getImage();
		}
		else if (attr instanceof IAtomicAttribute) {
			return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
		}
		else if (attr instanceof IBuiltInColumnAttribute) {
			return ExpressionEditorImages.SEMQL_ATTR_BUILTIN.getImage();
		}
		else {
			return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
		}

	}

}
