/*
 * Builds the metadata of an SD view for one entity: populateViewAttributes registers built-in,
 * key, user, foreign-key and navigation attributes on the inherited view, and configureSqlMapping
 * records the SQL source that their expressions read from. Every column expression uses alias S,
 * the entity's SD_ table, except BatchID, which reads alias B, the DL_BATCH table inner-joined on
 * B_LOADID. Whether the entity is fuzzy decides the key shape. Fuzzy entities are identified by
 * publisher and source id only, while other entities also expose a Gold_ key. That choice drives
 * which joins and lineage links are created.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.JoinType;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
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
 * Builder to produce SDxxx Views.
 */
class SdViewBuilder extends AbstractViewBuilder {

    // S alias applied on a SD_xxx table
    private static final String S = "S";

    // Alias.columnName
    private static final String S_DOT = "S.";

    // B alias used on the internal B join (batch table)
    private static final String B = "B";

    /**
     * Only forwards its arguments to the base builder, which holds the view this builder fills.
     */
    public SdViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry,
                         View view,
                         Map<String, View> allEmptyViews) {
        super(builtInMetadataRegistry,
              view,
              allEmptyViews);
    }

    @Override
    protected void populateViewAttributes() {
        IEntity entity = view.getEntity();
        addBuiltinAttribute(S,
                            "ClassName");
        // LoadID is kept because it becomes an id attribute of the view and is the first join
        // predicate of every many-to-one node built below.
        BuiltInViewAttribute loadIdAttribute = addBuiltinAttribute(S,
                                                                   "LoadID");
        // BatchID is the only built-in read from alias B, so it resolves only through the DL_BATCH
        // join set up in configureSqlMapping.
        addBuiltinAttribute(B,
                            "BatchID");
        // Kept for use as an id attribute.
        BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S,
                                                                            "PublisherID");
        // A separate SourceID built-in is added only for fuzzy entities; the fuzzy one-to-many
        // joins below name SourceID directly.
        if (entity.isFuzzy()) {
            addBuiltinAttribute(S,
                                "SourceID");         
        }
        addBuiltinAttribute(S,
                            "BranchID");
        addBuiltinAttributes(S,
        		AUDITING_ATTRIBUTES);
        addBuiltinAttributes(S,
                "Status",
                             "OriginalBatchID");
        // PKs
        IPKAttribute entityPkAttribute = entity.getPKAttribute();
        String pkAttributeName = entityPkAttribute.getName();
        // The root key is typed ID_CONCAT_TYPE, not with the entity key's own data type, because
        // its value is built by sqlConcatWithDot from two columns: S.B_PUBID and the S-qualified
        // source-id column.
        PkViewAttribute rootPkViewAttribute = view.addPkViewAttribute(entityPkAttribute.getName(),
                                                                      sqlConcatWithDot("S.B_PUBID",
                                                                                       S_DOT + sourceIdColumnName()),
                                                                      entityPkAttribute,
                                                                      ID_CONCAT_TYPE);
        addDisplayNameCandidate(rootPkViewAttribute);

        if (entity.isFuzzy()) {
            // Called with no arguments, so a fuzzy root key gets no expanded children.
            rootPkViewAttribute.setExpandedChildren();
        } else {
            // id pk attribute
            String goldPkAttributeName = "Gold_" + pkAttributeName;
            // For a key named Customer this adds Gold_Customer, read straight from the key's
            // physical column on S with the key's own data type; one-to-many joins and the
            // GoldenRecord link below join on this name.
            PkViewAttribute goldPkViewAttribute = view.addPkViewAttribute(goldPkAttributeName,
                                                                          S_DOT + entityPkAttribute.getPhysicalName(),
                                                                          entityPkAttribute,
                                                                          entityPkAttribute.getDataTypeInfo());
            // The Gold_ key is the single expanded child of the concatenated root key.
            rootPkViewAttribute.setExpandedChildren(Arrays.<IViewAttribute>asList(goldPkViewAttribute));
        }

        // Id attributes
        view.setIdAttributes(loadIdAttribute,
        		publisherIdViewAttribute,
                             view.getAttribute(sourceIdAttribute()));
        // User attributes are added before the reference loops, and all of them read from alias S.
        addUserStandardAttributes(S);
        // Foreign keys, manyToOneNodes
        for (IReference reference : entity.getReferencedRefs()) {
            IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            String fidViewAttributeName = "FID_" + foreignAttribute.getName();
            // The target's fuzziness, not this entity's, decides whether the reference is stored
            // as one column or as a publisher and source column pair.
            if (foreignAttribute.getToEntity().isFuzzy()) {
                // For a foreign attribute named Customer these names become PublisherID_Customer
                // and SourceID_Customer; the join predicates below name these view attributes.
                String referencedPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
                String referencedSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
                // many to one node
                ManyToOneNode manyToOneNode = addManyToOneNode(reference,
                                                               new JoinPredicate("LoadID",
                                                                                 "LoadID"),
                                                               new JoinPredicate(referencedPublisherIDAttributeName,
                                                            		   			 "PublisherID"),
                                                               new JoinPredicate(referencedSourceIDAttributeName,
                                                            		   			 "SourceID"));
                // fid attribute
                String fidSqlExpression = sqlConcatWithDotIfNotNull("S.FP_" + foreignAttribute.getToRolePhysicalName(),
                                                                    "S.FS_" + foreignAttribute.getToRolePhysicalName());
                // With to-role physical name CUST, FID_Customer combines S.FP_CUST and S.FS_CUST
                // through sqlConcatWithDotIfNotNull, and is typed as a concatenated id rather than
                // as the target key's type.
                ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                                                                                     foreignAttribute,
                                                                                     fidSqlExpression,
                                                                                     ID_CONCAT_TYPE);
                // Exposes the publisher half of the reference on its own, so the many-to-one join
                // can match it against the target's PublisherID.
                ForeignViewAttribute referencedPublisherIDViewAttribute = view.addForeignViewAttribute(referencedPublisherIDAttributeName,
                                                                                                         foreignAttribute,
                                                                                                         "S.FP_" + foreignAttribute.getToRolePhysicalName(),
                                                                                                         PUBLISHER_ID_TYPE);
                // Exposes the source half, matched against the target's SourceID by the join
                // above.
                ForeignViewAttribute referencedSourceIDViewAttribute = view.addForeignViewAttribute(referencedSourceIDAttributeName,
                                                                                                      foreignAttribute,
                                                                                                      "S.FS_" + foreignAttribute.getToRolePhysicalName(),
                                                                                                      SOURCE_ID_TYPE);
                // The node's display-name attribute expands to the combined FID plus its two
                // parts.
                manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute,
                                                                          referencedPublisherIDViewAttribute,
                                                                          referencedSourceIDViewAttribute);
            } else {
                // Many To One Nodes
                ManyToOneNode manyToOneNode = addManyToOneNode(reference,
                                                               new JoinPredicate("LoadID",
                                                                                 "LoadID"),
                                                               new JoinPredicate(fidViewAttributeName,
                                                                                 "Gold_" + foreignAttribute.getReferencedPKAttribute().getName()));
                // fid attribute
                ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                                                                                     foreignAttribute,
                                                                                     "S.F_" + foreignAttribute.getToRolePhysicalName(),
                                                                                     foreignAttribute.getReferencedPKAttribute().getDataTypeInfo());
                // Non-fuzzy targets are read from the single S.F_ column, so the display-name
                // attribute has only that one child.
                manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
            }
        }

        // One to many lookups
        for (IReference reference : entity.getReferencingRefs()) {
            IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            // Here this entity's own fuzziness decides the join, because the referencing side
            // stores either a publisher and source pair or a Gold_ id.
            if (entity.isFuzzy()) {
                String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
                String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
                // Joins this entity's PublisherID and SourceID to the referencing attribute pair,
                // for example PublisherID_Customer and SourceID_Customer.
                addOneToManyNode(reference,
                                 new JoinPredicate("PublisherID",
                                                   targetPublisherIDAttributeName),
                                 new JoinPredicate("SourceID",
                                                   targetSourceIDAttributeName));
            } else {
                // Joins this entity's Gold_ key to the referencing FID_ attribute.
                addOneToManyNode(reference,
                		new JoinPredicate("Gold_" + entity.getPKAttribute().getName(),
                				"FID_" + foreignAttribute.getName()));
            }
        }

        // liens
        if (!entity.isFuzzy()) {
            // The golden-record link joins on the Gold_ key, which exists only for non-fuzzy
            // entities, so it is skipped for fuzzy ones.
            addLinageToOne("GoldenRecord",
            		ViewType.GD,
                            Visibility.PUBLIC,
                            new JoinPredicate("Gold_" + entity.getPKAttribute().getName(),
                                              entity.getPKAttribute().getName()));
        }
        // The master record is matched on publisher id plus the source-id attribute name, which is
        // used on both sides.
        addLinageToOne("MasterRecord",
        		ViewType.MD,
                        Visibility.PUBLIC,
                        new JoinPredicate("PublisherID",
                                          "PublisherID"),
                        new JoinPredicate(sourceIdAttribute(),
                                          sourceIdAttribute()));

        // A to-many link, because errors are also matched by BatchID and one record can carry
        // several error rows.
        addLinageToMany("Errors",
        		ViewType.SE,
                         Visibility.PUBLIC,
                         new JoinPredicate("BatchID",
                                           "BatchID"),
                         new JoinPredicate("PublisherID",
                                           "PublisherID"),
                         new JoinPredicate(sourceIdAttribute(),
                                           sourceIdAttribute()));

        // This link is marked INTERNAL, unlike the other lineage links here, which are PUBLIC.
        addLinageToOne("IntegrationMasterRecords",
        		ViewType.MI,
        		Visibility.INTERNAL,
                new JoinPredicate("PublisherID",
                                  "PublisherID"),
                new JoinPredicate(sourceIdAttribute(),
                                  sourceIdAttribute()));
    }

    /**
     * Builds the FROM clause that backs the S. and B. expressions used above.
     */
    @Override
    protected void configureSqlMapping() {

        // From clause of the SDxxx View
        // ALIAS(S) - JOIN_TO(B)[S.B_LOADID = B.B_LOADID]
        FromClause fromClause = FromClause.table("SD_" + view.getEntity().getPhysicalName(),
                                                 S);
        // An inner join, so SD rows whose load has no matching DL_BATCH row are left out of the
        // view.
        JoinClause joinClause = new JoinClause(false,
                                               "S.B_LOADID = B.B_LOADID",
                                               JoinType.INNER_JOIN);
        joinClause.setTableAlias(B);
        joinClause.setTableName("DL_BATCH");
        fromClause.addJoinClause(joinClause);

        // Rows are limited to the branch supplied through the V_DATABRANCH bind variable.
        String whereClause = "S.B_BRANCHID = :V_DATABRANCH";
        // Newest batch first, then by publisher and source id, so rows of one record from several
        // batches appear together with the latest batch first.
        List<OrderByExpression> defaultOrderBy = Arrays.asList(OrderByExpression.desc("B.B_BATCHID"),
                                                            OrderByExpression.asc("S.B_PUBID"),
                                                            OrderByExpression.asc(S_DOT + sourceIdColumnName()));
        view.configureSqlMappingInformation(fromClause,
                                            whereClause,
                                            defaultOrderBy);
    }
}
