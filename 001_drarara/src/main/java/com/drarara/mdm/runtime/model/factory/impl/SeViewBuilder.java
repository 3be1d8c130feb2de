/*
 * Builds the view over the SE_ table of an entity, read as alias S and limited to the current data
 * branch. A row is identified by batch, publisher, source ID, constraint name and constraint type.
 * The main PK is always computed from publisher and source, and exact-match entities also get a
 * Gold_ attribute over their own PK column. References become plain foreign attributes with no
 * join nodes, and a SourceRecord link joins each row to the SD view.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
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

/**
 * Builder in charge of building the SE view.
 */
class SeViewBuilder extends AbstractViewBuilder {

    /**
     * Must equal the table alias and the where-clause prefix set in configureSqlMapping, because
     * every attribute expression is written against it.
     */
    private static final String S = "S";
    private static final String S_DOT = "S.";

    /**
     * Create the builder.
     * 
     * @param builtInMetadataRegistry the meta attributes.
     * @param view                    the empty view to initialize.
     * @param allEmptyViews           the complete list of empty views, so that
     *                                relations between views can be created.
     */
    public SeViewBuilder(final IBuiltInMetadataRegistry builtInMetadataRegistry, final View view,
            final Map<String, View> allEmptyViews) {
        super(builtInMetadataRegistry, view, allEmptyViews);
    }

    @Override
    protected void populateViewAttributes() {
        final IEntity entity = view.getEntity();

        addBuiltinAttribute(S, "ClassName");
        // These attribute handles are kept so they can be passed to setIdAttributes below.
        final BuiltInViewAttribute batchIdAttribute = addBuiltinAttribute(S, "BatchID");
        final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");

        if (entity.isFuzzy()) {
            addBuiltinAttribute(S, "SourceID");
        }
        addBuiltinAttribute(S, "BranchID");
        final BuiltInViewAttribute constraintNameAttribute = addBuiltinAttribute(S, "ConstraintName");
        final BuiltInViewAttribute constraintTypeAttribute = addBuiltinAttribute(S, "ConstraintType");
        addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

        // PK
        IPKAttribute entityPkAttribute = entity.getPKAttribute();
        String pkAttributeName = entityPkAttribute.getName();

        // Unlike the SDL builder, the root PK here is always the publisher/source concatenation,
        // even for exact-match entities.
        final PkViewAttribute rootPkViewAttribute = view.addPkViewAttribute(
                entityPkAttribute.getName(),
                sqlConcatWithDot(S_DOT + "B_PUBID", S_DOT + sourceIdColumnName()),
                entityPkAttribute, ID_CONCAT_TYPE);
        addDisplayNameCandidate(rootPkViewAttribute);
        if (entity.isFuzzy()) {
            rootPkViewAttribute.setExpandedChildren();
        } else {
            // For an exact-match entity, the entity's own PK column is also exposed under Gold_
            // plus the PK name, such as Gold_CustomerId for a PK named CustomerId, and placed as
            // the root PK's only expanded child.
            final String goldPkAttributeName = "Gold_" + pkAttributeName;
            final PkViewAttribute goldPkViewAttribute = view.addPkViewAttribute(goldPkAttributeName,
                    S_DOT + entityPkAttribute.getPhysicalName(), entityPkAttribute,
                    entityPkAttribute.getDataTypeInfo());

            rootPkViewAttribute.setExpandedChildren(Arrays.<IViewAttribute>asList(goldPkViewAttribute));
        }

        // The id attributes are set in this order: batch, publisher, source ID, constraint name,
        // constraint type.
        view.setIdAttributes(batchIdAttribute, publisherIdViewAttribute, view.getAttribute(sourceIdAttribute()),
                constraintNameAttribute, constraintTypeAttribute);

        // USER ATTRIBUTES
        addUserStandardAttributes(S);

        // REFERENCE
        for (final IReference reference : entity.getReferencedRefs()) {
            // Each reference only adds foreign attributes here, with no many-to-one node, and the
            // combined FID attribute is offered as a display-name candidate.
            final IForeignAttribute foreignAttribute = reference.getForeignAttribute();

            final String fidViewAttributeName = "FID_" + foreignAttribute.getName();
            // A fuzzy target also gets separate PublisherID_ and SourceID_ attributes over the FP_
            // and FS_ columns, next to their combined FID.
            if (foreignAttribute.getToEntity().isFuzzy()) {
                final String referencedPublisherIDAttributeName = "PublisherID_"
                        + foreignAttribute.getName();
                final String referencedSourceIDAttributeName = "SourceID_"
                        + foreignAttribute.getName();

                final String fidSqlExpression = sqlConcatWithDotIfNotNull(
                        S_DOT + "FP_" + foreignAttribute.getToRolePhysicalName(),
                        S_DOT + "FS_" + foreignAttribute.getToRolePhysicalName());
                final ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                        foreignAttribute, fidSqlExpression, ID_CONCAT_TYPE);
                addDisplayNameCandidate(fidViewAttribute);

                view.addForeignViewAttribute(
                        referencedPublisherIDAttributeName, foreignAttribute,
                        S_DOT + "FP_" + foreignAttribute.getToRolePhysicalName(),
                        PUBLISHER_ID_TYPE);

                view.addForeignViewAttribute(
                        referencedSourceIDAttributeName, foreignAttribute,
                        S_DOT + "FS_" + foreignAttribute.getToRolePhysicalName(), SOURCE_ID_TYPE);

            } else {
                // An exact-match target is read from a single F_ column, typed like the target's
                // PK.
                final ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                        foreignAttribute, S_DOT + "F_" + foreignAttribute.getToRolePhysicalName(),
                        foreignAttribute.getReferencedPKAttribute().getDataTypeInfo());
                addDisplayNameCandidate(fidViewAttribute);
            }
        }

        // Referencing Source Record
        addLinageToOne("SourceRecord", ViewType.SD, Visibility.PUBLIC,
                new JoinPredicate("BatchID", "BatchID"),
                new JoinPredicate("PublisherID", "PublisherID"),
                new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
    }

    @Override
    protected void configureSqlMapping() {
        // The SE table is read directly, and only the branch filter is needed.
        final FromClause fromClause = FromClause.table("SE_" + view.getEntity().getPhysicalName(), "S");
        final String whereClause = "S.B_BRANCHID = :V_DATABRANCH";
        // Newest batch comes first, then rows follow the identity columns in ascending order, so
        // the rows for one record and its constraints stay together.
        final List<OrderByExpression> defaultOrderBy = Arrays.asList(
                OrderByExpression.desc(S_DOT + "B_BATCHID"),
                OrderByExpression.asc(S_DOT + "B_PUBID"),
                OrderByExpression.asc(S_DOT + sourceIdColumnName()),
                OrderByExpression.asc(S_DOT + "B_CONSTRAINTNAME"),
                OrderByExpression.asc(S_DOT + "B_CONSTRAINTTYPE"));

        view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
    }

}
