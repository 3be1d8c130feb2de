/*
 * Gives the label, description and icon for any SemQL attribute expression in the expression
 * editor. Each method first strips wrapper expressions, then dispatches on the kind. Column
 * expressions use the builtin-columns provider for built-in attributes and the model provider for
 * all other attributes. Data access expressions are handed to a new
 * SemQLDataAccessAttrLabelProvider built on the data access provider. Anything else falls back to
 * the attribute name, an empty description or a fixed icon. The three providers are fixed at
 * construction and shared by all calls.
 */
package com.drarara.ui.platform.modeldesign.semql;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.semql.column.SemQLAttributeExpressionColumn;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.AliasSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorImages;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

/**
 * SemQL attribute label provider.
 */
public class SemQLModelAttributeLabelProvider implements ISemQLAttributeLabelProvider {

    /** Model label provider. */
    private final IModelLabelProvider mModelLabelProvider;

    /** Builtin columns label provider. */
    private final IRuntimeLabelProvider mBuiltinLabelProvider;

    /** Data Access Model label provider. */
    private final IRuntimeLabelProvider mDataAccessModelLabelProvider;

    /**
     * Constructor.
     * 
     * @param pModelLabelProvider the model label provider
     * @param pBuiltinRegistryLabelProvider the builtin columns label provider.
     * @param pDataAccessModelLabelProvider the Data Access Model label provider.
     */
    public SemQLModelAttributeLabelProvider(IModelLabelProvider pModelLabelProvider,
            IRuntimeLabelProvider pBuiltinRegistryLabelProvider,
            IRuntimeLabelProvider pDataAccessModelLabelProvider) {
        // No argument is checked; a null provider only fails when a call reaches it.
        mModelLabelProvider = pModelLabelProvider;
        mBuiltinLabelProvider = pBuiltinRegistryLabelProvider;
        mDataAccessModelLabelProvider = pDataAccessModelLabelProvider;
    }

    public String getLabel(SemQLAttributeExpression attribute, Locale locale) {
        attribute = unwrap(attribute);
        // Testing the unwrapped expression means a wrapper around a column is labelled like the
        // column itself.
        if (attribute instanceof SemQLAttributeExpressionColumn) {
            SemQLAttributeExpressionColumn colAttr = (SemQLAttributeExpressionColumn) attribute;
            IAttribute attr = colAttr.getAttribute();
            // A column expression without a resolved attribute skips both providers and ends with
            // its attribute name below.
            if (attr != null) {
                if (attr instanceof IBuiltInColumnAttribute) {
                    return mBuiltinLabelProvider.getLabel(attr, locale);
                } else {
                    return mModelLabelProvider.getLabel(attr, locale);
                }
            }
        } else if (attribute instanceof SemQLDataAccessAttributeExpression) {
            // Creates a fresh delegate on each call; it holds only the data access provider, so
            // nothing is kept between calls.
            return new SemQLDataAccessAttrLabelProvider(
                    mDataAccessModelLabelProvider).getLabel(attribute, locale);
        }
        // Fallback for unresolved columns and for expression kinds not handled above.
        return attribute.getAttributeName();
    }

    public String getDescription(SemQLAttributeExpression attribute, Locale locale) {
        attribute = unwrap(attribute);
        if (attribute instanceof SemQLAttributeExpressionColumn) {
            SemQLAttributeExpressionColumn colAttr = (SemQLAttributeExpressionColumn) attribute;
            IAttribute attr = colAttr.getAttribute();
            // Same dispatch as getLabel, but unresolved columns and unknown kinds get an empty
            // description instead of a name.
            if (attr != null) {
                if (attr instanceof IBuiltInColumnAttribute) {
                    return mBuiltinLabelProvider.getDescription(attr, locale);
                } else {
                    return mModelLabelProvider.getDescription(attr, locale);
                }
            }
        } else if (attribute instanceof SemQLDataAccessAttributeExpression) {
            return new SemQLDataAccessAttrLabelProvider(
                    mDataAccessModelLabelProvider).getDescription(attribute, locale);

        }
        return "";
    }

    public Image getImage(SemQLAttributeExpression attribute) {
        attribute = unwrap(attribute);
        if (attribute instanceof SemQLAttributeExpressionColumn) {
            final SemQLAttributeExpressionColumn colAttr = (SemQLAttributeExpressionColumn) attribute;
            final IAttribute attr = colAttr.getAttribute();
            // An unresolved column is shown with the record icon, whereas getLabel falls back to
            // the name.
            if (attr == null) {
                return ExpressionEditorImages.RECORD.getImage();
            }
            return getEntityAttrImage(attr);
        } else if (attribute instanceof SemQLDataAccessAttributeExpression) {
            return new SemQLDataAccessAttrLabelProvider(
                    mDataAccessModelLabelProvider).getImage(attribute);
        } else if (attribute instanceof AliasSemQLAttributeExpression) {
            return ExpressionEditorImages.RECORD.getImage();
        } else {
            return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
        }

    }

    /**
     * Recurses until the expression is no longer a wrapper, so a wrapper around a wrapper around a
     * column yields the column. A non-wrapper is returned unchanged.
     */
    private SemQLAttributeExpression unwrap(SemQLAttributeExpression pAttribute) {
        if (pAttribute instanceof SemQLAttributeExpressionWrapper) {
            SemQLAttributeExpression unwrapped = ((SemQLAttributeExpressionWrapper) pAttribute).getWrappedAttribute();
            return unwrap(unwrapped);
        }
        return pAttribute;
    }

    /**
     * Reuses the data access provider's attribute-kind mapping, so both providers show the same
     * icon for the same attribute.
     */
    private Image getEntityAttrImage(IAttribute attr) {  
        return SemQLDataAccessAttrLabelProvider.getAttrImage(attr);
    }
}
