/*
 * Registers the SemQL expression editors used by the model design UI, one per model property key,
 * into an EditExpressionHelperRegistry. Each editor is an anonymous MDEditSemQLExpressionHelper
 * subclass that takes the double-clicked model item, walks from it to an Entity, builds that
 * entity's SemQL attribute mapping through ModelDesignContext.buildSemQLEntityMapping, and returns
 * the mapping together with one attribute provider chosen from it. The parser element type given
 * to each helper (CONDITION, EXPRESSION or ORDER_BY_LIST) is the kind of SemQL text that is
 * edited. Several helpers also override the editor title with a message localized through
 * RWT.getLocale(). The plugin input helper is built by a public factory method, so it can be
 * obtained without the registry.
 */
package com.drarara.ui.platform.modeldesign.widgets.semql;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService.SemQLAttrMappingGenResult;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractInputExpression;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.MatcherBinningExpression;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.ui.commons.mda.widgets.expr.EditExpressionHelperRegistry;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Classe regroupant les factories d'Expression builders pour l' UI de design.
 */
public abstract class ModelDesignExpressionHelpers {

	/** The matcher binning expression expression. */
	public static final String MATCHER_BINNING_EXPRESSION_EXPRESSION = "MatcherBinningExpression.Expression"; //$NON-NLS-1$

	/** The check constraint condition. */
	public static final String CHECK_CONSTRAINT_CONDITION = "CheckConstraint.Condition"; //$NON-NLS-1$

	/** The consolidator attribute custom ranking expression. */
	public static final String CONSOLIDATOR_ATTRIBUTE_CUSTOM_RANKING_EXPRESSION = "ConsolidatorAttribute.CustomRankingExpression"; //$NON-NLS-1$

	/** The consolidator custom ranking expression. */
	public static final String CONSOLIDATOR_CUSTOM_RANKING_EXPRESSION = "Consolidator.CustomRankingExpression"; //$NON-NLS-1$

	/** The consolidator order by expression. */
	public static final String CONSOLIDATOR_ORDER_BY_EXPRESSION = "Consolidator.OrderByExpression"; //$NON-NLS-1$

	/** The sem ql matcher expression. */
	public static final String SEM_QL_MATCHER_EXPRESSION = "SemQLMatcher.Expression"; //$NON-NLS-1$

	/** The entity priv grant filter. */
	public static final String ENTITY_PRIV_GRANT_FILTER = "EntityPrivGrant.Filter"; //$NON-NLS-1$

	/** The sem q l enricher expression expression. */
	public static final String SEM_QL_ENRICHER_EXPRESSION_EXPRESSION = "SemQLEnricherExpression.Expression"; //$NON-NLS-1$

	/** The abstract input expression expression. */
	public static final String ABSTRACT_INPUT_EXPRESSION_EXPRESSION = "AbstractInputExpression.Expression"; //$NON-NLS-1$

	/** The display attribute expression. */
	public static final String DISPLAY_ATTRIBUTE_EXPRESSION = "AbstractDisplayAttribute.SemQLExpression";//$NON-NLS-1$

	/** The bo attribute expression. */
	public static final String BO_ATTRIBUTE_EXPRESSION = "BusinessObject.Filter"; //$NON-NLS-1$

	/** The b o transition_ attribute expression. */
	public static final String BOTRANSITION_ATTRIBUTE_EXPRESSION = "BOTransition.Filter"; //$NON-NLS-1$

	/** The dme variable expression expression. **/
	public static final String DMEVARIABLE_EXPRESSION = "ModelEditionVariable.QueryString"; //$NON-NLS-1$

	/** The enricher expression. */
	public final static String ENRICHER_EXPRESSION	= "AbstractEnricher.Condition"; //$NON-NLS-1$

	/** The bove display name expression. */
	public final static String BOVE_DISPLAY_NAME_EXPRESSION = "BOViewEntity.DisplayNameExpression"; //$NON-NLS-1$

