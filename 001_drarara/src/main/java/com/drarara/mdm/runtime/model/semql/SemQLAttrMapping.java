/*
 * Builds, for one entity, the SemQL attribute providers that expressions may reference at each
 * stage: enrichment, validation, matching, consolidation, form and table views, reference pickers
 * and source ID generation. Most providers are a SemQLDataAccessAttrProvider over one view of the
 * data access model. Some are narrowed by a predicate in a FilteringAttributeProvider, or combined
 * across view types as a union (merged) or an intersection. The form and table provider and the
 * cross-view common provider are built once in the constructor and cached. The consolidator input,
 * consolidator output and enricher output providers come in through setters and stay null until
 * set. The other getters build a new provider on each call.
 */
package com.drarara.mdm.runtime.model.semql;

import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.ReferencePickerFilterAttributeProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider.ExposedAttributesStrategy;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.FilteringAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MergedSemQLAttributeProvider;
import com.drarara.platform.language.semql.attributes.MultiRootsAttributeProvider;
import com.drarara.platform.language.semql.attributes.SemQLAttrWrapper;

import java.util.ArrayList;
import java.util.List;

public class SemQLAttrMapping implements ISemQLAttrMapping {

	/**
	 * Root names under which createRecordPairAttributeProvider exposes the same matcher input
	 * attributes twice, one root per record of a compared pair.
	 */
	public static final String RECORD1 = "Record1";
	public static final String RECORD2 = "Record2";
	

	
	private final IEntity entity;
	private final IDataAccessModel dataAccessModel;
	
	/**
	 * Filled only through the setters below, so the matching getters return null until those
	 * setters have been called.
	 */
	private SQLAttrColumnProvider mConsolidatorOutputAttrProvider;
	private SQLAttrColumnProvider mConsolidatorInputAttrProvider;
	private SQLAttrColumnProvider mEnricherOutputAttrProvider;

	// Cache new semql attributes providers
	private final ISemQLAttrProvider tableAndFormAttributeAttrProvider;
	/**
	 * An intersection over the row-level-securable view types, so it keeps only the attributes
	 * shared by all of those views. The set of view types depends on whether the entity is fuzzy.
	 */
	private final ISemQLAttrProvider bOFiltersAttrProvider;

	SemQLAttrMapping(IEntity entity, IDataAccessModel dataAccessModel) {
		this.entity = entity;
		this.dataAccessModel = dataAccessModel;
		// Computed once per mapping and returned as is by
		// getFormAndTableViewAttributesSemQLAttrProvider.
		this.tableAndFormAttributeAttrProvider = createTableAndFormAttributeAttrProvider(dataAccessModel, entity);
		this.bOFiltersAttrProvider = SemQLDataAccessAttrProvider.createIntersectAttributeProviders(dataAccessModel, entity,
				SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicOnly(),
				DataAccessModelConstants.rowLevelSecurableViewTypes(entity.isFuzzy()));
	}
	
	/**
	 * Keeps the attributes usable as matching inputs. It rejects to-many paths and lookup
	 * attributes, meaning view attributes that are IForeignDNViewAttribute.
	 */
	public class MatchingAttributeInclusionPredicate implements Predicate<ISemQLAttr> {
		public MatchingAttributeInclusionPredicate(IDataAccessModel dataAccessModel, IView matchingView) {
		}

		@Override
		public boolean apply(ISemQLAttr semQlAttr) {
			final AttributeType attrType = semQlAttr.getAttributeType();
			if (attrType == AttributeType.TO_MANY_PATH) {
				// no to-many
				return false;
			}
			// Only SemQLViewAttribute instances are checked for lookups; every other attribute
			// kind that is not a to-many path passes.
			if (semQlAttr instanceof SemQLViewAttribute) {
				final SemQLViewAttribute viewQlAttr = (SemQLViewAttribute) semQlAttr;
				final IViewAttribute<?> viewAttr = viewQlAttr.getViewAttribute();
				if (viewAttr instanceof IForeignDNViewAttribute) {
					// exclude look up attributes
					return false;
				}
			}
			return true;
		}
		
	}

