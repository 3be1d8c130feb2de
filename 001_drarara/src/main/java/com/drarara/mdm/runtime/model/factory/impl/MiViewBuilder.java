/*
 * Builds the attribute set, navigation nodes and SQL mapping of a view over the entity's "MI_"
 * table, aliased S, following the same steps as the MD builder with some differences. This view
 * has no edition attributes or edition filter, and it adds Status. Fuzzy entities also get an old
 * match group and an old golden key. A fuzzy FK target exposes FID from the plain F_ column, and a
 * non-fuzzy target is navigated through the GI view. Every lineage link is INTERNAL, and rows are
 * filtered only by data branch.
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
 * Specific view builder for MI views.
 * 
 */
public class MiViewBuilder extends AbstractViewBuilder {

	/**
	 * Only added for fuzzy entities, alongside MatchGroupID.
	 */
	private static final String OLD_MATCH_GROUP_ID_ATTRIBUTE = "OldMatchGroupID";
	/**
	 * Table alias used by configureSqlMapping; S_DOT repeats it as a literal, so both must change
	 * together. Unlike the MD builder, both are public.
	 */
	public static final String S = "S";
	public static final String S_DOT = "S.";

	public MiViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews) {
		super(builtInMetadataRegistry, view, allEmptyViews);
	}
	
	@Override
	protected void populateViewAttributes() {

		final IEntity entity = view.getEntity();

		// View attributes population.

		// Auditing
		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttribute(S, "BatchID");
		// Kept in a local because it becomes the first id attribute further down.
		BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
		if (entity.isFuzzy()) {
			// Source ID only if entity is fuzzy
			addBuiltinAttribute(S, "SourceID");
		}
		// Only the branch is added here; this builder adds no edition attributes, which matches
		// the branch-only where clause.
		addBuiltinAttribute(S, "BranchID");
		if (entity.isFuzzy()) {
			addBuiltinAttributes(S, "MatchGroupID", OLD_MATCH_GROUP_ID_ATTRIBUTE);
		}
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);		
		// Status is added after the auditing attributes for every entity, fuzzy or not.
		addBuiltinAttribute(S, "Status"); // In MI
		if (entity.isFuzzy()) {
			addBuiltinAttributes(S, "ExclusionGroupID", "ConfirmationStatus");
			addBuiltinAttributes(S, "HasSuggestedMerge", "SuggestedMergeID", "SuggestedMergeConfidenceScore",
					"SuggestedMergeMastersCount");
		}

		// PK
		final IPKAttribute entityPkAttribute = entity.getPKAttribute();
		final String pkAttributeName = entityPkAttribute.getName();
		// The root key is a SQL concatenation of the publisher and source id columns, typed
		// ID_CONCAT_TYPE, so a row is keyed by that pair rather than by the golden key.
		final PkViewAttribute rootPkViewAttribute = view.addPkViewAttribute(entityPkAttribute.getName(), sqlConcatWithDot(S_DOT + "B_PUBID", S_DOT + sourceIdColumnName()),
				entityPkAttribute, ID_CONCAT_TYPE);
		addDisplayNameCandidate(rootPkViewAttribute);

		final String goldPkAttributeName = "Gold_" + pkAttributeName;
		// Gold_<key> exposes the physical key column with the key's data type and is the start of
		// both golden-record lineage joins.
		final PkViewAttribute goldPkViewAttribute = view.addPkViewAttribute(goldPkAttributeName,
					S_DOT + entityPkAttribute.getPhysicalName(), entityPkAttribute, entityPkAttribute.getDataTypeInfo());

			// Fuzzy entities expose the current, old and confirmed golden keys, and the root key
			// expands into all three in that order. Otherwise it expands into gold only.
			if (entity.isFuzzy()) {
				final PkViewAttribute oldGoldPkViewAttribute = view.addPkViewAttribute("OldGold_" + pkAttributeName, 
						S_DOT + "B_OLDSDPK", entityPkAttribute, entityPkAttribute.getDataTypeInfo());
				
				final PkViewAttribute confirmedGoldPkViewAttribute = view.addPkViewAttribute("ConfirmedGold_" + pkAttributeName, //
						S_DOT + "B_CONFIRMEDSDPK", entityPkAttribute, entityPkAttribute.getDataTypeInfo());
				
				rootPkViewAttribute.setExpandedChildren(Arrays.<IViewAttribute> asList(goldPkViewAttribute, oldGoldPkViewAttribute, confirmedGoldPkViewAttribute));
				
			} else {
				rootPkViewAttribute.setExpandedChildren(Arrays.<IViewAttribute> asList(goldPkViewAttribute));
			}

		// Runs after the built-in and key attributes exist, so sourceIdAttribute() can resolve
		// against any of them.
		view.setIdAttributes(publisherIdViewAttribute, view.getAttribute(sourceIdAttribute()));

		// Foreign Keys


		// MI: Referenced Fk
		addUserStandardAttributes(S);
		
		for (IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final String fidViewAttributeName = "FID_" + foreignAttribute.getName();
			// A fuzzy target joins on PublisherID_<fk> and SourceID_<fk>. Unlike MD, FID_<fk> here
			// is the raw F_ role column, typed as the referenced key.
			if (foreignAttribute.getToEntity().isFuzzy()) {
				// FK referencing a fuzzy entity
				final String referencedPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
				final String referencedSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
				final ManyToOneNode manyToOneNode = addManyToOneNode(reference, //
						new JoinPredicate(referencedPublisherIDAttributeName, "PublisherID"), //
						new JoinPredicate(referencedSourceIDAttributeName, "SourceID"));

				final ForeignViewAttribute referencedIDViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
						foreignAttribute, S_DOT + "F_" + foreignAttribute.getToRolePhysicalName(), foreignAttribute.getReferencedPKAttribute().getDataTypeInfo());
				final ForeignViewAttribute referencedPublisherIDViewAttribute = view.addForeignViewAttribute(
						referencedPublisherIDAttributeName, foreignAttribute, S_DOT + "FP_" + foreignAttribute.getToRolePhysicalName(), PUBLISHER_ID_TYPE);
				final ForeignViewAttribute referencedSourceIDViewAttribute = view.addForeignViewAttribute(referencedSourceIDAttributeName,
						foreignAttribute, S_DOT + "FS_" + foreignAttribute.getToRolePhysicalName(), SOURCE_ID_TYPE);

				
				// Expanding the display-name attribute shows the referenced id with its publisher
				// and source parts.
				manyToOneNode.getForeignDNAttribute().setExpandedChildren(referencedIDViewAttribute, referencedPublisherIDViewAttribute, referencedSourceIDViewAttribute);		
			} else {
				// FK referencing a normal entity - Only include the FID
				final ManyToOneNode manyToOneNode = addManyToOneNode(reference, ViewType.GI, new JoinPredicate(fidViewAttributeName, foreignAttribute
						.getReferencedPKAttribute().getName()));
				// For a non-fuzzy target, the node above goes to the GI view, not GD as in MD, and
				// joins FID_ to the referenced key name.
				final ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
						foreignAttribute, S_DOT + "F_" + foreignAttribute.getToRolePhysicalName(), foreignAttribute.getReferencedPKAttribute().getDataTypeInfo());
				manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
			}
		}

		// MI: Referencing Fk
		for (IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// The branch depends on this entity's fuzziness; the names match what a referencing
			// view builds for a fuzzy or non-fuzzy target.
			if (entity.isFuzzy()) {
				// The entity is fuzzy, use publisherID/SourceID
				final String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
				final String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
				addOneToManyNode(reference, new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
						new JoinPredicate("SourceID", targetSourceIDAttributeName));
			} else {
				// Plain referencing FK
				addOneToManyNode(reference, new JoinPredicate("Gold_" + entity.getPKAttribute().getName(),
						"FID_" + foreignAttribute.getName()));
			}

		}

		// Linage
		addLinageToOne("GoldenRecord", ViewType.GD, Visibility.INTERNAL, new JoinPredicate(goldPkAttributeName, pkAttributeName));
		// MasterRecords is to-one because publisher and source id identify a single MD row, while
		// SourceRecords below is to-many over the same pair. All four links are INTERNAL.
		addLinageToOne("MasterRecords", ViewType.MD, Visibility.INTERNAL, new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(sourceIdAttribute(),
				sourceIdAttribute()));
		addLinageToMany("SourceRecords", ViewType.SD, Visibility.INTERNAL, new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(sourceIdAttribute(),
				sourceIdAttribute()));
		addLinageToOne("IntegrationGoldenRecord", ViewType.GI, Visibility.INTERNAL, new JoinPredicate(goldPkAttributeName, pkAttributeName));

	}

	@Override
	protected void configureSqlMapping() {
		// An entity named CUSTOMER reads MI_CUSTOMER aliased S.
		final FromClause fromClause = FromClause.table("MI" + "_" + view.getEntity().getPhysicalName(), S);
		// Only the branch is filtered, so every row of that branch is visible regardless of
		// edition; :V_DATABRANCH must be bound at query time.
		final String whereClause = S_DOT + "B_BRANCHID" + " = :V_DATABRANCH";
		// Ordering follows the two parts of the concatenated root key.
		final List<OrderByExpression> defaultOrderBy = Arrays.asList(
				OrderByExpression.asc(S_DOT + "B_PUBID"), //
				OrderByExpression.asc(S_DOT + sourceIdColumnName()));
		view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
	}

}