	/** The bove sort expression. */
	public final static String BOVE_SORT_EXPRESSION = "BOViewEntity.SortExpression"; //$NON-NLS-1$

	/** The formattribut ref display name. */
	public final static String FORM_ATTR_REF_DISPLAY_NAME = "FormAttribute.ReferencedDisplayNameExpression"; //$NON-NLS-1$

	/** The refereferenceattributeeditionconfig additional filter. */
	public final static String REF_EDITION_CONFIG_REF_ADDITIONAL_FILTER = "ReferenceAttributeEditionConfig.AdditionnalFilter"; //$NON-NLS-1$

	/**
	 * Enregistre l'ensemble des factories.
	 * @param pMetaData the metadata
	 * @param pRegistry the registry
	 */
	public static void registerFactories(final IMDADomainMetadata pMetaData, final EditExpressionHelperRegistry pRegistry) {

		// Each helper below is registered under the constant that also serves as its own key, so a
		// helper's key and its registry entry always match; registering a second helper under the
		// same key depends on registerEditExpressionHelper for which one wins.
		final IMDADomainMetadata meta = pMetaData;

		// Matcher expressions are edited as conditions on the matcher's own entity, and the
		// attributes come from the matcher condition provider, called with a null argument.
		pRegistry.registerEditExpressionHelper(SEM_QL_MATCHER_EXPRESSION, new MDEditSemQLExpressionHelper<SemQLMatcher>(meta,
				SEM_QL_MATCHER_EXPRESSION, SemQLParser.ElementType.CONDITION) {

			// Each override gets the item the user double-clicked and a progress monitor, and must
			// return an MDSemQLInfos that pairs the mapping generation result with the attribute
			// provider that limits the attributes offered in the editor.
			@Override
			protected MDSemQLInfos getAttributeProviders(final SemQLMatcher pDblClickedItem,
					final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = pDblClickedItem.getEntity();
				// The mapping is built again on every call from the entity, with the monitor
				// passed on; nothing is cached in this class.
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);

				// Specific condition attribute provider.
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getMatcherConditionAttrProvider(null));
			}
		});

		// The consolidator order-by expression is parsed as an ORDER_BY_LIST and draws its
		// attributes from the consolidator input provider.
		pRegistry.registerEditExpressionHelper(CONSOLIDATOR_ORDER_BY_EXPRESSION, new MDEditSemQLExpressionHelper<Consolidator>(meta, CONSOLIDATOR_ORDER_BY_EXPRESSION, SemQLParser.ElementType.ORDER_BY_LIST) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final Consolidator pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = pDblClickedItem.getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);

				// Specific consolidated attribute provider.
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getConsolidatorInputAttrProvider());
			}
		});

		// This uses the same entity, element type and provider as the order-by helper above; only
		// the registry key and the helper's own key differ.
		pRegistry.registerEditExpressionHelper(CONSOLIDATOR_CUSTOM_RANKING_EXPRESSION, new MDEditSemQLExpressionHelper<Consolidator>(meta, CONSOLIDATOR_CUSTOM_RANKING_EXPRESSION,  SemQLParser.ElementType.ORDER_BY_LIST) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final Consolidator pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = pDblClickedItem.getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);

				// Specific consolidated attribute provider.
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getConsolidatorInputAttrProvider());
			}
		});

		pRegistry.registerEditExpressionHelper(CONSOLIDATOR_ATTRIBUTE_CUSTOM_RANKING_EXPRESSION, new MDEditSemQLExpressionHelper<ConsolidatorAttribute>(meta, CONSOLIDATOR_ATTRIBUTE_CUSTOM_RANKING_EXPRESSION,  SemQLParser.ElementType.ORDER_BY_LIST) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final ConsolidatorAttribute pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				// A ConsolidatorAttribute has no entity of its own here, so the entity is reached
				// through its consolidator; a consolidator attribute with no consolidator fails
				// with a NullPointerException.
				final Entity entity = pDblClickedItem.getConsolidator().getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);

				// Specific consolidated attribute provider.
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getConsolidatorInputAttrProvider());
			}
		});

		// Check constraints are edited as conditions on the constraint's entity.
		pRegistry.registerEditExpressionHelper(CHECK_CONSTRAINT_CONDITION, new MDEditSemQLExpressionHelper<CheckConstraint>(meta, CHECK_CONSTRAINT_CONDITION, SemQLParser.ElementType.CONDITION) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final CheckConstraint validator, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = validator.getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				// Creating attr provider used for the edited expression from the attr mapping.
				final ISemQLAttrProvider attrProvider = genResult.getSemQLAttrMapping().getValidatorInputsStrictAttrProvider(
						validator.isExecutedInDataEntry(),
						validator.isExecutedInJobPreConso(),
						validator.isExecutedInJobPostConso()
						);

				return new MDSemQLInfos(genResult, attrProvider);
			}
		});

		// Enricher expressions are parsed as single EXPRESSION values, not conditions, on the
		// entity of the owning enricher.
		pRegistry.registerEditExpressionHelper(SEM_QL_ENRICHER_EXPRESSION_EXPRESSION,
				new MDEditSemQLExpressionHelper<SemQLEnricherExpression>(meta, SEM_QL_ENRICHER_EXPRESSION_EXPRESSION, SemQLParser.ElementType.EXPRESSION) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final SemQLEnricherExpression pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {
				final Entity entity = pDblClickedItem.getEnricher().getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getEnricherInputAttrProvider());
			}

			@Override
			protected String getEditorTitle(final SemQLEnricherExpression pDblickedITem) {
				// The title message takes the enriched attribute's name as its one argument, so
				// each expression editor shows which attribute it computes.
				return Messages.getString("ModelDesignExpressionHelpers_DefineSemQLEnricherExpr", RWT.getLocale(), pDblickedITem.getAttributeName()); //$NON-NLS-1$
			}
		});

		// Binning expressions are EXPRESSION values on the matcher's entity; they use the matcher
		// input provider, while matcher expressions use the matcher condition provider, both with
		// a null argument.
		pRegistry.registerEditExpressionHelper(MATCHER_BINNING_EXPRESSION_EXPRESSION,
				new MDEditSemQLExpressionHelper<MatcherBinningExpression>(meta, MATCHER_BINNING_EXPRESSION_EXPRESSION, SemQLParser.ElementType.EXPRESSION) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final MatcherBinningExpression pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {
				final Entity entity = pDblClickedItem.getMatcher().getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getMatcherInputAttrProvider(null));
			}

			@Override
			protected String getEditorTitle(final MatcherBinningExpression pDblickedITem) {
				// The title is formatted with the display name of the owning matcher, not of the
				// binning expression.
				return Messages.getString("ModelDesignExpressionHelpers_DefineBinningExpr", RWT.getLocale(), pDblickedITem.getMatcher().getDisplayName()); //$NON-NLS-1$
			}
		});

		// One helper serves both table and form display attributes; only the path to the entity
		// and the title differ between the two.
		pRegistry.registerEditExpressionHelper(DISPLAY_ATTRIBUTE_EXPRESSION,
				new MDEditSemQLExpressionHelper<AbstractDisplayAttribute>(meta, DISPLAY_ATTRIBUTE_EXPRESSION, SemQLParser.ElementType.EXPRESSION) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final AbstractDisplayAttribute pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity;
				// Anything that is not a TableAttribute is cast to FormAttribute, so only these
				// two kinds are handled; any other AbstractDisplayAttribute subtype throws a
				// ClassCastException here.
				if (pDblClickedItem instanceof TableAttribute) {
					entity = ((TableAttribute) pDblClickedItem).getTableView().getEntity();
				} else {
					// A form attribute reaches its entity through its form section and then its
					// form view.
					entity = ((FormAttribute) pDblClickedItem).getFormSection().getFormView().getEntity();
				}
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				// Display attributes use the cross-views superset provider, while the business
				// object, transition, privilege grant and view entity helpers below use the
				// cross-views common provider.
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getCrossViewsSupersetAttrProvider());
			}

			@Override
			protected String getEditorTitle(final AbstractDisplayAttribute pDblickedITem) {
				// The title is picked with the same instanceof test as the entity; neither message
				// takes an argument.
				if (pDblickedITem instanceof TableAttribute) {
					return Messages.getString("ModelDesignExpressionHelpers_TableAttributeExpr", RWT.getLocale()); //$NON-NLS-1$
				} else {
					return Messages.getString("ModelDesignExpressionHelpers_FormAttributeExpr", RWT.getLocale()); //$NON-NLS-1$
				}
			}
		});

		// A business object filter is a condition on the entity of the business object's root BO
		// entity.
		pRegistry.registerEditExpressionHelper(BO_ATTRIBUTE_EXPRESSION,
				new MDEditSemQLExpressionHelper<BusinessObject>(meta, BO_ATTRIBUTE_EXPRESSION, SemQLParser.ElementType.CONDITION) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final BusinessObject pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = pDblClickedItem.getRootBOEntity().getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getCrossViewsCommonAttrProvider());
			}

			@Override
			protected String getEditorTitle(final BusinessObject pDblickedITem) {
				return Messages.getString("ModelDesignExpressionHelpers_BusinessObjectExpr", RWT.getLocale(), pDblickedITem.getDisplayName()); //$NON-NLS-1$
			}
		});

		pRegistry.registerEditExpressionHelper(BOTRANSITION_ATTRIBUTE_EXPRESSION,
				new MDEditSemQLExpressionHelper<BOTransition>(meta, BOTRANSITION_ATTRIBUTE_EXPRESSION, SemQLParser.ElementType.CONDITION) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final BOTransition pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				// A transition filter is a condition on the entity behind the transition's target
				// BO entity, not its source.
				final Entity entity = pDblClickedItem.getTargetBOEntity().getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getCrossViewsCommonAttrProvider());
			}

			@Override
			protected String getEditorTitle(final BOTransition pDblickedITem) {
				return Messages.getString("ModelDesignExpressionHelpers_BOTransitionExpr", RWT.getLocale(), pDblickedITem.getDisplayName()); //$NON-NLS-1$
			}
		});

		// Privilege grant filters are conditions on the granted entity, with the cross-views
		// common provider.
		pRegistry.registerEditExpressionHelper(ENTITY_PRIV_GRANT_FILTER,
				new MDEditSemQLExpressionHelper<EntityPrivGrant>(meta, ENTITY_PRIV_GRANT_FILTER, SemQLParser.ElementType.CONDITION) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final EntityPrivGrant pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = pDblClickedItem.getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getCrossViewsCommonAttrProvider());
			}

			@Override
			protected String getEditorTitle(final EntityPrivGrant pDblickedITem) {
				return Messages.getString("ModelDesignExpressionHelpers_EntityPrivGrantFilter", RWT.getLocale(), pDblickedITem.getDisplayName()); //$NON-NLS-1$
			}
		});

		// The plugin input helper comes from the public factory below, so this entry and any other
		// caller of that method get helpers that behave the same way.
		pRegistry.registerEditExpressionHelper(ABSTRACT_INPUT_EXPRESSION_EXPRESSION, getAbstractPluginInputHelper(meta));

		// The model edition variable query is edited by a VariableProviderViewerExpressionHelper,
		// which takes no metadata and no parser element type.
		pRegistry.registerEditExpressionHelper(DMEVARIABLE_EXPRESSION, new VariableProviderViewerExpressionHelper());

		// Enricher conditions use the same entity and enricher input provider as enricher
		// expressions, but are parsed as CONDITION instead of EXPRESSION.
		pRegistry.registerEditExpressionHelper(ENRICHER_EXPRESSION,
				new MDEditSemQLExpressionHelper<AbstractEnricher>(meta, ENRICHER_EXPRESSION, SemQLParser.ElementType.CONDITION) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final AbstractEnricher pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {
				final Entity entity = pDblClickedItem.getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getEnricherInputAttrProvider());
			}

			@Override
			protected String getEditorTitle(final AbstractEnricher pDblickedITem) {
				// The enricher condition title takes no argument, so every enricher condition
				// editor shows the same title.
				return Messages.getString("ModelDesignExpressionHelpers_EnricherCondition", RWT.getLocale()); // $NON-NLS-1$
			}
		});

		// The display name and sort expressions of a BO view entity share the same entity path and
		// common provider; they differ only in element type, EXPRESSION here and ORDER_BY_LIST
		// below.
		pRegistry.registerEditExpressionHelper(BOVE_DISPLAY_NAME_EXPRESSION, new MDEditSemQLExpressionHelper<BOViewEntity>(meta,
				BOVE_DISPLAY_NAME_EXPRESSION, SemQLParser.ElementType.EXPRESSION) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final BOViewEntity pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = pDblClickedItem.getBOEntity().getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getCrossViewsCommonAttrProvider());
			}
		});

		pRegistry.registerEditExpressionHelper(BOVE_SORT_EXPRESSION,
				new MDEditSemQLExpressionHelper<BOViewEntity>(meta, BOVE_SORT_EXPRESSION, SemQLParser.ElementType.ORDER_BY_LIST) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final BOViewEntity pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				final Entity entity = pDblClickedItem.getBOEntity().getEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getCrossViewsCommonAttrProvider());
			}
		});

		pRegistry.registerEditExpressionHelper(FORM_ATTR_REF_DISPLAY_NAME,
				new MDEditSemQLExpressionHelper<FormAttribute>(meta, FORM_ATTR_REF_DISPLAY_NAME, SemQLParser.ElementType.EXPRESSION) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final FormAttribute pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				// Precondition: the form attribute must be of type REFERENCE and must have a
				// referenced entity; otherwise the assertion fails before any mapping is built.
				Assert.assertArgumentCondition(pDblClickedItem.getAttributeType() == DisplayAttributeType.REFERENCE && pDblClickedItem.getReferencedEntity() != null, "attribute should be of type reference"); //$NON-NLS-1$

				// The mapping is built for the referenced entity, not for the entity that owns the
				// form attribute, so the display name expression is written in terms of the
				// target's attributes.
				final Entity entity = pDblClickedItem.getReferencedEntity();
				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getCrossViewsCommonAttrProvider());
			}
		});

		// The additional filter of a reference edition config is a condition that works from the
		// form attribute that owns the config.
		pRegistry.registerEditExpressionHelper(REF_EDITION_CONFIG_REF_ADDITIONAL_FILTER, new MDEditSemQLExpressionHelper<ReferenceAttributeEditionConfig>
		(meta, REF_EDITION_CONFIG_REF_ADDITIONAL_FILTER, SemQLParser.ElementType.CONDITION) {

			@Override
			protected MDSemQLInfos getAttributeProviders(final ReferenceAttributeEditionConfig pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {
				final FormAttribute formAttribute = pDblClickedItem.getFormAttribute();
				// Here the mapping is built for the form attribute's own entity, unlike the
				// referenced display name helper above, which uses the referenced entity.
				final Entity entity = formAttribute.getEntity();
				final String referenceExpression = formAttribute.getSemQLExpression();

				final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
				// The form attribute's SemQL expression is passed to the reference editing filter
				// provider, so the attributes it offers are derived from that reference
				// expression.
				return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getReferenceEditingFilterAttrProvider(referenceExpression));
			}
		});



	}


	/**
	 * Gets the abstract plugin input helper.
	 *
	 * @param pMeta meta
	 * @return the abstract plugin input helper
	 */
	public static MDEditSemQLExpressionHelper<AbstractInputExpression> getAbstractPluginInputHelper(final IMDADomainMetadata pMeta) {
		// A new anonymous helper is built on every call; the shared key
		// ABSTRACT_INPUT_EXPRESSION_EXPRESSION and the EXPRESSION element type are the same for
		// all plugin inputs.
		return new MDEditSemQLExpressionHelper<AbstractInputExpression>(pMeta, ABSTRACT_INPUT_EXPRESSION_EXPRESSION, SemQLParser.ElementType.EXPRESSION) {
			@Override
			protected MDSemQLInfos getAttributeProviders(final AbstractInputExpression pDblClickedItem, final ISemProgressMonitor pSemProgressMonitor) {

				// Three input kinds are handled by instanceof tests, in the order enricher,
				// validator, matcher; each one reaches its entity through the plugin element that
				// owns the input.
				if (pDblClickedItem instanceof PluginEnricherInput) {
					final Entity entity = ((PluginEnricherInput) pDblClickedItem).getEnricher().getEntity();
					final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
					return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getEnricherInputAttrProvider());
				} else if (pDblClickedItem instanceof PluginValidatorInput) {
					// For validator inputs the strict provider depends on the owning validator's
					// three execution flags, as for check constraints.
					final PluginValidator validator = ((PluginValidatorInput) pDblClickedItem).getValidator();
					final Entity entity = validator.getEntity();
					final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
					return new MDSemQLInfos(genResult,
							genResult.getSemQLAttrMapping().getValidatorInputsStrictAttrProvider(
									validator.isExecutedInDataEntry(),
									validator.isExecutedInJobPreConso(),
									validator.isExecutedInJobPostConso()));
				} else if (pDblClickedItem instanceof PluginMatcherInput) {
					// Matcher inputs use the matcher input provider with a null argument, the same
					// as matcher binning expressions.
					final Entity entity = ((PluginMatcherInput) pDblClickedItem).getMatcher().getEntity();
					final SemQLAttrMappingGenResult genResult = ModelDesignContext.buildSemQLEntityMapping(entity, pSemProgressMonitor);
					return new MDSemQLInfos(genResult, genResult.getSemQLAttrMapping().getMatcherInputAttrProvider(null));
				}

				// Any other AbstractInputExpression subtype falls through all three branches and
				// ends here with a RuntimeException whose message includes the item's string form.
				throw new RuntimeException("Unexpected element :" + pDblClickedItem); //$NON-NLS-1$
			}

			@Override
			protected String getEditorTitle(final AbstractInputExpression pDblClickedItem) {
				// The title follows the same three-way dispatch, and every message is formatted
				// with the input's name.
				if (pDblClickedItem instanceof PluginEnricherInput) {
					return Messages.getString("ModelDesignExpressionHelpers_DefinePluginEnricherInput", RWT.getLocale(), pDblClickedItem.getInputName()); //$NON-NLS-1$
				} else if (pDblClickedItem instanceof PluginValidatorInput) {
					return Messages.getString("ModelDesignExpressionHelpers_DefinePluginValidatorInput", RWT.getLocale(), pDblClickedItem.getInputName()); //$NON-NLS-1$
				} else if (pDblClickedItem instanceof PluginMatcherInput) {
					return Messages.getString("ModelDesignExpressionHelpers_DefinePluginMatcherInput", RWT.getLocale(), pDblClickedItem.getInputName()); //$NON-NLS-1$
				}

				// The title fails the same way as the attribute providers for an input kind not
				// handled above, so an editor can open only for these three kinds.
				throw new RuntimeException("Unexpected element :" + pDblClickedItem); //$NON-NLS-1$
			}
		};
	}
}
