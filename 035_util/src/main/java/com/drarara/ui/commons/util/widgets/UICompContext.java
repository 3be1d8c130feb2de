/*
 * Carries the shared context that UI component builders need: the binding context, a value change
 * listener, an optional managed form, a locale, a workbench site and an enablement factory. Each
 * IWidgetToolkit call is forwarded to an inner toolkit chosen in the constructor. With a managed
 * form, the inner toolkit is a FormBasedWidgetToolkit over the form's FormToolkit; otherwise it is
 * NoFormWidgetToolkit.instance(). The constructor replaces a null listener or locale with a
 * default, and a null site is resolved from the workbench each time it is asked for. reflowForm
 * recomputes the form and, if one was set, the scrolled composite's minimum size.
 */
package com.drarara.ui.commons.util.widgets;

import java.util.Locale;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class UICompContext implements IWidgetToolkit {

    /**
     * default listener, ignores value changes
     */
    private static final IValueChangeListener DO_NOTHING = new IValueChangeListener() {

        @Override
        public void handleValueChange(ValueChangeEvent pEvent) {

        }
    };

    private DataBindingContext mBindingContext;
    private IManagedForm mManagedForm;
    private FormToolkit mFormToolkit;
    /**
     * Used by createEnabledObservable and isComponentEnabled until setEnableObservableFactory
     * replaces it.
     */
    private IEnabledObservableFactory mEnableObservableFactory = new ConstantEnableObservableFactory(true);
    private IValueChangeListener mValueChangeListener;
    private Locale mLocale;
    private IWorkbenchPartSite mSite;

    /**
     * Stays null unless setScrolledComposite is called; both reflowForm variants check for null
     * before using it.
     */
    private ScrolledComposite mScrolledComposite = null;

    private IWidgetToolkit mWidgetToolkit;

    /**
     * @param pContext
     * @param pValueChangeListener
     * @param pManagedForm
     * @param pLocale
     * @param pSite
     */
    public UICompContext(final DataBindingContext pContext,
            final IValueChangeListener pValueChangeListener,
            final IManagedForm pManagedForm, final Locale pLocale,
            final IWorkbenchPartSite pSite) {
        super();
        // The no-form toolkit is set first and is replaced only when a managed form is given.
        this.mWidgetToolkit = NoFormWidgetToolkit.instance();
        this.mBindingContext = pContext;
        if (pValueChangeListener == null) {
            this.mValueChangeListener = DO_NOTHING; // BY default do nothing
        } else {
            this.mValueChangeListener = pValueChangeListener;
        }
        this.mManagedForm = pManagedForm;
        if (mManagedForm != null) {
            // Without a managed form mFormToolkit stays null, so getToolkit returns null in that
            // case.
            this.mFormToolkit = mManagedForm.getToolkit();
            mWidgetToolkit = new FormBasedWidgetToolkit(mFormToolkit);

        }
        if (pLocale != null) {
            this.mLocale = pLocale;
        } else { // by default
            this.mLocale = Locale.getDefault();
        }
        this.mSite = pSite;
    }

    public DataBindingContext getBindingContext() {
        return mBindingContext;
    }

    /**
     * in some contexts you may need to reflow the form.<br/>
     * The {@link UICompContext} contains the form for reflowing
     * 
     * @return
     */
    protected IManagedForm getManagedForm() {
        return mManagedForm;
    }

    /**
     * Indique si le rendu se fait sous un Form ou non.
     * @return
     */
    public boolean isInForm() {
        if (mManagedForm != null) {
            return true;
        }
        return false;
    }
    /**
     * reflows the managed form.
     */
    public void reflowForm() {
        if (mManagedForm != null) {
            this.mManagedForm.reflow(true);
        }
        if(mScrolledComposite!=null){
            // Width is fixed to the current client-area width and height is left free. Content
            // therefore wraps to the visible width, and the minimum size grows only vertically.
            mScrolledComposite.setMinSize(mScrolledComposite.getContent().computeSize(mScrolledComposite.getClientArea().width, SWT.DEFAULT));
        }
    }

    public void reflowForm(final boolean pLayout) {
        if (mManagedForm != null) {
            if (pLayout) {
                // With pLayout true, the whole form tree is laid out again before the reflow, so
                // size changes in nested controls are picked up.
                mManagedForm.getForm().layout(true, true);
            }
            this.mManagedForm.reflow(true);
        }
        if(mScrolledComposite!=null){
            // Unlike the no-argument reflowForm, both hints are SWT.DEFAULT here, so the minimum
            // size uses the content's natural width and may scroll horizontally.
            mScrolledComposite.setMinSize(mScrolledComposite.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }
    }
    
    public void setScrolledComposite(ScrolledComposite pScrolledComposite) {
        this.mScrolledComposite = pScrolledComposite;
    }

    public FormToolkit getToolkit() {
        return mFormToolkit;
    }

    /**
     * create an observable indicating if a c component can be enabled
     * 
     * @param pViewerComponentDef
     * @param pViewerInput
     * @return
     */
    public IObservableValue<Boolean> createEnabledObservable(
            final Object pViewerComponentDef, final Object pViewerInput) {

        return mEnableObservableFactory.createObservable(pViewerComponentDef,
                pViewerInput);
    }

    public boolean isComponentEnabled(final Object pViewerComponentDef,
            final Object pViewerInput) {
        return mEnableObservableFactory.isEnabled(pViewerComponentDef,
                pViewerInput);
    }

    protected IEnabledObservableFactory getEnabledObservableFactory() {
        return mEnableObservableFactory;
    }

    public void setEnableObservableFactory(
            final IEnabledObservableFactory pEnableObservableFactory) {
        // The factory is stored as given with no null check; createEnabledObservable and
        // isComponentEnabled use it directly.
        this.mEnableObservableFactory = pEnableObservableFactory;
    }

    public IValueChangeListener getValueChangeListener() {
        return mValueChangeListener;
    }

    /**
     * get the current locale. to display labels properly.
     * 
     * @return
     */
    public Locale getLocale() {
        return mLocale;
    }

    public IWorkbenchPartSite getSite() {
        // With no site given, the active part of the active workbench window is looked up at call
        // time, so two calls may return different sites.
        if (mSite == null) {
            return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getPartService().getActivePart().getSite();
        }
        return mSite;
    }

    public IWorkbenchPage getPage() {
        if (mSite == null) {
            return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage();
        }
        return mSite.getPage();
    }

    public Shell getShell() {
        // Goes through getSite, so without a stored site the shell belongs to whichever part is
        // active at call time.
        return getSite().getShell();
    }

    @Override
    public Label createLabel(Composite pParent, String pText) {
        return mWidgetToolkit.createLabel(pParent, pText);
    }

    @Override
    public void adapt(Control control) {
        mWidgetToolkit.adapt(control);
    }

    @Override
    public void adapt(Composite pComposite) {
        mWidgetToolkit.adapt(pComposite);
    }

    @Override
    public Composite createComposite(Composite pParent) {
        return mWidgetToolkit.createComposite(pParent);
    }

    @Override
    public org.eclipse.ui.forms.widgets.Section createSection(Composite pParent,
            int pSectionStyle) {
        return mWidgetToolkit.createSection(pParent, pSectionStyle);
    }

    @Override
    public Text createText(Composite pParent, int pMultiStyle) {
        return mWidgetToolkit.createText(pParent, pMultiStyle);
    }

    @Override
    public Button createButton(Composite pParent, String pText, int pStyle) {
        return mWidgetToolkit.createButton(pParent, pText, pStyle);
    }

    @Override
    public ImageHyperlink createImageHyperlink(Composite pParent, int pStyle) {
        return mWidgetToolkit.createImageHyperlink(pParent, pStyle);
    }

    @Override
    public Label createLabel(Composite pParent, String pText, int pStyle) {
        return mWidgetToolkit.createLabel(pParent, pText, pStyle);
    }

    @Override
    public Table createTable(Composite pParent, int pStyle) {
        return mWidgetToolkit.createTable(pParent, pStyle);
    }

    @Override
    public Tree createTree(Composite pParent, int pStyle) {
        return mWidgetToolkit.createTree(pParent, pStyle);
    }

    @Override
    public Composite createComposite(Composite pParent, int pBorder) {
        return mWidgetToolkit.createComposite(pParent, pBorder);
    }

    @Override
    public Hyperlink createHyperlink(Composite pParent, String pText, int pStyle) {
        return mWidgetToolkit.createHyperlink(pParent, pText, pStyle);
    }

    /**
     * A hook that does nothing here and does not go through mWidgetToolkit; subclasses can
     * override it to decorate the controls of a binding.
     */
    public void createDecoration(Binding pBinding, final Composite pComposite) {
        // NOOP by default
    }

    @Override
    public FormColors getFormColors() {
        return mWidgetToolkit.getFormColors();
    }

}
