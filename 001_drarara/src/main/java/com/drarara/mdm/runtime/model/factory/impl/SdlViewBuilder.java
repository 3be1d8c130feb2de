/*
 * Builds a non-standard view whose rows come from a union query: the SD_ rows of the current
 * branch and load, plus stored rows that this load does not replace. For fuzzy entities the stored
 * rows come from MD_ and are keyed by publisher and source ID; for other entities they come from
 * GI_ and are keyed by the source ID column. populateViewAttributes registers every attribute as
 * an expression on alias S, and configureSqlMapping supplies the union query under that same
 * alias. Both union branches take their select list from allColumns, so their columns line up by
 * position.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.lang.Appenders;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builder in charge of building the SDL view.
 */
class SdlViewBuilder extends AbstractViewBuilder {

    /**
     * Alias that configureSqlMapping gives to the union query; every column expression in this
     * builder is qualified with S_DOT so that it resolves against that alias.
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
    public SdlViewBuilder(final IBuiltInMetadataRegistry builtInMetadataRegistry, final View view,
            final Map<String, View> allEmptyViews) {
        super(builtInMetadataRegistry, view, allEmptyViews);

    }

    @Override
    protected void populateViewAttributes() {
        final IEntity entity = view.getEntity();

        view.setStandard(false);

        addBuiltinAttribute(S, "ClassName");

        // SOURCE INFO
        if (entity.isFuzzy()) {
            // Fuzzy entities only: the PublisherID and SourceID built-ins must exist before the PK
            // step, which looks them up by name to set the view's id attributes.
            addBuiltinAttribute(S, "PublisherID");
            addBuiltinAttribute(S, "SourceID");
        }

        // AUDITING
        addBuiltinAttribute(S, "BranchID");
        addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
        addBuiltinAttribute(S, "Status");

        // PK
        IPKAttribute entityPkAttribute = entity.getPKAttribute();
        String pkAttributeName = entityPkAttribute.getName();
        if (entity.isFuzzy()) {
            // A fuzzy entity has no single key column, so its PK is computed from S.B_PUBID and
            // the source ID column with sqlConcatWithDot and typed ID_CONCAT_TYPE.
            final PkViewAttribute pkViewAttribute = view.addPkViewAttribute(pkAttributeName,
                    sqlConcatWithDot(S_DOT + "B_PUBID",
                            S_DOT + sourceIdColumnName()),
                    entityPkAttribute, ID_CONCAT_TYPE);
            addDisplayNameCandidate(pkViewAttribute);
            pkViewAttribute.setExpandedChildren();

            // The row identity of a fuzzy view is the publisher/source pair, not the computed PK.
            view.setIdAttributes(view.getAttribute("PublisherID"),
                    view.getAttribute("SourceID"));
        } else {
            final PkViewAttribute pkViewAttribute = view.addPkViewAttribute(pkAttributeName,
                    S_DOT + entityPkAttribute.getPhysicalName(), entityPkAttribute, entityPkAttribute.getDataTypeInfo());
            addDisplayNameCandidate(pkViewAttribute);
            pkViewAttribute.setExpandedChildren();
            // PK id attribute comes here.
            view.setIdAttributes(pkViewAttribute);
        }

        // USER ATTRIBUTES
        addUserStandardAttributes(S);

        // REFERENCE
        for (final IReference reference : entity.getReferencedRefs()) {
            // Each reference from this entity to another becomes a many-to-one node plus FID_
            // attributes. The FP_, FS_ and F_ columns used here must match the names that
            // entityAttrColumns puts in the union's select list.
            final IForeignAttribute foreignAttribute = reference.getForeignAttribute();

            final String fidViewAttributeName = "FID_" + foreignAttribute.getName();
            // A fuzzy target is referenced through two columns, FP_ and FS_ followed by the role's
            // physical name. The join therefore matches PublisherID_ and SourceID_ followed by the
            // attribute name against the target's PublisherID and SourceID.
            if (foreignAttribute.getToEntity().isFuzzy()) {
                final String referencedPublisherIDAttributeName = "PublisherID_"
                        + foreignAttribute.getName();
                final String referencedSourceIDAttributeName = "SourceID_"
                        + foreignAttribute.getName();

                final ManyToOneNode manyToOneNode = addManyToOneNode(reference,
                        new JoinPredicate(referencedPublisherIDAttributeName, "PublisherID"),
                        new JoinPredicate(referencedSourceIDAttributeName, "SourceID"));

                // Unlike the PK, the FID uses the IfNotNull variant of the concatenation.
                final String fidSqlExpression = sqlConcatWithDotIfNotNull(
                        S_DOT + "FP_" + foreignAttribute.getToRolePhysicalName(),
                        S_DOT + "FS_" + foreignAttribute.getToRolePhysicalName());
                final ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                        foreignAttribute, fidSqlExpression, ID_CONCAT_TYPE);

                final String fpColumn = "FP_" + foreignAttribute.getToRolePhysicalName();
                final ForeignViewAttribute referencedPublisherIDViewAttribute = view.addForeignViewAttribute(
                        referencedPublisherIDAttributeName, foreignAttribute, S_DOT + fpColumn, PUBLISHER_ID_TYPE);

                final String fsColumn = "FS_" + foreignAttribute.getToRolePhysicalName();
                final ForeignViewAttribute referencedSourceIDViewAttribute = view.addForeignViewAttribute(
                        referencedSourceIDAttributeName, foreignAttribute, S_DOT + fsColumn, SOURCE_ID_TYPE);

                // The node's foreign display-name attribute expands to the combined FID and its
                // two parts.
                manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute,
                        referencedPublisherIDViewAttribute, referencedSourceIDViewAttribute);
            } else {
                // An exact-match target is joined with one predicate, FID_ plus the attribute name
                // against the target's PK attribute name. The F_ column takes its data type from
                // that target PK.
                final ManyToOneNode manyToOneNode = addManyToOneNode(reference,
                        new JoinPredicate(fidViewAttributeName,
                                foreignAttribute.getReferencedPKAttribute().getName()));
                final String fColumn = "F_" + foreignAttribute.getToRolePhysicalName();
                final ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
                        foreignAttribute, S_DOT + fColumn, foreignAttribute.getReferencedPKAttribute().getDataTypeInfo());
                manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
            }
        }

        // REFERENCING (1 to many)
        for (final IReference reference : entity.getReferencingRefs()) {
            // Each reference from another entity to this one becomes a one-to-many node. Its
            // predicates name the attributes that the loop above creates on the referencing side:
            // PublisherID_ and SourceID_ plus the name, or FID_ plus the name.
            final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            if (entity.isFuzzy()) {
                final String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
                final String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
                addOneToManyNode(reference, new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
                        new JoinPredicate("SourceID", targetSourceIDAttributeName));
            } else {
                addOneToManyNode(reference, new JoinPredicate(entity.getPKAttribute().getName(),
                        "FID_" + foreignAttribute.getName()));
            }
        }

        // Master Record Link
        if (entity.isFuzzy()) {
            // Fuzzy entities only: links each row to its MD record on matching publisher and
            // source IDs.
            addLinageToOne("MasterRecord", ViewType.MD, Visibility.PUBLIC,
                    new JoinPredicate("PublisherID", "PublisherID"),
                    new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
        }
    }

    @Override
    protected void configureSqlMapping() {
        // The where clause stays empty because the branch, load and class filters already sit
        // inside the union query. Default order follows the key: B_PUBID and B_SOURCEID for fuzzy
        // entities, the PK column otherwise.
        if (view.getEntity().isFuzzy()) {
            final FromClause fromClause = buildFuzzyFromClauseFromClause();
            final List<OrderByExpression> defaultOrderBy = Arrays.asList(
                    OrderByExpression.asc(S_DOT + "B_PUBID"),
                    OrderByExpression.asc(S_DOT + "B_SOURCEID"));
            view.configureSqlMappingInformation(fromClause, "", defaultOrderBy);
        } else {
            final FromClause fromClause = buildExactMatchingFromClause();
            final List<OrderByExpression> defaultOrderBy = Arrays
                    .asList(OrderByExpression.asc(S_DOT + view.getEntity().getPKAttribute().getPhysicalName()));
            view.configureSqlMappingInformation(fromClause, "", defaultOrderBy);
        }
    }

    /**
     * Fuzzy union: current-load SD rows plus MD rows for the same branch that are valid at the
     * data edition and have no SD row with the same publisher and source in this load.
     */
    private FromClause buildFuzzyFromClauseFromClause() {
        final IEntity entity = view.getEntity();
        final List<String> idColumns = ImmutableList.of("B_PUBID", "B_SOURCEID");

        final String selectFromSde = createSelectFromSde(idColumns);

        // The MD branch reports B_STATUS 'HUB'. The edition range includes its start and excludes
        // its end, and a null B_TOEDITION means it has no end. At edition 5, a row valid from 3 to
        // 5 is left out, while a row from 5 with a null end is kept.
        final String mdAlias = "MD";
        final String unselectionInsertFromMd = "" //
                + "select\n" //
                + "  " + StringUtils.join(allColumns(idColumns), ",\n  ", Appenders.prefix(mdAlias + ".")) + ",\n" //
                + "  'HUB' B_STATUS\n" //
                + "from MD_" + entity.getPhysicalName() + " MD\n" //
                + "where\n" //
                + "  MD.B_BRANCHID = :V_DATABRANCH\n" //
                + (entity.isPartOfInheritance() ? "  and " + classNameCondition(mdAlias) + "\n" : "") //
                + "  and :V_DATAEDITION >= MD.B_FROMEDITION\n" //
                + "  and (MD.B_TOEDITION is null or :V_DATAEDITION < MD.B_TOEDITION)\n" //
                + "  and not exists (\n" //
                + "    select 1\n" //
                + "    from\n" //
                + "      SD_" + entity.getPhysicalName() + " SD\n" //
                + "    where\n" //
                + "      SD.B_BRANCHID = :V_DATABRANCH\n" //
                + "      and SD.B_LOADID = :V_LOADID\n" //
                + "      and MD.B_PUBID = SD.B_PUBID\n" //
                + "      and MD.B_SOURCEID = SD.B_SOURCEID\n" //
                + (entity.isPartOfInheritance() ? "      and " + classNameCondition("SD") + "\n" : "") //
                + "  )";

        // UNION ALL keeps duplicates. The NOT EXISTS clause is what stops a stored row from
        // appearing next to its replacement from the current load.
        final String unionQuery = "" //
                + selectFromSde + "\n" //
                + "union all\n" //
                + unselectionInsertFromMd;

        return FromClause.query(unionQuery, S);
    }

