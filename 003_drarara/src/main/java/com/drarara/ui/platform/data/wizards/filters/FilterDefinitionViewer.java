/*
 * Builds an SWT/RAP editor for one user filter. A radio group picks the filter kind, and a
 * stack-layout area shows the definition composite for that kind. A bottom row handles whether the
 * filter is persisted and what it is named. Picking another kind replaces mFilter with a new
 * filter of that class and carries over its name, scope and persisted flag. Validation from the
 * visible composite and from every binding of the shared DataBindingContext is combined at maximum
 * severity and sent to updatePageStatus, an empty hook that subclasses can override, as with
 * setTitle and setDescription. createContent must run before setShouldPersist,
 * updateFilterNameStatus or getStatus, which use the widgets and the aggregate status it builds.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.ComplexFilter;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.MultiList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FilterDefinitionViewer {
	
	public static int WIDTH_HINT = 700;
	public static int HEIGHT_HINT = 500;

	private Composite mMainComposite;
	
	private AbstractFilter mFilter;
	/**
	 * When true, no persist check box is shown and the name text is bound and editable from the
	 * start.
	 */
	private boolean mForcePersist;
	private DataBindingContext mDataBindingContext;
	
	private Text mFilterNameText;
	private Binding mFilterNameTextBinding;
	
	private ControlDecorationSupport mTextDecoratorSupport;
	
	private static final String SHOULD_PERSIST_PROP = "shouldPersist";
	private static final String FILTER_NAME_PROP= "filterName";

	/**
	 * Runs on the name text's target-to-model path before the value reaches setFilterName. A blank
	 * name or one already in mUsedFilterNames gives an error, and the filter keeps its previous
	 * name. It is an inner class so that it reads the viewer's current set of names.
	 */
	public class FilterNameValidator implements IValidator {
		@Override
		public IStatus validate(final Object pValue) {
			final String name = (String) pValue;
			if (!StringUtils.hasText(name)) {
				return ValidationStatus.error(Messages.getString("DefineFilterPage_EmptyFilterNameDenied", RWT.getLocale()));
			} else if (mUsedFilterNames.contains(name)) {
				return ValidationStatus.error(Messages.getString("DefineFilterPage_DuplicateFilterName", RWT.getLocale()));
			} else {
				return ValidationStatus.ok();
			}
		}
	}
	
	/**
	 * The constructor replaces this empty set with the caller's set by reference, so the validator
	 * sees names the caller adds later.
	 */
	private Set<String> mUsedFilterNames = new HashSet<>();
	
	private Composite mFilterDefinitionComposite;
	private FullTextFilterDefinitionComposite mAnyFieldFilterDefComposite;
	private FormFilterDefinitionComposite mFormFilterDefComposite;
	private IView mView;
	private IDataAccessContext mDataAccessContext;

	private CriteriaBasedFilterDefinitionComposite mSimpleFilterDefComposite;
	private ComplexFilterDefinitionComposite mComplexFilterDefComposite;
	private StackLayout mFilterDefStackLayout;
	private AggregateValidationStatus mAggregateStatus;
	private IValueChangeListener mPageStatusListener;
	
	/**
	 * Only stores its arguments; no widgets exist until createContent is called.
	 */
	public FilterDefinitionViewer(final DataBindingContext pDataBindingContext,
			final IView pView,
			final AbstractFilter pFilter,
			final boolean pForcePersist,
			final Set<String> pUsedFilterNames,
			final IDataAccessContext pDataAccessContext) {
		mDataAccessContext = pDataAccessContext;
		mView = pView;
		mFilter = pFilter;
		mForcePersist = pForcePersist;
		mDataBindingContext = pDataBindingContext;
		mUsedFilterNames = pUsedFilterNames;
	}
	
	/**
	 * The status listener must exist before createFilterDefinition, whose call to
	 * updateTopComponent registers it. The radio buttons are created earlier, but their initial
	 * setType call does nothing visible because the stack layout is still null at that point.
	 */
	public Composite createContent(final Composite pParent) {
		mMainComposite = new Composite(pParent, SWT.NONE);
		mMainComposite.setLayout(new GridLayout(1, false));

		// Status events from an observable that is already disposed are ignored.
		mPageStatusListener = new IValueChangeListener() {
			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				final IObservableValue obs = pEvent.getObservableValue();
				if (!obs.isDisposed()) {
					final IStatus status = (IStatus) obs.getValue();
					updatePageStatus(status);
				}
			}
		};

		final Group filterTypeComposite = new Group(mMainComposite, SWT.NONE);
		final RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		filterTypeComposite.setLayout(layout);
		filterTypeComposite.setText(Messages.getString("DefineFilterPage_FilterType", RWT.getLocale()));
		// The labels and class objects are parallel by index. The button whose class is identical
		// to the current filter's class starts selected.
		createRadioButtons(
				filterTypeComposite, 
				new String[]{
						Messages.getString("DefineFilterPage_SearchAll", RWT.getLocale()),
						Messages.getString("DefineFilterPage_SearchFormBased", RWT.getLocale()),
						Messages.getString("DefineFilterPage_SearchSimple", RWT.getLocale()),
						Messages.getString("DefineFilterPage_SearchComplex", RWT.getLocale())
				}, 
				new Object[]{
						FullTextFilter.class,
						FormFilter.class,
						CriteriaFilter.class,
						ComplexFilter.class
				},
				mFilter.getClass());
		filterTypeComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Composite filterDef = createFilterDefinition(mMainComposite);
		filterDef.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

		final Composite saveFilterComposite = new Composite(mMainComposite, SWT.NONE);
		saveFilterComposite.setLayout(new GridLayout(2, false));
		// Non-forced case: the check box is bound two-way to the shouldPersist bean property, and
		// the name text's enabled state follows the check box.
		if (!mForcePersist) {
			final Button saveAsCheckBox = new Button(saveFilterComposite, SWT.CHECK);
			saveAsCheckBox.setText(Messages.getString("DefineFilterPage_SaveFilterAs", RWT.getLocale()));
			saveAsCheckBox.setSelection(isShouldPersist());
			mDataBindingContext.bindValue(
					SWTObservables.observeSelection(saveAsCheckBox),
					PojoObservables.observeValue(this, SHOULD_PERSIST_PROP));
			createFilterNameText(saveFilterComposite, false);
			mDataBindingContext.bindValue(
					SWTObservables.observeEnabled(mFilterNameText),
					SWTObservables.observeSelection(saveAsCheckBox));
			// Syncs the name field with the starting flag. When the filter is persisted, this binds
			// the name field; otherwise it shows the non-persisted display name.
			updateFilterNameStatus(isShouldPersist());
		} else {
			final Label filterNameLabel = new Label(saveFilterComposite, SWT.CHECK);
			filterNameLabel.setText(Messages.getString("DefineFilterPage_FilterName", RWT.getLocale()));
			// Forced case: with no check box to toggle persistence, the name is bound right away.
			createFilterNameText(saveFilterComposite, true);
		}
		saveFilterComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		return mMainComposite;
	}

	/**
	 * Called with the aggregate status each time it changes, and once more whenever the visible
	 * composite switches.
	 */
	protected void updatePageStatus(final IStatus pStatus) {
		
	}

	/**
	 * The name text is bound here only when pBind is set.
	 */
	private void createFilterNameText(final Composite saveFilterComposite, final boolean pBind) {
		mFilterNameText = new Text(saveFilterComposite, SWT.BORDER);
		mFilterNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (pBind) {
			bindFilterNameText();
		}
	}

	/**
	 * Each call makes a new binding and a new decoration. updateFilterNameStatus disposes them
	 * when persistence is turned off. The null model-to-target strategy keeps the defaults, so
	 * binding copies the filter's name into the text.
	 */
	private void bindFilterNameText() {
		final UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setBeforeSetValidator(new FilterNameValidator());
		mFilterNameTextBinding = mDataBindingContext.bindValue(
				SWTObservables.observeText(mFilterNameText, SWT.Modify),
				PojoObservables.observeValue(this, FILTER_NAME_PROP),
				strategy, null);
		mTextDecoratorSupport = ControlDecorationSupport.create(mFilterNameTextBinding, SWT.TOP | SWT.LEFT);
	}

	/**
	 * Bean property read and written through FILTER_NAME_PROP. It delegates to the current
	 * mFilter, so after a type switch it acts on the new filter.
	 */
	public void setFilterName(final String pName) {
		getFilter().setName(pName);
	}

	public String getFilterName() {
		return getFilter().getName();
	}

	/**
	 * All four composites are created up front on one parent, and the stack layout shows only one
	 * at a time. The simple and complex composites share one attribute provider and one label
	 * provider.
	 */
	Composite createFilterDefinition(final Composite pageContent) {
		mFilterDefinitionComposite = new Composite(pageContent, SWT.NONE);

		mAnyFieldFilterDefComposite = new FullTextFilterDefinitionComposite(mDataAccessContext, mFilterDefinitionComposite, SWT.NONE);

		mFormFilterDefComposite = new FormFilterDefinitionComposite(mDataAccessContext, mFilterDefinitionComposite, SWT.NONE, mView);
		
		final SemQLDataAccessAttrProvider semQLAttributeProvider = new SemQLDataAccessAttrProvider(mView, mDataAccessContext.getDataAccessSecurityProvider());
		final ISemQLAttributeLabelProvider semQLAttributeLabelProvider = new SemQLDataAccessAttrLabelProvider(mDataAccessContext.getDataAccessModel());

		mSimpleFilterDefComposite = new CriteriaBasedFilterDefinitionComposite(mDataAccessContext, mFilterDefinitionComposite, SWT.NONE, semQLAttributeProvider, semQLAttributeLabelProvider);
		
		mComplexFilterDefComposite = new ComplexFilterDefinitionComposite(mDataAccessContext, mFilterDefinitionComposite, SWT.NONE, semQLAttributeProvider, semQLAttributeLabelProvider);
		
		mFilterDefStackLayout = new StackLayout();
		mFilterDefinitionComposite.setLayout(mFilterDefStackLayout);
		// Picks the initial top composite now that the stack layout exists.
		updateTopComponent();
		return mFilterDefinitionComposite;	
	} 
	
	/**
	 * Does nothing until createFilterDefinition has set the stack layout. Otherwise it chooses the
	 * composite by the filter's class, hands it the filter, and rebuilds the aggregate status.
	 */
	private void updateTopComponent() {
		if (mFilterDefStackLayout != null) {
			FilterDefinitionComposite composite = null;
			
			if (getFilter() instanceof CriteriaFilter) {
				//-- We are editing a simple filter
				composite = mSimpleFilterDefComposite;
				setTitle(Messages.getString("SimpleFilterDefinitionComposite_Title", RWT.getLocale()));
				setDescription(Messages.getString("SimpleFilterDefinitionComposite_DefaultMessage", RWT.getLocale()));

			} else if (getFilter() instanceof ComplexFilter) {
				composite = mComplexFilterDefComposite;
				setTitle(Messages.getString("ComplexFilterDefinitionComposite_Title", RWT.getLocale()));
				setDescription(Messages.getString("ComplexFilterDefinitionComposite_Description", RWT.getLocale()));
				
			} else if (getFilter() instanceof FormFilter) {
				setTitle(Messages.getString("FormFilterDefinitionComposite_Title", RWT.getLocale()));
				setDescription(Messages.getString("FormFilterDefinitionComposite_Message", RWT.getLocale()));
				composite = mFormFilterDefComposite;
			} else if (getFilter() instanceof FullTextFilter) {
				setTitle(Messages.getString("AnyAttributeFilterDefinitionComposite_Title", RWT.getLocale()));
				setDescription(Messages.getString("AnyAttributeFilterDefinitionComposite_Description", RWT.getLocale()));
				composite = mAnyFieldFilterDefComposite;
			} else {
				throw new RuntimeException("Unsupported filter type " + mFilter.getClass());
			}
			// The composite receives the current filter each time, so after setType it edits the
			// new instance.
			composite.setFilter(getFilter());

			// Detaching from the previous aggregate keeps the old set of providers from still
			// driving updatePageStatus.
			if (mAggregateStatus != null) {
				mAggregateStatus.removeValueChangeListener(mPageStatusListener);
			}
			// Joins the visible composite's providers with all context bindings, which include the
			// persist and name bindings.
			final MultiList allValidationStatusProviders = new MultiList(
					new IObservableList[] { composite.getValidationStatusProviders(), 
							mDataBindingContext.getBindings()},
					ValidationStatusProvider.class);
			mAggregateStatus = new AggregateValidationStatus(allValidationStatusProviders,
					AggregateValidationStatus.MAX_SEVERITY);
			// Pushed right away because the listener fires only on later changes.
			updatePageStatus(mAggregateStatus.getValue());
			mAggregateStatus.addValueChangeListener(mPageStatusListener );
			
			mFilterDefStackLayout.topControl = composite;
			composite.setFocus();
			mFilterDefinitionComposite.layout();
			
		}
		
	}
	
	/**
	 * One listener is shared by all buttons. It scans for whichever button is now selected, so an
	 * event from a button losing its selection still resolves to the newly chosen class.
	 */
	private Button[] createRadioButtons(final Composite pParent, final String[] pLabels, final Object[] pDatas, final Object pSelected) {
		final Button[] buttons = new Button[pLabels.length];
		final SelectionListener listener = new SelectionAdapter() {
			public Object getSelectedData(){
				for (Button button : buttons) {
					if(button.getSelection()) return button.getData();
				}
				return null;
			}
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				setType((Class<? extends AbstractFilter>) getSelectedData());
			}
		};
		for (int i = 0; i < pLabels.length; i++) {
			final Button button = new Button(pParent, SWT.RADIO);
			button.setText(pLabels[i]);
			final Object data = pDatas[i];
			button.setData(data);
			button.addSelectionListener(listener);
			// Identity comparison works because a class has a single Class object within its
			// loader.
			if (data == pSelected) {
				button.setSelection(true);
				setType((Class<? extends AbstractFilter>) data);
			}
			buttons[i] = button;
		}
		return buttons;
	}

	/**
	 * createFilter gives a fresh name and persisted=false, which are then overwritten by the old
	 * values. Definition content is not carried over. For example, switching a CriteriaFilter
	 * named "Mine" to FormFilter gives a new FormFilter named "Mine". The same class keeps the
	 * current filter and only refreshes the top composite.
	 */
	protected void setType(final Class<? extends AbstractFilter> pType) {
		if (!pType.equals(mFilter.getClass())) {
			AbstractFilter newFilter = createFilter(mDataAccessContext.getDataAccessSecurityProvider(), mView, mUsedFilterNames, pType);
			newFilter.setName(mFilter.getName());
			newFilter.setScope(mFilter.getScope());
			newFilter.setPersisted(mFilter.isPersisted());
			mFilter = newFilter;
		}
		updateTopComponent();
	}

	/**
	 * Bean property behind SHOULD_PERSIST_PROP, bound to the save check box. It reads the
	 * persisted flag of the current filter.
	 */
	public boolean isShouldPersist() {
		return mFilter.isPersisted();
	}
	
	/**
	 * Storing the flag on the filter also switches the name field between bound and placeholder
	 * mode.
	 */
	public void setShouldPersist(final boolean pShouldPersist) {
		mFilter.setPersisted(pShouldPersist);
		updateFilterNameStatus(pShouldPersist);
	}

	/**
	 * Turning persistence off disposes the name binding and decoration, disables the text, and
	 * shows the placeholder display name without changing the filter's name. Turning it on enables
	 * the text and binds it again, and the binding then shows the filter's own name in place of
	 * the placeholder.
	 */
	public void updateFilterNameStatus(final boolean pShouldPersist) {
		if (!pShouldPersist) {
			if (mFilterNameTextBinding != null) {
				mFilterNameTextBinding.dispose();
				mTextDecoratorSupport.dispose();
			}
			mFilterNameText.setEnabled(false);
			mFilterNameText.setText(AbstractFilter.getNonPersistedDisplayName(RWT.getLocale()));
		} else {
			mFilterNameText.setEnabled(true);
			bindFilterNameText();
		}		
	}
	
	public AbstractFilter getFilter() {
		return mFilter;
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void setTitle(final String pTitle) {
		
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void setDescription(final String pDescription) {
		
	}

	/**
	 * Static factory for the four supported classes; any other class throws. Each new filter gets
	 * a name that is not in pUsedNames and starts as not persisted.
	 */
	public static AbstractFilter createFilter(
			final IDataAccessModelSecurityProvider pSecuProvider,
			final IView pView, final Set<String> pUsedNames,
			final Class<? extends AbstractFilter> filterType) {
		final IDataAccessModelSecurityProvider secuProvider = pSecuProvider;
		final AbstractFilter filter;
		if (filterType.equals(CriteriaFilter.class)) {
			filter = new CriteriaFilter(pView, secuProvider);
		} else if (filterType.equals(ComplexFilter.class)) {
			filter = new ComplexFilter(pView, secuProvider);
		} else if (filterType.equals(FullTextFilter.class)) {
			// The full-text and form filters start with an empty string as their second argument.
			filter = new FullTextFilter(pView, "", secuProvider);
		} else if (filterType.equals(FormFilter.class)) {
			filter = new FormFilter(pView, "", secuProvider);
		} else {
			throw new RuntimeException(MessageFormat.format("Invalid filter type {0}",filterType));
		}
		
		final String name = computeNewFilterName(pUsedNames);
		filter.setName(name);
		filter.setPersisted(false);
		
		return filter;
	}

	/**
	 * Formatting the pattern with 0 shows whether it holds a placeholder. If the text is
	 * unchanged, the pattern itself is returned even when that name is already used. Otherwise it
	 * tries 1, 2, 3 and so on until a name is free. With a pattern such as "Filter {0}" and used
	 * names "Filter 1" and "Filter 2", the result is "Filter 3". The loop ends because the set is
	 * finite.
	 */
	public static String computeNewFilterName(final Set<String> pUsedNames) {
		String name = null;
		final String namePattern = Messages.getString("DefineFilterWizard_NamePattern", RWT.getLocale());
		if(!(MessageFormat.format(namePattern, 0).equals(namePattern))) {
			int i = 1;
			for (boolean foundName = false; !foundName;) {
				// MessageFormat formats the number with the default locale's grouping, so the
				// number 1000 can appear as "1,000".
				name =MessageFormat.format(namePattern,i);
				if (!pUsedNames.contains(name)) {
					foundName = true;
				} else {
					i++;
				}
			}
		} else {
			name = namePattern;
		}
		
		return name;
	}

	/**
	 * Returns the current maximum-severity status. The aggregate is null until updateTopComponent
	 * has run through createContent.
	 */
	public IStatus getStatus() {
		return mAggregateStatus.getValue();
	}

	/**
	 * Only the aggregate status is disposed here. The widgets belong to the parent composite, and
	 * the bindings belong to the caller's DataBindingContext.
	 */
	public void dispose() {
		if (mAggregateStatus != null) {
			mAggregateStatus.dispose();
		}
	}

}
