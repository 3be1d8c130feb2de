/*
 * Builds the attribute set, navigation nodes and SQL mapping of a view that reads the entity's
 * "MD_" table under the alias S. populateViewAttributes adds built-in auditing columns, with extra
 * ones when the entity is fuzzy, and a composite root key with gold children. It then adds
 * foreign-key attributes with many-to-one nodes for outgoing references, one-to-many nodes for
 * incoming ones, and lineage links to the GD, SD, GI and MI views. configureSqlMapping restricts
 * rows to one data branch and one edition window and sets the default ordering.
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
 * Specific view builder for MD views.
 * 
 */
class MdViewBuilder extends AbstractViewBuilder {

	/**
	 * Alias of the MD table in configureSqlMapping; S_DOT repeats it as a literal, so changing one
	 * without the other breaks every column expression built here.
	 */
	private static final String S = "S";
	private static final String S_DOT = "S.";

	public MdViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews) {
		super(builtInMetadataRegistry, view, allEmptyViews);
	}

	@Override
	protected void populateViewAttributes() {

		final IEntity entity = view.getEntity();

		// View attributes population.

		// Auditing
		addBuiltinAttribute(S, "ClassName");
		// Built-in attributes go in a fixed order, and fuzzy entities get extra ones interleaved:
		// SourceID after PublisherID, and MatchGroupID after the edition attributes.
		addBuiltinAttribute(S, "BatchID");
		// Kept in a local because it becomes the first id attribute of the view further down.
		BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
		if (entity.isFuzzy()) {
			addBuiltinAttribute(S, "SourceID");
		}
		addBuiltinAttributes(S, "BranchID", "FromEdition", "ToEdition");
		if (entity.isFuzzy()) {
			addBuiltinAttribute(S, "MatchGroupID");
		}
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
		if (entity.isFuzzy()) {
			addBuiltinAttributes(S, "ExclusionGroupID", "ConfirmationStatus");
			addBuiltinAttributes(S, "HasSuggestedMerge", "SuggestedMergeID", "SuggestedMergeConfidenceScore",
					"SuggestedMergeMastersCount");
		}

		// PK
		final IPKAttribute entityPkAttribute = entity.getPKAttribute();
		final String pkAttributeName = entityPkAttribute.getName();
		// The root key is not a stored column but a SQL concatenation of the publisher column and
		// the source id column, typed ID_CONCAT_TYPE. An MD row is therefore identified by its
		// publisher and source pair rather than by the golden key.
		final PkViewAttribute rootPkViewAttribute = view.addPkViewAttribute(entityPkAttribute.getName(),
				sqlConcatWithDot(S_DOT + "B_PUBID", S_DOT + sourceIdColumnName()), entityPkAttribute, ID_CONCAT_TYPE);
		addDisplayNameCandidate(rootPkViewAttribute);

		// Exposes the entity's physical key column unchanged, with the key's own data type; a key
		// named "Customer" gives "Gold_Customer". The GoldenRecord and IntegrationGoldenRecord
		// lineage joins start from this name.
		final String goldPkAttributeName = "Gold_" + pkAttributeName;
		final PkViewAttribute goldPkViewAttribute = view.addPkViewAttribute(goldPkAttributeName,
				S_DOT + entityPkAttribute.getPhysicalName(), entityPkAttribute, entityPkAttribute.getDataTypeInfo());

		if (entity.isFuzzy()) {

			// Only fuzzy entities carry the confirmed golden key column, so the root key expands
			// into gold and confirmed gold here, and into gold alone otherwise.
			final PkViewAttribute confirmedGoldPkViewAttribute = view.addPkViewAttribute(
					"ConfirmedGold_" + pkAttributeName, S_DOT + "B_CONFIRMEDSDPK", entityPkAttribute,
					entityPkAttribute.getDataTypeInfo());

			rootPkViewAttribute.setExpandedChildren(Arrays.<IViewAttribute> asList(goldPkViewAttribute, confirmedGoldPkViewAttribute));
		} else {
			rootPkViewAttribute.setExpandedChildren(Arrays.<IViewAttribute> asList(goldPkViewAttribute));
		}

		// The lookup by sourceIdAttribute() runs after all built-in and key attributes exist, so
		// it can resolve against any of them.
		view.setIdAttributes(publisherIdViewAttribute, view.getAttribute(sourceIdAttribute()));

		// Foreign Keys

		// MD: Referenced Fk
		addUserStandardAttributes(S);

		// For each outgoing reference, the target entity's fuzziness decides whether the join uses
		// one column or a publisher and source pair.
		for (IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final String fidViewAttributeName = "FID_" + foreignAttribute.getName();
			// A foreign attribute "Owner" yields PublisherID_Owner and SourceID_Owner, which join
			// to the target's PublisherID and SourceID. FID_Owner is derived from the same FP_ and
			// FS_ role columns.
			if (foreignAttribute.getToEntity().isFuzzy()) {
				// FK referencing a fuzzy entity
				final String referencedPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
				final String referencedSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
				final ManyToOneNode manyToOneNode = addManyToOneNode(reference, //
						new JoinPredicate(referencedPublisherIDAttributeName, "PublisherID"), //
						new JoinPredicate(referencedSourceIDAttributeName, "SourceID"));

				// Combines the same two role columns that the publisher and source attributes
				// below expose, so FID stays consistent with that pair.
				final String fidSqlExpression = sqlConcatWithDotIfNotNull(S_DOT + "FP_" + foreignAttribute.getToRolePhysicalName(),
						S_DOT + "FS_" + foreignAttribute.getToRolePhysicalName());

				final ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
						foreignAttribute, fidSqlExpression, ID_CONCAT_TYPE);
				final ForeignViewAttribute referencedPublisherIDViewAttribute = view.addForeignViewAttribute(
						referencedPublisherIDAttributeName, foreignAttribute,
						S_DOT + "FP_" + foreignAttribute.getToRolePhysicalName(), PUBLISHER_ID_TYPE);
				final ForeignViewAttribute referencedSourceIDViewAttribute = view.addForeignViewAttribute(referencedSourceIDAttributeName,
						foreignAttribute, S_DOT + "FS_" + foreignAttribute.getToRolePhysicalName(), SOURCE_ID_TYPE);


				// Expanding the foreign display-name attribute exposes the combined id together
				// with its two parts.
				manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute, referencedPublisherIDViewAttribute,
						referencedSourceIDViewAttribute);
			} else {
				// FK referencing a normal entity - Only include the FID
				final ManyToOneNode manyToOneNode = addManyToOneNode(reference, ViewType.GD, new JoinPredicate(fidViewAttributeName, foreignAttribute
						.getReferencedPKAttribute().getName()));
				// For a non-fuzzy target, the node above points at the GD view and joins FID_ to
				// the referenced key name. FID_ is read from the F_ role column and takes the
				// referenced key's data type.
				final ForeignViewAttribute fidViewAttribute = view.addForeignViewAttribute(fidViewAttributeName,
						foreignAttribute, S_DOT + "F_" + foreignAttribute.getToRolePhysicalName(), foreignAttribute.getReferencedPKAttribute().getDataTypeInfo());
				manyToOneNode.getForeignDNAttribute().setExpandedChildren(fidViewAttribute);
			}
		}

		// MD: Referencing Fk
		for (IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// The branch depends on this entity's fuzziness, because the other side joins to it.
			// The PublisherID_ and SourceID_ names match those the referencing view creates for a
			// fuzzy target, and Gold_ to FID_ matches the non-fuzzy case.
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
		addLinageToOne("GoldenRecord", ViewType.GD, Visibility.PUBLIC, new JoinPredicate(goldPkAttributeName, pkAttributeName));
		// GoldenRecord maps many MD rows to one GD row through the gold key. SourceRecords goes to
		// many SD rows sharing the same publisher and source id.
		addLinageToMany("SourceRecords", ViewType.SD, Visibility.PUBLIC, new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(sourceIdAttribute(),
				sourceIdAttribute()));
		// The integration links stay INTERNAL, unlike the two PUBLIC lineage links above.
		addLinageToOne("IntegrationGoldenRecord", ViewType.GI, Visibility.INTERNAL, new JoinPredicate(goldPkAttributeName, pkAttributeName));
		addLinageToOne("IntegrationMasterRecords", ViewType.MI, Visibility.INTERNAL, new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(
				sourceIdAttribute(), sourceIdAttribute()));
	}

	@Override
	protected void configureSqlMapping() {
		// An entity whose physical name is CUSTOMER reads from MD_CUSTOMER aliased S.
		final FromClause fromClause = FromClause.table("MD" + "_" + view.getEntity().getPhysicalName(), S);
		// A row is visible when FROMEDITION is at most the data edition and TOEDITION is either
		// null or greater. For edition 5, a row from 3 to 5 is hidden while a row from 3 to null
		// is shown. Both bind parameters must be supplied when the query runs.
		final String whereClause = "S.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= S.B_FROMEDITION and (S.B_TOEDITION is null or :V_DATAEDITION < S.B_TOEDITION)";
		// The ordering begins with branch and from-edition, then publisher and source id, which
		// form the concatenated root key.
		final List<OrderByExpression> defaultOrderBy = Arrays.asList(
				OrderByExpression.asc("S.B_BRANCHID"), //
				OrderByExpression.asc("S.B_FROMEDITION"), //
				OrderByExpression.asc("S.B_PUBID"), //
				OrderByExpression.asc(S_DOT + sourceIdColumnName()));
		view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
	}

}
