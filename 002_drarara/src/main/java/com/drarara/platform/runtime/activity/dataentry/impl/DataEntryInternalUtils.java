package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.InternalDataRowValuesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for data entry: building select lists, classifying attributes, and checking merge
 * and privilege rules.
 */
public final class DataEntryInternalUtils {
    private DataEntryInternalUtils() {
    }

    /**
     * Extend the pSelectExpressions with all attributes of the view required by
     * the request Also ensure that the attributes of the PK are included in the
     * query so that the rowid of the resulting row can be built.
     *
     * @param pSelectExpressions
     *            the requested expressions
     * @param dataEntryView
     *            the data entry view
     * @return the complete list of the attribute names to select
     */
    public static List<String> computeRealSelectExpressions(List<String> pSelectExpressions, IView dataEntryView) {
        // Used to filter duplicates
        Set<IViewAttribute<?>> selectedViewAttributes = new HashSet<>();
        List<String> realSelectExpressions = new ArrayList<>();

        List<String> selectExp2 = new ArrayList<>(pSelectExpressions);
        // Add some known attribute for the rowid
        selectExp2.add("ClassName");
        selectExp2.add("LoadID");
        selectExp2.add("BranchID");

        // For each attribute we check if it exists in the view. If yes we take
        // it with all of its dependencies for the query. Expressions that are
        // not in the view are silently ignored.
        for (String expr : selectExp2) {
            try {
                IViewAttribute<? extends IAttribute> viewAttribute = dataEntryView.getAttribute(expr);
                // The set drops an attribute that is requested twice or is already pulled in as a
                // dependency. The result keeps first-seen order: each requested attribute followed
                // by its dependencies.
                if (!selectedViewAttributes.contains(viewAttribute)) {
                    selectedViewAttributes.add(viewAttribute);
                    realSelectExpressions.add(viewAttribute.getName());
                    List<IViewAttribute<?>> requiredAttributes = getAttributesDependency(viewAttribute);
                    for (IViewAttribute<?> requiredAttribute : requiredAttributes) {
                        if (!selectedViewAttributes.contains(requiredAttribute)) {
                            selectedViewAttributes.add(requiredAttribute);
                            realSelectExpressions.add(requiredAttribute.getName());
                        }
                    }
                }
            } catch (NoSuchViewAttributeException e) {
                // Attribute not in the view: ignored
            }
        }

        // Add the PKs to the select
        List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(dataEntryView);
        // PK attributes are appended last, only when they were not already selected.
        for (IViewExprAttribute<?> pkAttr : pkAttributes) {
            if (!selectedViewAttributes.contains(pkAttr)) {
                selectedViewAttributes.add(pkAttr);
                realSelectExpressions.add(pkAttr.getName());
            }
        }

        return realSelectExpressions;
    }

    /**
     * Checks if read the data is supported in the data entry view for this
     * attribute
     *
     * @param viewAttribute
     *            the view attribute
     * @return true, if successful
     */
    public static boolean isDataEntryReadSupported(IViewAttribute<?> viewAttribute) {
        // If the attribute is an expression with a DataEntryName not null then
        // it has got an equivalent attribute in the data entry table
        if (viewAttribute instanceof IViewExprAttribute
                && ((IViewExprAttribute<?>) viewAttribute).getDataEntryColName() != null) {
            return true;
        }

        // ForeignDN and complex attributes are readable in data entry without a column of their
        // own. Their dependencies are read instead.
        if (viewAttribute instanceof IForeignDNViewAttribute) {
            return true;
        }

        if (viewAttribute instanceof IComplexViewAttribute) {
            return true;
        }
        return false;
    }

    /**
     * Can merge row values indicates if all the attributes of the SDE are
     * writable in the SDE data row and, when present in the hub view, readable
     * in the hub data row
     *
     * @param pSDEDataRow
     *            the SDE datarow to merge
     * @param pHubDataRow the hub data row
     * @param pSDEViewAttributes
     *            the view attributes of the SDE table
     * @return boolean true if the attributes can be merged
     */
    public static boolean canMergeRowValues(IEntityDataRow pSDEDataRow, IEntityDataRow pHubDataRow,
            Set<IViewAttribute<?>> pSDEViewAttributes) {
        boolean canMerge = true;
        Iterator<IViewAttribute<?>> attrIterator = pSDEViewAttributes.iterator();
        // Loop over the attributes of the SDE to check the write and read
        // privileges of each one
        while (attrIterator.hasNext() && canMerge) {
            IViewAttribute<?> attr = attrIterator.next();
            canMerge = Boolean.TRUE.equals(pSDEDataRow.isWriteAllowed(attr.getName()));
            // The read check applies only to attributes that the hub view also has. SDE-only
            // attributes need write permission alone.
            if (canMerge && pHubDataRow.getActualView().containsAttribute(attr.getName())) {
                canMerge = Boolean.TRUE.equals(pHubDataRow.isReadAllowed(attr.getName()));
            }
        }
        return canMerge;
    }

