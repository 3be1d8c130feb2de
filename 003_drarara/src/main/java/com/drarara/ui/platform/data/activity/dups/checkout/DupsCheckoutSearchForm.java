/*
 * Search form for duplicate checkout offering six condition builder types. Four of them filter
 * golden records through the entity's golden integration view, and two filter duplicate pairs
 * through SemQL parsers built from the entity's SemQL attribute mapping. For every type in
 * `FILTER_TYPES`, the overrides supply a localized label, a new builder and an editing composite,
 * all dispatched on the same class identities. Two built-in filters, "with duplicates" and
 * "pending validation", are complex filters preset with conditions taken from
 * `DupsQueryCondition`.
 */
package com.drarara.ui.platform.data.activity.dups.checkout;

import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.search.BaseSearchForm;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.ComplexFilter;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsAdvancedConditionBuilder;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsSemQLConditionBuilder;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;
import com.drarara.ui.platform.data.wizards.filters.ComplexFilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.CriteriaBasedFilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.FormFilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.FullTextFilterDefinitionComposite;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DupsCheckoutSearchForm extends BaseSearchForm {

  /**
   * Golden integration view of the target entity; the four golden-record builders and their
   * composites are all built on it.
   */
  private final IView goldenView;

  /**
   * Parser over the matcher-condition attribute provider, handed to each new
   * `DupsPairsSemQLConditionBuilder`.
   */
  private SemQLParser dupsConditionParser;

  /**
   * Also handed to the SemQL pair composite, so the editor and the parser resolve the same
   * attributes.
   */
  private ISemQLAttrProvider dupsConditionAttributeProvider;
  /**
   * The matcher-input provider; the advanced pair builder (through its parser) and its composite
   * both use it.
   */
  private ISemQLAttrProvider dupsNonPrefixedAttributeProvider;
  private SemQLParser dupsNonPrefixedAttributeParser;

  /**
   * Must be static because it runs as an argument to `super(...)`, before instance getters can be
   * used, so it builds its own services support from `ApplicationServicesLocator`.
   */
  private static Collection<FilterDefinition> createBuiltinFilters(IEntity entity) {
    DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());
    IView giView = applicationServicesSupport.getDataAccessModel().getGoldenIntegrationView(entity);
    LocaleContext localeContext = applicationServicesSupport.getLocaleContext();
    IDataAccessModelSecurityProvider secuProvider = applicationServicesSupport.getDataSecurityContextProvider().getSecurityContext().getDataAccessSecurityProvider();
    
    // Fixed order: "with duplicates" first, then "pending validation".
    return Arrays.asList(
      withDuplicatesFilter(giView, secuProvider, localeContext),
      pendingValidationFilter(giView, secuProvider, localeContext)
    );
  }

  private static FilterDefinition withDuplicatesFilter(IView giView, IDataAccessModelSecurityProvider secuProvider, LocaleContext localeContext) {
    ComplexFilter withDupsFilter = new ComplexFilter(giView, secuProvider);
    // The filter's SemQL condition is the condition text of `WITH_DUPS`; only the label and this
    // condition differ from `pendingValidationFilter`.
    withDupsFilter.setCondition(DupsQueryCondition.WITH_DUPS.getQueryCondition().getCondition());
    return new FilterDefinition(Messages.getString("DupsCheckoutSearch_BuiltinFilter_WithDuplicates", localeContext.getLocale()), withDupsFilter);
  }

  private static FilterDefinition pendingValidationFilter(IView giView, IDataAccessModelSecurityProvider secuProvider, LocaleContext localeContext) {
    ComplexFilter pendingFilter = new ComplexFilter(giView, secuProvider);
    pendingFilter.setCondition(DupsQueryCondition.PENDING_VALIDATION.getQueryCondition().getCondition());
    return new FilterDefinition(Messages.getString("DupsCheckoutSearch_BuiltinFilter_PendingValidation", localeContext.getLocale()), pendingFilter);
  }

  /**
   * Initializes the Search page with default values
   *
   * @param persistedFilters
   *        Persisted filters to load
   */
  public DupsCheckoutSearchForm(Collection<FilterDefinition> persistedFilters, IEntity targetEntity, String targetName) {
    // `FILTER_TYPES` is a static final field initialized at class load, so it is usable here even
    // though it is declared below the constructor.
    super(
        createBuiltinFilters(targetEntity),
        persistedFilters, null,
        Collections.emptySet(), targetName, FILTER_TYPES, DupsPairsAdvancedConditionBuilder.class);

    // Must be set before any golden-record builder or composite is created, since those read
    // `goldenView`.
    goldenView = getDataAccessModel().getGoldenIntegrationView(targetEntity);


    ISemQLAttrMapping semQLAttrMapping = getDataAccessContext().getSemQLModel().getSemQLAttrMapping(targetEntity);
    // Both parsers share the context's function and bind variable providers; they differ only in
    // the attribute provider, and both getters receive null.
    this.dupsConditionAttributeProvider = semQLAttrMapping.getMatcherConditionAttrProvider(null);
    this.dupsConditionParser = new SemQLParser(
        dupsConditionAttributeProvider,
        getDataAccessContext().getFunctionProvider(),
        getDataAccessContext().getBindVariableProvider());
    
    this.dupsNonPrefixedAttributeProvider = semQLAttrMapping.getMatcherInputAttrProvider(null);
    this.dupsNonPrefixedAttributeParser = new SemQLParser(
        dupsNonPrefixedAttributeProvider,
        getDataAccessContext().getFunctionProvider(),
        getDataAccessContext().getBindVariableProvider());
  }

  /**
   * Order of the offered types: full text, form, criteria, complex, then the two duplicate-pair
   * types.
   */
  private static final List<Class<? extends QueryConditionBuilder>> FILTER_TYPES = Arrays.asList(FullTextFilter.class,
      FormFilter.class, CriteriaFilter.class, ComplexFilter.class, DupsPairsAdvancedConditionBuilder.class, DupsPairsSemQLConditionBuilder.class);

  /* (non-Javadoc)
   * @see com.drarara.mdm.dataui.bo.search.BaseSearchForm#getConditionBuilderTypeLabel(java.lang.Class, java.util.Locale)
   */
  @Override
  protected String getConditionBuilderTypeLabel(Class<? extends QueryConditionBuilder> element, Locale locale) {
    // Types are matched by identity, and labels use the form's locale context rather than the
    // `locale` argument; for example, `ComplexFilter.class` maps to the GoldenRecords_SemQL
    // message.
    if(element == FullTextFilter.class){
      return Messages.getString("DupsCheckoutSearch_FilterType_GoldenRecords_Text", getLocaleContext().getLocale());
    }
    else if(element == FormFilter.class){
      return Messages.getString("DupsCheckoutSearch_FilterType_GoldenRecords_Form", getLocaleContext().getLocale());
    }
    else  if(element == CriteriaFilter.class){
      return Messages.getString("DupsCheckoutSearch_FilterType_GoldenRecords_Advanced", getLocaleContext().getLocale());
    }
    else  if(element == ComplexFilter.class){
      return Messages.getString("DupsCheckoutSearch_FilterType_GoldenRecords_SemQL", getLocaleContext().getLocale());
    }
    else  if(element == DupsPairsAdvancedConditionBuilder.class){
      return Messages.getString("DupsCheckoutSearch_FilterType_Duplicates_Advanced", getLocaleContext().getLocale());
    }
    else  if(element == DupsPairsSemQLConditionBuilder.class){
      return Messages.getString("DupsCheckoutSearch_FilterType_Duplicates_SemQL", getLocaleContext().getLocale());
    }
    else  {
      // Any other type falls back to the class's `toString`, such as "class " followed by its
      // name.
      return String.valueOf(element);
    }
  }

  @Override
  protected QueryConditionBuilder createQueryConditionBuilder(Class<? extends QueryConditionBuilder> conditionBuilderType) {
    // A new builder instance is created on every call.
    QueryConditionBuilder filter = null;
    if (ComplexFilter.class == conditionBuilderType) {
      // Each golden-record builder gets the golden view and the current data access security
      // provider.
      filter = new ComplexFilter(goldenView, getSecurityContext().getDataAccessSecurityProvider());
    } else if (CriteriaFilter.class == conditionBuilderType) {
      filter = new CriteriaFilter(goldenView, getSecurityContext().getDataAccessSecurityProvider());
    } else if (FormFilter.class == conditionBuilderType) {
      filter = new FormFilter(goldenView, getSecurityContext().getDataAccessSecurityProvider());
    } else if (FullTextFilter.class == conditionBuilderType) {
      filter = new FullTextFilter(goldenView, getSecurityContext().getDataAccessSecurityProvider());
    } else if (DupsPairsAdvancedConditionBuilder.class == conditionBuilderType) {
      DupsPairsAdvancedConditionBuilder advancedCondFilter = new DupsPairsAdvancedConditionBuilder(dupsNonPrefixedAttributeParser);
      // One blank `PairsCriterion` is added, so a newly created advanced builder never has an
      // empty criteria list.
      advancedCondFilter.getCriteria().add(new DupsPairsAdvancedConditionBuilder.PairsCriterion());
      filter = advancedCondFilter; }
    else if (DupsPairsSemQLConditionBuilder.class == conditionBuilderType) {
      
      // The SemQL pair builder gets the condition parser and no initial criteria.
      filter = new DupsPairsSemQLConditionBuilder(dupsConditionParser);
    } else {
      // Types outside the six handled here throw instead of returning null.
      throw new IllegalArgumentException(
          new StringBuilder("Unknown filter type [").append(conditionBuilderType).append("]").toString());
    }
    return filter;
  }

  @Override
  protected FilterDefinitionComposite createFilterDefinitionComposite(Composite parent, Class<? extends QueryConditionBuilder> conditionBuilderType) {
    if (conditionBuilderType == ComplexFilter.class) {
      // Attribute providers for the complex and criteria composites are built on the golden view
      // with the current security provider, matching their builders.
      return new ComplexFilterDefinitionComposite(getDataAccessContext(), parent, 0,
          new SemQLDataAccessAttrProvider(goldenView, getSecurityContext().getDataAccessSecurityProvider()),
          new SemQLDataAccessAttrLabelProvider(getDataAccessModel()));
    } else if (conditionBuilderType == CriteriaFilter.class) {
      return new CriteriaBasedFilterDefinitionComposite(getDataAccessContext(), parent, 0,
          new SemQLDataAccessAttrProvider(goldenView, getSecurityContext().getDataAccessSecurityProvider()),
          new SemQLDataAccessAttrLabelProvider(getDataAccessModel()));
    } else if (conditionBuilderType == FormFilter.class) {
      return new FormFilterDefinitionComposite(getDataAccessContext(), parent, 0, goldenView);
    } else if (conditionBuilderType == FullTextFilter.class) {
      // The full-text composite needs no view or attribute provider.
      return new FullTextFilterDefinitionComposite(getDataAccessContext(), parent, SWT.NONE);
    } else if (DupsPairsSemQLConditionBuilder.class == conditionBuilderType){
      // Combines the label providers of the logical model, the built-in metadata registry and the
      // data access model; a new one is built for each pair composite.
      SemQLModelAttributeLabelProvider semQLModelAttributeLabelProvider = new SemQLModelAttributeLabelProvider(
          getLogicalModel().getLabelProvider(), getBuiltInMetadataRegistry().getLabelProvider(), getDataAccessModel().getLabelProvider());

      // Receives the same condition attribute provider as `dupsConditionParser`, together with the
      // context's function and bind variable providers.
      return new DupsPairsSemQLFilterDefComposite(parent, dupsConditionAttributeProvider,
          semQLModelAttributeLabelProvider, getDataAccessContext().getFunctionProvider(), getDataAccessContext().getBindVariableProvider());
    } else if (DupsPairsAdvancedConditionBuilder.class == conditionBuilderType){
      SemQLModelAttributeLabelProvider semQLModelAttributeLabelProvider = new SemQLModelAttributeLabelProvider(
          getLogicalModel().getLabelProvider(), getBuiltInMetadataRegistry().getLabelProvider(), getDataAccessModel().getLabelProvider());

      // Receives the matcher-input provider that also backs the parser given to the advanced
      // builder.
      return new DupsPairsAdvancedConditionBuilderDefComposite(parent, dupsNonPrefixedAttributeProvider,
          semQLModelAttributeLabelProvider);
    }

    else {
      // Unknown types throw, mirroring `createQueryConditionBuilder`.
      throw new IllegalArgumentException(new StringBuilder("unsupported type ").append(conditionBuilderType).toString());
    }
  }
}
