/*
 * Shows one domain property either as a one-line text with a maximize toggle or as a multi-line
 * text sized to nbLine rows. Only one of the two widgets is visible and bound at a time.
 * createContent builds the label, a composite holding the single-line text and toolbar, and the
 * multi-line text, then applies the initial state. doSetInput creates the domain observable, binds
 * it to the visible widget and starts validation. setMaximized switches visibility and layout,
 * then disposes the old bindings and binds the other widget to the same domain value.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UITextAreaDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainToUIUpdateValueStrategy;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A viewer that represents a text area on an MDA Form. It is possible to
 * maximize and minimize the area when in form
 * 
 */
public class UITextAreaViewer extends AbstractUIComponentViewer<UITextAreaDef, IDomainSubject> {

	/**
	 * The component's label
	 */
	private Label mLabel;

	/**
	 * The single line text
	 */
	private Text mSingleLineText;


	/**
	 * The multi line text
	 */
	private Text mMultiLineText;

	/**
	 * A toolbar showing the minimize/maximize action
	 */
	private ToolBar mToolbar;

	/**
	 * Is the text maximized?
	 */
	private boolean mMaximized;

	/**
	 * The toolitem that minimizes/maximizes the text
	 */
	private ToolItem mMaximizeToolItem;

	/**
	 * The Databinding observable value
	 */
	private DomainObservableValue mDomainObservableValue;

	/**
	 * The data binding observable value for the text
	 */
	private ISWTObservableValue mSingleLineTextObservable;

	/**
	 * The editable state for the single line text
	 */
	private ISWTObservableValue mSingleLineEditableObservable;

	/**
	 * The data binding observable value for the text
	 */
	private ISWTObservableValue mMultiLineTextObservable;

	/**
	 * The editable state for the multi line text
	 */
	private ISWTObservableValue mMultiLineEditableObservable;

	/**
	 * The update strategy to go from target (UI) to model
	 */
	private DomainUpdateValueStrategy mSingleLineUpdateValueStrategy;

	/**
	 * The update strategy to go from model (domain) to target
	 */
	private DomainToUIUpdateValueStrategy mDomainToUIStrategy;

	/**
	 * The update strategy to go from target (UI) to model
	 */
	private DomainUpdateValueStrategy mMultiLineUpdateValueStrategy;

	/**
	 * The text binding object
	 */
	private Binding mTextBinding;

	/**
	 * The binding on editable
	 */
	private Binding mEditableBinding;

	/**
	 * Composite returned by getDecorationComposite and passed to ValidationSupport; it is the
	 * parent given to createContent.
	 */
	private Composite mDecorationComposite;

	private ValidationSupport mValidationSupport;

	/**
	 * Number of rows for the multi-line text: 10 inside a form, 3 otherwise. The initializer runs
	 * after the super constructor returns, so it depends on getContext() already returning the
	 * context at that point.
	 */
	private int nbLine=getContext().isInForm()?10:3;
	

	/**
	 * Constructor.
	 * @param pConfig The UI component config
	 * @param pComponentDef The UI component definition
	 */
	protected UITextAreaViewer(MDAUIComponentContext pConfig, UITextAreaDef pComponentDef) {
		super(pConfig, pComponentDef);
	}

	/**
	 * Re-applies the current maximized state so that updateMaximized builds new layout data with
	 * the new row count and the binding is redone. Before createContent, or before any input is
	 * set, the guards in updateMaximized and bindUIControl make this do nothing beyond storing the
	 * value.
	 */
	public void setNbLine(int nbLine) {
		this.nbLine = nbLine;
		setMaximized(this.mMaximized);
	}
	
	protected MDAUIComponentContext getContext(){
		return (MDAUIComponentContext) super.getContext();
	}


	@Override
	protected Composite getDecorationComposite() {
		return mDecorationComposite;
	}

	/**
	 * Style used to create the multi-line text; subclasses may override it to change wrapping or
	 * scrolling.
	 */
	protected int getTextStye(){
		return SWT.MULTI | SWT.WRAP;
	}

	@Override
	public void createContent(Composite pParent) {

		this.mDecorationComposite=pParent;

		final String label = mComponentDef.getLabel(getContext().getLocale());
		final String description = mComponentDef.getDescription(getContext().getLocale());

		// The label text gets a trailing colon, and the description is shown as its tooltip.
		mLabel = getContext().createLabel(pParent, label + ":");
		GridData data = UIComponentLayoutFactory.createLabelLayoutData();
		mLabel.setLayoutData(data);		
		mLabel.setToolTipText(description);
		mLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());

