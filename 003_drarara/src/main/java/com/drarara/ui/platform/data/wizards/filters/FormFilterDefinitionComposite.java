/*
 * Builds a search form over a view's attributes and keeps a FormFilter in step with it. Attributes
 * that are not BINARY and that the security provider lets the user read each get a label, a text
 * field and, when CandidateValuesDialog supports them, a button that lists candidate values.
 * Built-in attributes go in a technical section and the rest in a business section. Once setFilter
 * is called, each text field is bound through its FieldsControlHolder to the filter's
 * per-attribute search pattern. A validator on the shared binding context reports an error while
 * the filter holds no pattern, and each resize re-lays the fields out as two columns, one column,
 * or one column with labels above their fields.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FormFilterDefinitionComposite extends FilterDefinitionComposite {

	private static final int COL_COUNT = 2;

	/**
	 * Owns the controls of one attribute and stands between its text field and the current
	 * FormFilter; the binding targets this holder's searchPattern property, so edits pass through
	 * setSearchPattern below.
	 */
	public static class FieldsControlHolder {
		private Label mLabel;
		private Text mText;
		private Binding mBinding;
		private IViewAttribute<? extends IAttribute> mAttribute;
		/**
		 * Null until rebind is first called; the values button and the search pattern accessors
		 * both need it set.
		 */
		private FormFilter mFormFilter;
		private DataBindingContext mDataBindingContext;
		/**
		 * Stays null when CandidateValuesDialog does not support the attribute; the layout code
		 * checks this to choose the text field's span.
		 */
		private Button mShowValuesButton;


		public FieldsControlHolder(DataBindingContext pContext, IViewAttribute<? extends IAttribute> pAttribute,
				final Composite pParent, String pAttributeLocalizedName, IDataAccessContext pDataAccessContext) {
			mDataBindingContext = pContext;
			mAttribute = pAttribute;
			mLabel = new Label(pParent, SWT.NONE);
			mLabel.setText(pAttributeLocalizedName + ":");
			mText = new Text(pParent, SWT.BORDER);
			if(CandidateValuesDialog.supportsAttribute(pAttribute)) {
				mShowValuesButton = new Button(pParent, SWT.PUSH);
				mShowValuesButton.setText(Messages.getString("FilteDefinitionViewer_ShowValuesButton", RWT.getLocale()));
				mShowValuesButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent pE) {

						// Works on a copy with this attribute's own pattern cleared, so the
						// candidate list is narrowed only by the other fields' patterns and the
						// current filter is left untouched.
						final FormFilter filterForDistinct = (FormFilter) mFormFilter.clone();
						filterForDistinct.setSearchPattern(mAttribute, null);
						QueryCondition filterCond = null;
						// If the copy is not valid, for example when this was the only pattern, no
						// condition is built and the dialog gets null.
						if(filterForDistinct.isValid()) {
							filterCond = filterForDistinct.buildQueryCondition(new DefaultBindNameProvider());
						}
						final String selectExpression = SemQLDataAccessUtils.toCharAttributeExpression(mAttribute);

						final CandidateValuesDialog dlg = new CandidateValuesDialog(
								pParent.getShell(),
								pDataAccessContext, mAttribute.getView(),
								selectExpression, filterCond, pAttributeLocalizedName);
						if(dlg.open() == Window.OK) {
							if(dlg.getSelectedValue() != null) {
								// Setting the text fires Modify, so the binding writes the chosen
								// value back as this attribute's pattern.
								mText.setText(String.valueOf(dlg.getSelectedValue()));
							}
						}
					}
				});;
			}
		}

		public Label getLabel() {
			return mLabel;
		}

		/**
		 * Turns a missing pattern into an empty string for the text field.
		 */
		public String getSearchPattern() {
			String val = mFormFilter.getSearchPattern(mAttribute);
			if(val == null) {
				return "";
			} else {
				return val;
			}
		}

		public void setSearchPattern(String pPattern) {
			// Input without text is stored as null rather than as a pattern, so clearing a field
			// removes its criterion.
			if(!StringUtils.hasText(pPattern)){
				mFormFilter.setSearchPattern(mAttribute, null);
			} else {
				mFormFilter.setSearchPattern(mAttribute, pPattern);
			}
		}

		public Text getText() {
			return mText;
		}

		/**
		 * Disposes any earlier binding before binding to the new filter, so edits never reach a
		 * filter that was replaced. Must run before the field is edited or its button pressed,
		 * since both dereference mFormFilter.
		 */
		public void rebind(FormFilter pFilter) {
			mFormFilter = pFilter;
			if(mBinding != null) {
				mBinding.dispose();
			}
			mBinding = mDataBindingContext.bindValue(SWTObservables.observeText(getText(), SWT.Modify),
					PojoObservables.observeValue(this, "searchPattern"));

		}

		public Button getValuesButton() {
			return mShowValuesButton;
		}
	}

	/**
	 * One holder per displayed attribute, business ones first and in view order; setFocus uses the
	 * first.
	 */
	private List<FieldsControlHolder> mPropertyComponents = new ArrayList<FieldsControlHolder>();
	private FormFilter mFilter;
	private IRuntimeLabelProvider mLabelProvider;
	private IView mView;
	private IDataAccessModelSecurityProvider mSecuProvider;
	private FormFilterValidator mFormFilterValidator;
	private IDataAccessContext mDataAccessContext;
	private ScrolledComposite scrolledComp;
	/**
	 * Widest natural label width among all holders; labels are indented up to it so the text
	 * fields line up.
	 */
	private int forcedLabelsWidth;
	/**
	 * Natural width of each holder's label; layoutFieldsContainer unboxes the lookup, so every
	 * label must be recorded before layout runs.
	 */
	private HashMap<Label, Integer> defaultLabelsWidth;
	private Composite technicalAttributesFieldsContainer;
	private Composite userAttributesFieldsContainer;


	public FormFilterDefinitionComposite(
			IDataAccessContext pDataAccessContext,
			Composite pFilterDefinitionComposite, int pNone, IView pView) {
		super(pFilterDefinitionComposite, pNone);
		mView = pView;
		mLabelProvider = pDataAccessContext.getDataAccessModel().getLabelProvider();
		mSecuProvider = pDataAccessContext.getDataAccessSecurityProvider();
		mDataAccessContext = pDataAccessContext;
		initControl();
	}

	/**
	 * Reports an error while the current filter has no search pattern values; with no filter set
	 * it reports OK.
	 */
	public class FormFilterValidator extends MultiValidator {

		@Override
		protected IStatus validate() {

			if(mFilter != null) {
				if(mFilter.getSearchPatternPerAttributeName().values().isEmpty()) {
					return ValidationStatus.error(Messages.getString("DefineFilterPage_AtLeastOneFormFilter", RWT.getLocale()));
				} else {
					return ValidationStatus.ok();
				}
			} else {
				return ValidationStatus.ok();
			}
		}

		/**
		 * Exposes the protected revalidate. The filter is a plain object, not an observable, so
		 * MultiValidator cannot notice its changes and each change must trigger this explicitly.
		 */
		public void publicRevalidate() {
			revalidate();

		}

	}

	public void initControl() {
		setLayout(noMargin1ColGridLayout());

		scrolledComp = new ScrolledComposite(this, SWT.V_SCROLL);
		scrolledComp.setLayout(noMargin1ColGridLayout());
		scrolledComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Composite scrolledContent = new Composite(scrolledComp, SWT.NONE);
		scrolledComp.setContent(scrolledContent);

		// Vertical expansion is off, so the resize listener sizes the content itself and the
		// vertical scroll bar appears when the content is taller than the client area.
		scrolledComp.setExpandVertical(false);
		scrolledComp.setExpandHorizontal(true);
		scrolledContent.setLayoutData(new GridData(GridData.FILL_BOTH));

		List<IViewAttribute<? extends IAttribute>> userAttributes = new ArrayList<IViewAttribute<? extends IAttribute>>();
		List<IViewAttribute<? extends IAttribute>> technicalAttributes = new ArrayList<IViewAttribute<? extends IAttribute>>();
		for (IViewAttribute<? extends IAttribute> iViewAttribute : mView.getAttributes()) {
			// Skips BINARY attributes and those the user may not read; of the rest, built-in ones
			// count as technical.
			if(!LogicalDataType.BINARY.equals(iViewAttribute.getDataTypeInfo().getLogicalType())) {
				if(mSecuProvider.isReadAuthorized(iViewAttribute)) {
					if(iViewAttribute instanceof IBuiltInViewAttribute) {
						technicalAttributes.add(iViewAttribute);
					} else {
						userAttributes.add(iViewAttribute);
					}
				}
			}
		}


		GridLayoutFactory.fillDefaults().margins(10, 5).spacing(0, 1).applyTo(scrolledContent);
		final Label userAttributesTitle = new Label(scrolledContent, SWT.NONE);
		userAttributesTitle.setText(Messages.getString("FormFilterDefinitionComposite_BusinessAttributesTitle", RWT.getLocale()));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(userAttributesTitle);
		final Label userAttributesSep = new Label(scrolledContent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(userAttributesSep);
		userAttributesFieldsContainer = createAttributesFields(scrolledContent, userAttributes);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(userAttributesFieldsContainer);

		final Label technicalAttributesTitle = new Label(scrolledContent, SWT.NONE);
		technicalAttributesTitle.setText(Messages.getString("FormFilterDefinitionComposite_TechnicalAttributesTitle", RWT.getLocale()));
		final Label technicalAttributesSep = new Label(scrolledContent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(technicalAttributesSep);
		technicalAttributesFieldsContainer = createAttributesFields(scrolledContent, technicalAttributes);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(technicalAttributesFieldsContainer);

		scrolledComp.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				layoutFieldsContainer();
				scrolledContent.layout(true, true);
				// Width follows the client area, and height is the content's natural height at
				// that width.
				scrolledContent.setSize(scrolledComp.getContent().computeSize(scrolledComp.getClientArea().width, SWT.DEFAULT));
			}
		});

		// Runs after both sections are created, so every label gets measured, and before the first
		// layout, which reads the measured widths.
		intializeLabelsWidth();

		layoutFieldsContainer();



		// Created last; field holders reach updateFilterValidator, which needs it, only after
		// setFilter has bound them.
		mFormFilterValidator = new FormFilterValidator();
		getDataBindingContext().addValidationStatusProvider(mFormFilterValidator);
		mFormFilterValidator.publicRevalidate();
	}

	private void layoutColumns(Composite fieldsContainer, boolean wrap){
		// The column array was attached with setData by createAttributesFields.
		final Composite[] columns = (Composite[]) fieldsContainer.getData();
		GridLayoutFactory layoutDataFactory = GridLayoutFactory
				.fillDefaults().numColumns(3);
		if(wrap) {
			layoutDataFactory.spacing(3, 0);
		}
		for (Composite colcomposite : columns) {
			layoutDataFactory.applyTo(colcomposite);
		}
	}

	private void layoutFieldsContainer() {

		GridLayoutFactory layoutFactory = GridLayoutFactory
				.fillDefaults().margins(0, 3);
		boolean wrap = false;
		// Under 550 pixels the two columns stack. Labels move above their fields when less than
		// 200 pixels would remain beside the widest label: at a width of 500 with a widest label
		// of 320, 180 remains, so wrap is on; with a widest label of 120, 380 remains, so the
		// fields stay beside their labels.
		if(scrolledComp.getClientArea().width < 550) {
			layoutFactory.numColumns(1);
			if(scrolledComp.getClientArea().width - forcedLabelsWidth < 200 ) {
				wrap = true;
			}
		} else {
			layoutFactory.equalWidth(true).numColumns(COL_COUNT);
		}

		final GridDataFactory textDataFactory = GridDataFactory.fillDefaults()
				.align(SWT.FILL, SWT.CENTER).grab(true, true);
		final GridDataFactory baseLabelDataFactory = GridDataFactory.fillDefaults()
				.align(SWT.FILL, SWT.CENTER);

		if(wrap) {
			layoutFactory.spacing(3, 0);
		}

		layoutFactory.applyTo(userAttributesFieldsContainer);
		layoutFactory.applyTo(technicalAttributesFieldsContainer);

		layoutColumns(userAttributesFieldsContainer, wrap);
		layoutColumns(technicalAttributesFieldsContainer, wrap);

		// Both data factories are reused across holders, so each pass sets span and indent anew
		// before applying.
		for (FieldsControlHolder comp : mPropertyComponents) {
			final int defaultLabelWidth = defaultLabelsWidth.get(comp.getLabel());
			if(!wrap) {
				// The horizontal indent right-aligns each label to the widest one: with widths 80
				// and 120, the shorter label gets an indent of 40 and both text fields start at
				// the same x.
				baseLabelDataFactory
				.indent(forcedLabelsWidth - defaultLabelWidth, 0)
				.hint(defaultLabelWidth, SWT.DEFAULT)
				.applyTo(comp.getLabel());
				if(comp.getValuesButton() == null){
					// Without a button the text field also takes the button's cell.
					textDataFactory.span(COL_COUNT, 0);
				} else {
					textDataFactory.span(COL_COUNT - 1, 0);
				}
				textDataFactory.applyTo(comp.getText());
			} else {
				// In wrap mode the label fills all three cells on its own row and the text field
				// sits below it.
				baseLabelDataFactory
				.grab(true, false)
				.span(COL_COUNT + 1, 0)
				.indent(0, 3)
				.applyTo(comp.getLabel());
				if(comp.getValuesButton() == null){
					textDataFactory.span(COL_COUNT + 1, 0);
				} else {
					textDataFactory.span(COL_COUNT, 0);
				}
				textDataFactory.applyTo(comp.getText());
			}
		}
	}

	private void intializeLabelsWidth() {
		int maxWidth = 0;
		defaultLabelsWidth = new HashMap<Label, Integer>();
		for (FieldsControlHolder comp : mPropertyComponents) {
			// Natural size, measured before any width hint is applied.
			final int labelWidth = comp.getLabel().computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			defaultLabelsWidth.put(comp.getLabel(), labelWidth);
			maxWidth = Math.max(labelWidth, maxWidth);
		}
		forcedLabelsWidth = maxWidth;
	}


	private Composite createAttributesFields(Composite parent, List<IViewAttribute<?>>  attributes) {

		final Composite fieldsContainer = new Composite(parent, SWT.NONE);

		final Composite[] columns = new Composite[COL_COUNT];
		for (int i = 0; i < columns.length; i++) {
			final Composite colCompo = new Composite(fieldsContainer, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).grab(true, false).applyTo(colCompo);
			columns[i] = colCompo;
		}

		fieldsContainer.setData(columns);


		final int nbAttrToDisplay = attributes.size();
		// Fills the first column, then the next: with 5 attributes nbAttrPerCol is 3, and for i =
		// 0..4 colIndex is ceil(1/3-1)=0, ceil(2/3-1)=0, ceil(1-1)=0, ceil(4/3-1)=1,
		// ceil(5/3-1)=1. With no attributes nbAttrPerCol is 0 and the loop does not run.
		final int nbAttrPerCol = (int) Math.ceil(nbAttrToDisplay * 1.0 / columns.length);

		for (int i = 0; i < nbAttrToDisplay; i++) {
			final IViewAttribute<? extends IAttribute> attribute = attributes.get(i);
			final int colIndex =(int) Math.ceil((i+1) * 1.0 / nbAttrPerCol - 1) ;
			final Composite colComposite = columns[colIndex];
			final String i18nedProp = mLabelProvider.getLabel(attribute, RWT.getLocale());
			final FieldsControlHolder component = new FieldsControlHolder(
					getDataBindingContext(),
					attribute,
					colComposite,
					i18nedProp,
					mDataAccessContext) {
				// Revalidates after every pattern change so the validation status follows the
				// form.
				@Override
				public void setSearchPattern(String pPattern) {
					super.setSearchPattern(pPattern);
					updateFilterValidator();
				}
			};


			mPropertyComponents.add(component);
		}

		return fieldsContainer;

	}

	protected void updateFilterValidator() {
		mFormFilterValidator.publicRevalidate();
	}

	public GridLayout noMargin1ColGridLayout() {
		GridLayout thisLayout = new GridLayout(1, false);
		thisLayout.marginWidth = 0;
		thisLayout.marginHeight = 0;
		return thisLayout;
	}


	/**
	 * Expects a FormFilter; rebinds every field to it and revalidates, since the new filter may
	 * already hold patterns.
	 */
	@Override
	public void setFilter(QueryConditionBuilder filter) {
		mFilter = (FormFilter) filter;
		for (FieldsControlHolder comp : mPropertyComponents) {
			comp.rebind(mFilter);
		}
		mFormFilterValidator.publicRevalidate();
	}

	@Override
	public boolean setFocus() {
		// Returns false when the view had no displayable attributes.
		if(!mPropertyComponents.isEmpty()) {
			return mPropertyComponents.get(0).getText().forceFocus();
		}
		return false;
	}

	@Override
	public void setReadonly(boolean readonly) {
		// Passing false does nothing; asking for read-only throws.
		if(readonly) {
			throw new UnsupportedOperationException("This definition composite does not support readonly mode yet");
		}

	}

}
