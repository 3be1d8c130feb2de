/*
 * Maps each SemQL property of a design-model class to a SemQLMetadata giving its element kind, the
 * entity it reads and the attributes it may use, keyed by class name and decapitalized property
 * name. The protected constructor fills the map for the shared instance, and lookups walk the
 * superclass chain from the concrete class, so an entry on an abstract class also covers its
 * subclasses. getAttributeProvider resolves the design entity through the metadata, finds the
 * runtime entity of the same name in the logical model, and lets the metadata's function pick one
 * provider of that entity's SemQL attribute mapping. Bind variables are built separately, from the
 * logical model and the parameters of the subject.
 */
package com.drarara.platform.md.metadata.semql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.bindvariable.SimpleBindVariable;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityRowFilter;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormCollectionBuiltInFilter;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.MatcherBinningExpression;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The SemQL properties of the model design classes (see {@link SemQLMetadata}), for the SemQL
 * editors of the model design: which attributes a property may use, of what kind of SemQL element
 * it is, and which bind variables it may name. A property not registered is read as an expression
 * on the attributes of the forms and tables of the entity that owns its object.
 */
public class SemQLMetadataRegistry {

	/**
	 * Created when the class loads, so every entry the constructor registers is in place before
	 * instance() can hand it out.
	 */
	private static final SemQLMetadataRegistry INSTANCE = new SemQLMetadataRegistry();

	/**
	 * Keys look like "com.drarara.platform.md.domain.model.FormCollection#filter", as built by
	 * key; a later register call with the same key replaces the earlier value.
	 */
	private final Map<String, SemQLMetadata> mMetadata = new HashMap<>();

	/**
	 * @return the registry of the model design classes
	 */
	public static SemQLMetadataRegistry instance() {
		// Every call returns the same object, so entries added through register are seen by all
		// callers.
		return INSTANCE;
	}