	private ISemQLAttrProvider createMatchingInputAttributeProvider(final IDataAccessModel dataAccessModel,
			final IView matchingView) {
		// Lineage attributes are already left out by the exposure strategy before the predicate
		// runs.
		final SemQLDataAccessAttrProvider baseProvider = new SemQLDataAccessAttrProvider(
				dataAccessModel, matchingView, SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicOnlyWithoutLineage());
		return new FilteringAttributeProvider(baseProvider, new MatchingAttributeInclusionPredicate(dataAccessModel, matchingView));
	}
	
	private static ISemQLAttrProvider createRecordPairAttributeProvider(
			ISemQLAttrProvider matcherInputAttributeProvider) {
		// Both roots point to one provider, so a match condition can name the same attribute set
		// under either record.
		return new MultiRootsAttributeProvider(ImmutableMap.of(RECORD1,
				matcherInputAttributeProvider, RECORD2, matcherInputAttributeProvider));
	}
	
	public static ISemQLAttrProvider createTableAndFormAttributeAttrProvider(final IDataAccessModel dataAccessModel, final IEntity entity) {
		// Fuzzy-matched entities merge one more view type, UM, on top of the four used otherwise.
		if (entity.isFuzzyMatched()) {
			return SemQLDataAccessAttrProvider.createMergedAttributeProviders(dataAccessModel, entity,
					ExposedAttributesStrategy.publicOnly(),
					ImmutableList.of("GD", "MD", "SD", "SDE", "UM"));
		} else {
			return SemQLDataAccessAttrProvider.createMergedAttributeProviders(dataAccessModel, entity,
					ExposedAttributesStrategy.publicOnly(),
					ImmutableList.of("GD", "MD", "SD", "SDE"));
		}
	}
	
	public static ISemQLAttrProvider createSourceIdGenerationAttributeProvider(final IDataAccessModel dataAccessModel, final IEntity entity) {

		// Every attribute offered here comes from the entity's data entry view, with lineage
		// excluded.
		final IView dataEntryView = dataAccessModel.getDataEntryView(entity);
		final SemQLDataAccessAttrProvider deViewAttrProvider = new SemQLDataAccessAttrProvider(
				dataAccessModel, dataEntryView, SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicOnlyWithoutLineage());
		Predicate<ISemQLAttr> attributeFilter = new Predicate<ISemQLAttr>() {

			/**
			 * Filter out :
			 * 
			 * To-many paths
			 * 
			 * Source Id and Id attributes
			 * 
			 * LOB attributes and look up attributes
			 * 
			 */
			@Override
			public boolean apply(ISemQLAttr semQlAttr) {
				final AttributeType attrType = semQlAttr.getAttributeType();
				if (attrType == AttributeType.TO_MANY_PATH) {
					// no to-many
					return false;
				}
				// The source ID and ID names are resolved against the data entry view, so the
				// comparison uses that view's qualified names.
				if (semQlAttr.getQualifiedName().equals(AttributeNames.sourceIdName(dataEntryView))) {
					return false;
				}
				if (semQlAttr.getQualifiedName().equals(AttributeNames.idAttribute(dataEntryView))) {
					return false;
				}
				if (semQlAttr instanceof SemQLViewAttribute) {
					final SemQLViewAttribute viewQlAttr = (SemQLViewAttribute) semQlAttr;
					final IViewAttribute<?> viewAttr = viewQlAttr.getViewAttribute();
					// An attribute with no data type info is not treated as a LOB and can still
					// pass.
					if (viewAttr.getDataTypeInfo() != null && viewAttr.getDataTypeInfo().getLogicalType().isLOB()) {
						// exclude lob, clob, blob
						return false;
					}
					if (viewAttr instanceof IForeignDNViewAttribute) {
						// exclude look up attributes
						return false;
					}
				}
				return true;
			}
		};

		return new FilteringAttributeProvider(deViewAttrProvider, attributeFilter);
	}

