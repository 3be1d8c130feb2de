/*
 * Shows a reference property of a domain object as a label plus an image hyperlink. The link's
 * text, image and enabled state follow the referenced object. createContent must run before
 * doSetInput, because it creates the hyperlink and the three widget-side observables that
 * doSetInput binds. doSetInput adds a click listener that opens an editor page for the referenced
 * object. It also binds the link text to the reference's display name and the link image to the
 * reference itself, each through a converter. clear detaches the listener and disposes the
 * domain-side observables, while dispose releases the widget-side ones.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIPropRefPickerDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.databinding.DomainDisplayNameConverter;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainSubjectToImageConverter;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Internal class for dynamic rendering of {@link UIPropRefPickerDef}.
 * 
 */
public class UIPropRefPickerViewer extends AbstractMDAComponentViewer<UIPropRefPickerDef> {

	/**
	 * Names of the ImageHyperlink accessors (getText/setText, getImage/setImage) that
	 * PojoProperties reads and writes, so they must match those bean properties.
	 */
	private static final String BINDING_PROPERTY_IMAGE = "image";
	private static final String BINDING_PROPERTY_TEXT = "text";
	private IHyperlinkListener mLinkListener = null;
	private ImageHyperlink mLink;
	private IObservableValue mLinkTextObservable;
	private IObservableValue mLinkImageObservable;
	private IObservableValue mLinkEnabledObservable = null;
	/**
	 * Both are rebuilt on each doSetInput and disposed in clear.
	 */
	private DomainObservableValue mDomainDisplayNameObservable = null;
	private DomainObservableValue mDomainReferencingObservable = null;

	protected UIPropRefPickerViewer(MDAUIComponentContext pConfig, UIPropRefPickerDef pComponentDef) {
		super(pConfig, pComponentDef);
	}

	@Override
	public void createContent(Composite pParent) {
		getContext().createLabelForCompDef(pParent, (UIComponentDef) mComponentDef);
		
		mLink = getContext().createImageHyperlink(pParent, SWT.WRAP);
		mLink.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());

		// Pojo observables call the widget's accessors but register no change listeners on it.
		mLinkTextObservable = PojoProperties.value(BINDING_PROPERTY_TEXT).observe(mLink);
		mLinkImageObservable = PojoProperties.value(BINDING_PROPERTY_IMAGE).observe(mLink);
		mLinkEnabledObservable = SWTObservables.observeEnabled(mLink);
	}

	/**
	 * Recomputes when the observed reference changes, because ComputedValue tracks observables
	 * read in calculate. The component def's enabled flag is read here but is not tracked. For
	 * example, a null reference yields false even when the def is enabled.
	 */
	private class ComputedHyperlinkEnabled extends ComputedValue {
		IObservableValue mReferencingObservableValue;

		private ComputedHyperlinkEnabled(IObservableValue pReferencingObservableValue) {
			mReferencingObservableValue = pReferencingObservableValue;
		}

		@Override
		protected Object calculate() {
			if (mReferencingObservableValue.getValue() != null && mComponentDef.isEnabled())
				return true;
			else
				return false;
		}
	}
	
	@Override
	protected void doSetInput(final IDomainSubject pInput){
		
		mLinkListener = new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent pE) {
				// Reads the property at click time, so the current reference is used. The check
				// repeats ComputedHyperlinkEnabled, so a click with no target does nothing.
				IDomainSubject referencing = (IDomainSubject) InvocationUtils.getNestedProperty(pInput, mComponentDef.getBeanPropName()); 
				if (referencing != null && mComponentDef.isEnabled()) {
					MDAEditorUtility.openEditorPage(referencing, getContext().getSite());
				}
			}
		};
		mLink.addHyperlinkListener(mLinkListener);

		// For example, bean property "owner" gives the nested path "owner.displayName", observed
		// as a String.
		String displayNameProp = mComponentDef.getBeanPropName() + ".displayName";
		mDomainDisplayNameObservable = new DomainObservableValue(getContext().getEventMgr(),
				pInput, displayNameProp,
				String.class);
				
		// The value type is taken from the input's bean property so the observable matches it.
		mDomainReferencingObservable = new DomainObservableValue(getContext().getEventMgr(),
						pInput, mComponentDef.getBeanPropName(),
						InvocationUtils.getPropertyType(pInput, mComponentDef.getBeanPropName()));
		
		// Only reference changes reach the context's shared listener; display-name changes do not.
		mDomainReferencingObservable.addValueChangeListener(getContext().getValueChangeListener());
		bindValue(mLinkTextObservable, mDomainDisplayNameObservable, null, new UpdateValueStrategy()
				.setConverter(new DomainDisplayNameConverter()));
		bindValue(mLinkImageObservable, mDomainReferencingObservable, null, new UpdateValueStrategy()
				.setConverter(new DomainSubjectToImageConverter()));
		
		ComputedValue hyperlinkEnabled = new ComputedHyperlinkEnabled(mDomainReferencingObservable);
		bindValue(mLinkEnabledObservable, hyperlinkEnabled);
	}
	
	@Override
	protected void clear() {
		super.clear();
		// The listener removal is skipped once the link widget has been disposed.
		if (mLinkListener != null && ! mLink.isDisposed()) mLink.removeHyperlinkListener(mLinkListener);
		if (mDomainDisplayNameObservable != null)mDomainDisplayNameObservable.dispose();
		if (mDomainReferencingObservable != null)mDomainReferencingObservable.dispose();
	}
	
	@Override
	public Control getControl() {
		return mLink;
	}

	@Override
	public void dispose() {
		// These were created once in createContent, so they are released here rather than in
		// clear.
		mLinkTextObservable.dispose();
		mLinkImageObservable.dispose();
		mLinkEnabledObservable.dispose();
		super.dispose();
	}
}
