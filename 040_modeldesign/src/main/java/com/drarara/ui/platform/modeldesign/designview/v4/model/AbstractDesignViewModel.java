/*
 * Base for design-editor view models that expose a domain subject's logical model and view
 * components, and turn edits of the components' domain properties into PropertyChangeEvents. The
 * constructor builds the design-time SemQL context for the subject's entity and a parser over it;
 * the getters then read that cached context. createViewComponent asks the subclass for a
 * component, then registers nested-property listeners on the editor work unit that pass changes on
 * to this model's listeners under fixed event names. Observable collections made while registering
 * are kept in colToDispose and released by dispose.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.model;

import com.google.common.base.Strings;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractDesignViewModel implements DesignViewModel {
    /**
     * Cached design-time context. It is null until getSemQLGenResult first runs, and the
     * constructor already triggers that run.
     */
    private GenericDesignTimeSemQLContext semQLGenResult = null;

    private final UIMetaModel uiMetaModel;

    protected final IWorkUnit editorWorkUnit;
    protected final IDomainSubject domainSubject;
    protected final SemQLParser semQLParser;

    /**
     * Listeners are kept in a list, so a listener added twice is notified twice per event and must
     * be removed twice.
     */
    private final List<PropertyChangeListener> changeListeners = new ArrayList<>();

    /**
     * Holds each DomainObservableCollection created for a component's registry properties so that
     * dispose can release it.
     */
    protected final Set<DomainObservableCollection> colToDispose = new HashSet<>();

    /**
     * The attribute provider resolves names against the entity found by name in the context's
     * logical model and uses the context's data access model. For example, an entity named
     * "Customer" is resolved as semQLGenResult.getModel().getEntity("Customer").
     */
    private static SemQLParser getSemQLParser(GenericDesignTimeSemQLContext semQLGenResult, Entity entity) {
        final SemQLAttributeExpressionProvider attrProvider = SemQLAttrMapping.createTableAndFormAttributeAttrProvider(semQLGenResult.getDataAccessModel(),
                semQLGenResult.getModel().getEntity(entity.getName()));
        return new SemQLParser(attrProvider, null, null);

    }

    /**
     * Called from this class's constructor, so an implementation must not rely on fields that a
     * subclass constructor assigns.
     */
    protected abstract Entity getEntity(IDomainSubject subject);

    /**
     * domainSubject must be assigned before the parser is built, because getSemQLGenResult and
     * getEntity both read it.
     */
    public AbstractDesignViewModel(final IWorkUnit editorWorkUnit, final IDomainSubject domainSubject) {
        this.uiMetaModel = MDAUIContext.instance().getUiMetaModel(domainSubject.getClass());
        this.editorWorkUnit = editorWorkUnit;
        this.domainSubject = domainSubject;
        // This call fills semQLGenResult, so all the getters below reuse the same context object.
        this.semQLParser = getSemQLParser(getSemQLGenResult(), getEntity(domainSubject));
    }

    /**
     * Generates the context from the entity and its model on the first call and caches it. The
     * field is never cleared here, so later calls return the same object.
     */
    protected GenericDesignTimeSemQLContext getSemQLGenResult() {
        if (semQLGenResult == null) {
            final Entity entity = getEntity(domainSubject);
            semQLGenResult = ModelDesignContext.generateDesignTimeSemQLContext(entity.getModel(), entity,
                    new LazySemProgressMonitor());
        }
        return semQLGenResult;
    }

    @Override
    public final IModel getLogicalModel() {
        return getSemQLGenResult().getModel();
    }

    @Override
    public final IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
        return getSemQLGenResult().getBuiltInRegistry();
    }

    @Override
    public final IDataAccessModel getDataAccessModel() {
        return getSemQLGenResult().getDataAccessModel();
    }

    @Override
    public final SemQLAttrMapping getSemQLAttributeMapping() {
        return getSemQLGenResult().getSemQLAttrMapping().get();
    }

    @Override
    public final String getTabTitle(Locale locale) {
        return uiMetaModel.getMetaModel().getClassLabel(domainSubject.getClass(), locale);
    }

    @Override
    public final String getHeadingTitle(Locale locale) {
        // For example, subject display name "Orders", tab title "Grid" and entity display name
        // "Order" give "Orders Grid (Order)".
        return MessageFormat.format("{0} {1} ({2})", domainSubject.getDisplayName(), getTabTitle(locale),
                getEntity(domainSubject).getDisplayName());
    }

    @Override
    public final Image getHeadingImage() {
        return MDAUIContext.instance().getImageProvider().getImageForClass(domainSubject.getClass());
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeListeners.add(listener);

    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeListeners.remove(listener);

    }

    /**
     * Builds one event and hands that same object to each listener synchronously, in the order the
     * listeners were added.
     */
    protected void firePropertyChangeEvent(Object object, String propertyName, Object oldValue, Object newValue) {
        PropertyChangeEvent eventToFire = new PropertyChangeEvent(object, propertyName, oldValue, newValue);
        for (PropertyChangeListener listener : changeListeners) {
            listener.propertyChange(eventToFire);
        }
    }

    /**
     * Removes only the first component whose properties source equals the subject. It returns
     * right after the removal, so the loop never continues over the changed set.
     */
    protected final void removeComponent(Set<ViewComponent> components, IDomainSubject domainSubject) {
        for (ViewComponent viewComponent : components) {
            if (viewComponent.getDomainSubjectPropertiesSource().equals(domainSubject)) {
                components.remove(viewComponent);
                return;
            }
        }
    }

    protected abstract Set<String> getUsedFieldNames();

    /**
     * Turns dots into underscores, then has NameUtil make the name unique against
     * getUsedFieldNames. For example, "customer.address.city" becomes "customer_address_city"
     * before the uniqueness check.
     */
    protected final String getFieldDefaultName(String expression) {
        final String name = expression.replace('.', '_');
        final Set<String> usedNames = getUsedFieldNames();

        return NameUtil.createUnusedName(name, usedNames, 128);

    }

    protected abstract ViewComponent doCreateViewComponent(IDomainSubject subject);

    /**
     * Components made through this method get their listeners registered; components from a direct
     * doCreateViewComponent call do not.
     */
    public final ViewComponent createViewComponent(IDomainSubject subject) {
        ViewComponent comp = doCreateViewComponent(subject);
        registerViewComponentPropertyChangeEvent(comp);
        return comp;
    }

    /**
     * Each listener watches the component's domain subject but fires with the component as the
     * event source, so view code receives the affected component directly.
     */
    protected void registerViewComponentPropertyChangeEvent(ViewComponent component) {
        if (component.supportName()) {
            // The "name" property and each display-name property all fire a "name" event. The old
            // and new values come from whichever property changed.
            editorWorkUnit.registerNestedPropertyListener(e -> {
                firePropertyChangeEvent(component, "name",
                        e.getObservedPropertyOldValue(), e.getObservedPropertyNewValue());
            }, component.getDomainSubjectPropertiesSource(), "name");
            for (String prop : component.getDisplayNameProperties()) {
                editorWorkUnit.registerNestedPropertyListener(e -> {
                    firePropertyChangeEvent(component, "name",
                            e.getObservedPropertyOldValue(), e.getObservedPropertyNewValue());
                }, component.getDomainSubjectPropertiesSource(), prop);
            }
        }
        if (component.supportLabel()) {
            editorWorkUnit.registerNestedPropertyListener(
                    e -> firePropertyChangeEvent(component, "label",
                            e.getObservedPropertyOldValue(), e.getObservedPropertyNewValue()),
                    component.getDomainSubjectPropertiesSource(), "label");
        }
        // Registered for every component. The domain property is "posInParent", but the event is
        // named "position".
        editorWorkUnit.registerNestedPropertyListener(
                e -> firePropertyChangeEvent(component, "position",
                        e.getObservedPropertyOldValue(), e.getObservedPropertyNewValue()),
                component.getDomainSubjectPropertiesSource(), "posInParent");
        String valueProp = component.valueExpressionProperty();
        // A component whose valueExpressionProperty is null or empty gets no value-expression
        // listener.
        if (!Strings.isNullOrEmpty(valueProp)) {
            editorWorkUnit.registerNestedPropertyListener(
                    e -> firePropertyChangeEvent(component, "valueExpression",
                            e.getObservedPropertyOldValue(), e.getObservedPropertyNewValue()),
                    component.getDomainSubjectPropertiesSource(), valueProp);
        }
        if (component.supportRegistryProperties()) {
            // Registry properties are child ComponentProperty objects, observed through a
            // collection on the subject's "componentProperties".
            DomainObservableCollection col = new DomainObservableCollection(editorWorkUnit,
                    component.getDomainSubjectPropertiesSource(), "componentProperties",
                    ComponentProperty.class);

            // Stores each property's listener so the same instance can be passed to unregister
            // later; a new lambda would not match the registered one.
            Map<ComponentProperty, IPojoNestedPropertyListener> listenerMap = new HashMap<ComponentProperty, IPojoNestedPropertyListener>();
            // Registers listeners for the properties already present when the component is set up.
            for (Object object : col) {
                ComponentProperty prop = (ComponentProperty) object;
                listenerMap.put(prop, e -> firePropertyChangeEvent(component,
                        "configuration", e.getObservedPropertyOldValue(),
                        e.getObservedPropertyNewValue()));
                editorWorkUnit.registerNestedPropertyListener(listenerMap.get(prop), prop,
                        "value");
                editorWorkUnit.registerNestedPropertyListener(listenerMap.get(prop), prop,
                        "valueInterpreter");
            }

            // Keep listeners in sync with properties added to or removed from the component
            col.addSetChangeListener(event -> {
                // Additions are handled the same way as the initial properties, replacing any
                // earlier map entry for an equal property.
                for (Object ad : event.diff.getAdditions()) {
                    if (ad instanceof ComponentProperty) {
                        ComponentProperty prop = (ComponentProperty) ad;
                        listenerMap.put(prop, e -> firePropertyChangeEvent(component,
                                "configuration", e.getObservedPropertyOldValue(),
                                e.getObservedPropertyNewValue()));
                        // Properties added later are registered on both "value" and
                        // "valueInterpreter".
                        editorWorkUnit.registerNestedPropertyListener(listenerMap.get(prop), prop,
                                "value");
                        editorWorkUnit.registerNestedPropertyListener(listenerMap.get(prop), prop,
                                "valueInterpreter");
                    }
                }
                for (Object ad : event.diff.getRemovals()) {
                    if (ad instanceof ComponentProperty) {
                        ComponentProperty prop = (ComponentProperty) ad;
                        // Looks up the stored listener. A removed property that never got a
                        // listener yields null and is skipped.
                        IPojoNestedPropertyListener l = listenerMap.get(prop);
                        if (l != null) {
                            editorWorkUnit.unregisterNestedPropertyListener(l, prop, "value");
                        }
                    }

                }
            });
            // The collection must stay alive for its set-change listener to keep firing, so it is
            // kept until dispose.
            colToDispose.add(col);
        }
    }

    // Placeholder for the hierarchy root; it has no backing domain subject
    public static final ViewComponent ROOT = new ViewComponent() {

        @Override
        public IDomainSubject getDomainSubjectPropertiesSource() {
            // Every method of ROOT throws, so hierarchy code has to compare a component with ROOT
            // before reading its data.
            throw new IllegalAccessError();
        }

        @Override
        public boolean supportRegistryProperties() {
            throw new IllegalAccessError();
        }

        @Override
        public boolean supportName() {
            throw new IllegalAccessError();
        }

        @Override
        public boolean supportLabel() {
            throw new IllegalAccessError();
        }

        @Override
        public void setValueExpression(String value) {
            throw new IllegalAccessError();

        }

        @Override
        public void setName(String name) {
            throw new IllegalAccessError();

        }

        @Override
        public void setLabel(String label) {
            throw new IllegalAccessError();

        }

        @Override
        public void removeProperties(Collection<ComponentProperty> properties) {
            throw new IllegalAccessError();

        }

        @Override
        public Collection<ComponentProperty> properties() {
            throw new IllegalAccessError();
        }

        @Override
        public String getValueExpression() {
            throw new IllegalAccessError();
        }

        @Override
        public String getName() {
            throw new IllegalAccessError();

        }

        @Override
        public String getLabel() {
            throw new IllegalAccessError();
        }

        @Override
        public String getDisplayName() {
            throw new IllegalAccessError();

        }

        @Override
        public ComponentProperty addProperty(String propName) {
            throw new IllegalAccessError();

        }

        @Override
        public int getPosition() {
            throw new IllegalAccessError();
        }

        @Override
        public void setPosition(int position) {
            throw new IllegalAccessError();

        }

        @Override
        public String valueExpressionProperty() {
            throw new IllegalAccessError();
        }

        @Override
        public String getConfiguration() {
            throw new IllegalAccessError();
        }

        @Override
        public Image getImage() {
            throw new IllegalAccessError();
        }

        @Override
        public boolean hasRegistryProperties(String category) {
            throw new IllegalAccessError();
        }

        @Override
        public Collection<String> getDisplayNameProperties() {
            throw new IllegalAccessError();
        }
    };

    @Override
    public void dispose() {
        // Releases each observable collection created while registering components.
        for (DomainObservableCollection domainObservableCollection : colToDispose) {
            domainObservableCollection.dispose();
        }
    }

    @Override
    public boolean hasPreview() {
        return false;
    }

    @Override
    public String getPreviewUrl() {
        return null;
    }

}