    /**
     * Checks if the SDE attribute is a view expression with a SDE mapping name
     * and not a computed value.
     *
     * @param pViewAttribute
     *            the p view attribute
     * @param pHubView the hub view
     * @return true, if is mergeable view attribute
     */
    public static boolean isMergeableViewAttribute(IViewAttribute<?> pViewAttribute,
            IView pHubView) {
        // The attribute must belong to an SDE view, or an argument assertion fails.
        Assert.assertArgumentCondition(pViewAttribute.getView().getViewType().equals("SDE"),
                "pViewAttribute");
        if (pViewAttribute instanceof IViewExprAttribute
                && ((IViewExprAttribute<?>) pViewAttribute).getDataEntryColName() != null) {
            // Complex atomic attributes and atomic attributes with a data entry column can always
            // be merged.
            if (pViewAttribute instanceof IComplexAtomicViewAttribute) {
                return true;
            }
            if (pViewAttribute instanceof IAtomicViewAttribute) {
                return true;
            }
            if (pViewAttribute instanceof IForeignViewAttribute) {
                IForeignViewAttribute fViewAttr = (IForeignViewAttribute) pViewAttribute;
                boolean mergingFromGD = pHubView.getViewType().equals("GD");
                if (!mergingFromGD) {// Foreign attributes are always mergeable when not merging from GD
                    return true;
                }
                // Only when merging from GD are foreign attributes that point to fuzzy entities
                // excluded.
                if (!fViewAttr.getManyToOneNode().getToView().getEntity().isFuzzy()) {
                    // In a GD->SDE merge, only foreign attributes pointing to non FUZZY entities are mergeable
                    return true;
                }
            }
        } else if (pViewAttribute instanceof IForeignDNViewAttribute) {
            IForeignDNViewAttribute fViewAttr = (IForeignDNViewAttribute) pViewAttribute;
            boolean mergingFromGD = pHubView.getViewType().equals("GD");
            if (!mergingFromGD) {// ForeignDN attributes are always mergeable when not merging from GD
                return true;
            }
            if (!fViewAttr.getManyToOneNode().getToView().getEntity().isFuzzy()) { // In a GD->SDE merge, only ForeignDN
                                                                                   // attributes pointing to non FUZZY
                                                                                   // entities are mergeable
                return true;
            }
        }
        return false;
    }

    /**
     * Is computed indicates if a view attribute is a computed expression or
     * not.
     *
     * @param viewAttribute
     *            the view attribute
     * @return boolean true if the attribute is computed
     */
    public static boolean isComputed(IViewAttribute<?> viewAttribute) {
        // An attribute counts as computed exactly when it has dependencies, which means only
        // ForeignDN or complex attributes with children.
        return !getAttributesDependency(viewAttribute).isEmpty();
    }

    /**
     * Gets the attributes dependency which are the attribute required to
     * compute viewAttribute.
     *
     * @param viewAttribute
     *            the view attribute
     * @return the attributes dependency
     */
    public static List<IViewAttribute<?>> getAttributesDependency(IViewAttribute<?> viewAttribute) {
        if (viewAttribute instanceof IForeignDNViewAttribute) {
            // A ForeignDN depends on its expanded children. A complex attribute depends on its DN
            // atomic parts. No other attribute has dependencies.
            return viewAttribute.getExpandedChildren();
        }
        if (viewAttribute instanceof IComplexViewAttribute) {
            ArrayList<IViewAttribute<?>> res = new ArrayList<>();
            List<IComplexAtomicViewAttribute> attr = ((IComplexViewAttribute) viewAttribute).getDNAttributes();
            for (IComplexAtomicViewAttribute iComplexAtomicViewAttribute : attr) {
                res.add(iComplexAtomicViewAttribute);
            }
            return res;
        }
        return Collections.emptyList();
    }

    /**
     * SourceID is required for new record when the host entity is FUZZY or a PK with MANUAL IDs
     *
     * @param entity
     *            the host entity
     * @return true if the sourceID should be specified for new rows
     */
    public static boolean isSourceIDRequiredForNewRecord(IEntity entity) {
        // The PK's generator type is checked only when the entity is not fuzzy-matched. It must
        // have a PK attribute, or this throws.
        if (entity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING
                || entity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL) {
            return true;
        }
        return false;
    }