    /**
     * Exact-match union: the only key column is the source ID column, and stored rows are read
     * from GI_ instead of MD_.
     */
    private FromClause buildExactMatchingFromClause() {
        final IEntity entity = view.getEntity();
        final List<String> idColumns = ImmutableList.of(sourceIdColumnName());

        final String selectFromSde = createSelectFromSde(idColumns);

        final String giAlias = "GI";
        // For each source ID, the GI branch keeps rows from the highest B_BATCHID among that
        // branch's non-ERROR rows. With batch 10 OK and batch 12 ERROR for one ID, batch 10 wins.
        // IDs present in the current SD load are left out.
        final String unselectionInsertFromMd = "" //
                + "select\n" //
                + "  " + StringUtils.join(allColumns(idColumns), ",\n  ", Appenders.prefix(giAlias + ".")) + ",\n" //
                + "  'HUB' B_STATUS\n" //
                + "from GI_" + entity.getPhysicalName() + " GI\n" //
                + "where\n" //
                + "  GI.B_BRANCHID = :V_DATABRANCH\n" //
                + (entity.isPartOfInheritance() ? "  and " + classNameCondition(giAlias) + "\n" : "") //
                + "  and GI.B_STATUS <> 'ERROR'\n"
                + "  and GI.B_BATCHID = (select max(G.B_BATCHID) from GI_" + entity.getPhysicalName() + " G where G.B_BRANCHID = :V_DATABRANCH\n" //
                + "    and G.B_STATUS <> 'ERROR' and G." + sourceIdColumnName() + " = GI." + sourceIdColumnName() + ")\n" //
                + "  and not exists (\n" //
                + "    select 1\n" //
                + "    from\n" //
                + "      SD_" + entity.getPhysicalName() + " SD\n" //
                + "    where\n" //
                + "      SD.B_BRANCHID = :V_DATABRANCH\n" //
                + "      and SD.B_LOADID = :V_LOADID\n" //
                + "      and GI." + sourceIdColumnName() + " = SD." + sourceIdColumnName() + "\n" //
                + (entity.isPartOfInheritance() ? "      and " + classNameCondition("SD") + "\n" : "") //
                + "  )";

        final String unionQuery = "" //
                + selectFromSde + "\n" //
                + "union all\n" //
                + unselectionInsertFromMd;

        return FromClause.query(unionQuery, S);
    }