	@Override
	public ISemQLAttrProvider getConsolidatorOutputAttrProvider() {
		return mConsolidatorOutputAttrProvider;
	}

	@Override
	public ISemQLAttrProvider getEnricherOutputAttrProvider() {
		return mEnricherOutputAttrProvider;
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public ISemQLAttrProvider getMatcherMatchOnAttrProvider() {
		// Match-on attributes are resolved from the master integration view.
		IView entityMasterView = dataAccessModel.getMasterIntegrationView(entity);

		ISemQLAttrProvider baseAttrProvider = new SemQLDataAccessAttrProvider(dataAccessModel, entityMasterView,
				ExposedAttributesStrategy.publicOnlyWithoutLineage());
		
		Predicate<? super ISemQLAttr> additionalFilter = new Predicate<ISemQLAttr>() {

			@Override
			public boolean apply(ISemQLAttr attr) {
				ISemQLDataAccessAttr dataAccessAttr = unwrap(attr);
				// Keeps only navigation paths to one-to-many nodes whose target entity is fuzzy
				// matched. Every plain attribute and every other node path is dropped.
				if (dataAccessAttr instanceof SemQLDataAccessNodePath) {
					INavigationNode node = ((SemQLDataAccessNodePath) dataAccessAttr).getNavigationNode();
					if (node instanceof IOneToManyNode) {
						return node.getView().getEntity().isFuzzyMatched();
					} else {
						return false;
					}
				}
				return false;
			}

			// Peels SemQLAttrWrapper layers recursively until it reaches an ISemQLDataAccessAttr.
			// Any other attribute type throws a RuntimeException, which stops the filtering.
			private ISemQLDataAccessAttr unwrap(ISemQLAttr attr) {
				if (attr instanceof ISemQLDataAccessAttr) {
					return (ISemQLDataAccessAttr) attr;
				} else if (attr instanceof SemQLAttrWrapper) {
					return unwrap(((SemQLAttrWrapper) attr).getWrappedAttribute());
				} else {
					throw new RuntimeException("Unexpected attribute type " + attr.getClass().getName());
				}
			}
		};
		return new FilteringAttributeProvider(baseAttrProvider, additionalFilter);
	}

	@Override
	public ISemQLAttrProvider getMatcherConditionAttrProvider(String matchOnExpression) {
		
		// Uses the same input attributes as getMatcherInputAttrProvider for this expression,
		// exposed under both the Record1 and Record2 roots.
		return createRecordPairAttributeProvider(getMatcherInputAttrProvider(matchOnExpression));
	}

	@Override
	public ISemQLAttrProvider getMatcherInputAttrProvider(String matchOnExpression) {

		IView currentMatchingView = dataAccessModel.getMasterIntegrationView(entity);
		// A null expression keeps the master integration view. For "A.B", the code follows node A
		// from the master view to its target view, then follows node B from that view.
		if (matchOnExpression != null) {
			final List<String> manyNodeNames = Splitter.on(".").splitToList(matchOnExpression);
			// each dotted segment names a one-to-many node
			for (String oneToManyNodeName : manyNodeNames) {
				final IOneToManyNode oneToManyNode = currentMatchingView.getOneToManyNode(oneToManyNodeName);
				currentMatchingView = oneToManyNode.getToView();
			}
		}

		return createMatchingInputAttributeProvider(dataAccessModel, currentMatchingView);
	}

	@Override
	public MergedSemQLAttributeProvider getValidatorInputsUnionAttrProvider() {
		// Passing all three scopes gives SDE, SD and GI, so the union covers the data entry, source
		// data and golden integration views.
		return SemQLDataAccessAttrProvider.createMergedAttributeProviders(dataAccessModel, entity,
				ExposedAttributesStrategy.publicOnly(), viewTypesForValidatorScopes(true, true, true));
	}

	public void setConsolidatorOutputAttrProvider(SQLAttrColumnProvider pConsolidatorOutputAttrProvider) {
		mConsolidatorOutputAttrProvider = pConsolidatorOutputAttrProvider;
	}

	public void setEnricherOutputAttrProvider(SQLAttrColumnProvider pEnricherOutputAttrProvider) {
		mEnricherOutputAttrProvider = pEnricherOutputAttrProvider;
	}

	@Override
	public ISemQLAttrProvider getConsolidatorInputAttrProvider() {
		return mConsolidatorInputAttrProvider;
	}

	public void setConsolidatorInputAttrProvider(SQLAttrColumnProvider pConsolidatorInputAttrProvider) {
		mConsolidatorInputAttrProvider = pConsolidatorInputAttrProvider;
	}

	@Override
	public ISemQLAttrProvider getFormAndTableViewAttributesSemQLAttrProvider() {
		return tableAndFormAttributeAttrProvider;
	}

	@Override
	public ISemQLAttrProvider getCrossViewsCommonAttrProvider() {
		return bOFiltersAttrProvider;
	}

	@Override
	public ReferencePickerFilterAttributeProvider getReferenceEditingFilterAttrProvider(String referenceExpression) {
		// The reference picker is always built over the SDE view, whatever the reference
		// expression.
		IView dataEntryView = dataAccessModel.getView(entity, "SDE");
		return new ReferencePickerFilterAttributeProvider(dataAccessModel, dataEntryView, referenceExpression);
	}
	
	@Override
	public ISemQLAttrProvider getValidatorInputsStrictAttrProvider(final boolean executedInDataEntry, final boolean executedInJobPreConso, final boolean executedInJobPostConso) {
		// With no scope selected, the union of all three scopes is returned instead of
		// intersecting an empty list of view types.
		if (!executedInDataEntry && !executedInJobPreConso && !executedInJobPostConso) {
			return getValidatorInputsUnionAttrProvider();
		}

		// For example, data entry and post-consolidation give [SDE, GI], so only the attributes
		// present in both views are offered.
		final List<String> viewTypes = viewTypesForValidatorScopes(executedInDataEntry, executedInJobPreConso, executedInJobPostConso);

		return SemQLDataAccessAttrProvider.createIntersectAttributeProviders(dataAccessModel, entity,
				ExposedAttributesStrategy.publicOnly(), viewTypes);
	}

	/**
	 * Data entry maps to SDE, pre-consolidation to SD (the source data that the integration job
	 * validates) and post-consolidation to GI.
	 */
	protected List<String> viewTypesForValidatorScopes(final boolean executedInDataEntry,
			final boolean executedInJobPreConso, final boolean executedInJobPostConso) {
		// The list is built in the fixed order SDE, SD, GI and holds one entry per true flag, so
		// it can be empty.
		final List<String> viewTypes = new ArrayList<String>();
		if (executedInDataEntry) {
			viewTypes.add("SDE");
		}
		if (executedInJobPreConso) {
			viewTypes.add("SD");
		}
		if (executedInJobPostConso) {
			viewTypes.add("GI");
		}
		return viewTypes;
	}
	
	
	@Override
	public ISemQLAttrProvider getSourceDataEnricherInputAttrProvider() {
		// Unlike the matching providers, this one uses publicOnly, so lineage attributes stay
		// visible. A new provider over the data entry view is made on each call.
		return new SemQLDataAccessAttrProvider(dataAccessModel, dataAccessModel.getDataEntryView(getEntity()),
				ExposedAttributesStrategy.publicOnly());
	}

	@Override
	public ISemQLAttrProvider getConsolidatedDataEnricherInputAttrProvider() {
		// Same exposure as the source data variant, but over the golden integration view.
		return new SemQLDataAccessAttrProvider(dataAccessModel, dataAccessModel.getGoldenIntegrationView(getEntity()), ExposedAttributesStrategy.publicOnly());
	}

	@Override
	public ISemQLAttrProvider getSourceIdGenerationAttributeProvider() {
		// Builds a new filtered provider on each call rather than caching one.
		return createSourceIdGenerationAttributeProvider(dataAccessModel, entity);
	}
}
