/*
 * Plugin activator and central registry for the MDA UI layer. The running instance is published in
 * a static field on bundle start and cleared on stop, so instance() returns null outside that
 * window. UI domains are kept by domain id. The lookups that take a realm, a subject class or an
 * id all reduce to a domain id and then to the registered MdaUiDomain, failing with
 * IllegalArgumentException when none is registered. The class also maps domain subject classes to
 * diagram editor classes, which are instantiated reflectively on request. It holds the image
 * provider, toolbar factory, security provider and other shared registries.
 */
package com.drarara.ui.commons.mda;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.ui.commons.mda.image.IMDAImageProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.ImageDecoratorRegistry;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.widgets.combo.ComboInputRegistry;
import com.drarara.ui.commons.mda.widgets.expr.EditExpressionHelperRegistry;
import com.drarara.ui.commons.mda.widgets.toolbar.IMDAToolbarsFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MDAUIContext extends AbstractUIPlugin {

    private static final Logger sLogger = LoggerFactory.getLogger(MDAUIContext.class);

    private static MDAUIContext sInstance;

    private IMDAImageProvider mMDAImageProvider;
    private IMDAToolbarsFactory mTableSectionToolbarFactory;
    private ImageDecoratorRegistry mImageDecoratorRegistry = new ImageDecoratorRegistry();

    private ComboInputRegistry mComboInputRegistry = new ComboInputRegistry();

    private EditExpressionHelperRegistry mEditExpressionHelperFactoryRegistry = new EditExpressionHelperRegistry();

    /**
     * Keyed by the exact runtime class of a subject. As a ConcurrentHashMap it rejects null keys
     * and values, so registering either throws NullPointerException.
     */
    private Map<Class<? extends IDomainSubject>, Class<? extends IEditorPart>> mDomainSubjectGraphRegistry =
            new ConcurrentHashMap<Class<? extends IDomainSubject>, Class<? extends IEditorPart>>();

    private IMDASecurityProvider mMDASecurityProvider = null;

    @Deprecated
    private Set<Class<? extends IDomainSubject>> propertiesViewSubjects = new HashSet<>();

    /**
     * Plain HashMap keyed by MdaUiDomain.getDomainId(); a later registration with the same id
     * replaces the earlier one.
     */
    private final Map<String, MdaUiDomain> mdaUIDomains = new HashMap<>();


    @Override
    public void start(BundleContext pContext) throws Exception {
        super.start(pContext);
        sInstance = this;
    }

    @Override
    public void stop(BundleContext pContext) throws Exception {
        super.stop(pContext);
        sInstance = null;
    }

    /**
     * Saves only while the Eclipse runtime reports it is running; otherwise the preference store
     * is left unsaved.
     */
    @Override
    protected void savePreferenceStore() {
        if (InternalPlatform.getDefault().isRunning()) {
            super.savePreferenceStore();
        }
    }

    public UIMetaModel getUiMetaModel(String domainId) {
        return getMdaUiDomain(domainId).getUiMetaModel();
    }

    public UIMetaModel getUiMetaModel(RealmID realmId) {
        return getMdaUiDomain(realmId).getUiMetaModel();
    }

    public UIMetaModel getUiMetaModel(Class<?> subjectClass) {
        return getMdaUiDomain(subjectClass).getUiMetaModel();
    }

    public MdaUiDomain getMdaUiDomain(RealmID realmId) {
        return getMdaUiDomain(realmId.getDomainID());
    }

    /**
     * Maps the class to its domain id through the core domain manager, then looks the domain up;
     * an unregistered domain throws IllegalArgumentException.
     */
    public MdaUiDomain getMdaUiDomain(Class<?> subjectClass) {
        String domainId = MDAContext.instance().getDomainManager().getDomainID(subjectClass);
        return getMdaUiDomain(domainId);
    }

    private MdaUiDomain getMdaUiDomain(String domainId) {
        MdaUiDomain domain = mdaUIDomains.get(domainId);
        if (domain == null) {
            throw new IllegalArgumentException("Domain not registered: " + domainId);
        }
        return domain;
    }

    @Deprecated
    public void registerPropertiesViewSubject(Class<? extends IDomainSubject> subject) {
        propertiesViewSubjects.add(subject);
    }

    @Deprecated
    public boolean isPropertiesViewEnabled(Class<?> subject) {
        return propertiesViewSubjects.contains(subject);
    }

    /**
     * Looks up only the subject's exact class, so a subclass of a registered class gets no page.
     * With pInitWithSubject the page is built through a constructor taking the subject; otherwise
     * the no-argument constructor is used. Any reflection failure is logged as a warning and
     * yields null, as does a missing registration.
     */
    private IEditorPart getDomainSubjectDiagramPage(IDomainSubject pSubject, boolean pInitWithSubject) {
        Class<? extends IEditorPart> formPage = mDomainSubjectGraphRegistry.get(pSubject.getClass());
        IEditorPart page = null;
        if (formPage != null) {
            try {
                if (pInitWithSubject) {
                    page = (IEditorPart) ConstructorUtils.invokeConstructor(formPage, new Object[]{pSubject});
                } else {
                    page = formPage.newInstance();
                }
            } catch (Exception e) {
                sLogger.warn("Invalid Graphical Form Page", e);
            }
        }

        return page;
    }

    /**
     * Always creates the page through the no-argument constructor, without passing the subject.
     */
    public IEditorPart getDomainSubjectDiagramPage(IDomainSubject pSubject) {
        return getDomainSubjectDiagramPage(pSubject, false);
    }

    public void registerDomainSubjectDiagramPage(Class<? extends IDomainSubject> pSubject, Class<? extends IEditorPart> pPage) {
        mDomainSubjectGraphRegistry.put(pSubject, pPage);
    }

    /**
     * Uses the same exact-class rule as the diagram page lookup, so it agrees with whether a page
     * class is registered.
     */
    public boolean hasDiagram(IDomainSubject pSubject) {
        return mDomainSubjectGraphRegistry.containsKey(pSubject.getClass());
    }

    public static MDAUIContext instance() {
        return sInstance;
    }

    public IMDAImageProvider getImageProvider() {
        return mMDAImageProvider;
    }

    public void setMDAImageProvider(IMDAImageProvider pMDAImageProvider) {
        this.mMDAImageProvider = pMDAImageProvider;
    }

    public ComboInputRegistry getComboInputRegistry() {
        return this.mComboInputRegistry;
    }

    public EditExpressionHelperRegistry getEditExpressionHelperRegistry() {
        return this.mEditExpressionHelperFactoryRegistry;
    }

    public IMDAToolbarsFactory getTableSectionToolbarFactory() {
        return mTableSectionToolbarFactory;
    }

    public void setTableSectionToolbarFactory(IMDAToolbarsFactory pMDATableSectionToolbarFactory) {
        this.mTableSectionToolbarFactory = pMDATableSectionToolbarFactory;
    }

    /**
     * @param pDomainID The domain ID of the requested classloader.
     * @return customization {@link ClassLoader}
     */
    public ClassLoader getCustomizationClassLoader(String pDomainID) {
        // Throws IllegalArgumentException for an unregistered domain id rather than returning
        // null.
        return getMdaUiDomain(pDomainID).getCustimizationClassLoader();
    }

    public ImageDecoratorRegistry getImageDecoratorRegistry() {
        return mImageDecoratorRegistry;
    }

    public void setMDASecurityProvider(IMDASecurityProvider pSecuProvider) {
        this.mMDASecurityProvider = pSecuProvider;
    }

    /**
     * Fails fast with a RuntimeException until setMDASecurityProvider has been called, so callers
     * never receive null.
     */
    public IMDASecurityProvider getMDASecurityProvider() {
        if (this.mMDASecurityProvider == null) {
            throw new RuntimeException("MDASecurityProvider is not defined");
        }
        return this.mMDASecurityProvider;
    }

    /**
     * Resolves the subject class to its domain and delegates to that domain's provider, which
     * MdaUiDomain guarantees is non-null.
     */
    public String getPreferredPerspectiveID(Class<? extends IDomainSubject> subjectClass) {
        return getMdaUiDomain(subjectClass)
                .getPreferredPerspectiveProvider()
                .getPreferredPerspectiveID(subjectClass);
    }

    /**
     * Must run before any lookup for this domain id, or those lookups throw.
     */
    public void registerUIDomain(MdaUiDomain modelUIDomain) {
        mdaUIDomains.put(modelUIDomain.getDomainId(), modelUIDomain);
    }

}