    /**
     * Builds the first union branch from the SD_ table under alias SDE, limited to the branch and
     * load and to the entity's classes when it takes part in inheritance. B_STATUS is 'TX_NEW'
     * when B_ORIGINALBATCHID is null and 'TX_CO' otherwise. The text ends with a newline, and
     * callers append another before the union keyword.
     */
    private String createSelectFromSde(final Iterable<String> idColumns) {
        final IEntity entity = view.getEntity();

        final String sdeAlias = "SDE";
        final String selectFromSde = "" //
                + "select\n" //
                + "  " + StringUtils.join(allColumns(idColumns), ",\n  ", Appenders.prefix(sdeAlias + ".")) + ",\n" //
                + "  case when " + sdeAlias + ".B_ORIGINALBATCHID is null" //
                + " then 'TX_NEW' else 'TX_CO' end B_STATUS\n" //
                + "from SD_" + entity.getPhysicalName() + " " + sdeAlias + "\n" //
                + "where\n" //
                + "  SDE.B_BRANCHID = :V_DATABRANCH\n" //
                + "  and SDE.B_LOADID = :V_LOADID\n" //
                + (entity.isPartOfInheritance() ? "  and " + classNameCondition(sdeAlias) + "\n" : "") //
                ;
        return selectFromSde;
    }

