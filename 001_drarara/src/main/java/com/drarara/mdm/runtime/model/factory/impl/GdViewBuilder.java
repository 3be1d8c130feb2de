/*
 * Builds the attributes, relations and SQL mapping of a view over one entity's GD_ table, read
 * through the alias S. populateViewAttributes adds built-in columns, with matching-related ones
 * only for fuzzy entities, then the PK as the sole view ID and the user attributes. It adds a
 * many-to-one node plus an FID attribute for each reference the entity holds and a one-to-many
 * node for each reference pointing at it. Lineage links go to the MD, SD, GI, MI and GE views,
 * joined on the PK or on the Gold_ PK name. configureSqlMapping restricts the GD_ table to one
 * branch and one data edition.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * ViewBuilder for the GD_ views.
 */
class GdViewBuilder extends AbstractViewBuilder {
    /**
     * Table alias passed to every built-in and user attribute call and prefixed to every SQL
     * expression, so it must match the alias given to FromClause.table in configureSqlMapping.
     */
    private static final String S = "S";
    private static final String S_DOT = S + ".";

    /**
     * Hands the registry, the view being filled and the map of views to the superclass unchanged;
     * this class keeps no instance state of its own.
     */
    public GdViewBuilder( IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews) {
        super(builtInMetadataRegistry, view, allEmptyViews);
    }

    @Override
    protected void populateViewAttributes() {
        // Add B_CLASSNAME attribute
        addBuiltinAttribute(S, "ClassName");
        addBuiltinAttribute(S, "BatchID");
        // Branch and edition range attributes; configureSqlMapping filters on the same branch and
        // edition columns.
        addBuiltinAttributes(S, "BranchID", "FromEdition", "ToEdition");
        addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
        addBuiltinAttribute(S, "MastersCount");
        
        IEntity entity = view.getEntity();
        // Confirmation and suggested-merge built-ins exist only for fuzzy entities, so a non-fuzzy
        // GD view has none of these attributes.
        if (entity.isFuzzy()) {
            addBuiltinAttributes(S, "IsConfirmed", "ConfidenceScore", "ConfirmationStatus");
            addBuiltinAttributes(S, "HasSuggestedMerge", "SuggestedMergeID", "SuggestedMergeConfidenceScore", "SuggestedMergeMastersCount");
        }
        // PK attribute
        IPKAttribute entityPkAttribute = entity.getPKAttribute();
        // The PK name is reused as the left side of every lineage join, and is prefixed with Gold_
        // for joins to the master-level views.
        String pkAttributeName = entityPkAttribute.getName();
        // The GD PK has the same physical name as the LE
        PkViewAttribute pkViewAttribute = view.addPkViewAttribute(
                pkAttributeName, 
                S_DOT + entityPkAttribute.getPhysicalName(), 
                entityPkAttribute, 
                entityPkAttribute.getDataTypeInfo());
        // The PK is the only attribute this builder offers as a display name candidate.
        addDisplayNameCandidate(pkViewAttribute);

        // Set the View ID.
        view.setIdAttributes(pkViewAttribute);
        
        // Adds the entity's own attributes, mapped against alias S.
        addUserStandardAttributes(S);

        // FK attributes & Many to One
        for (IReference r : entity.getReferencedRefs()) {
            // For a foreign attribute named Customer whose to-role physical name is CUSTOMER, this
            // produces FID_Customer mapped to S.F_CUSTOMER.
            IForeignAttribute fAttribute = r.getForeignAttribute();
            String fidAttributeName = "FID_" + r.getForeignAttribute().getName();
            // The join reads from this view's FID_ attribute to the referenced entity's PK name.
            ManyToOneNode mto = addManyToOneNode(
                    r, 
                    new JoinPredicate(
                            fidAttributeName, 
                            fAttribute.getReferencedPKAttribute().getName()));
            
            // Add the FID attribute in the expanded view
            
            String fidSqlExpression = S_DOT + "F_" + fAttribute.getToRolePhysicalName();
            // The FID takes the referenced PK's data type so its values compare directly with the
            // key it points to.
            ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(
                    fidAttributeName, 
                    fAttribute, 
                    fidSqlExpression, 
                    fAttribute.getReferencedPKAttribute().getDataTypeInfo());

            // The FID is the only expanded child of the node's display-name attribute, even when
            // the referenced entity is fuzzy.
            mto.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
        }

        // One to many
        for( IReference r : entity.getReferencingRefs()) {
            // The join operands are reversed relative to the many-to-one case: the referenced PK
            // name comes first and the FID_ name second.
            IForeignAttribute fAttribute = r.getForeignAttribute();
            String fidAttributeName = "FID_" + r.getForeignAttribute().getName();
            addOneToManyNode( r, 
                new JoinPredicate( fAttribute.getReferencedPKAttribute().getName(),fidAttributeName)
            );
        }
        
        // One to Many Linages
        final String goldPkAttributeName = "Gold_"+ pkAttributeName;
        // With a PK named CustomerID, master records match where their Gold_CustomerID equals this
        // record's CustomerID.
        addLinageToMany(
                "MasterRecords", 
                ViewType.MD, 
                Visibility.PUBLIC,
                new JoinPredicate(pkAttributeName, goldPkAttributeName));
        
        // Source records are linked only for non-fuzzy entities.
        if (!entity.isFuzzy()) {
            addLinageToMany(
                    "SourceRecords", 
                    ViewType.SD, 
                    Visibility.PUBLIC,
                    new JoinPredicate(pkAttributeName, goldPkAttributeName));
        }
        
     
        // One to One Linages
        addLinageToOne(
                "IntegrationGoldenRecord", 
                ViewType.GI, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, pkAttributeName));

        // The MI join uses the same Gold_ name as the public MasterRecords link, but stays
        // internal.
        addLinageToMany(
                "IntegrationMasterRecords", 
                ViewType.MI, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, goldPkAttributeName));
        
        // The GE view's ID also includes batch and constraint attributes, so several error rows
        // can share one golden PK, hence a to-many link.
        addLinageToMany(
                "PostConsolidationErrors", 
                ViewType.GE, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, pkAttributeName));

    }


    @Override
    protected void configureSqlMapping() {
        // An entity with physical name CUSTOMER reads from GD_CUSTOMER aliased S.
        FromClause fromClause = FromClause.table("GD_" + view.getEntity().getPhysicalName(), S);
        // Rows of the current branch whose edition range contains :V_DATAEDITION (open-ended when B_TOEDITION is null)
        String whereClause = "S.B_BRANCHID = :V_DATABRANCH "
                + "and :V_DATAEDITION >= S.B_FROMEDITION "
                + "and (S.B_TOEDITION is null or :V_DATAEDITION < S.B_TOEDITION)";
        // ORDER BY B_BRANCHID, B_FROMEDITION, PK column
        List<OrderByExpression> defaultOrderBy = Arrays.asList(
                OrderByExpression.asc(S_DOT + "B_BRANCHID"),
                OrderByExpression.asc(S_DOT + "B_FROMEDITION"),
                OrderByExpression.asc(S_DOT + pkAttributeColumnName()));
        // A row with B_FROMEDITION 3 and B_TOEDITION 5 is returned for editions 3 and 4 but not 5;
        // with B_TOEDITION null it is returned for every edition from 3 onward.
        view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
    }

}
