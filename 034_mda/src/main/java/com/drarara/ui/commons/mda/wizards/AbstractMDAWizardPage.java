package com.drarara.ui.commons.mda.wizards;

import com.google.common.collect.ImmutableBiMap;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.mda.metadata.ui.UIRefComponentDef;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableColumnDescriptor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableLabelProvider;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for a MDA Wizard page. This wizard page relies on the metadata loaded in {@link UIMetaModel} to create the view of the current
 * page that is to be externalized in the UI Metamodel and configured by the modelers.
 * 
 * This wizard page makes use of a {@link WizardPageViewer} that serves as a factory to create all the {@link AbstractUIComponentViewer} in
 * the page. The default implementation of the viewer factory {@link WizardPageViewer} is to create guiElements that are not table-related.
 * 
 * @param <T>
 *            element being edited by the wizard
 */
public abstract class AbstractMDAWizardPage<T extends IDomainSubject> extends WizardPage implements IValidatedWizardPage, IValueChangeListener
{
    /**
     * Property shown by the default label provider's single column.
     */
    private static final String DISPLAY_NAME = "displayName";

    protected Class<T> mObjectClass;

    protected UIMetaModel uiMetaModel;

    /**
     * Created in createControl; it stays null until then, and dispose checks for that.
     */
    private List<AbstractUIComponentViewer<?, IDomainSubject>> mViewers;

    private DataBindingContext mDataBindingContext = null;

    private Composite mPageComposite;

    // this field is only initialized when the page control is created.
    private WizardPageViewer mWizardPageViewer;

    private Control mFocusControl;

    /**
     * Says if only the validators of the components displayed in the page are applied <br>
     * default value is false.<br>
     * When false, all the UI validators of the object are applied.
     */
    private boolean mValidateOnlyDisplayed;

    /**
     * indicates that the page is currently visible. Value changes update the wizard
     * buttons only while the page is visible.
     */
    private boolean mVisible = false;

    /**
     * Maps each component definition to its viewer; getComponentDef reads this map in reverse, so
     * a viewer must not be registered under two definitions.
     */
    private Map<UIComponentDef, AbstractUIComponentViewer<?, IDomainSubject>> mViewersComponentMap = new HashMap<UIComponentDef, AbstractUIComponentViewer<?, IDomainSubject>>();

    /**
     * Default label provider that presents a list of the domain objects with their display name alone.
     * 
     * This method can be used by subclasses that want to create a table of a list of any domain object.
     * 
     * @param pWorkUnit
     *            work unit of the objects
     * @return label provider
     */
    public static ITableLabelProvider createDefaultDomainLabelProvider(IWorkUnit pWorkUnit)
    {
        List<DomainTableColumnDescriptor> subjectPropsToShow = new ArrayList<>();
        subjectPropsToShow.add(new DomainTableColumnDescriptor(DISPLAY_NAME, String.class));
        return new DomainTableLabelProvider(pWorkUnit, subjectPropsToShow);
    }

    /**
     * Creates a page for the given object
     * 
     * 
     * @param pObjectClass
     *            object class
     */
    public AbstractMDAWizardPage(Class<T> pObjectClass)
    {
        this(pObjectClass.getSimpleName(), pObjectClass);
    }

    protected IWidgetToolkit getToolkit()
    {
        return mWizardPageViewer.getContext();
    }