    /**
     * Column order is built-ins, then key columns, then entity columns. Every union branch uses
     * this same sequence with its own alias prefix and then appends B_STATUS last.
     */
    private Iterable<String> allColumns(final Iterable<String> idColumns) {
        final List<String> entityAttrColumns = entityAttrColumns();
        final List<String> builtinColumns = builtinColumns();
        return Iterables.concat(builtinColumns, idColumns, entityAttrColumns);
    }

    /**
     * A fixed set of six built-in columns, rebuilt as a new list on each call.
     */
    private List<String> builtinColumns() {
        final List<String> builtinColumns = new ArrayList<>();
        builtinColumns.add("B_CLASSNAME");
        builtinColumns.add("B_BRANCHID");
        builtinColumns.add("B_CREDATE");
        builtinColumns.add("B_UPDDATE");
        builtinColumns.add("B_CREATOR");
        builtinColumns.add("B_UPDATOR");
        return builtinColumns;
    }

    /**
     * Atomic attributes give their physical name. Foreign attributes give FP_ and FS_ columns for
     * a fuzzy target, or one F_ column otherwise. Complex attributes give each component's
     * physical name after the owning attribute's physical prefix. Any other kind of attribute adds
     * no column.
     */
    private List<String> entityAttrColumns() {
        final List<String> entityAttrColumns = new ArrayList<>();
        for (IAttribute attr : view.getEntity().getAttributes()) {
            if (attr instanceof IAtomicAttribute) {
                entityAttrColumns.add(((IAtomicAttribute) attr).getPhysicalName());
            } else if (attr instanceof IForeignAttribute) {
                IForeignAttribute foreignAttr = (IForeignAttribute) attr;
                if (foreignAttr.getToEntity().isFuzzy()) {
                    entityAttrColumns.add("FP_" + foreignAttr.getToRolePhysicalName());
                    entityAttrColumns.add("FS_" + foreignAttr.getToRolePhysicalName());
                } else {
                    entityAttrColumns.add("F_" + foreignAttr.getToRolePhysicalName());                    
                }
            } else if (attr instanceof IComplexAttribute) {
                for (IComplexAtomicAttribute cplxAtoAttr : ((IComplexAttribute) attr).getComplexAtomicAttributes()) {
                    entityAttrColumns.add(cplxAtoAttr.getComplexAttribute().getPhysicalPrefix()
                            + cplxAtoAttr.getPhysicalName());
                }
            }
        }
        return entityAttrColumns;
    }

    /**
     * Limits an alias to the entity's sub-entities, each joined and wrapped in single quotes. For
     * two sub-entities rendered as A and B, alias MD gives MD.B_CLASSNAME in ('A', 'B'). Callers
     * add it only when the entity is part of an inheritance.
     */
    private String classNameCondition(final String tableAlias) {
        return tableAlias + ".B_CLASSNAME in (" + //
                StringUtils.join(view.getEntity().getAllSubEntities(), ", ", Appenders.wrap("'", "'")) + //
                ")";
    }

}
