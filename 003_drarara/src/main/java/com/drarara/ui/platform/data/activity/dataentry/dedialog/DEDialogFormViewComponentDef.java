/*
 * Builds, in its constructor, the page-level component definition of a form view. It walks each
 * form section and form attribute and turns every attribute of the current view that the user may
 * read into an expandable component definition. These are grouped into section definitions, and
 * every select expression needed to load them is collected. Sections left with no attributes are
 * dropped. Equality and hash code depend only on the form view and the view.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.LayoutType;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IComponentDefinitionSection;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryTaskServiceImpl;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.widgets.bo.FormAttributeComponentDef;
import com.drarara.ui.platform.data.widgets.bo.FormSectionComponentDef;
import com.drarara.ui.platform.data.widgets.bo.SimpleComponentDefAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Component definition which relies on a {@link IFormView}<br>
 */
class DEDialogFormViewComponentDef implements IComponentDefinitionPage {
    /**
     * Prefix for data entry attribute
     */
    protected static final String DATAENTRY_PREFIX = "[DATAENTRY]/";
    private IFormView mFormView;
    private DataAccessExpressionBuilder mExpressionBuilder;
    /**
     * Filled in section and attribute order, each root expression followed by its children's
     * expressions; duplicates are kept.
     */
    private List<String> mSelectExpr;
    private List<IComponentDefinitionSection> mChildrenDef;
    private IView mView;
    private IDataAccessContext mDataAccessContext;
    private IRuntimeLabelProvider mAttrLabelProvider;
    private IModelLabelProvider mSectionLabelProvider;


    public DEDialogFormViewComponentDef(IFormView pFormView, IDataAccessContext pDataAccessContext, IView pView) {
        this.mFormView = pFormView;
        this.mView = pView;
        this.mDataAccessContext = pDataAccessContext;
        mExpressionBuilder = pDataAccessContext.getExpressionBuilder();
        // Attribute labels come from the data access model, while section labels come from the
        // logical model.
        mAttrLabelProvider = pDataAccessContext.getDataAccessModel().getLabelProvider();
        mSectionLabelProvider = pDataAccessContext.getLogicalModel().getLabelProvider();
        mSelectExpr = new ArrayList<>();
        mChildrenDef = new ArrayList<>();

        for (IFormSection section : mFormView.getFormSections()) {

            List<IComponentDefinitionExpandable> attributeList = new ArrayList<>();

            for (IFormAttribute attribute : section.getFormAttributes()) {
                // Each form attribute's SemQL expression is resolved against the given view before
                // deciding whether it belongs to that view.
                DataAccessExpr baseExpression = mExpressionBuilder.createExpression(pView, attribute.getSemQLExpression());
                IComponentDefinitionExpandable compDef = createExpandableCompDef(attribute, baseExpression);
                if (compDef != null) {
                    attributeList.add(compDef);
                    // Children are selected as well as the root so that one load brings every
                    // value the expandable component shows.
                    mSelectExpr.add(compDef.getSelectExpression());
                    for (IComponentDefinitionAttribute attrDef : compDef.getChildrenComponentDefinition()) {
                        mSelectExpr.add(attrDef.getSelectExpression());
                    }
                }
            }

            // A section whose attributes were all filtered out is not added, so it never appears
            // as an empty section.
            if (!attributeList.isEmpty()) {
                IComponentDefinitionSection sectionDef = new FormSectionComponentDef(section, mSectionLabelProvider, attributeList);
                mChildrenDef.add(sectionDef);
            }

        }
    }

