/*
 * Builds the metadata of an SDE view over the entity's SD_ table. The view is marked non-standard,
 * reads one load at a time through a V_LOADID bind variable, and has no batch join. Attributes are
 * registered as in an SD view, with built-ins, keys, user attributes, references and lineage
 * links. Many of the key and foreign attributes here are also given their bare physical column
 * name, and dataEntryColumnName maps complex atomic attributes to prefixed column names. Every
 * many-to-one node targets the SDL view type. Unlike the SD variant, references carry no LoadID
 * predicate, and LoadID is not an id attribute.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builder to produce SDExxx Views.
 */
class SdeViewBuilder extends AbstractViewBuilder {

    /**
     * Alias of the SD_ table, the only table in this view's FROM clause.
     */
    private static final String S = "S";

    /**
     * Prefix for columns qualified with the S alias.
     */
    private static final String S_DOT = "S.";

    /**
     * Only forwards its arguments to the base builder, which holds the view this builder fills.
     */
    public SdeViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry,
                          View view,
                          Map<String, View> allEmptyViews) {
        super(builtInMetadataRegistry,
              view,
              allEmptyViews);
    }

    @Override
    protected void populateViewAttributes() {
        IEntity entity = view.getEntity();

        // SDE is not a standard view
        view.setStandard(false);
        addBuiltinAttribute("S",
                            "ClassName");
        // LoadID is still exposed, but unlike SD it is not passed to setIdAttributes, since the
        // where clause already fixes a single load.
        addBuiltinAttribute("S",
                            "LoadID");
        BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute("S",
                                                                            "PublisherID");
        // As in SD, a separate SourceID built-in exists only for fuzzy entities.
        if (entity.isFuzzy()) {
            addBuiltinAttribute("S",
                                "SourceID");
        }
        addBuiltinAttribute("S",
                            "BranchID");
        addBuiltinAttributes("S",
        		AUDITING_ATTRIBUTES);
        addBuiltinAttribute("S",
                            "OriginalBatchID");
        // OperationID is added with INTERNAL visibility, whereas the other built-ins here use the
        // default overload.
        addBuiltinAttribute("S",
                            "OperationID",
                            Visibility.INTERNAL);

        // PKs
        IPKAttribute entityPkAttribute = entity.getPKAttribute();
        String pkAttributeName = entityPkAttribute.getName();
        // The root key is typed ID_CONCAT_TYPE because sqlConcatWithDot builds it from S.B_PUBID
        // and the source-id column.
        PkViewAttribute rootPkViewAttribute = view.addPkViewAttribute(entityPkAttribute.getName(),
                                                                      sqlConcatWithDot("S.B_PUBID",
                                                                                       S_DOT + sourceIdColumnName()),
                                                                      entityPkAttribute,
                                                                      ID_CONCAT_TYPE);
        addDisplayNameCandidate(rootPkViewAttribute);

        if (entity.isFuzzy()) {
            // Do no expand children
            rootPkViewAttribute.setExpandedChildren();
        } else {
            // id pk attribute
            String goldPkAttributeName = "Gold_" + pkAttributeName;
            String goldIdColumnName = entityPkAttribute.getPhysicalName();
            // This overload also receives the bare column name, for example CUST_ID beside the
            // expression S.CUST_ID.
            PkViewAttribute goldPkViewAttribute = view.addPkViewAttribute(goldPkAttributeName,
                                                                          "S." + goldIdColumnName,
                                                                          entityPkAttribute,
                                                                          entityPkAttribute.getDataTypeInfo(),
                                                                          goldIdColumnName);
            // The Gold_ key is the single expanded child of the concatenated root key.
            rootPkViewAttribute.setExpandedChildren(Arrays.<IViewAttribute>asList(goldPkViewAttribute));
        }

        // Id attributes
        view.setIdAttributes(publisherIdViewAttribute,
                             view.getAttribute(sourceIdAttribute()));

        // User attributes read from alias S, before the reference loops.
        addUserStandardAttributes(S);

        // Foreign keys, manyToOneNodes
        for (IReference reference : entity.getReferencedRefs()) {
            // Every reference, fuzzy or not, targets the SDL view type.
            final ViewType targetViewType = ViewType.SDL;

            IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            String fidViewAttributeName = "FID_" + foreignAttribute.getName();
            // The target's fuzziness decides between a publisher and source column pair and a
            // single F_ column.
            if (foreignAttribute.getToEntity().isFuzzy()) {
                String referencedPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
                String referencedSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
                // many to one node
                ManyToOneNode manyToOneNode = addManyToOneNode(reference,
                                                               targetViewType,
                                                               new JoinPredicate(referencedPublisherIDAttributeName,
                                                            		   			 "PublisherID"),
                                                               new JoinPredicate(referencedSourceIDAttributeName,
                                                            		   			 "SourceID"));
                // fid attribute
                String fidSqlExpression = sqlConcatWithDotIfNotNull("S.FP_" + foreignAttribute.getToRolePhysicalName(),
                                                                    "S.FS_" + foreignAttribute.getToRolePhysicalName());
                // With to-role physical name CUST, FID_ combines S.FP_CUST and S.FS_CUST and is
                // typed as a concatenated id; unlike its two parts, it is given no bare column
                // name.
                ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                                                                                     foreignAttribute,
                                                                                     fidSqlExpression,
                                                                                     ID_CONCAT_TYPE);
                String fpColumn = "FP_" + foreignAttribute.getToRolePhysicalName();
                // FP_CUST is passed both as S.FP_CUST and as the bare column name.
                ForeignViewAttribute referencedPublisherIDViewAttribute = view.addForeignViewAttribute(referencedPublisherIDAttributeName,
                                                                                                       foreignAttribute,
                                                                                                       "S." + fpColumn,
                                                                                                       PUBLISHER_ID_TYPE,
                                                                                                       fpColumn);
                String fsColumn = "FS_" + foreignAttribute.getToRolePhysicalName();
                // The source half, given as S.FS_CUST and FS_CUST.
                ForeignViewAttribute referencedSourceIDViewAttribute = view.addForeignViewAttribute(referencedSourceIDAttributeName,
                                                                                                    foreignAttribute,
                                                                                                    "S." + fsColumn,
                                                                                                    SOURCE_ID_TYPE,
                                                                                                    fsColumn);
                // The display-name attribute expands to the combined FID plus its two parts.
                manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute,
                                                                          referencedPublisherIDViewAttribute,
                                                                          referencedSourceIDViewAttribute);
            } else {
                // Many To One Nodes
                ManyToOneNode manyToOneNode = addManyToOneNode(reference,
                                                               targetViewType,
                                                               new JoinPredicate(fidViewAttributeName,
                                                                                 foreignAttribute.getReferencedPKAttribute().getName()));
                // fid attribute
                String fColumn = "F_" + foreignAttribute.getToRolePhysicalName();
                // A single F_ column typed like the referenced key, for example S.F_CUST with the
                // bare column name F_CUST.
                ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                                                                                     foreignAttribute,
                                                                                     "S." + fColumn,
                                                                                     foreignAttribute.getReferencedPKAttribute().getDataTypeInfo(),
                                                                                     fColumn);
                manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
            }
        }

        // One to many lookups
        for (IReference reference : entity.getReferencingRefs()) {
            IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            // This entity's fuzziness picks the join shape, because the referencing side stores a
            // publisher and source pair or a Gold_ id.
            if (entity.isFuzzy()) {
                String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
                String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
                // Matches this entity's PublisherID and SourceID to the referencing attribute
                // pair.
                addOneToManyNode(reference,
                                 new JoinPredicate("PublisherID",
                                                   targetPublisherIDAttributeName),
                                 new JoinPredicate("SourceID",
                                                   targetSourceIDAttributeName));
            } else {
                // Matches this entity's Gold_ key to the referencing FID_ attribute.
                addOneToManyNode(reference,
                                 new JoinPredicate("Gold_" + entity.getPKAttribute().getName(), "FID_" + foreignAttribute.getName()));
            }
        }

        // liens
        if (!entity.isFuzzy()) {
            // Only non-fuzzy entities have a Gold_ key to join the golden record on.
            addLinageToOne("GoldenRecord",
            		ViewType.GD,
                            Visibility.PUBLIC,
                            new JoinPredicate("Gold_" + entity.getPKAttribute().getName(),
                                              entity.getPKAttribute().getName()));
        }
        // Unlike SD, the view defines no Errors or IntegrationMasterRecords link; MasterRecord is
        // its last lineage link.
        addLinageToOne("MasterRecord",
        		ViewType.MD,
                        Visibility.PUBLIC,
                        new JoinPredicate("PublisherID",
                                          "PublisherID"),
                        new JoinPredicate(sourceIdAttribute(),
                                          sourceIdAttribute()));
    }

    @Override
    protected String dataEntryColumnName(IColumnAttribute attribute) {
        if (attribute instanceof IComplexAtomicAttribute) {
            // Complex atomic are mapped onto the parent groups
            // prefix + name
            return ((IComplexAtomicAttribute) attribute).getComplexAttribute().getPhysicalPrefix() + attribute.getPhysicalName();
        } else {
            // Every other column attribute keeps its own physical name.
            return attribute.getPhysicalName();
        }
    }

    @Override
    protected void configureSqlMapping() {
        // From clause of the SDExxx View
        FromClause fromClause = FromClause.table("SD_" + view.getEntity().getPhysicalName(),
                                                 "S");

        // Rows are limited to both the data branch and the single load given by the V_LOADID bind
        // variable.
        String whereClause = "S.B_BRANCHID = :V_DATABRANCH and S.B_LOADID = :V_LOADID";
        // There is no batch ordering, because rows already belong to one load; they are ordered by
        // publisher and then by the source-id column.
        List<OrderByExpression> defaultOrderBy = Arrays.asList(OrderByExpression.asc("S.B_PUBID"),
                                                               OrderByExpression.asc(S_DOT + sourceIdColumnName()));
        view.configureSqlMappingInformation(fromClause,
                                            whereClause,
                                            defaultOrderBy);
    }
}
