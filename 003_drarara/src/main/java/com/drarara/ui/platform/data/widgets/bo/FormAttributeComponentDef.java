/*
 * Describes one form attribute: its label and description, the view attribute behind its data
 * access expression, and the child attributes it expands into. Labels come from the model label
 * provider when the form attribute asks for a custom label, and otherwise from the expression.
 * Children are built once from the view attribute's expanded children, keeping only those the
 * expression's security provider lets the user read, and then cached. When the expression yields
 * no SemQL attribute, the child list is empty. Size, display type and default expansion are read
 * from the form attribute, and the edition flag is passed on to each child.
 */
package com.drarara.ui.platform.data.widgets.bo;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.DataAccessExprLabelUtil;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandableSecu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Component definition for form attributes.
 */
public class FormAttributeComponentDef implements
        IComponentDefinitionExpandableSecu {

    private IFormAttribute mTableAttribute;
    private DataAccessExpr mDataAccessExpr;
    private IRuntimeLabelProvider mDataAccessLabelProvider;
    private IRuntimeLabelProvider mModelLabelProvider;
    /** Cached list of children */
    private List<IComponentDefinitionAttribute> mChildren = null;
    /**
     * Passed unchanged to every child definition built in getChildrenComponentDefinition.
     */
    private boolean mEditionEnabled;

    public FormAttributeComponentDef(IFormAttribute pTableAttribute,
            DataAccessExpr pDataAccess,
            IRuntimeLabelProvider pDataAccessLabelProvider,
            IRuntimeLabelProvider pModelLabelProvider, boolean pEditionEnabled) {
        mDataAccessExpr = pDataAccess;
        mTableAttribute = pTableAttribute;
        mDataAccessLabelProvider = pDataAccessLabelProvider;
        mModelLabelProvider = pModelLabelProvider;
        mEditionEnabled = pEditionEnabled;
    }

    @Override
    public String getLabel(Locale pLocale) {
        // A null form attribute falls back to the label derived from the expression.
        if (mTableAttribute != null && mTableAttribute.isUseCustomLabel()) {
            return mModelLabelProvider.getLabel(mTableAttribute, pLocale);
        }
        return DataAccessExprLabelUtil.getLabel(mDataAccessLabelProvider,
                pLocale, mDataAccessExpr);
    }

    @Override
    public String getDescription(Locale pLocale) {
        // Same choice as getLabel, so label and description always come from the same provider.
        if (mTableAttribute != null && mTableAttribute.isUseCustomLabel()) {
            return mModelLabelProvider.getDescription(mTableAttribute, pLocale);
        }
        return DataAccessExprLabelUtil.getDescription(
                mDataAccessLabelProvider, pLocale, mDataAccessExpr);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public IViewAttribute<? extends IAttribute> getViewAttribute() {
        // Null when the expression resolves to no SemQL attribute; getChildrenComponentDefinition
        // relies on this check.
        final SemQLViewAttribute attr = mDataAccessExpr.getSemQLAttribute();
        if (attr != null) {
            return attr.getViewAttribute();
        }
        return null;
    }

    @Override
    public String getSelectExpression() {
        return mDataAccessExpr.getExpression();
    }

    @Override
    public List<IComponentDefinitionAttribute> getChildrenComponentDefinition() {
        // Computed once; later calls return the cached list even if read rights change in the
        // meantime.
        if (mChildren == null) {
            final IViewAttribute<? extends IAttribute> attr = getViewAttribute();
            if (attr != null) {
                mChildren = new ArrayList<IComponentDefinitionAttribute>();
                for (IViewAttribute<? extends IAttribute> child : getExpandedChildrenAttributes()) {
                    // Children the user may not read are skipped entirely, so they never show in
                    // the form.
                    if (mDataAccessExpr.getSecuProvider().isReadAuthorized(
                            child)) {
                        // Each child gets the parent's many-to-one node path, its own view
                        // attribute, the data-access label provider and the parent's edition flag.
                        mChildren
                                .add(new SimpleComponentDefAttribute(
                                        mDataAccessExpr.getSemQLAttribute()
                                                .getManyToOneNodePath(), child,
                                        mDataAccessLabelProvider,
                                        mEditionEnabled));
                    }
                }
            } else {
                mChildren = Collections.emptyList();
            }
        }
        return mChildren;
    }

    /**
     * @return the expanded children IViewAttribute.
     */
    protected List<IViewAttribute<? extends IAttribute>> getExpandedChildrenAttributes() {
        return getViewAttribute().getExpandedChildren();
    }

    @Override
    public String getExpandableStatusIdentifier() {
        // The form attribute's unique name identifies its expanded or collapsed state.
        return mTableAttribute.getUniqueName();
    }

    @Override
    public String getReadableCacheKey() {
        // Key of the form "uniqueName/viewType", so the same attribute gets a separate entry for
        // each view type; a null unique name appears as "null".
        return new StringBuilder(String.valueOf(mTableAttribute.getUniqueName())).append('/')
                .append(mDataAccessExpr.getView().getViewType()).toString();
    }

    @Override
    public boolean isDefaultExpandable() {
        return mTableAttribute.isDefaultExpanded();
    }

    @Override
    public boolean hasOpenInNew() {
        // TODO: Open in new Item is not supported yet.
        return false;
    }

    @Override
    public boolean isEditionEnabled() {
        return mEditionEnabled;
    }

    public DataAccessExpr getDataAccess() {
        return mDataAccessExpr;
    }

    @Override
    public boolean isReadable() {
        return mDataAccessExpr.isReadable();
    }

    @Override
    public Integer getHeight() {
        return mTableAttribute.getHeight();
    }

    @Override
    public Integer getWidth() {
        return mTableAttribute.getWidth();
    }

    @Override
    public AttributeDisplayType getDisplayType() {
        return mTableAttribute.getDisplayType();
    }
}