    /**
     * The first readable attribute among the form attribute and its expanded children becomes the root,
     * the other readable children become its children components.
     */
    private IComponentDefinitionExpandable createExpandableCompDef(IFormAttribute pFormAttribute, DataAccessExpr pDataExpr) {
        // Example: form attribute A is not readable, and its expanded children B and C are
        // readable while D is not. Then B becomes the root, C is its only child, and a composed
        // definition keyed "[DATAENTRY]/" plus A's unique name is returned. If A were readable, A
        // would be the root with children B and C.
        if (!isAttributeOfCurrentView(pDataExpr)) {
            // Attribute of another view
            return null;
        }

        IViewAttribute<?> initialViewAttribute = pDataExpr.getSemQLAttribute().getViewAttribute();
        IViewAttribute<?> newExpandableAttribute = null;

        // An attribute counts as readable only if data entry supports reading it and the security
        // provider authorizes the read.
        if (DataEntryTaskServiceImpl.isReadSupported(initialViewAttribute)
                && mDataAccessContext.getDataAccessSecurityProvider().isReadAuthorized(initialViewAttribute)) {
            newExpandableAttribute = initialViewAttribute;
        }

        List<IViewAttribute<?>> expandableChildrenAttributes = new ArrayList<>();

        // The expanded children are scanned in their declared order, so the first readable one
        // becomes the root when the initial attribute is not readable.
        for (IViewAttribute<?> expandedChild : initialViewAttribute.getExpandedChildren()) {

            if (DataEntryTaskServiceImpl.isReadSupported(expandedChild)
                    && mDataAccessContext.getDataAccessSecurityProvider().isReadAuthorized(expandedChild)) {
                if (newExpandableAttribute == null) {
                    newExpandableAttribute = expandedChild;
                } else {
                    expandableChildrenAttributes.add(expandedChild);
                }
            }

        }


        if (newExpandableAttribute != null) {
            // This expression is used only in the branch without composition; in the composed
            // branch, the select expression comes from the SimpleComponentDefAttribute root.
            DataAccessExpr dataAccessExpr = mExpressionBuilder.createExpression(mView, newExpandableAttribute.getName());

            final List<IComponentDefinitionAttribute> expandedChildrenComp = new ArrayList<>();
            // An empty node path places the attributes directly on the current view, with no
            // many-to-one hops.
            List<IManyToOneNode> oneToManyPath = Collections.emptyList();
            for (IViewAttribute<?> expandedChildAttr : expandableChildrenAttributes) {
                expandedChildrenComp
                        .add(new SimpleComponentDefAttribute(oneToManyPath, (IViewAttribute<? extends IAttribute>) expandedChildAttr,
                                mAttrLabelProvider, true));
            }


            // Reference comparison: the two are the same only when the form attribute itself
            // passed the read checks.
            if (initialViewAttribute == newExpandableAttribute) {
                // No composition
                return new FormAttributeComponentDef(pFormAttribute, dataAccessExpr, mAttrLabelProvider, mSectionLabelProvider, true) {
                    @Override
                    public String getReadableCacheKey() {
                        // The prefix keeps the expandable status of data entry attributes apart
                        // from other uses of the same key, as in "[DATAENTRY]/" followed by the
                        // parent key.
                        return new StringBuilder(DATAENTRY_PREFIX).append(super.getReadableCacheKey()).toString();
                    }

                    @Override
                    public List<IComponentDefinitionAttribute> getChildrenComponentDefinition() {
                        return expandedChildrenComp;
                    }
                };
            } else {
                SimpleComponentDefAttribute rootAttr =
                        new SimpleComponentDefAttribute(oneToManyPath, (IViewAttribute<? extends IAttribute>) newExpandableAttribute,
                                mAttrLabelProvider, true);

                // The key is built from the form attribute's unique name, not from the child root,
                // so it stays tied to the form attribute.
                String qualifiedName = new StringBuilder(DATAENTRY_PREFIX).append(pFormAttribute.getUniqueName()).toString();

                return new DEDialogComposedCompDefExpandable(qualifiedName, rootAttr, expandedChildrenComp);
            }
        }

        return null;
    }

    private boolean isAttributeOfCurrentView(DataAccessExpr pExpre) {
        return pExpre.isViewAttribute();
    }

    @Override
    public List<String> getAllSelectExpression() {
        return mSelectExpr;
    }

    @Override
    public List<IComponentDefinitionSection> getChildrenComponentDefinition() {
        return mChildrenDef;
    }

    @Override
    public int getColumnSize() {
        // The column count is derived from the form view's layout type.
        return LayoutType.getColCount(mFormView.getLayout());
    }

    @Override
    public String getName() {
        return mFormView.getName();
    }

    /**
     * Hashes the same two fields that equals compares, so equal definitions share a hash code;
     * null fields count as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mFormView == null) ? 0 : mFormView.hashCode());
        result = prime * result + ((mView == null) ? 0 : mView.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing runtime classes makes an instance unequal to any subclass instance, even when
        // the fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DEDialogFormViewComponentDef other = (DEDialogFormViewComponentDef) obj;
        if (mFormView == null) {
            if (other.mFormView != null) {
                return false;
            }
        } else if (!mFormView.equals(other.mFormView)) {
            return false;
        }
        if (mView == null) {
            if (other.mView != null) {
                return false;
            }
        } else if (!mView.equals(other.mView)) {
            return false;
        }
        return true;
    }



}
