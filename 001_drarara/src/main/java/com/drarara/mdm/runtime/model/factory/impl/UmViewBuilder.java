/*
 * Builds the View over an entity's UM_ table, left-joined to its MI_ table, with both overrides
 * working on the inherited view field. populateViewAttributes registers the built-in attributes
 * and a composite root key made from the publisher and source ids. It then adds four golden-key
 * attributes, the user attributes read through MI, and a many-to-one node for each referenced
 * entity. It ends with two lineages to the UG view. configureSqlMapping supplies the FROM table,
 * the MI join, the load-id filter and the default ordering that those column expressions assume.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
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

public class UmViewBuilder extends AbstractViewBuilder {
	/**
	 * These are SQL table aliases that prefix every column expression in this class, and
	 * configureSqlMapping binds UM to the UM_ table and MI to the joined MI_ table, so renaming
	 * one means changing the expressions, the alias and the hard-coded join condition together.
	 */
	public static final String UM = "UM"; //$NON-NLS-1$
	public static final String MI = "MI"; //$NON-NLS-1$
	
	public UmViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews) {
		super(builtInMetadataRegistry, view, allEmptyViews);
	}

	@Override
	protected void populateViewAttributes() {
		view.setStandard(false);
		IEntity entity = view.getEntity();
		// These three attributes are kept in locals because they become the view's id attributes
		// further down.
		BuiltInViewAttribute loadIdViewAttribute = addBuiltinAttribute(UM, "LoadID"); //$NON-NLS-1$
		BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(UM, "PublisherID"); //$NON-NLS-1$
		BuiltInViewAttribute sourceIdViewAttribute = addBuiltinAttribute(UM, "SourceID"); //$NON-NLS-1$
		
		addBuiltinAttribute(UM, "ClassName"); //$NON-NLS-1$
		addBuiltinAttribute(UM, "OriginalBatchID"); //$NON-NLS-1$
		// Only OperationID and DupsCheckoutCause name a visibility here; the other built-ins take
		// whatever the inherited overloads apply.
		addBuiltinAttribute(UM, "OperationID", Visibility.INTERNAL); //$NON-NLS-1$
		addBuiltinAttribute(UM, "DupsCheckoutCause", Visibility.PUBLIC); //$NON-NLS-1$
		// The current and Original groups are parallel four-attribute sets, so a change to one
		// usually belongs in the other too.
		addBuiltinAttributes(UM, "ConfirmationStatus", "ConfidenceScore", "MastersCount", "ExclusionGroupID" );  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		addBuiltinAttributes(UM, "OriginalConfirmationStatus", "OriginalConfidenceScore", "OriginalMastersCount", "OriginalExclusionGroupID" );  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		addBuiltinAttributes(UM, "SuggestedMergeID", "HasSuggestedMerge", "SuggestedMergeConfidenceScore","SuggestedMergeMastersCount");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		addBuiltinAttributes(UM, AUDITING_ATTRIBUTES);
		
		IPKAttribute entityPkAttribute = entity.getPKAttribute();
		String pkAttributeName = entityPkAttribute.getName();
		// The root key is not a stored column but an SQL expression built by sqlConcatWithDot from
		// UM.B_PUBID and the source-id column, typed ID_CONCAT_TYPE rather than with the entity
		// key's own type.
		PkViewAttribute rootPkViewAttribute = view.addPkViewAttribute(pkAttributeName, sqlConcatWithDot(UM + ".B_PUBID", UM + "." + sourceIdColumnName()), entityPkAttribute, ID_CONCAT_TYPE); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		addDisplayNameCandidate(rootPkViewAttribute);
		
		// Each golden key maps to its own UM column with the entity key's data type. The Gold_ and
		// OriginalGold_ names are what the lineage joins below, and the UG view's
		// DupsCurrentMasters and DupsOriginalMasters, match on.
		view.addPkViewAttribute("Gold_" + pkAttributeName, UM + "." + entityPkAttribute.getPhysicalName(), entityPkAttribute, entityPkAttribute.getDataTypeInfo()); //$NON-NLS-1$//$NON-NLS-2$
		view.addPkViewAttribute("ConfirmedGold_" + pkAttributeName, UM + ".B_CONFIRMEDSDPK", entityPkAttribute, entityPkAttribute.getDataTypeInfo()); //$NON-NLS-1$//$NON-NLS-2$
		view.addPkViewAttribute("OriginalGold_" + pkAttributeName, UM + ".B_ORIGINALSDPK", entityPkAttribute, entityPkAttribute.getDataTypeInfo()); //$NON-NLS-1$//$NON-NLS-2$
		view.addPkViewAttribute("OriginalConfirmedGold_" + pkAttributeName, UM + ".B_ORIGINALCONFIRMEDSDPK", entityPkAttribute, entityPkAttribute.getDataTypeInfo()); //$NON-NLS-1$//$NON-NLS-2$
		// A row's identity is the triple of load id, publisher id and source id, not the
		// concatenated key.
		view.setIdAttributes(loadIdViewAttribute, publisherIdViewAttribute, sourceIdViewAttribute);
		
		// User attributes are read through the MI alias, so under the left join they come back
		// null for a UM row with no matching MI row.
		addUserStandardAttributes(MI);
		
		for (IReference reference : entity.getReferencedRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			String fidViewAttributeName = "FID_" + foreignAttribute.getName(); //$NON-NLS-1$
			// For a fuzzy target the join to the target's MI view needs two predicates. For a
			// foreign attribute named Customer these are PublisherID_Customer to PublisherID and
			// SourceID_Customer to SourceID, and FID_Customer, PublisherID_Customer and
			// SourceID_Customer all become expanded children of the foreign display-name
			// attribute.
			if(foreignAttribute.getToEntity().isFuzzy()){
				String referencedPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName(); //$NON-NLS-1$
				String referencedSourceIDAttributeName = "SourceID_" + foreignAttribute.getName(); //$NON-NLS-1$
				ManyToOneNode manyToOneNode = addManyToOneNode(reference, ViewType.MI, 
						new JoinPredicate(referencedPublisherIDAttributeName, "PublisherID"), //$NON-NLS-1$
						new JoinPredicate(referencedSourceIDAttributeName, "SourceID")); //$NON-NLS-1$
				ForeignViewAttribute referencedIDViewAttribute = view.addForeignViewAttribute(fidViewAttributeName, foreignAttribute, MI + ".F_" + foreignAttribute.getToRolePhysicalName(), foreignAttribute.getReferencedPKAttribute().getDataTypeInfo()); //$NON-NLS-1$
				ForeignViewAttribute referencedPublisherIDViewAttribute = view.addForeignViewAttribute(referencedPublisherIDAttributeName, foreignAttribute, MI + ".FP_" + foreignAttribute.getToRolePhysicalName(), PUBLISHER_ID_TYPE); //$NON-NLS-1$
				ForeignViewAttribute referencedSourceIDViewAttribute = view.addForeignViewAttribute(referencedSourceIDAttributeName, foreignAttribute, MI + ".FS_" + foreignAttribute.getToRolePhysicalName(), SOURCE_ID_TYPE); //$NON-NLS-1$
				manyToOneNode.getForeignDNAttribute().setExpandedChildren(referencedIDViewAttribute, referencedPublisherIDViewAttribute, referencedSourceIDViewAttribute);
			} else {
				// For a non-fuzzy target a single predicate joins FID_<name> to the referenced
				// key's name on the GI view, and only the FID attribute is expanded.
				ViewType targetViewType = ViewType.GI;
				ManyToOneNode manyToOneNode = addManyToOneNode(reference, targetViewType, new JoinPredicate(fidViewAttributeName, foreignAttribute.getReferencedPKAttribute().getName()));
				ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName, foreignAttribute, MI + ".F_" + foreignAttribute.getToRolePhysicalName(), foreignAttribute.getReferencedPKAttribute().getDataTypeInfo()); //$NON-NLS-1$
				manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
			}
		}
		
		// The umToUgLineagePublic system property, false by default, sets the visibility of both
		// UG lineages at once.
		Visibility toUgVisibility = SystemProperties.booleanProp("umToUgLineagePublic", false) ? Visibility.PUBLIC : Visibility.INTERNAL; //$NON-NLS-1$
		addLinageToOne("DupsCurrentGolden", ViewType.UG, toUgVisibility, new JoinPredicate("Gold_" + pkAttributeName, pkAttributeName)); //$NON-NLS-1$ //$NON-NLS-2$
		addLinageToOne("DupsOriginalGolden", ViewType.UG, toUgVisibility, new JoinPredicate("OriginalGold_" + pkAttributeName, pkAttributeName)); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	protected void configureSqlMapping() {
		FromClause fromClause = FromClause.table("UM_" + view.getEntity().getPhysicalName(), UM); //$NON-NLS-1$ 
		// The branch filter sits in the ON clause, so UM rows with no MI row on the current data
		// branch are kept instead of dropped. The MI row is the one of the batch that wrote the
		// checked-out master (B_ORIGINALBATCHID), one row per master.
		JoinClause joinClause = new JoinClause(false, 
				"MI.B_PUBID = UM.B_PUBID and MI.B_SOURCEID = UM.B_SOURCEID and MI.B_BRANCHID = :V_DATABRANCH and MI.B_BATCHID = UM.B_ORIGINALBATCHID", //$NON-NLS-1$
				JoinType.LEFT_JOIN);
		joinClause.setTableAlias(MI);
		joinClause.setTableName(MI + "_" + view.getEntity().getPhysicalName()); //$NON-NLS-1$ 
		fromClause.addJoinClause(joinClause);
		
		// Only rows of the load bound to :V_LOADID are returned.
		String whereClause = UM + ".B_LOADID = :V_LOADID"; //$NON-NLS-1$
		// The ordering puts the newest load first, then orders by publisher and source id, the
		// same columns that form the row identity.
		List<OrderByExpression> defaultOrderBy = Arrays.asList(
				OrderByExpression.desc(UM + ".B_LOADID"), //$NON-NLS-1$
				OrderByExpression.asc(UM + ".B_PUBID"), //$NON-NLS-1$ 
				OrderByExpression.asc(UM + ".B_SOURCEID") //$NON-NLS-1$ 
				); 
		view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
	}

}