    /**
     * Creates a page for the given object
     * 
     * 
     * @param pPageName
     *            page name
     * @param pObjectClass
     *            object class
     */
    public AbstractMDAWizardPage(String pPageName,
                                 Class<T> pObjectClass)
    {
        super(pPageName);
        mObjectClass = pObjectClass;

        // set page title/description and image from metadata provider
        IMDADomainMetadata prov = MDAContext.instance().getDomainManager().getMetadata(pObjectClass);
        MetaModel metaModel = prov.getMetaModel();
        setTitle(metaModel.getClassLabel(mObjectClass, RWT.getLocale()));
        setDescription(metaModel.getClassDescription(mObjectClass, RWT.getLocale()));
        setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(mObjectClass));
        uiMetaModel = MDAUIContext.instance().getUiMetaModel(mObjectClass);
    }

    /**
     * @return components defined within this page.
     */
    public abstract List<UIComponentDef> getComponents();

    public abstract UIComponentDef getFocusedComponent();

    /**
     * Create the wizard page viewer
     */
    protected void createWizardPageViewer()
    {
        // Must run after mDataBindingContext is created, since the viewer receives that context.
        mWizardPageViewer = new WizardPageViewer(getWorkUnit(), this, mDataBindingContext, RWT.getLocale(), null, getDomainObjectForPage());
    }

    /**
     * Order matters: the binding context, then the viewer factory, then the composite, and
     * mViewers must exist before doCreatePageCompositeContent registers into it.
     */
    @Override
    public void createControl(Composite pParent)
    {
        mDataBindingContext = new DataBindingContext();

        createWizardPageViewer();

        mPageComposite = new Composite(pParent, SWT.NONE);
        mPageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));
        setControl(mPageComposite);

        mViewers = new ArrayList<AbstractUIComponentViewer<?, IDomainSubject>>();
        doCreatePageCompositeContent(mPageComposite);
    }

    protected DataBindingContext getDataBindingContext()
    {
        return mDataBindingContext;
    }

    /**
     * Method to create controls just after the creation of the page composite and before the creation of the MDA UI components in
     * doCreatePageCompositeContent()
     * 
     * @param pageComposite
     */
    protected void createControlBeforeMDAComps(Composite pageComposite)
    {
        // Nothing here
    }

    /**
     * Override this method in order to add additional UI contents right after the creation of the MDA form.
     * <p>
     * Note that "genericComponentComposite" has been added with a GridData of {SWT.FILL, SWT.FILL, true, false}. Don't change it to another
     * value unless you are sure that it's the correct solution.
     * 
     * @param pageComposite
     *            Page composite that also serves as a parent for the new components.
     * @param genericComponentComposite
     *            Component that holds the generic MDA UI components defined in the metamodel. Can be null if no generic component was created
     */
    protected void createControlAfterMDAComps(Composite pageComposite,
                                              Composite genericComponentComposite)
    {
        createControlAfterMDAComps(pageComposite);
    }

    /**
     * Called by the default two-argument hook, for pages that only need the page composite.
     */
    protected void createControlAfterMDAComps(Composite pageComposite)
    {
        // Nothing here
    }

    /**
     * Inner method to create all the elements present in the Wizard page.
     * 
     * @param pPageComposite
     */
    protected void doCreatePageCompositeContent(Composite pPageComposite)
    {
        createControlBeforeMDAComps(pPageComposite);
        Composite componentsComposite = null;
        // The components composite is created only when components exist; otherwise
        // createControlAfterMDAComps receives null.
        if (getComponents() != null && !getComponents().isEmpty())
        {
            // This uses mPageComposite rather than the argument, so overriding callers must pass
            // the page composite.
            componentsComposite = new Composite(mPageComposite, SWT.NONE);
            componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
            componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

            for (UIComponentDef comp : getComponents())
            {
                doCreateComponent(comp, componentsComposite);
            }
        }
        createControlAfterMDAComps(pPageComposite, componentsComposite);
    }

    /**
     * Allows to provide the {@link WizardPageViewer} that creates the UI components.
     * 
     * @param comp
     *            component to create
     * @return Wizard page viewer in charge of creating the UI components for the current page.
     */
    protected WizardPageViewer getWizardPageViewer(UIComponentDef comp)
    {
        // default viewer factory is mWizardPageViewer
        return mWizardPageViewer;
    }

    /**
     * Inner method to create each UI components present in the Wizard page.
     * 
     * @param comp
     *            UI Component definition
     * @param componentsComposite
     *            parent composite
     */
    protected void doCreateComponent(UIComponentDef comp,
                                     Composite componentsComposite)
    {
        AbstractUIComponentViewer<?, IDomainSubject> viewer = getWizardPageViewer(comp).createComponent(componentsComposite, comp);
        registerViewer(viewer, comp);

        // Only the component equal to the focused definition sets the focus control; setVisible
        // applies it.
        if (getFocusedComponent() != null && comp.equals(getFocusedComponent()))
        {
            setFocusControl(viewer.getControl());
        }
    }

    private void registerViewer(AbstractUIComponentViewer<?, IDomainSubject> pViewer,
                                UIComponentDef pComp)
    {
        mViewers.add(pViewer);
        mViewersComponentMap.put(pComp, pViewer);
    }

    protected void setFocusControl(Control pControl)
    {
        this.mFocusControl = pControl;
    }

    /**
     * Clears the previous error first, so a passing check removes the message.
     */
    @Override
    public boolean validate()
    {
        this.setErrorMessage(null);
        return validateObject(getDomainObjectForPage());
    }

    /**
     * Validates the given object with its UI validators.
     * 
     * @param pObject
     *            object to validate
     * @return validation status
     */
    public boolean validateObject(Object pObject)
    {
        Collection<IValidator> validators = getInvolvedValidators(pObject);

        IValidationContext validationContext = MDAContext.instance().getDomainManager().createValidationContext(getWorkUnit().getObjMgr(),
                Arrays.asList(Scope.UI));

        for (IValidator validator : validators)
        {
            ValidationReport rep = validator.validate(pObject, validationContext);
            if (rep.getErrorsCount() > 0)
            {
                setErrorMessage(((ValidationMessage) rep.getErrorMessages().get(0)).getMessage(RWT.getLocale()));
                return false;
            }
        }

        return true;
    }

    protected List<IValidator> getInvolvedValidators(Object pObject)
    {
        // Throws if pObject is null, because its class selects the validation registry.
        ValidationRegistry validationReg = MDAContext.instance().getDomainManager().getMetadata(pObject.getClass()).getValidationRegistry();

        // Gathers only the UI-scope validators for the properties and references shown on this
        // page; components of other kinds, or with no definition, add none.
        if (this.mValidateOnlyDisplayed)
        {
            List<IValidator> validatorsToApply = new ArrayList<IValidator>();
            for (UIComponentDef compDef : getComponents())
            {
                if (compDef instanceof UIPropComponentDef)
                {
                    PropDef propDef = ((UIPropComponentDef) compDef).getPropDef();
                    if (propDef != null)
                    {
                        validatorsToApply.addAll(validationReg.getPropValidators(pObject.getClass(), propDef.getName(), Scope.UI));
                    }
                }
                else if (compDef instanceof UIRefComponentDef)
                {
                    RefDef refDef = ((UIRefComponentDef) compDef).getRefDef();
                    if (refDef != null)
                    {
                        validatorsToApply.addAll(validationReg.getRefValidators(pObject.getClass(), refDef.getRefName(), Scope.UI));
                    }
                }
            }

            return validatorsToApply;
        }
        else
        {
            return validationReg.getValidators(pObject.getClass(), Scope.UI);
        }

    }

    /**
     * Page completion equals validation, so each call re-runs every involved validator.
     */
    @Override
    public boolean isPageComplete()
    {
        return validate();
    }

    /**
     * Button refresh happens only while the page is visible, so a hidden page's bindings do not
     * update the wizard's buttons.
     */
    @Override
    public void handleValueChange(ValueChangeEvent pEvent)
    {
        if (mVisible)
        {
            getWizard().getContainer().updateButtons();
        }
    }

    public List<AbstractUIComponentViewer<?, IDomainSubject>> getViewers()
    {
        return mViewers;
    }

    public AbstractUIComponentViewer<?, IDomainSubject> getViewer(UIComponentDef pComponentDef)
    {
        return mViewersComponentMap.get(pComponentDef);
    }

    /**
     * Builds an inverse copy on each call. The copy throws if two definitions map to the same
     * viewer.
     */
    public UIComponentDef getComponentDef(AbstractUIComponentViewer<?, IDomainSubject> viewer)
    {
        return ImmutableBiMap.copyOf(mViewersComponentMap).inverse().get(viewer);
    }

    /**
     * Update the model input of the viewers in the page with the one returned by {@link #getDomainObjectForPage()}.
     */
    public void updateInput()
    {
        List<AbstractUIComponentViewer<?, IDomainSubject>> v = getViewers();
        IDomainSubject object = getDomainObjectForPage();
        for (AbstractUIComponentViewer<?, IDomainSubject> abstractUIComponentViewer : v)
        {
            abstractUIComponentViewer.setInput(object);
        }
    }

    @Override
    public void dispose()
    {
        if (mViewers != null)
        {
            for (AbstractUIComponentViewer<?, IDomainSubject> viewer : mViewers)
            {
                viewer.dispose();
            }
        }

        if (mDataBindingContext != null)
        {
            mDataBindingContext.dispose();
        }

        super.dispose();
    }

    /**
     * This constructor sets no object class, title metadata or UI metamodel, so mObjectClass and
     * uiMetaModel stay null.
     */
    public AbstractMDAWizardPage(String pPageName,
                                 String pTitle,
                                 ImageDescriptor pTitleImage)
    {
        super(pPageName, pTitle, pTitleImage);
    }

    protected abstract IWorkUnit getWorkUnit();

    protected abstract T getDomainObjectForPage();

    protected UIMetaModel getUIMetaModel()
    {
        return uiMetaModel;
    }

    /**
     * Focus the specified control when the page became visible
     */
    @Override
    public void setVisible(boolean pVisible)
    {
        super.setVisible(pVisible);
        if (pVisible && this.mFocusControl != null)
        {
            this.mFocusControl.setFocus();
        }
        this.mVisible = pVisible;
    }

    public boolean isValidateOnlyDisplayed()
    {
        return mValidateOnlyDisplayed;
    }

    public void setValidateOnlyDisplayed(boolean pValidateOnlyDisplayed)
    {
        this.mValidateOnlyDisplayed = pValidateOnlyDisplayed;
    }
}