	/**
	 * The shared functions below each pick one provider of the entity's ISemQLAttrMapping and
	 * ignore the subject, so one lambda can serve many entries; owner is used wherever a property
	 * reads the entity that owns its object.
	 */
	protected SemQLMetadataRegistry() {
		final Function<IDomainSubject, Entity> owner = SemQLMetadataRegistry::owningEntity;
		final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> formAttributes = (m,
				s) -> m.getFormAndTableViewAttributesSemQLAttrProvider();
		final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> common = (m,
				s) -> m.getCrossViewsCommonAttrProvider();
		final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> enricherInput = (m,
				s) -> m.getSourceDataEnricherInputAttrProvider();
		final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> validatorInput = (m,
				s) -> m.getValidatorInputsUnionAttrProvider();
		// The matcher input provider is asked with a null argument, and the matcher condition
		// entries below do the same; what that null selects is left to ISemQLAttrMapping.
		final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> matcherInput = (m,
				s) -> m.getMatcherInputAttrProvider(null);
		final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> consolidatorInput = (m,
				s) -> m.getConsolidatorInputAttrProvider();

		// display attributes, fields and cards
		register(AbstractDisplayAttribute.class, "semQLExpression", ElementType.EXPRESSION, owner, formAttributes);
		// This property reads the entity referenced by the form attribute rather than the owning
		// one, so the display name is built from the attributes of the target entity.
		register(FormAttribute.class, "referencedDisplayNameExpression", ElementType.EXPRESSION,
				s -> ((FormAttribute) s).getReferencedEntity(), formAttributes);
		// For fields, owningEntity first asks fieldEntity, so FormField and TableColumn answer
		// with their own entity before any walk over owners.
		register(AbstractField.class, "value", ElementType.EXPRESSION, owner, formAttributes);
		register(DisplayCard.class, "primaryTextExpression", ElementType.EXPRESSION, owner, formAttributes);
		register(DisplayCard.class, "secondaryTextExpression", ElementType.EXPRESSION, owner, formAttributes);
		register(DisplayCard.class, "primaryImageValue", ElementType.EXPRESSION, owner, formAttributes);
		register(DisplayCard.class, "avatarImageValue", ElementType.EXPRESSION, owner, formAttributes);
		// Row filters and privilege grants use the attributes common to all views, not those of
		// forms and tables.
		register(EntityRowFilter.class, "filter", ElementType.CONDITION, owner, common);
		// The grant names its entity directly, so no walk over owners is done.
		register(EntityPrivGrant.class, "filter", ElementType.CONDITION, s -> ((EntityPrivGrant) s).getEntity(), common);
		register(SearchForm.class, "condition", ElementType.CONDITION, owner, formAttributes);
		register(FuzzyLookupRule.class, "condition", ElementType.CONDITION, owner, common);

		// rules
		register(CheckConstraint.class, "condition", ElementType.CONDITION, owner, validatorInput);
		// Each rule reads the inputs of its own step: validators the union of validator inputs,
		// enrichers the source-data input, matchers the matcher input and consolidators the
		// consolidator input.
		register(PluginValidatorInput.class, "expression", ElementType.EXPRESSION, owner, validatorInput);
		register(AbstractEnricher.class, "condition", ElementType.CONDITION, owner, enricherInput);
		register(SemQLEnricherExpression.class, "expression", ElementType.EXPRESSION, owner, enricherInput);
		// An ATTRIBUTE_NAME entry names one output attribute of the enricher, chosen among the
		// enricher outputs rather than its inputs.
		register(SemQLEnricherExpression.class, "attributeName", ElementType.ATTRIBUTE_NAME, owner,
				(m, s) -> m.getEnricherOutputAttrProvider());
		register(PluginEnricherInput.class, "expression", ElementType.EXPRESSION, owner, enricherInput);
		register(PluginEnricherOutput.class, "attributeName", ElementType.ATTRIBUTE_NAME, owner,
				(m, s) -> m.getEnricherOutputAttrProvider());
		register(PKAttribute.class, "idExpression", ElementType.EXPRESSION, owner,
				(m, s) -> m.getSourceIdGenerationAttributeProvider());
		// The property is named expression but is registered as a CONDITION, so the editor parses
		// it as a boolean condition.
		register(SemQLMatcher.class, "expression", ElementType.CONDITION, owner, (m, s) -> m.getMatcherConditionAttrProvider(null));
		register(SemQLMatchRule.class, "matchCondition", ElementType.CONDITION, owner,
				(m, s) -> m.getMatcherConditionAttrProvider(null));
		register(SemQLMatchRuleBinningExpression.class, "expression", ElementType.EXPRESSION, owner, matcherInput);
		register(MatcherBinningExpression.class, "expression", ElementType.EXPRESSION, owner, matcherInput);
		register(PluginMatcherInput.class, "expression", ElementType.EXPRESSION, owner, matcherInput);
		// Ranking and ordering properties are ORDER_BY_LIST elements, read over the consolidator
		// input.
		register(Consolidator.class, "orderByExpression", ElementType.ORDER_BY_LIST, owner, consolidatorInput);
		register(Consolidator.class, "customRankingExpression", ElementType.ORDER_BY_LIST, owner, consolidatorInput);
		register(ConsolidatorAttribute.class, "customRankingExpression", ElementType.ORDER_BY_LIST, owner, consolidatorInput);
		register(ConsolidatorAttribute.class, "attributeName", ElementType.ATTRIBUTE_NAME, owner,
				(m, s) -> m.getConsolidatorOutputAttrProvider());
		register(StandardSurvivorshipRule.class, "customRankingExpression", ElementType.ORDER_BY_LIST, owner, consolidatorInput);

		// business objects and views
		register(BusinessObject.class, "filter", ElementType.CONDITION,
				s -> ((BusinessObject) s).getRootBOEntity() == null ? null : ((BusinessObject) s).getRootBOEntity().getEntity(),
				common);
		// The resolver returns null when the transition has no target entity, and
		// getAttributeProvider then returns null.
		register(BOTransition.class, "filter", ElementType.CONDITION,
				s -> ((BOTransition) s).getTargetBOEntity() == null ? null : ((BOTransition) s).getTargetBOEntity().getEntity(),
				common);
		register(BOViewEntity.class, "displayNameExpression", ElementType.EXPRESSION, s -> ((BOViewEntity) s).getEntity(),
				formAttributes);
		register(BOViewEntity.class, "sortExpression", ElementType.ORDER_BY_LIST, s -> ((BOViewEntity) s).getEntity(),
				formAttributes);
		// The filter reads the target side of the transition, while the path and the tab condition
		// below read the parent view entity through transitionSource.
		register(BOViewTransition.class, "filter", ElementType.CONDITION, SemQLMetadataRegistry::transitionTarget, common);
		register(BOViewTransition.class, "transitionPath", ElementType.MANY_PATH, SemQLMetadataRegistry::transitionSource,
				formAttributes);
		register(BOViewTransition.class, "visibleInFormTabCondition", ElementType.CONDITION,
				SemQLMetadataRegistry::transitionSource, formAttributes);
		register(BusinessEntityBuiltInFilter.class, "filter", ElementType.CONDITION,
				s -> ((BusinessEntityBuiltInFilter) s).getBOViewEntity().getEntity(), common);
		// The property name is registered with the spelling "additionnalFilter"; a lookup with any
		// other spelling falls to the default.
		register(ReferenceAttributeEditionConfig.class, "additionnalFilter", ElementType.CONDITION,
				s -> ((ReferenceAttributeEditionConfig) s).getFormAttribute() == null ? null
						: ((ReferenceAttributeEditionConfig) s).getFormAttribute().getReferencedEntity(),
				common);
		// The path reads the owning entity, while the filter and sort read collectionEntity, which
		// prefers the entity of the collection view.
		register(FormCollection.class, "transitionPath", ElementType.MANY_PATH, owner, formAttributes);
		register(FormCollection.class, "filter", ElementType.CONDITION, SemQLMetadataRegistry::collectionEntity, common);
		register(FormCollection.class, "sortExpression", ElementType.ORDER_BY_LIST, SemQLMetadataRegistry::collectionEntity,
				formAttributes);
		register(FormCollectionBuiltInFilter.class, "filter", ElementType.CONDITION,
				s -> collectionEntity(((FormCollectionBuiltInFilter) s).getFormCollection()), common);

		// queries and views of the database
		register(DatabaseView.class, "filter", ElementType.CONDITION, s -> ((DatabaseView) s).getEntity(), common);
		// The column reads the entity of the database view it belongs to.
		register(DatabaseViewColumn.class, "semQLExpression", ElementType.EXPRESSION,
				s -> ((DatabaseViewColumn) s).getDatabaseView().getEntity(), common);
		register(NamedQuery.class, "filter", ElementType.CONDITION,
				s -> ((NamedQuery) s).getRootQueryObject() == null ? null : ((NamedQuery) s).getRootQueryObject().getEntity(),
				common);
		register(ObjectProperty.class, "semQLExpression", ElementType.EXPRESSION,
				s -> ((ObjectProperty) s).getQueryObject() == null ? null : ((ObjectProperty) s).getQueryObject().getEntity(),
				common);
	}