		// Two-column composite with no margins or spacing, so the single-line text and the toolbar
		// sit flush in one field cell.
		Composite singleLineSubComposite = getContext().createComposite(pParent);
		GridLayout subCompoLayout = new GridLayout(2, false);
		subCompoLayout.marginWidth = 0;
		subCompoLayout.marginHeight = 0;
		subCompoLayout.verticalSpacing = 0;
		subCompoLayout.horizontalSpacing = 0;
		singleLineSubComposite.setLayout(subCompoLayout);
		singleLineSubComposite.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());

		mSingleLineText = getContext().createText(singleLineSubComposite,SWT.SINGLE);

		GridData singleLineLayoutData = UIComponentLayoutFactory.createFieldEditorLayoutData(0);
		singleLineLayoutData.grabExcessHorizontalSpace = true;
		singleLineLayoutData.widthHint = 150;
		// Height of exactly one text row, so the collapsed field looks like an ordinary text box.
		singleLineLayoutData.heightHint = TextUtil.getHeightForRows(mSingleLineText, 1);
		mSingleLineText.setLayoutData(singleLineLayoutData);

		mSingleLineTextObservable = SWTObservables.observeText(mSingleLineText,SWT.Modify);
		mSingleLineEditableObservable = SWTObservables.observeEditable(mSingleLineText);

		// The toolbar fills the second column, to the right of the single-line text.
		mToolbar = new ToolBar(singleLineSubComposite, SWT.FLAT | SWT.HORIZONTAL);
		mToolbar.setLayoutData(new GridData());

		createToolbarItems(mToolbar);

		// Created directly in pParent rather than in the sub-composite; its layout data spans two
		// columns, so when shown it takes a full row below the label and field.
		mMultiLineText = getContext().createText(pParent, getTextStye());

		// These RAP data keys make TAB reach the key listener instead of moving focus, and the
		// listener inserts a tab character at the caret.
		mMultiLineText.setData( "org.eclipse.rap.rwt.cancelKeys",  new String[] { "TAB" });
		mMultiLineText.setData( "org.eclipse.rap.rwt.activeKeys",  new String[] { "TAB" });
		mMultiLineText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.character) {
				case '\t':
					mMultiLineText.insert("\t");
					break;
				}
			}
		});

		// Outside a form there is no toggle, so the multi-line text is always shown; setMaximized
		// here cannot bind yet because no domain observable exists.
		if(!getContext().isInForm()){
			setMaximized(true);
		}
		// The property type's maximum string length limits both widgets, so switching modes never
		// allows longer text.
		if (mComponentDef.getPropDef() != null && mComponentDef.getPropDef().getPropType().isLengthValidatable()) {
			final Integer maxLength = mComponentDef.getPropDef().getPropType().getToStrMaxLen();
			setTextLimit(maxLength);
		}

		mMultiLineTextObservable = SWTObservables.observeText(mMultiLineText,SWT.Modify);
		mMultiLineEditableObservable = SWTObservables.observeEditable(mMultiLineText);

		// Without a property definition the strategies stay null, and bindValue receives null
		// strategies.
		if (mComponentDef.getPropDef() != null) {
			mSingleLineUpdateValueStrategy = new DomainUpdateValueStrategy(
					mComponentDef.getBeanPropType(), getCurrentLocale());
			mMultiLineUpdateValueStrategy = new DomainUpdateValueStrategy(
					mComponentDef.getBeanPropType(), getCurrentLocale());
			mDomainToUIStrategy = new DomainToUIUpdateValueStrategy(mComponentDef.getBeanPropType(),
					getCurrentLocale());
		}
		// Both widgets start read-only; editability later comes from the editable binding to the
		// component's enabled observable.
		setEditable(false);
		// Applies the initial visibility and layout; in a form mMaximized is still false, so the
		// single-line text is shown.
		updateMaximized();
		bindUIControl();
	}

	/**
	 * @return the layout data of the multi line text, sized for the current number of lines
	 */
	private GridData multiLineGridData() {
		// The height is recomputed from nbLine on each call, for example 10 rows in a form. The
		// width hint keeps the preferred width small, so the text does not widen the grid.
		GridData multiLineGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		multiLineGridData.horizontalSpan = 2;
		multiLineGridData.heightHint = TextUtil.getHeightForRows(mMultiLineText, nbLine);
		multiLineGridData.widthHint = 42;	
		return multiLineGridData;
	}

	/**
	 * Only inside a form is a check item added; otherwise mMaximizeToolItem stays null and
	 * updateMaximized skips it.
	 */
	protected void createToolbarItems(ToolBar pToolbar) {
		if(getContext().isInForm()){
			mMaximizeToolItem = new ToolItem(mToolbar, SWT.CHECK);
			mMaximizeToolItem.setImage(CommonIcons.MAXIMIZE.getImage());
			mMaximizeToolItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					setMaximized(!mMaximized);
				}
			});
		}
	}

	private void setEditable(boolean pEditable) {
		mSingleLineText.setEditable(pEditable);
		mMultiLineText.setEditable(pEditable);
	}

	private void setTextLimit(Integer pMaxLength) {
		mSingleLineText.setTextLimit(pMaxLength);
		mMultiLineText.setTextLimit(pMaxLength);
	}

	/**
	 * @param pMaximized
	 *            the maximized to set
	 */
	public void setMaximized(boolean pMaximized) {
		// The field is set before updateMaximized and bindUIControl because both read it to pick
		// the widget.
		this.mMaximized = pMaximized;
		updateMaximized();
		bindUIControl();
	}

	private void updateMaximized() {
		// Guards calls made before createContent or after the widgets are disposed.
		if(mSingleLineText!=null && !mSingleLineText.isDisposed()){
			if(mMaximizeToolItem!=null){
				this.mMaximizeToolItem.setSelection(mMaximized);
			}
			// New layout data on each call picks up nbLine changes; exclude is set on the same
			// object below and takes effect at the next layout.
			GridData multiLineGridData = multiLineGridData();
			mMultiLineText.setLayoutData(multiLineGridData);

			mSingleLineText.setVisible(!this.mMaximized);
			mMultiLineText.setVisible(mMaximized);
			// Excluding the hidden multi-line text keeps it from reserving empty space while
			// collapsed.
			multiLineGridData.exclude=!mMaximized;
			if(getContext().isInForm()){
				// In a form, the composite three levels up is laid out and the form is reflowed so
				// its height follows the change; outside a form, the parent is laid out with its
				// caches flushed.
				mMultiLineText.getParent().getParent().getParent().layout();
				getContext().reflowForm();
			} else {
				mMultiLineText.getParent().layout(true);
			}
		}
	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {
		final String propName = mComponentDef.getBeanPropName();
		// The property's Java type is read from the input object and passed to
		// DomainObservableValue.
		final Class<?> propType = InvocationUtils.getPropertyType(pInput, propName);
		mDomainObservableValue = new DomainObservableValue(getContext().getEventMgr(), pInput, propName, propType);
		mDomainObservableValue.addValueChangeListener(getContext().getValueChangeListener());
		// Each domain value change re-runs validation, in addition to notifying the context's
		// listener.
		mDomainObservableValue.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				mValidationSupport.validate();
			}

		});
		// Binding happens before ValidationSupport is built because it takes the current
		// mTextBinding.
		bindUIControl();
		
		mValidationSupport = new ValidationSupport(pInput, (UIComponentDef) mComponentDef,
				getContext().getMetaData(), mTextBinding, getDecorationComposite());

		mValidationSupport.validate();

	}

	/**
	 * Bindings exist only after doSetInput. Existing text and editable bindings are disposed
	 * first, so the domain value is bound to exactly one widget, the one matching mMaximized.
	 */
	private void bindUIControl() {
		if (mDomainObservableValue != null) {
			if(mTextBinding != null && !mTextBinding.isDisposed()){			
				mTextBinding.dispose();
			}
			if(mEditableBinding != null && !mEditableBinding.isDisposed()){
				mEditableBinding.dispose();
			}
			if (mMaximized) {
				mTextBinding = bindValue(mMultiLineTextObservable, mDomainObservableValue,
						mMultiLineUpdateValueStrategy, mDomainToUIStrategy);
				mEditableBinding = bindValue(mMultiLineEditableObservable, getComponentEnabledObservable());
			} else {
				mTextBinding = bindValue(mSingleLineTextObservable, mDomainObservableValue,
						mSingleLineUpdateValueStrategy, mDomainToUIStrategy);
				mEditableBinding = bindValue(mSingleLineEditableObservable, getComponentEnabledObservable());
			}
		}
	}

	@Override
	public void dispose() {
		// All four widget observables are created in createContent, which must have run before
		// dispose.
		mSingleLineTextObservable.dispose();
		mSingleLineEditableObservable.dispose();
		mMultiLineTextObservable.dispose();
		mMultiLineEditableObservable.dispose();
	
		super.dispose();
	}

	@Override
	protected void clear() {
		super.clear();
		// Nulling the domain observable makes later bindUIControl calls, such as a toggle, do
		// nothing until the next input.
		if (mDomainObservableValue != null) {
			mDomainObservableValue.dispose();
			mDomainObservableValue = null;
		}
		if(mValidationSupport!=null){
			mValidationSupport.dispose();
		}
	}

	public void forceLabelWidth(int width) {
		// Gives the label a fixed width hint, aligned left and centered vertically, so labels of
		// several viewers can line up.
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(false, true).hint(width, SWT.DEFAULT).applyTo(mLabel);
	}

	@Override
	public Control getControl() {		
		// Returns whichever widget is currently visible and bound.
		if (this.mMaximized) {
			return mMultiLineText;
		} else {
			return mSingleLineText;
		}
	}


}
