/*
 * Builds the filter-editing part of a search over one target view, offering four filter kinds:
 * full text, form, criteria and complex. It hands the fixed list of kinds and its first entry to
 * BaseSearchForm. It answers that base class through three overridden factory methods: a label for
 * each kind, a query condition builder for the chosen kind, and the SWT composite that edits it.
 * Builders and composites are tied to the target view and to the data access security provider,
 * which is fetched from the security context on each use.
 */
package com.drarara.mdm.dataui.bo.search;

import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.ComplexFilter;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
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
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Search form to fill the filter/query. This is a 'filter builder' part.
 */
public class DataSearchForm extends BaseSearchForm {
	
	/**
	 * The first entry, FullTextFilter, is the default kind given to the base class and the kind
	 * the constructor adds. Any kind added here also needs a branch in createQueryConditionBuilder
	 * and createFilterDefinitionComposite, which throw on unknown kinds.
	 */
	private final static List<Class<? extends QueryConditionBuilder>> FILTER_TYPES = Arrays.asList( FullTextFilter.class, FormFilter.class, CriteriaFilter.class, ComplexFilter.class );
	
	private final IView targetView;
	/**
	 * Passed to every filter definition composite this form creates.
	 */
	private IDataAccessContext dataAccessContextForFilters;
	
	public DataSearchForm(Collection<FilterDefinition> persistedFilters,
						  FilterDefinition quickFilterDefinition, 
						  Set<FilterDefinitionId> enabledFilters, 
						  IView targetView, 
						  String targetName,
						  IDataAccessContext dataAccessContext) {
		super(Collections.emptyList(), persistedFilters, quickFilterDefinition, enabledFilters, targetName, FILTER_TYPES, FILTER_TYPES.get(0));

		this.targetView = targetView;
		this.dataAccessContextForFilters = dataAccessContext;
		
		// Only when no quick filter definition is given does the constructor add a first
		// definition, of the default full text kind.
		if(quickFilterDefinition == null) {
			addFilterDefinition(FILTER_TYPES.get(0));
		}
	}
	
	public IView getTargetView() {
		return targetView;
	}		

	@Override
	protected String getConditionBuilderTypeLabel(Class<? extends QueryConditionBuilder> element, Locale locale) {
		// Labels come from message keys and the locale of the form's locale context. A class
		// outside the four kinds returns String.valueOf of that class.
		if (element == FullTextFilter.class) {
			return Messages.getString("BusinessObjectSearch_FilterType_Text", getLocaleContext().getLocale());  	//+$NON-NLS-1$ 	
		} else if (element == FormFilter.class) {
			return Messages.getString("BusinessObjectSearch_FilterType_Form", getLocaleContext().getLocale());	//+$NON-NLS-1$
		} else if (element == CriteriaFilter.class) {
			return Messages.getString("BusinessObjectSearch_FilterType_Advanced", getLocaleContext().getLocale());  	//+$NON-NLS-1$ 	
		} else if (element == ComplexFilter.class) {
			return Messages.getString("BusinessObjectSearch_FilterType_SemQL", getLocaleContext().getLocale());	//+$NON-NLS-1$
		}
		
		return String.valueOf(element);
	}

	@Override
	protected QueryConditionBuilder createQueryConditionBuilder(Class<? extends QueryConditionBuilder> conditionBuilderType) {
		// Each kind gets a new filter built from the target view and the current security
		// provider. Any other class, including null, matches no branch and throws
		// IllegalArgumentException.
		AbstractFilter filter = null;
		if (ComplexFilter.class == conditionBuilderType) {
			filter = new ComplexFilter(getTargetView(), getDataAccessModelSecurityProvider());
		} else if (CriteriaFilter.class == conditionBuilderType) {
			filter = new CriteriaFilter(getTargetView(), getDataAccessModelSecurityProvider());
		} else if (FormFilter.class == conditionBuilderType) {
			filter = new FormFilter(getTargetView(), getDataAccessModelSecurityProvider());
		} else if (FullTextFilter.class == conditionBuilderType) {
			filter = new FullTextFilter(getTargetView(), getDataAccessModelSecurityProvider());
		} else {
			throw new IllegalArgumentException("Unknown filter type ["+conditionBuilderType+"]");
		}
		
		return filter;
	}


	@Override
	protected FilterDefinitionComposite createFilterDefinitionComposite(Composite parent, Class<? extends QueryConditionBuilder> conditionBuilderType) {
		FilterDefinitionComposite filterDefinitionComposite = null;
		// Complex and criteria composites receive a SemQL attribute provider, limited by the view
		// and security provider, plus a label provider built from the data access model. The form
		// composite receives only the view, and the full text composite receives neither. New
		// providers are built on each call.
		if (conditionBuilderType == ComplexFilter.class) {
			filterDefinitionComposite = new ComplexFilterDefinitionComposite(dataAccessContextForFilters,
																			 parent,
																			 SWT.NONE, 
																			 new SemQLDataAccessAttrProvider(getTargetView(), getDataAccessModelSecurityProvider()), 
																			 new SemQLDataAccessAttrLabelProvider(getDataAccessModel()));
		} else if (conditionBuilderType == CriteriaFilter.class) {
			filterDefinitionComposite = new CriteriaBasedFilterDefinitionComposite(dataAccessContextForFilters,
																 				    parent, SWT.NONE, 
																 				    new SemQLDataAccessAttrProvider(getTargetView(),
																 				    getDataAccessModelSecurityProvider()), 
																 				    new SemQLDataAccessAttrLabelProvider(getDataAccessModel()));		
		} else if (conditionBuilderType == FormFilter.class) {
			filterDefinitionComposite = new FormFilterDefinitionComposite(dataAccessContextForFilters, 
																			parent, 
																			SWT.NONE, 
																			getTargetView());
		} else if (conditionBuilderType == FullTextFilter.class) {
			filterDefinitionComposite = new FullTextFilterDefinitionComposite(dataAccessContextForFilters,
					 														  parent,
					 														  SWT.NONE);
		} else {
			throw new IllegalArgumentException("unsupported type "+conditionBuilderType);
		}

		return filterDefinitionComposite;
	}
	
	/**
	 * The provider is not cached, so the next filter or composite created picks up any change in
	 * the security context.
	 */
	protected IDataAccessModelSecurityProvider getDataAccessModelSecurityProvider() {
		IDataAccessModelSecurityProvider securityProvider = getSecurityContext().getDataAccessSecurityProvider();
		return securityProvider;
	}
}
