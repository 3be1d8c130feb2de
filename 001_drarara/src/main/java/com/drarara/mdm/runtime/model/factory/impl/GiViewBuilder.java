/*
 * Builds the attributes, relations and SQL mapping of a view over one entity's GI_ table, read
 * through the alias S. It follows the GD builder's pattern but adds a Status built-in and no
 * edition attributes. For references to fuzzy entities, it attaches publisher and source ID
 * attributes as expanded children of each many-to-one node, next to the FID. Each reference
 * pointing at the entity gets a one-to-many node, and lineage links go to the GD and MI views
 * (public) and to the MD and GE views (internal). configureSqlMapping filters by branch only and
 * orders by the PK alone.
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

class GiViewBuilder extends AbstractViewBuilder {
    /**
     * Alias for every built-in attribute and the FROM clause; the FK expressions below also
     * hardcode "S.", so those literals must change with it.
     */
    private static final String S = "S";
    private static final String S_DOT = S + ".";

    /**
     * Passes all arguments to the superclass unchanged; this class holds only constants.
     */
    public GiViewBuilder( IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews) {
        super(builtInMetadataRegistry, view, allEmptyViews);
    }
    

    @Override
    protected void populateViewAttributes() {
        // Add B_CLASSNAME attribute
        addBuiltinAttribute( S, "ClassName");
        // Batch and branch attributes only; unlike GD there are no FromEdition or ToEdition
        // attributes, matching the branch-only WHERE clause.
        addBuiltinAttribute( S, "BatchID");
        addBuiltinAttribute( S, "BranchID");
        addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
        // Status is added here but not by the GD or GE builders.
        addBuiltinAttribute( S, "Status");
        addBuiltinAttribute( S, "MastersCount");
        
        IEntity entity = view.getEntity();
        // Confirmation and suggested-merge built-ins apply only to fuzzy entities.
        if (entity.isFuzzy()) {
            addBuiltinAttributes(S, "IsConfirmed", "ConfidenceScore", "ConfirmationStatus");
            addBuiltinAttributes(S, "HasSuggestedMerge", "SuggestedMergeID", "SuggestedMergeConfidenceScore", "SuggestedMergeMastersCount");
        }

        // PK attribute
        IPKAttribute entityPkAttribute = entity.getPKAttribute();
        String pkAttributeName = entityPkAttribute.getName();
        // Computed early because the MD and MI lineage joins below use it, for example
        // Gold_CustomerID.
        String goldPkAttributeName = "Gold_"+ pkAttributeName;
        
        // The GI PK has the same physical name as the LE
        PkViewAttribute pkViewAttribute = view.addPkViewAttribute(
                pkAttributeName, 
                S_DOT + entityPkAttribute.getPhysicalName(), 
                entityPkAttribute, 
                entityPkAttribute.getDataTypeInfo());
        // The PK is the only display name candidate and the single view ID.
        addDisplayNameCandidate(pkViewAttribute);
        view.setIdAttributes(pkViewAttribute);
        
        // Adds the entity's own attributes, mapped against alias S.
        addUserStandardAttributes(S);

        // FK attributes & Many to One
        for (IReference r : entity.getReferencedRefs()) {
            // For a foreign attribute Customer with to-role physical name CUSTOMER, the FID is
            // FID_Customer read from S.F_CUSTOMER.
            IForeignAttribute fAttribute = r.getForeignAttribute();
            String fidAttributeName = "FID_" + r.getForeignAttribute().getName();
            // The join reads from this view's FID_ attribute to the referenced entity's PK name.
            ManyToOneNode mto = addManyToOneNode(
                    r, 
                    new JoinPredicate(
                            fidAttributeName, 
                            fAttribute.getReferencedPKAttribute().getName()));
            
            // Add the FID attribute in the expanded view
            String fidSqlExpression = "S.F_" + fAttribute.getToRolePhysicalName();
            // The expression is built with a literal "S.F_" rather than S_DOT, so it relies on S
            // being "S".
            ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(
                    fidAttributeName, 
                    fAttribute, 
                    fidSqlExpression,  
                    fAttribute.getReferencedPKAttribute().getDataTypeInfo());
            
            // For a fuzzy target, PublisherID_Customer maps to S.FP_CUSTOMER and SourceID_Customer
            // to S.FS_CUSTOMER, typed with the fixed publisher and source ID types.
            if (fAttribute.getToEntity().isFuzzy()) {
                // Add PUBLISHERID column for fuzzy entity
                String referencedPublisherIDAttributeName = "PublisherID_" + fAttribute.getName();
                String referencedPublisherIDSqlExpression = "S.FP_" + fAttribute.getToRolePhysicalName();
                ForeignViewAttribute referencedPublisherIDViewAttribute = view.addForeignViewAttribute(
                        referencedPublisherIDAttributeName, 
                        fAttribute, 
                        referencedPublisherIDSqlExpression, 
                        PUBLISHER_ID_TYPE);
    
                // Add SOURCEID column for fuzzy entity
                String referencedSourceIDAttributeName = "SourceID_" + fAttribute.getName();
                String referencedSourceIDSqlExpression = "S.FS_" + fAttribute.getToRolePhysicalName();
                ForeignViewAttribute referencedSourceIDViewAttribute = view.addForeignViewAttribute(
                        referencedSourceIDAttributeName, 
                        fAttribute, 
                        referencedSourceIDSqlExpression, 
                        SOURCE_ID_TYPE);
                // Children are set in the order FID, publisher ID, source ID; a non-fuzzy target
                // gets the FID alone.
                mto.getForeignDNAttribute().setExpandedChildren(fidViewAttribute, referencedPublisherIDViewAttribute, referencedSourceIDViewAttribute);
            } else {
                // Add only FID attribute otherwise
                mto.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
            }
        }
        
        // One to many
        for( IReference r : entity.getReferencingRefs()) {
            // The join operands are reversed relative to the many-to-one case: the referenced PK
            // name comes first and the FID_ name second.
            IForeignAttribute fAttribute = r.getForeignAttribute();
            String fidAttributeName = "FID_" + r.getForeignAttribute().getName();
            addOneToManyNode( 
                    r, 
                    new JoinPredicate(
                            fAttribute.getReferencedPKAttribute().getName(),
                            fidAttributeName));
        }

        // Linages
        addLinageToOne(
                "GoldenRecord", 
                ViewType.GD, 
                Visibility.PUBLIC,
                new JoinPredicate(pkAttributeName, pkAttributeName));
        
        // Master records match where their Gold_ column equals this record's PK; this link is
        // internal.
        addLinageToMany(
                "MasterRecords", 
                ViewType.MD, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, goldPkAttributeName));
        
        // The public to-many lineage of this view, on the same Gold_ join as MasterRecords.
        addLinageToMany(
                "IntegrationMasterRecords", 
                ViewType.MI, 
                Visibility.PUBLIC,
                new JoinPredicate(pkAttributeName, goldPkAttributeName));
        
        // The GE view's ID also includes batch and constraint attributes, so several error rows
        // can share one PK.
        addLinageToMany(
                "PostConsolidationErrors", 
                ViewType.GE, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, pkAttributeName));
        
    }

    @Override
    protected void configureSqlMapping() {
        // An entity with physical name CUSTOMER reads from GI_CUSTOMER aliased S.
        FromClause fromClause = FromClause.table("GI_" + view.getEntity().getPhysicalName(), S);
        // WHERE B_BRANCHID = :V_DATABRANCH
        String whereClause = "S.B_BRANCHID = :V_DATABRANCH";
        // ORDER BY PK column ASC
        List<OrderByExpression> defaultOrderBy = Arrays.asList(
                OrderByExpression.asc(S_DOT + pkAttributeColumnName()));
        // Unlike GD, there is no edition window and no branch or edition sort key; rows are
        // ordered by the PK column alone.
        view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
    }

    
}