	/**
	 * Registers (or replaces) what a SemQL property of a class holds; its subclasses inherit it.
	 */
	public final void register(final Class<? extends IDomainSubject> pClass, final String pProperty,
			final ElementType pElementType, final Function<IDomainSubject, Entity> pEntityResolver,
			final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> pAttributes) {
		// The key is built through key, so "Filter" and "filter" register the same entry.
		mMetadata.put(key(pClass, pProperty), new SemQLMetadata(pElementType, pEntityResolver, pAttributes));
	}

	private static String key(final Class<?> pClass, final String pProperty) {
		// Example: FormCollection with "Filter" gives
		// "com.drarara.platform.md.domain.model.FormCollection#filter".
		return pClass.getName() + "#" + decapitalize(pProperty); //$NON-NLS-1$
	}

	private static String decapitalize(final String pProperty) {
		// A null property gives a key ending in "#null" that no entry here uses, so a null PropDef
		// reaches the default metadata.
		if (pProperty == null || pProperty.isEmpty()) {
			return pProperty;
		}
		// Two leading capitals keep the name as it is, as in the JavaBeans rule: "URLValue" stays
		// "URLValue", while "SortExpression" becomes "sortExpression".
		if (pProperty.length() > 1 && Character.isUpperCase(pProperty.charAt(1)) && Character.isUpperCase(pProperty.charAt(0))) {
			return pProperty;
		}
		return Character.toLowerCase(pProperty.charAt(0)) + pProperty.substring(1);
	}

