/*
 * Shows a reference-valued property of a domain object as a hyperlink with the referenced object's
 * display name and image, next to a toolbar with a pick button and a clear button. createContent
 * builds the label, link and toolbar and creates the observables on those widgets. doSetInput then
 * attaches the listeners and binds the widget observables to domain observables for the property
 * and its displayName subproperty, so it must run after createContent. Picking or clearing writes
 * the property through InvocationUtils and re-runs validation. clear undoes the per-input
 * listeners and domain observables, while dispose releases the widget observables made once in
 * createContent.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIRefPickerDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.databinding.DomainDisplayNameConverter;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainSubjectToImageConverter;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.mda.dialogs.CandidateObjectDialog;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.databinding.SWTObservables2;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class UIRefPickerViewer extends AbstractMDAComponentViewer<UIRefPickerDef> {

	/**
	 * Bean property name observed through PojoProperties on both ToolItems, so it resolves to
	 * their getEnabled/setEnabled accessors.
	 */
	private static final String BINDING_PROPERTY_ENABLED = "enabled";

	protected UIRefPickerViewer(MDAUIComponentContext pConfig, UIRefPickerDef pComponentDef) {
		super(pConfig, pComponentDef);
	}

	/**
	 * Listeners stay null until doSetInput runs; clear checks for null before detaching them.
	 */
	private IHyperlinkListener mLinkListener = null;
	private ImageHyperlink mLink;
	private IObservableValue mLinkTextObservable;
	private IObservableValue mLinkImageObservable;
	private IObservableValue mLinkEnabledObservable;
	private ToolItem mToolItemNull;
	private IObservableValue toolItemNullEnabledObservable;
	private SelectionListener mToolItemNullListener = null;
	private ToolItem mToolItemCandidates;
	private SelectionListener mToolItemCandidatesListener = null;
	/**
	 * Created per input in doSetInput and disposed in clear.
	 */
	private DomainObservableValue mDomainDisplayNameObservable = null;
	private DomainObservableValue mDomainReferencedObservable = null;
	private IObservableValue toolItemCandidatesEnableObservable;
	/**
	 * Stays null when the component definition has no reference definition; it is the link-text
	 * binding's strategy from the widget towards the model.
	 */
	private DomainUpdateValueStrategy mUpdateValueStrategy = null;
	private ValidationSupport mValidationSupport = null;
	private Composite mContent;
	private Label label;

	@Override
	public void createContent(Composite pParent) {
		// Content composite holds the link and the toolbar side by side.
		this.label = getContext().createLabelForCompDef(pParent, mComponentDef);
		label.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
		this.mContent = getContext().createComposite(pParent);
		this.mContent.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 0));
		this.mContent.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());
		this.mLink = getContext().createImageHyperlink(mContent, SWT.WRAP);
		GridData linkLayoutData = UIComponentLayoutFactory.createFieldEditorLayoutData();
		linkLayoutData.horizontalIndent = 2;
		mLink.setLayoutData(linkLayoutData);
		final ToolBar toolbar = new ToolBar(mContent, SWT.FLAT | SWT.HORIZONTAL);
		toolbar.setLayoutData(UIComponentLayoutFactory.createToolbarCompositeLayoutData());
		this.mToolItemCandidates = new ToolItem(toolbar, SWT.PUSH);
		this.mToolItemCandidates.setImage(CommonIcons.PICKER.getImage());
		this.mToolItemCandidates.setToolTipText(Messages.getString("UIRefPickerViewer_SelectValue", RWT.getLocale()));
		this.mToolItemNull = new ToolItem(toolbar, SWT.PUSH);
		this.mToolItemNull.setImage(CommonIcons.DELETE.getImage());
		this.mToolItemNull.setToolTipText(Messages.getString("UIRefPickerViewer_Clear", RWT.getLocale()));
		this.mLinkTextObservable = SWTObservables2.observeText(mLink);
		this.mLinkImageObservable = SWTObservables2.observeImage(mLink);
		this.mLinkEnabledObservable = SWTObservables.observeEnabled(mLink);
		// Both buttons start disabled and only follow the component's enabled state once
		// doSetInput binds them.
		mToolItemCandidates.setEnabled(false);
		mToolItemNull.setEnabled(false);
		final IBeanValueProperty valueProp = PojoProperties.value(BINDING_PROPERTY_ENABLED);
		this.toolItemNullEnabledObservable = valueProp.observe(mToolItemNull);
		this.toolItemCandidatesEnableObservable = valueProp.observe(mToolItemCandidates);

		// The strategy is typed with the reference's target class, so it exists only when a
		// reference definition is present.
		if (this.mComponentDef.getRefDef() != null) {
			this.mUpdateValueStrategy = new DomainUpdateValueStrategy(this.mComponentDef.getRefDef().getToClass(),
					getCurrentLocale());
		}
	}

	/**
	 * Yields true exactly while the referenced observable holds a non-null value. Because
	 * calculate reads that observable, ComputedValue recomputes when it changes; for example,
	 * clearing the reference makes it false and disables the link.
	 */
	private class ComputedHyperlinkEnabled extends ComputedValue {

		IObservableValue mReferencedObservableValue;

		private ComputedHyperlinkEnabled(IObservableValue pReferencedObservableValue) {
			this.mReferencedObservableValue = pReferencedObservableValue;
		}

		@Override
		protected Object calculate() {
			if (this.mReferencedObservableValue.getValue() != null) {
				return true;
			}
			return false;
		}

	}

	@Override
	protected void doSetInput(final IDomainSubject pInput) {
		final String propName = this.mComponentDef.getBeanPropName();
		// The property type is resolved from the actual input, so the referenced observable gets
		// the runtime type.
		final Class<?> propType = InvocationUtils.getPropertyType(pInput, propName);
		this.mLinkListener = new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent pE) {
				// Reads the property at click time rather than capturing it, so the link always
				// opens whatever object is referenced now; the value must be an IDomainSubject for
				// the cast.
				MDAEditorUtility.openEditorPage((IDomainSubject) InvocationUtils.getNestedProperty(pInput, propName),
						getContext().getSite());
			}
		};
		this.mLink.addHyperlinkListener(this.mLinkListener);
		this.mToolItemNullListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				try {
					// Writes null as the new reference; any failure is reported in an error dialog
					// instead of propagating into the SWT event loop.
					setReferencedValue(pInput, null);
				} catch (Exception e) {
					EditorUtility.handleException(getContext().getShell(),
							Messages.getString("UIRefPickerViewer_Error", RWT.getLocale()), e);
				}
			}
		};
		this.mToolItemNull.addSelectionListener(this.mToolItemNullListener);
		this.mToolItemCandidatesListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				try {
					// Candidates come from calling the input's method named by
					// getCandidatesMethodName, re-evaluated on every press.
					CandidateObjectDialog<?> dialog = new CandidateObjectDialog<>(getContext().getShell(),
							mComponentDef.getLabel(getContext().getLocale()),
							mComponentDef.getDescription(getContext().getLocale()), getContext().getEventMgr(),
							getContext().getUIMetaModel(),
							InvocationUtils.getCollection(pInput, mComponentDef.getCandidatesMethodName()));
					// Cancelling, or confirming with nothing selected, leaves the current reference
					// unchanged.
					if (dialog.open() == Window.OK) {
						Object referenced = dialog.getSelectedObject();
						if (referenced != null) {
							setReferencedValue(pInput, referenced);
						}
					}
				} catch (Exception e) {
					EditorUtility.handleException(getContext().getShell(),
							Messages.getString("UIRefPickerViewer_Error", RWT.getLocale()), e);
				}
			}
		};
		this.mToolItemCandidates.addSelectionListener(this.mToolItemCandidatesListener);
		// For example, a property "owner" yields the nested path "owner.displayName".
		String displayNameProp = propName + ".displayName";
		this.mDomainDisplayNameObservable = new DomainObservableValue(getContext().getEventMgr(), pInput,
				displayNameProp, String.class);
		this.mDomainReferencedObservable = new DomainObservableValue(getContext().getEventMgr(), pInput, propName, propType);
		// Only the referenced observable reports to the context's value change listener; the
		// display name follows from the same property.
		this.mDomainReferencedObservable.addValueChangeListener(getContext().getValueChangeListener());
		// This binding's result is what ValidationSupport decorates and validates, so its position
		// relative to the ValidationSupport construction matters.
		Binding binding = bindValue(this.mLinkTextObservable, this.mDomainDisplayNameObservable,
				this.mUpdateValueStrategy, new UpdateValueStrategy().setConverter(new DomainDisplayNameConverter()));
		this.mValidationSupport = new ValidationSupport(pInput, this.mComponentDef, getContext().getMetaData(), binding,
				getDecorationComposite());
		// The link image is derived from the referenced object itself by
		// DomainSubjectToImageConverter.
		bindValue(this.mLinkImageObservable, this.mDomainReferencedObservable, null,
				new UpdateValueStrategy().setConverter(new DomainSubjectToImageConverter()));
		bindValue(this.toolItemCandidatesEnableObservable, getComponentEnabledObservable());
		bindValue(this.toolItemNullEnabledObservable, getComponentEnabledObservable());
		// The link is enabled only while a reference is set.
		ComputedValue hyperlinkEnabled = new ComputedHyperlinkEnabled(this.mDomainReferencedObservable);
		bindValue(this.mLinkEnabledObservable, hyperlinkEnabled);
		// Runs once so decorations reflect the starting value before any user action.
		this.mValidationSupport.validate();
	}

	/**
	 * Requires doSetInput to have run, since validation uses mValidationSupport created there.
	 */
	protected void setReferencedValue(IDomainSubject pInput, Object pValue) {
		InvocationUtils.setNestedProperty(pInput, this.mComponentDef.getBeanPropName(), pValue);
		this.mValidationSupport.validate();
	}

	@Override
	protected void clear() {
		// Each widget is checked for disposal first, because removing a listener from a disposed
		// SWT widget throws.
		super.clear();
		if ((this.mLinkListener != null) && (!this.mLink.isDisposed())) {
			this.mLink.removeHyperlinkListener(this.mLinkListener);
		}
		if ((this.mToolItemNullListener != null) && (!this.mToolItemNull.isDisposed())) {
			this.mToolItemNull.removeSelectionListener(this.mToolItemNullListener);
		}
		if ((this.mToolItemCandidatesListener != null) && (!this.mToolItemCandidates.isDisposed())) {
			this.mToolItemCandidates.removeSelectionListener(this.mToolItemCandidatesListener);
		}
		if (this.mDomainDisplayNameObservable != null) {
			this.mDomainDisplayNameObservable.dispose();
		}
		if (this.mDomainReferencedObservable != null) {
			this.mDomainReferencedObservable.dispose();
		}
		if (this.mValidationSupport != null) {
			this.mValidationSupport.dispose();
		}

	}

	/**
	 * The hyperlink, not the surrounding composite, is exposed as this viewer's control.
	 */
	@Override
	public Control getControl() {
		return this.mLink;
	}

	public void forceLabelWidth(final int width) {
		// Left-aligns the label with a fixed width hint and lets it grab vertical space only.
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(false, true).hint(width, SWT.DEFAULT).applyTo(this.label);
	}

	@Override
	public void dispose() {
		// Releases the widget-side observables from createContent; the domain-side ones are
		// released in clear.
		this.mLinkTextObservable.dispose();
		this.mLinkImageObservable.dispose();
		this.toolItemNullEnabledObservable.dispose();
		this.toolItemCandidatesEnableObservable.dispose();
		this.mLinkEnabledObservable.dispose();

		super.dispose();
	}
}