    /**
     * Computes the expressions of the data entry view involved by the given attributes.
     *
     * @param dataAccessModel the data access model
     * @param pIEntity the entity
     * @param attributes the attributes
     * @return the set
     */
    public static Set<String> computedInvolvedDataEntryExpression(IDataAccessModel dataAccessModel, IEntity pIEntity,
            Collection<IAttribute> attributes) {
        Set<String> involvedExpressions = new HashSet<>();
        for (IAttribute attribute : attributes) {
            if (attribute instanceof IAtomicAttribute) {
                involvedExpressions.add(attribute.getName());
            } else if (attribute instanceof IComplexAtomicAttribute) {
                IComplexAtomicAttribute complexAtomicAttribute = (IComplexAtomicAttribute) attribute;
                involvedExpressions.add(complexAtomicAttribute.getComplexAttribute().getName());
                involvedExpressions.add(complexAtomicAttribute.getQualifiedName());
            } else if (attribute instanceof IForeignAttribute) {
                // A foreign attribute is resolved through the many-to-one node of the same name in
                // the entity's data entry view. It expands to all foreign view attributes plus the
                // ForeignDN attribute.
                IForeignAttribute foreignAttr = (IForeignAttribute) attribute;
                IView sdeView = dataAccessModel.getDataEntryView(pIEntity);
                IManyToOneNode node = sdeView.getManyToOneNode(foreignAttr.getName());
                for (IForeignViewAttribute vattr : node.getForeignViewAttributes()) {
                    involvedExpressions.add(vattr.getName());
                }
                involvedExpressions.add(node.getForeignDNAttribute().getName());
            }
        }
        return involvedExpressions;
    }

    /**
     * Checks if the value in pDataRow for this attribute is undefined or null.
     *
     * @param pDataRow
     *             the data row
     * @param pExpression
     *             the expression
     * @return true, if is undefined or null
     */
    public static boolean isUndefinedOrNull(IDataEntryDataRow pDataRow, String pExpression) {
        // An expression that is absent from the row counts the same as one holding a null value.
        if (!pDataRow.contains(pExpression)
                || InternalDataRowValuesUtil.valueEqual(pDataRow.getValue(pExpression), null)) {
            return true;
        }
        return false;
    }

    /**
     * Gets the entities of the businessObjectViews involved in a task.
     *
     * @param pActivityTask
     *             the activity task
     * @return the involved entities
     */
    public static Set<IEntity> getAllEntities(IActivityTask pActivityTask) {
        Set<IEntity> entities = new HashSet<>();
        // This assumes the task's human task is an IDETask; any other type throws
        // ClassCastException. The set drops an entity that appears in several BO views.
        for (IBusinessObjectView bov : ((IDETask) pActivityTask.getHumanTask()).getBOViews()) {
            for (IBOEntity boe : bov.getBusinessObject().getAllBOEntities()) {
                entities.add(boe.getEntity());
            }
        }
        return entities;
    }

    /**
     * Gets the entities of the businessObjectViews involved in an activity.
     *
     * @param pActivity
     *             the activity
     * @return the involved entities
     */
    public static Set<IEntity> getAllEntities(IActivity pActivity) {
        Set<IEntity> entities = new HashSet<>();
        // This assumes the activity's workflow is an IDataEntryWorkflow, or a ClassCastException
        // is thrown.
        for (IBusinessObjectView bov : ((IDataEntryWorkflow) pActivity.getHumanWorkflow())
                .getAllInvolvedBOViews()) {
            for (IBOEntity boe : bov.getBusinessObject().getAllBOEntities()) {
                entities.add(boe.getEntity());
            }
        }
        return entities;
    }

    /**
     * Return the publisherID from a row id, ensuring that it is present.
     *
     * @param pEntityDataRow
     *            the entityDataRow, cannot be null
     * @return the publisherID or null if it is empty in the entityDataRow
     */
    public static String getPublisherID(IEntityDataRow pEntityDataRow) {
        EntityRowID id = pEntityDataRow.getRowID();
        // The row id must include PublisherID, or an argument assertion fails. The value itself
        // may be null, and it is cast to String.
        Assert.assertArgumentCondition(id.getIDAttributeNames().contains("PublisherID"),
                "pEntityDataRow", "Missing PublisherID"); //$NON-NLS-1$
        return (String) id.getIDAttributeValue("PublisherID");
    }
}