	/**
	 * @return true if the property (bean name or capitalized) of the class or of a superclass is
	 *         registered as a SemQL property
	 */
	public boolean isSemQLProperty(final Class<?> pClass, final String pProperty) {
		// Only superclasses are checked, not interfaces; the loop ends after Object, whose
		// superclass is null.
		for (Class<?> current = pClass; current != null; current = current.getSuperclass()) {
			if (mMetadata.containsKey(key(current, pProperty))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return what a SemQL property of a class holds (the default: an expression on the
	 *         attributes of the forms and tables of the owning entity)
	 */
	public SemQLMetadata getSemQLMetadata(final Class<? extends IDomainSubject> pClass, final PropDef pPropDef) {
		// A null PropDef is passed on as a null name, which ends in the default metadata.
		return getSemQLMetadata(pClass, pPropDef == null ? null : pPropDef.getName());
	}

	/**
	 * @return what a SemQL property (bean name or capitalized) of a class holds
	 */
	public SemQLMetadata getSemQLMetadata(final Class<?> pClass, final String pProperty) {
		// The nearest class wins, so an entry on a subclass hides one on a superclass for the same
		// property.
		for (Class<?> current = pClass; current != null; current = current.getSuperclass()) {
			final SemQLMetadata metadata = mMetadata.get(key(current, pProperty));
			if (metadata != null) {
				return metadata;
			}
		}
		// The default is not stored, so each miss builds a new object; it behaves like an entry
		// made with owner and formAttributes.
		return new SemQLMetadata(ElementType.EXPRESSION, SemQLMetadataRegistry::owningEntity,
				(m, s) -> m.getFormAndTableViewAttributesSemQLAttrProvider());
	}

	/**
	 * @return the kind of SemQL element of a property
	 */
	public ElementType getElementType(final Class<? extends IDomainSubject> pClass, final PropDef pPropDef) {
		// Never null, since getSemQLMetadata falls back to the default.
		return getSemQLMetadata(pClass, pPropDef).getElementType();
	}

	/**
	 * @return the SemQL attributes a property of a subject may use, from the runtime models of
	 *         the design model (null when the subject belongs to no entity)
	 */
	public SemQLAttributeExpressionProvider getAttributeProvider(final IModel pLogicalModel,
			final SemQLAttributeProviderRegistry pSemQLModel, final IDomainSubject pSubject, final PropDef pPropDef) {
		// The subject must not be null, because its runtime class drives the lookup.
		@SuppressWarnings("unchecked")
		final SemQLMetadata metadata = getSemQLMetadata((Class<? extends IDomainSubject>) pSubject.getClass(), pPropDef);
		// The resolver may return null, for instance for a BOTransition without a target.
		final Entity entity = metadata.getEntity(pSubject);
		if (entity == null) {
			return null;
		}
		// The design entity and the runtime entity are matched only by name.
		final IEntity rtEntity = pLogicalModel.getEntity(entity.getName());
		return metadata.getAttributeProvider(pSemQLModel.getSemQLAttrMapping(rtEntity), pSubject);
	}

	/**
	 * @return the bind variables a property of a subject may name: those of the platform and the
	 *         variables of the model, plus the parameters of a search form or of a named query
	 */
	public BindVariableProvider getBindVariableProvider(final IModel pLogicalModel, final IDomainSubject pSubject,
			final PropDef pPropDef) {
		// A new provider is built on each call: first the defaults built from the logical model,
		// then the subject's parameters.
		final BindVariableProvider provider = new BindVariableProvider();
		for (final ISemQLBindVariable variable : BindVariableProviderUtil.createDefaultBindVariableProvider(pLogicalModel)
				.getBindVariables()) {
			provider.add(variable);
		}
		// Only search forms and named queries add parameters of their own; for any other subject
		// the defaults alone are returned.
		if (pSubject instanceof SearchForm) {
			for (final SearchParameter parameter : ((SearchForm) pSubject).getSearchParameters()) {
				provider.add(new SimpleBindVariable(parameter.getName()));
			}
		} else if (pSubject instanceof NamedQuery) {
			for (final QueryParameter parameter : ((NamedQuery) pSubject).getQueryParameters()) {
				// The binding name, when set, replaces the parameter name: a parameter "x" with
				// binding name "y" is offered as "y".
				provider.add(new SimpleBindVariable(parameter.getBindingName() == null ? parameter.getName()
						: parameter.getBindingName()));
			}
		}
		return provider;
	}

	/**
	 * @return the first entity among the owners of a subject (the subject itself if it is one)
	 */
	public static Entity owningEntity(final IDomainSubject pSubject) {
		// A display attribute answers with its own entity, without walking its owners.
		if (pSubject instanceof AbstractDisplayAttribute) {
			return ((AbstractDisplayAttribute) pSubject).getEntity();
		}
		// A field that is neither a FormField nor a TableColumn, or whose entity is null, falls
		// through to the walk over owners.
		if (pSubject instanceof AbstractField) {
			final Entity entity = fieldEntity((AbstractField) pSubject);
			if (entity != null) {
				return entity;
			}
		}
		// The walk starts at the subject, so an Entity returns itself; null means no Entity
		// appears up the owner chain.
		for (IDomainSubject current = pSubject; current != null; current = current.getOwner()) {
			if (current instanceof Entity) {
				return (Entity) current;
			}
		}
		return null;
	}

	/**
	 * Returns null for any other kind of field, which makes owningEntity walk the owners instead.
	 */
	private static Entity fieldEntity(final AbstractField pField) {
		if (pField instanceof com.drarara.platform.md.domain.model.FormField) {
			return ((com.drarara.platform.md.domain.model.FormField) pField).getEntity();
		} else if (pField instanceof com.drarara.platform.md.domain.model.TableColumn) {
			return ((com.drarara.platform.md.domain.model.TableColumn) pField).getEntity();
		}
		return null;
	}

	/**
	 * Null when the transition has no parent view entity.
	 */
	private static Entity transitionSource(final IDomainSubject pSubject) {
		final BOViewTransition transition = (BOViewTransition) pSubject;
		return transition.getParentBOViewEntity() == null ? null : transition.getParentBOViewEntity().getEntity();
	}

	private static Entity transitionTarget(final IDomainSubject pSubject) {
		final BOViewTransition transition = (BOViewTransition) pSubject;
		// The target view entity comes first; without one, the from-entity of the reference is
		// used, and null when there is no reference either.
		if (transition.getTargetBOViewEntity() != null) {
			return transition.getTargetBOViewEntity().getEntity();
		}
		return transition.getReference() == null ? null : transition.getReference().getFromEntity();
	}

	private static Entity collectionEntity(final IDomainSubject pSubject) {
		final FormCollection collection = (FormCollection) pSubject;
		// Both the collection view and its entity must be set; otherwise the collection falls back
		// to the entity that owns it.
		if (collection.getCollectionView() != null && collection.getCollectionView().getEntity() != null) {
			return collection.getCollectionView().getEntity();
		}
		return owningEntity(collection);
	}
}
