/*
 * Edits a string property that may hold a secret, using a single-line text field plus two toolbar
 * buttons: one opens a dialog to edit the value or make it secret, the other clears it.
 * createContent builds the widgets and the two conversion strategies, and doSetInput creates a
 * domain observable for the property and binds the text, its editability and the buttons' image,
 * tooltip and enabled state to it. Secrecy is decided by SecretValueSupport.isSecret; while the
 * value is secret the text is read-only and the first button shows the edit-secret icon and
 * tooltip, otherwise the make-secret ones. Validation re-runs on each domain value change.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMaybeSecretValueDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainToUIUpdateValueStrategy;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.mda.databinding.SecretValueExpressionHelper;
import com.drarara.ui.commons.mda.databinding.SecretValueSupport;
import com.drarara.ui.commons.mda.databinding.conversion.MaybeSecretToStringConverter;
import com.drarara.ui.commons.mda.databinding.conversion.StringToMaybeSecretConverter;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.secrets.SecretField;
import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class UISecretValueViewer extends AbstractUITextViewer<UIMaybeSecretValueDef, IDomainSubject> {
	/**
	 * Same object as the constructor's context, cast once so MDA-specific factories and services
	 * are available; a context of another type fails with ClassCastException at construction.
	 */
	private final MDAUIComponentContext mdaContext; 
	private final SecretValueExpressionHelper expressionHelper;
	private Text textField;
	private Composite widgetComposite;
	private IObservableValue<?> textObservable;
	private IObservableValue<?> textEditableUIObservable;
	private ComputedValue<Boolean> textEditableObservable;
	private UpdateValueStrategy<String, String> textUpdateValueStrategy;
	private DomainToUIUpdateValueStrategy textDomainToUIStrategy;
	private AbstractObservableValue<?> domainObservableValue;
	
	private ToolItem editOrMakeSecretToolItem;
	private SelectionAdapter editOrMakeSecretSelectionListener;
	private IObservableValue<?> editOrMakeSecretToolItemEnabledUIObservable;
	private ComputedValue<Image> editOrMakeSecretToolItemImageObservable;
	private ISWTObservableValue<?> editOrMakeSecretToolItemImageUIObservable;
	private ComputedValue<String> editOrMakeSecretToolItemTooltipTextObservable;
	private ISWTObservableValue<?> editOrMakeSecretToolItemTooltipTextUIObservable;
	
	private ToolItem clearSecretToolItem;
	private SelectionAdapter clearSecretSelectionListener;
	private IObservableValue<?> clearSecretToolItemEnabledUIObservable;
	private ValidationSupport validationSupport;
	
	
	protected UISecretValueViewer(final UICompContext config, final UIMaybeSecretValueDef componentDef) {
		super(config, componentDef, false);
		this.mdaContext = (MDAUIComponentContext) config;
		this.expressionHelper = new SecretValueExpressionHelper(componentDef);
	}

	@Override
	protected void createFormWidget(final Composite parent) {
		// Two columns: the text field, which grabs extra width with a 150-pixel width hint, and a
		// toolbar that does not grab.
		widgetComposite = mdaContext.createComposite(parent);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(widgetComposite);
		widgetComposite.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
		
		final GridData singleLineLayoutData = UIComponentLayoutFactory.createFieldEditorLayoutData(SWT.NONE);
		singleLineLayoutData.grabExcessHorizontalSpace = true;
		singleLineLayoutData.widthHint = 150;

		textField = mdaContext.createText(widgetComposite, SWT.SINGLE);
		textField.setLayoutData(singleLineLayoutData);

		final ToolBar toolBar = new ToolBar(widgetComposite, SWT.FLAT | SWT.HORIZONTAL);
		final GridData tData = UIComponentLayoutFactory.createToolbarCompositeLayoutData();
		tData.grabExcessHorizontalSpace = false;
		toolBar.setLayoutData(tData);
		// Initial icon and tooltip only; doSetInput replaces them according to whether the current
		// value is secret.
		editOrMakeSecretToolItem = toolItem(toolBar, CommonIcons.EDIT_SECRET.getImage(), SecretField.EDIT_SECRET_TOOLTIP);
		clearSecretToolItem = toolItem(toolBar, CommonIcons.CLEAR_SECRET.getImage(), SecretField.CLEAR_SECRET_TOOLTIP);
	}
	
	@Override
	protected Composite getDecorationComposite() {
		// Validation decorations are placed on the parent of the widget composite, so they sit
		// outside the text-and-toolbar row.
		return widgetComposite.getParent();
	}
	
	@Override
	public void createContent(final Composite pParent) {
		createLabelAndWidgetContent(pParent, mComponentDef.getLabel(mdaContext.getLocale()),
				mComponentDef.getDescription(mdaContext.getLocale()));

		// Observing on SWT.Modify pushes the text to the model on every edit, not only when focus
		// leaves.
		textObservable = SWTObservables.observeText(textField, SWT.Modify);
		textEditableUIObservable = SWTObservables.observeEditable(textField);

		// Text to model goes through StringToMaybeSecretConverter and model to text through
		// MaybeSecretToStringConverter, both typed with the bean property type and current locale.
		textUpdateValueStrategy = new DomainUpdateValueStrategy(mComponentDef.getBeanPropType(), getCurrentLocale())//
				.setConverter(new StringToMaybeSecretConverter());
		// The cast is needed because setConverter is declared to return the base
		// UpdateValueStrategy type.
		textDomainToUIStrategy = (DomainToUIUpdateValueStrategy) new DomainToUIUpdateValueStrategy(mComponentDef.getBeanPropType(), getCurrentLocale())//
				.setConverter(new MaybeSecretToStringConverter());
	}

	@Override
	protected void doSetInput(final IDomainSubject input) {
		final String propName = mComponentDef.getBeanPropName();
		final Class<?> propType = InvocationUtils.getPropertyType(input, propName);

		domainObservableValue = new DomainObservableValue(mdaContext.getEventMgr(), input, propName, propType);
		domainObservableValue.addValueChangeListener(mdaContext.getValueChangeListener());
		// The listener reads validationSupport at event time; that field is assigned at the end of
		// this method.
		domainObservableValue.addValueChangeListener(e -> validationSupport.validate());

		// These null checks guard against the tool items not having been created by
		// createFormWidget.
		if(editOrMakeSecretToolItem != null) {
			editOrMakeSecretSelectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The component's enabled state is read at click time and passed to the
					// dialog.
					expressionHelper.openDialog(editOrMakeSecretToolItem.getParent().getShell(), input, getComponentEnabledObservable().getValue());
				}
			};
			editOrMakeSecretToolItem.addSelectionListener(editOrMakeSecretSelectionListener);

			// Sets the starting icon from the input, before the computed binding below keeps it in
			// sync.
			editOrMakeSecretToolItem.setImage(SecretValueSupport.isSecret(mComponentDef, input) ? SecretField.EDIT_SECRET_ICON : SecretField.MAKE_SECRET_ICON);
			editOrMakeSecretToolItemImageUIObservable = SWTObservables.observeImage(editOrMakeSecretToolItem);
			editOrMakeSecretToolItemImageObservable = new ComputedValue<Image>() {
				@Override
				protected Image calculate() {
					// Reading domainObservableValue inside calculate makes ComputedValue recompute
					// whenever the property changes; the value is cast to String, so the property
					// must be string-typed.
					return SecretValueSupport.isSecret(mComponentDef, (String) domainObservableValue.getValue()) ? SecretField.EDIT_SECRET_ICON : SecretField.MAKE_SECRET_ICON;
				}
			};
			bindValue(editOrMakeSecretToolItemImageUIObservable, editOrMakeSecretToolItemImageObservable);

			editOrMakeSecretToolItem.setToolTipText(SecretValueSupport.isSecret(mComponentDef, input) ? SecretField.EDIT_SECRET_TOOLTIP
					: SecretField.MAKE_SECRET_TOOLTIP);
			editOrMakeSecretToolItemTooltipTextUIObservable = SWTObservables.observeTooltipText(editOrMakeSecretToolItem);
			editOrMakeSecretToolItemTooltipTextObservable = new ComputedValue<String>() {
				@Override
				protected String calculate() {
					return SecretValueSupport.isSecret(mComponentDef, (String) domainObservableValue.getValue()) ? SecretField.EDIT_SECRET_TOOLTIP
							: SecretField.MAKE_SECRET_TOOLTIP;
				}
			};
			bindValue(editOrMakeSecretToolItemTooltipTextUIObservable, editOrMakeSecretToolItemTooltipTextObservable);
			editOrMakeSecretToolItemEnabledUIObservable = SWTObservables.observeEnabled(editOrMakeSecretToolItem);
			bindValue(editOrMakeSecretToolItemEnabledUIObservable, getComponentEnabledObservable());
		}
		if(clearSecretToolItem != null) {
			clearSecretSelectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Clearing writes null through SecretValueSupport; the resulting domain change
					// triggers revalidation and recomputes the icon, tooltip and editability.
					SecretValueSupport.setSecretValue(input, propName, null);
				}	
			};
			clearSecretToolItem.addSelectionListener(clearSecretSelectionListener);
			clearSecretToolItemEnabledUIObservable = SWTObservables.observeEnabled(clearSecretToolItem);
			bindValue(clearSecretToolItemEnabledUIObservable, getComponentEnabledObservable());
		}

		// Editable only when the component is enabled and the value is not secret; for example,
		// enabled true with a secret value gives false, so the text turns read-only.
		textEditableObservable = new ComputedValue<Boolean>(Boolean.class) {
			@Override
			protected Boolean calculate() {
				return getComponentEnabledObservable().getValue() && !SecretValueSupport.isSecret(mComponentDef, (String) domainObservableValue.getValue());
			}
		};
		bindValue(textEditableUIObservable, textEditableObservable);

		// This binding is the one ValidationSupport decorates, so the validator is created only
		// after it exists.
		Binding domainBinding = bindValue(textObservable, domainObservableValue, textUpdateValueStrategy, textDomainToUIStrategy);
		validationSupport = new ValidationSupport(input, (UIComponentDef) mComponentDef, mdaContext.getMetaData(), domainBinding, getDecorationComposite());
	}

	@Override
	public Control getControl() {
		return widgetComposite;
	}
	
	@Override
	public void dispose() {
		textObservable.dispose();
		textEditableUIObservable.dispose();
		textEditableObservable.dispose();
		
		editOrMakeSecretToolItemEnabledUIObservable.dispose();
		editOrMakeSecretToolItemImageObservable.dispose();
		editOrMakeSecretToolItemImageUIObservable.dispose();
		editOrMakeSecretToolItemTooltipTextObservable.dispose();
		editOrMakeSecretToolItemTooltipTextUIObservable.dispose();
		clearSecretToolItemEnabledUIObservable.dispose();
		super.dispose();
	}
	
	@Override
	protected void clear() {
		// Domain-side objects and listeners are per input, so clear releases them; listeners are
		// removed only from undisposed tool items, since SWT throws on disposed widgets.
		super.clear();
		if(domainObservableValue != null) {
			domainObservableValue.dispose();
		}
		if(validationSupport != null) {
			validationSupport.dispose();
		}
		
		if ((editOrMakeSecretSelectionListener != null) && (editOrMakeSecretToolItem != null) && (!editOrMakeSecretToolItem.isDisposed())) {
			editOrMakeSecretToolItem.removeSelectionListener(editOrMakeSecretSelectionListener);
		}
		if ((clearSecretSelectionListener != null) && (clearSecretToolItem != null) && (!clearSecretToolItem.isDisposed())) {
			clearSecretToolItem.removeSelectionListener(clearSecretSelectionListener);
		}
	}
	
	/**
	 * SWT.NONE gives a plain push-style tool item with the given image and tooltip.
	 */
	private ToolItem toolItem(final ToolBar parent, final Image image, final String tooltip) {
		final ToolItem toolItem = new ToolItem(parent, SWT.NONE);
		toolItem.setImage(image);
		toolItem.setToolTipText(tooltip);
		return toolItem;
	}
}
