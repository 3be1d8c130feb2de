/*
 * Builds the attributes, lineage and SQL mapping of a view over one entity's GE_ table, read
 * through the alias S. Rows share a PK and differ by batch and constraint, so the view ID is
 * composite: the PK plus BatchID, ConstraintName and ConstraintType. References held by the entity
 * only add flat foreign attributes, plus publisher and source ID attributes when the target is
 * fuzzy; no many-to-one or one-to-many nodes are created. Lineage links go to the GD, MD, GI and
 * MI views, and configureSqlMapping filters by branch only, highest batch first.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class GeViewBuilder extends AbstractViewBuilder {
    /**
     * Alias shared by every built-in attribute, SQL expression and the FROM clause below; changing
     * it in one place alone breaks the mapping.
     */
    private static final String S = "S";
    private static final String S_DOT = S + ".";

    /**
     * Passes all arguments to the superclass unchanged; this class holds only constants.
     */
    public GeViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews) {
        super(builtInMetadataRegistry, view, allEmptyViews);
    }

    @Override
    protected void populateViewAttributes() {
        // Add B_CLASSNAME attribute
        addBuiltinAttribute(S, "ClassName");

        // Batch ID and the two constraint attributes are kept in locals because they form part of
        // the view ID set below.
        BuiltInViewAttribute batchIdViewAttribute = addBuiltinAttribute(S, "BatchID");
        addBuiltinAttribute(S, "BranchID");
        BuiltInViewAttribute constraintNameViewAttribute = addBuiltinAttribute(S, "ConstraintName");
        BuiltInViewAttribute constraintTypeViewAttribute = addBuiltinAttribute(S, "ConstraintType");
        
        addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

        // PK attribute
        IEntity entity = view.getEntity();
        IPKAttribute entityPkAttribute = entity.getPKAttribute();
        String pkAttributeName = entityPkAttribute.getName();

        // The GE PK has the same physical name as the LE
        PkViewAttribute pkViewAttribute = view.addPkViewAttribute(
                pkAttributeName, 
                S_DOT + entityPkAttribute.getPhysicalName(), 
                entityPkAttribute, 
                entityPkAttribute.getDataTypeInfo());
        // The PK is a display name candidate here, and each FID attribute added below is one as
        // well.
        addDisplayNameCandidate(pkViewAttribute);

        // Set the View ID.
        view.setIdAttributes(
                pkViewAttribute, 
                batchIdViewAttribute,
                constraintNameViewAttribute, 
                constraintTypeViewAttribute);
        
        // Adds the entity's own attributes, mapped against alias S.
        addUserStandardAttributes(S);

        // FK attributes
        for (IReference r : entity.getReferencedRefs()) {
            // For a foreign attribute Customer with to-role physical name CUSTOMER, the FID is
            // FID_Customer read from S.F_CUSTOMER.
            IForeignAttribute fAttribute = r.getForeignAttribute();
            String fidAttributeName = "FID_" + r.getForeignAttribute().getName();
            String fidSqlExpression = S_DOT + "F_" + fAttribute.getToRolePhysicalName();
            // The FID uses the referenced PK's data type and is not wrapped in a many-to-one node
            // in this view.
            ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(
                    fidAttributeName, 
                    fAttribute, 
                    fidSqlExpression, 
                    fAttribute.getReferencedPKAttribute().getDataTypeInfo());
            addDisplayNameCandidate(fidViewAttribute);
            // A fuzzy target adds PublisherID_Customer from S.FP_CUSTOMER and SourceID_Customer
            // from S.FS_CUSTOMER, typed with the fixed publisher and source ID types instead of
            // the referenced PK type.
            if (fAttribute.getToEntity().isFuzzy()) {
                String referencedPublisherIDAttributeName = "PublisherID_" + fAttribute.getName();
                String referencedPublisherIDSqlExpression = S_DOT + "FP_" + fAttribute.getToRolePhysicalName();
                view.addForeignViewAttribute(
                        referencedPublisherIDAttributeName, 
                        fAttribute, 
                        referencedPublisherIDSqlExpression, 
                        PUBLISHER_ID_TYPE);
                
                String referencedSourceIDAttributeName = "SourceID_" + fAttribute.getName();
                String referencedSourceIDSqlExpression = S_DOT + "FS_" + fAttribute.getToRolePhysicalName();
                view.addForeignViewAttribute(referencedSourceIDAttributeName, 
                        fAttribute, 
                        referencedSourceIDSqlExpression, 
                        SOURCE_ID_TYPE);
            }
        }
        
        
        // Name used on the MD and MI side of the to-many joins, for example Gold_CustomerID.
        final String goldPkAttributeName = "Gold_"+ pkAttributeName;
        
        // Linages
        addLinageToOne(
                "GoldenRecord", 
                ViewType.GD, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, pkAttributeName));

        addLinageToMany(
                "MasterRecords", 
                ViewType.MD, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, goldPkAttributeName));
        
        // IntegrationGoldenRecord is the only public lineage of this view; the other three are
        // internal.
        addLinageToOne(
                "IntegrationGoldenRecord", 
                ViewType.GI, 
                Visibility.PUBLIC,
                new JoinPredicate(pkAttributeName, pkAttributeName));
        
        // Like MasterRecords, matches rows whose Gold_ column holds this record's PK.
        addLinageToMany(
                "IntegrationMasterRecords",
                ViewType.MI, 
                Visibility.INTERNAL,
                new JoinPredicate(pkAttributeName, goldPkAttributeName));

    }


    @Override
    protected void configureSqlMapping() {
        // An entity with physical name CUSTOMER reads from GE_CUSTOMER aliased S.
        FromClause fromClause = FromClause.table("GE_" + view.getEntity().getPhysicalName(), S);
        // WHERE B_BRANCHID = :V_DATABRANCH
        String whereClause = "S.B_BRANCHID = :V_DATABRANCH";
        // ORDER BY B_BATCHID DESC, PK column, B_CONSTRAINTNAME, B_CONSTRAINTTYPE
        List<OrderByExpression> defaultOrderBy = Arrays.asList(
                OrderByExpression.desc(S_DOT + "B_BATCHID"),
                OrderByExpression.asc(S_DOT + pkAttributeColumnName()), 
                OrderByExpression.asc(S_DOT + "B_CONSTRAINTNAME"), 
                OrderByExpression.asc(S_DOT + "B_CONSTRAINTTYPE"));
        // There is no edition window; rows come highest B_BATCHID first, then by PK and the
        // constraint columns, which follows the same order as the composite ID.
        view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
    }

}
