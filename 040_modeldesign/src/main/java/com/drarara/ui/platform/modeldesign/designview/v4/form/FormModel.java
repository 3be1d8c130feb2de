/*
 * Backs a tree-based form designer by mapping a form's tabs, sections, containers, fields,
 * collections, charts and dashboards to view components and keeping that tree in step with the
 * model. Drag-and-drop, create, remove and move-up/down gestures become changes to parent links
 * and posInParent values. Sibling order lives only in each child's posInParent, so every insert
 * first shifts later siblings to open a gap and then writes the new positions. For the preview,
 * the visible sorted tabs and their nested children are serialized to JSON, with preview values
 * generated from each field's data type and component. That JSON is registered with the preview
 * service under one id per model, and dispose removes the registration.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.form;

import com.google.common.base.CaseFormat;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessDataTypeInfoUtil;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelHelper;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.md.designtime.FormPreviewService;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormContainer;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.md.util.view.FormCollectionBuilder;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractDesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewComponent;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewContainer;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.rap.rwt.RWT;

public class FormModel extends AbstractDesignViewModel {

    /**
     * Passed to every FieldConfigurer, and used by the preview to look up per-component registry
     * properties and their declared defaults.
     */
    private final DesignTimeComponentRegistryService componentRegistryService;

    /**
     * Holds the JSON description published by getPreviewUrl until dispose unregisters it.
     */
    private final FormPreviewService formPreviewService;

    /**
     * Random per model instance and never reassigned, so repeated getPreviewUrl calls register
     * under the same id and return the same URL.
     */
    private UUID previewId = UUID.randomUUID();

    /**
     * The superclass receives the work unit and the form subject. Both services are fetched from
     * the shared CoreServicesLocator singleton, not passed in.
     */
    public FormModel(IWorkUnit editorWorkUnit, IDomainSubject form) {
        super(editorWorkUnit, form);
        this.componentRegistryService = CoreServicesLocator.instance().getComponentRegistryService();
        this.formPreviewService = CoreServicesLocator.instance().getFormPreviewService();
    }

    /**
     * Picks the view component by the subject's runtime type, testing tabs and sections before
     * plain containers. Fields and collections are wrapped in builders that share the model's
     * SemQL parser. A field's configurer is created read-only when the work unit's object manager
     * is read-only. Any type not handled here throws IllegalArgumentException, so this chain must
     * stay in step with managedDomainSubjects.
     */
    @Override
    protected ViewComponent doCreateViewComponent(IDomainSubject subject) {
        ViewComponent comp;
        if (subject instanceof FormTab) {
            comp = new FormTabComponent(subject);
        } else if (subject instanceof FormSection2) {
            comp = new FormSectionComponent(subject);
        } else if (subject instanceof FormContainer) {
            comp = new FormContainerComponent(subject);
        } else if (subject instanceof FormField) {
            comp = new FormFieldComponent(new FieldConfigurer((FormField) subject, semQLParser, componentRegistryService, editorWorkUnit.getObjMgr().isReadOnly()));
        } else if (subject instanceof FormCollection) {
            comp = new FormCollectionComponent(new FormCollectionBuilder((FormCollection) subject, semQLParser));
        } else if (subject instanceof FormChart) {
            comp = new FormChartComponent(subject);
        } else if (subject instanceof FormDashboard) {
            comp = new FormDashboardComponent(subject);
        } else {
            throw new IllegalArgumentException("Not supported " + subject);
        }
        return comp;
    }

    /**
     * Adds listeners on top of the superclass ones. They re-publish nested domain property changes
     * as the view-level "name" and "configuration" properties, so labels and component
     * configuration refresh even when the changed domain property has a different name.
     */
    @Override
    protected void registerViewComponentPropertyChangeEvent(ViewComponent component) {
        super.registerViewComponentPropertyChangeEvent(component);
        if (component instanceof FormContainerComponent) {
            // a layout direction change is reported as a name change
            editorWorkUnit.registerNestedPropertyListener(e -> firePropertyChangeEvent(
                    component,
                    "name",
                    e.getObservedPropertyOldValue(),
                    e.getObservedPropertyNewValue()), component.getDomainSubjectPropertiesSource(), "layoutDirection");
        }
        if (component instanceof FormFieldComponent) {
            // On a component name change the field builder is updated first, so the getName and
            // getConfiguration calls below already reflect the new component. The name event
            // carries the same value as old and new, and the configuration event passes null as
            // its old value.
            editorWorkUnit.registerNestedPropertyListener(e -> {
                ((FormFieldComponent) component).getFormFieldBuilder().componentName((String) e.getObservedPropertyNewValue());
                firePropertyChangeEvent(
                        component,
                        "name",
                        component.getName(),
                        component.getName());
                firePropertyChangeEvent(
                        component,
                        "configuration",
                        null,
                        component.getConfiguration());
            }, component.getDomainSubjectPropertiesSource(), "componentName");
        }
        // Sort expression, filter, limit, height and visible value each change what a collection
        // shows. Each is surfaced as a "configuration" change carrying the raw old and new
        // property values.
        if (component instanceof FormCollectionComponent) {
            editorWorkUnit.registerNestedPropertyListener(e -> firePropertyChangeEvent(
                    component,
                    "configuration",
                    e.getObservedPropertyOldValue(),
                    e.getObservedPropertyNewValue()), component.getDomainSubjectPropertiesSource(), "sortExpression");
            editorWorkUnit.registerNestedPropertyListener(e -> firePropertyChangeEvent(
                    component,
                    "configuration",
                    e.getObservedPropertyOldValue(),
                    e.getObservedPropertyNewValue()), component.getDomainSubjectPropertiesSource(), "filter");
            editorWorkUnit.registerNestedPropertyListener(e -> firePropertyChangeEvent(
                    component,
                    "configuration",
                    e.getObservedPropertyOldValue(),
                    e.getObservedPropertyNewValue()), component.getDomainSubjectPropertiesSource(), "limit");
            editorWorkUnit.registerNestedPropertyListener(e -> firePropertyChangeEvent(
                    component,
                    "configuration",
                    e.getObservedPropertyOldValue(),
                    e.getObservedPropertyNewValue()), component.getDomainSubjectPropertiesSource(), "height");
            editorWorkUnit.registerNestedPropertyListener(e -> firePropertyChangeEvent(
                    component,
                    "configuration",
                    e.getObservedPropertyOldValue(),
                    e.getObservedPropertyNewValue()), component.getDomainSubjectPropertiesSource(), "visibleValue");
        }
    }

    /**
     * Supplies the child set for each tree node on demand. ROOT gets the form's tabs, any
     * ViewContainer gets its children, and any other component gets null, which gives it no child
     * set. Each set starts from the current model and is kept current by listeners on
     * DomainObservableCollections, every one of which is added to colToDispose.
     */
    @Override
    public IObservableFactory<ViewComponent, IObservableSet<ViewComponent>> createHierarchyObservableFactory() {
        return new IObservableFactory<ViewComponent, IObservableSet<ViewComponent>>() {
            @Override
            public IObservableSet<ViewComponent> createObservable(ViewComponent target) {

                if (target == ROOT) {
                    // Each tab is wrapped through createViewComponent. The writable set copies
                    // these initial contents, and later changes reach it only through the listener
                    // below.
                    WritableSet<ViewComponent> res = new WritableSet<>(Collections2.transform(getForm().getFormTabs(), tab -> createViewComponent(tab)),
                            ViewComponent.class);
                    // Observes the form's "formContainers" collection. The listener keeps only
                    // FormTab entries, so non-tab containers added to or removed from that
                    // collection never show at the root.
                    DomainObservableCollection col = new DomainObservableCollection(editorWorkUnit, getForm(), "formContainers", AbstractFormContainer.class);

                    col.addSetChangeListener(event -> {
                        // The domain collection can still fire after the viewer has disposed this
                        // set; returning early avoids writing to a disposed observable.
                        if (res.isDisposed()) {
                            return;
                        }
                        for (Object ad : event.diff.getAdditions()) {
                            if (ad instanceof FormTab) {
                                res.add(createViewComponent((FormTab) ad));
                            }
                        }
                        for (Object ad : event.diff.getRemovals()) {
                            if (ad instanceof FormTab) {
                                removeComponent(res, (FormTab) ad);
                            }
                        }
                    });
                    colToDispose.add(col);
                    return res;
                } else if (target instanceof ViewContainer) {
                    // The initial children come from getAllChildren. Afterwards, five separate
                    // domain collections, one per child kind, feed a single shared listener.
                    AbstractFormContainer container = ((ViewContainer) target).getDomainSubjectContainer();
                    WritableSet<ViewComponent> res = new WritableSet<>(Collections2.transform(container.getAllChildren(),
                            child -> createViewComponent(child)),
                            ViewComponent.class);

                    // Shared by all five collections below. Additions become new view components,
                    // and removals are matched back to their components by removeComponent.
                    ISetChangeListener<IDomainSubject> colListener = new ISetChangeListener<IDomainSubject>() {
                        @Override
                        public void handleSetChange(SetChangeEvent<? extends IDomainSubject> event) {
                            if (res.isDisposed()) {
                                return;
                            }
                            for (IDomainSubject ad : event.diff.getAdditions()) {
                                res.add(createViewComponent(ad));
                            }
                            for (IDomainSubject ad : event.diff.getRemovals()) {
                                removeComponent(res, ad);
                            }
                        }
                    };
                    // Each collection is queued for disposal before its listener is attached, and
                    // the col variable is then reused for the next property name.
                    DomainObservableCollection col = new DomainObservableCollection(editorWorkUnit, container, "formContainers", AbstractFormContainer.class);
                    colToDispose.add(col);
                    col.addSetChangeListener(colListener);
                    col = new DomainObservableCollection(editorWorkUnit, container, "formCollections", AbstractFormContainer.class);
                    colToDispose.add(col);
                    col.addSetChangeListener(colListener);
                    col = new DomainObservableCollection(editorWorkUnit, container, "formFields", AbstractFormContainer.class);
                    colToDispose.add(col);
                    col.addSetChangeListener(colListener);
                    col = new DomainObservableCollection(editorWorkUnit, container, "formCharts", AbstractFormContainer.class);
                    colToDispose.add(col);
                    col.addSetChangeListener(colListener);
                    col = new DomainObservableCollection(editorWorkUnit, container, "formDashboards", AbstractFormContainer.class);
                    colToDispose.add(col);
                    col.addSetChangeListener(colListener);

                    return res;
                }
                return null;
            }
        };
    }

    /**
     * hasChildren answers false for fields and collections, so the viewer shows them as leaves
     * without asking for children. null for everything else leaves the decision to the content
     * provider, and getParent keeps the default lookup.
     */
    @Override
    public TreeStructureAdvisor createTreeStructureAdvisor() {
        return new TreeStructureAdvisor() {
            @Override
            public Object getParent(Object element) {
                return super.getParent(element);
            }

            @Override
            public Boolean hasChildren(Object element) {
                if (element instanceof FormFieldComponent || element instanceof FormCollectionComponent) return false;
                return null;
            }
        };
    }

    /**
     * The subject is cast to Form without a check, so a non-Form subject fails with
     * ClassCastException.
     */
    @Override
    protected final Entity getEntity(IDomainSubject domainSubject) {
        return ((Form) domainSubject).getEntity();
    }

    /**
     * The seven subject types doCreateViewComponent can wrap; an unlisted type reaching that
     * method throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Class<? extends IDomainSubject>> managedDomainSubjects() {
        return ImmutableList.of(FormTab.class, FormSection2.class, FormContainer.class, FormField.class, FormCollection.class, FormChart.class,
                FormDashboard.class);
    }

    /**
     * Same cast as getEntity, applied to the model's own subject.
     */
    private Form getForm() {
        return (Form) domainSubject;
    }

    /**
     * Handles drops whose target is a tab. Dropping before or after a tab is allowed only when
     * every dragged item is a tab: later tabs are shifted by the number dragged, and the dragged
     * tabs fill the consecutive slots this opens. Dropping onto a tab is allowed only when no tab
     * is dragged, and it only reparents the items into the tab, leaving their positions unchanged.
     */
    private boolean dropOnFormTab(List<ViewComponent> toMove, final FormTabComponent dropOn, final int dropLocation,
            final Set<Class<?>> selectedClasses) {
        final int dropPosition = dropOn.getPosition();
        switch (dropLocation) {
            case ViewerDropAdapter.LOCATION_BEFORE:
                if (!selectedClasses.contains(FormTabComponent.class) || selectedClasses.size() != 1) return false;
                int pos = dropPosition;
                // Example: with tabs A0 B1 C2 D3 and C and D dropped before B, B, C and D first
                // shift to 3, 4 and 5, then C and D are set to 1 and 2, giving A C D B.
                moveDownFrom((FormTab) dropOn.getDomainSubjectPropertiesSource(), toMove.size());
                // and put elements afterwards
                for (int i = 0; i < toMove.size(); i++) {
                    toMove.get(i).setPosition(pos + i);
                }
                return true;
            case ViewerDropAdapter.LOCATION_AFTER:
                if (!selectedClasses.contains(FormTabComponent.class) || selectedClasses.size() != 1) return false;
                pos = dropPosition + 1;
                // Only tabs after the target shift. Example: with A0 B1 C2 and A dropped after B,
                // C moves to 3 and A takes 2, giving B A C.
                moveDownAfter((FormTab) dropOn.getDomainSubjectPropertiesSource(), toMove.size());
                for (int i = 0; i < toMove.size(); i++) {
                    toMove.get(i).setPosition(pos + i);
                }
                return true;
            case ViewerDropAdapter.LOCATION_ON:
                if (selectedClasses.contains(FormTabComponent.class)) return false;
                for (ViewComponent viewComponent : toMove) {
                    setParent(
                            viewComponent.getDomainSubjectPropertiesSource(),
                            dropOn.getDomainSubjectContainer());
                }
                return true;
        }
        return false;
    }

    /**
     * Returns true when drop is drag itself or any container nested below drag, descending only
     * through children that are FormContainer instances. Example: dragging X, which holds Y, onto
     * Y calls contains(Y, X); X's children include Y, so the result is true and the move is
     * refused.
     */
    private boolean contains(final FormContainer drop, final FormContainer drag) {
        if (drop.equals(drag)) return true;
        for (IDomainSubject child : drag.getAllChildren()) {
            if (child instanceof FormContainer) {
                if (contains(drop, (FormContainer) child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends the items to the container, each at its next child position. The move is refused
     * when a section would be placed into a container that is already in a section, or when a
     * dragged container would become its own ancestor. Both checks cover the whole list before
     * anything is reparented.
     */
    private boolean moveOnFormContainer(FormContainer container,
            final Set<Class<?>> selectedClasses, List<ViewComponent> toMove) {
        if (container.isInFormSection() && selectedClasses.contains(FormSectionComponent.class)) return false;

        // check no circularity
        for (ViewComponent viewComponent : toMove) {
            IDomainSubject compSubj = viewComponent.getDomainSubjectPropertiesSource();
            if (!(compSubj instanceof FormContainer)) continue;
            if (contains(container, (FormContainer) compSubj)) return false;
        }
        for (ViewComponent viewComponent : toMove) {
            setParent(
                    viewComponent.getDomainSubjectPropertiesSource(),
                    container);
            setPosInParent(viewComponent.getDomainSubjectPropertiesSource(), container.nextChildPosition());

        }
        return true;
    }

    /**
     * Appends each item to the tab at its next child position.
     */
    private boolean moveOnFormTab(FormTab container,
            final Set<Class<?>> selectedClasses, List<ViewComponent> toMove) {
        if (selectedClasses.contains(FormTab.class)) return false;
        for (ViewComponent viewComponent : toMove) {
            setParent(
                    viewComponent.getDomainSubjectPropertiesSource(),
                    container);
            setPosInParent(viewComponent.getDomainSubjectPropertiesSource(), container.nextChildPosition());
        }
        return true;
    }

    /**
     * Appends the items to a section, refusing any dragged section so a section is not placed
     * directly inside another.
     */
    private boolean moveOnFormSection(AbstractFormContainer container,
            final Set<Class<?>> selectedClasses, List<ViewComponent> toMove) {
        if (selectedClasses.contains(FormSectionComponent.class)) return false;
        for (ViewComponent viewComponent : toMove) {
            setParent(
                    viewComponent.getDomainSubjectPropertiesSource(),
                    container);
            setPosInParent(viewComponent.getDomainSubjectPropertiesSource(), container.nextChildPosition());
        }
        return true;
    }

    /**
     * Tab targets are delegated first, and for any other target dragged tabs are refused. Dropping
     * onto a container or section moves the items inside it. Otherwise the items are reparented to
     * the target's parent, appended at its end. The target's siblings from or after it are then
     * shifted by the number of items, and the items take the consecutive positions beside the
     * target.
     */
    @Override
    public boolean dropMove(List<ViewComponent> toMove, final ViewComponent dropOn, final int dropLocation) {
        if (dropLocation == ViewerDropAdapter.LOCATION_NONE) return false;
        // The set of concrete component classes drives every acceptance rule below, for example
        // {FormTabComponent} on its own versus a mixed selection.
        Set<Class<?>> selectedClasses = Sets.newHashSet(Iterables.transform(toMove, component -> component.getClass()));
        if (dropOn instanceof FormTabComponent) {
            return dropOnFormTab(toMove, (FormTabComponent) dropOn, dropLocation, selectedClasses);
        }
        if (selectedClasses.contains(FormTabComponent.class)) {
            return false;
        }
        if (dropLocation == ViewerDropAdapter.LOCATION_NONE) {
            return false;
        }
        // Stays null for chart or dashboard targets; then nothing is reparented and only the
        // position step below runs.
        AbstractFormContainer parent = null;
        if (dropOn instanceof FormContainerComponent) {
            FormContainerComponent container = (FormContainerComponent) dropOn;
            if (dropLocation == ViewerDropAdapter.LOCATION_ON)
                return moveOnFormContainer((FormContainer) container.getDomainSubjectContainer(), selectedClasses, toMove);
            // Dropping before or after a container makes the items its siblings, so the target's
            // own parent is the new parent.
            parent = container.getDomainSubjectContainer().getParentFormContainer();

        }
        if (dropOn instanceof FormSectionComponent) {
            FormSectionComponent sectionComponent = (FormSectionComponent) dropOn;
            if (dropLocation == ViewerDropAdapter.LOCATION_ON)
                return moveOnFormSection(sectionComponent.getDomainSubjectContainer(), selectedClasses, toMove);
            parent = sectionComponent.getDomainSubjectContainer().getParentFormContainer();
        }
        if (dropOn instanceof FormFieldComponent) {
            parent = ((FormField) dropOn.getDomainSubjectPropertiesSource()).getParentFormContainer();
        } else if (dropOn instanceof FormCollectionComponent) {
            parent = ((FormCollection) dropOn.getDomainSubjectPropertiesSource()).getParentFormContainer();
        }
        if (parent instanceof FormSection2) {
            if (!moveOnFormSection(parent, selectedClasses, toMove)) return false;
        } else if (parent instanceof FormContainer) {
            if (!moveOnFormContainer((FormContainer) parent, selectedClasses, toMove)) return false;
        } else if (parent instanceof FormTab) {
            if (!moveOnFormTab((FormTab) parent, selectedClasses, toMove)) return false;
        }
        // The reparenting above appended the items, and this switch overwrites their positions.
        // Example: with siblings P0 Q1 R2 and two fields dropped after Q, R moves to 4 and the
        // fields take 2 and 3.
        final int dropPosition = dropOn.getPosition();
        switch (dropLocation) {
            case ViewerDropAdapter.LOCATION_BEFORE:
                int pos = dropPosition;
                moveDownFrom(dropOn.getDomainSubjectPropertiesSource(), toMove.size());
                // and put elements afterwards
                for (int i = 0; i < toMove.size(); i++) {
                    toMove.get(i).setPosition(pos + i);
                }
                return true;
            case ViewerDropAdapter.LOCATION_AFTER:
                pos = dropPosition + 1;
                moveDownAfter(dropOn.getDomainSubjectPropertiesSource(), toMove.size());
                for (int i = 0; i < toMove.size(); i++) {
                    toMove.get(i).setPosition(pos + i);
                }
                return true;
        }
        return false;
    }

    /**
     * Adds one new tab. With no target or no drop location it is appended at the form's next tab
     * position. Before or after a tab it takes that tab's slot or the one after it, once later
     * tabs have shifted by one. Dropping onto a tab, or onto anything that is not a tab, creates
     * nothing.
     */
    private boolean createFormTabComponent(final ViewComponent dropOn,
            final int dropLocation) {
        int position = -1;
        if (dropOn == null || dropLocation == ViewerDropAdapter.LOCATION_NONE) {
            position = getForm().nextTabPosition();
        } else if (dropOn instanceof FormTabComponent) {
            final int dropPosition = dropOn.getPosition();
            switch (dropLocation) {
                case ViewerDropAdapter.LOCATION_BEFORE:
                    position = dropPosition;
                    moveDownFrom((FormTab) dropOn.getDomainSubjectPropertiesSource(), 1);
                    break;
                case ViewerDropAdapter.LOCATION_AFTER:
                    position = dropPosition + 1;
                    moveDownAfter((FormTab) dropOn.getDomainSubjectPropertiesSource(), 1);
                    break;
                case ViewerDropAdapter.LOCATION_ON:
                    // Not relevant for tab
                    return false;
            }
        } else {
            return false;
        }
        addFormTab(position);
        return true;
    }

    /**
     * Creates one element per entry in operations, at consecutive positions. The gap is opened
     * first by shifting siblings by operations.length, then position advances by one for each
     * element created. Example: three attributes dropped before the child at 2 shift it and later
     * siblings by 3, and the new fields land at 2, 3 and 4. Only field, collection and container
     * class names are matched; any other entry is treated as an attribute expression and becomes a
     * configured field.
     */
    private boolean createFormComponent(final String[] operations, final ViewComponent dropOn,
            final int dropLocation) {
        int position = -1;
        AbstractFormContainer parent = null;
        switch (dropLocation) {
            case ViewerDropAdapter.LOCATION_BEFORE:
                if (dropOn instanceof FormTabComponent) return false;

                // Before or after a non-tab target the new elements become its siblings, so the
                // parent is the target's parent.
                parent = getParent(dropOn.getDomainSubjectPropertiesSource());
                position = dropOn.getPosition();
                moveDownFrom(dropOn.getDomainSubjectPropertiesSource(), operations.length);
                break;
            case ViewerDropAdapter.LOCATION_AFTER:
                if (dropOn instanceof FormTabComponent) return false;

                parent = getParent(dropOn.getDomainSubjectPropertiesSource());
                position = dropOn.getPosition() + 1;
                moveDownAfter(dropOn.getDomainSubjectPropertiesSource(), operations.length);
                break;
            case ViewerDropAdapter.LOCATION_ON:
                // Dropping onto a container appends after its existing children; dropping onto a
                // leaf is refused.
                if (dropOn instanceof ViewContainer) {
                    parent = (AbstractFormContainer) dropOn.getDomainSubjectPropertiesSource();
                    position = parent.nextChildPosition();
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        for (String operation : operations) {
            switch (operation) {
                case "com.drarara.platform.md.domain.model.FormField":
                    addFormField(parent, position);
                    break;
                case "com.drarara.platform.md.domain.model.FormCollection":
                    addFormCollection(parent, position);
                    break;
                case "com.drarara.platform.md.domain.model.FormContainer":
                    addFormContainer(parent, position);
                    break;
                default:
                    addFormField(parent, operation, position);
                    break;
            }
            position++;
        }
        return true;
    }

    /**
     * Single-operation variant called by dropCreate for the five element class names. It follows
     * the same placement rules with a gap of one, and it also matches charts and dashboards. Any
     * unmatched string falls through to a field configured from that expression.
     */
    private boolean createFormComponent(final String operation, final ViewComponent dropOn,
            final int dropLocation) {
        int position = -1;
        AbstractFormContainer parent = null;
        switch (dropLocation) {
            case ViewerDropAdapter.LOCATION_BEFORE:
                if (dropOn instanceof FormTabComponent) return false;

                parent = getParent(dropOn.getDomainSubjectPropertiesSource());
                position = dropOn.getPosition();
                moveDownFrom(dropOn.getDomainSubjectPropertiesSource(), 1);
                break;
            case ViewerDropAdapter.LOCATION_AFTER:
                if (dropOn instanceof FormTabComponent) return false;

                parent = getParent(dropOn.getDomainSubjectPropertiesSource());
                position = dropOn.getPosition() + 1;
                moveDownAfter(dropOn.getDomainSubjectPropertiesSource(), 1);
                break;
            case ViewerDropAdapter.LOCATION_ON:
                if (dropOn instanceof ViewContainer) {
                    parent = (AbstractFormContainer) dropOn.getDomainSubjectPropertiesSource();
                    position = parent.nextChildPosition();
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        switch (operation) {
            case "com.drarara.platform.md.domain.model.FormField":
                addFormField(parent, position);
                return true;
            case "com.drarara.platform.md.domain.model.FormCollection":
                addFormCollection(parent, position);
                return true;
            case "com.drarara.platform.md.domain.model.FormContainer":
                addFormContainer(parent, position);
                return true;
            case "com.drarara.platform.md.domain.model.FormChart":
                addFormChart(parent, position);
                return true;
            case "com.drarara.platform.md.domain.model.FormDashboard":
                addFormDashboard(parent, position);
                return true;
        }
        addFormField(parent, operation, position);
        return true;
    }

    /**
     * Adds one section next to or inside the target. Dropping onto a section, field or collection
     * is refused, while dropping onto a container or tab appends inside it. The final
     * isInFormSection check refuses a parent that reports being in a section.
     */
    private boolean createFormSectionComponent(final ViewComponent dropOn,
            final int dropLocation) {
        int position = -1;
        AbstractFormContainer parent = null;
        switch (dropLocation) {
            case ViewerDropAdapter.LOCATION_BEFORE:
                if (dropOn instanceof FormTabComponent) return false;

                parent = getParent(dropOn.getDomainSubjectPropertiesSource());
                position = dropOn.getPosition();
                moveDownFrom(dropOn.getDomainSubjectPropertiesSource(), 1);
                break;
            case ViewerDropAdapter.LOCATION_AFTER:
                if (dropOn instanceof FormTabComponent) return false;

                parent = getParent(dropOn.getDomainSubjectPropertiesSource());
                position = dropOn.getPosition() + 1;
                moveDownAfter(dropOn.getDomainSubjectPropertiesSource(), 1);
                break;
            case ViewerDropAdapter.LOCATION_ON:
                if (dropOn instanceof FormSectionComponent || dropOn instanceof FormFieldComponent
                        || dropOn instanceof FormCollectionComponent)
                    return false;
                if (dropOn instanceof FormContainerComponent) {
                    parent = ((ViewContainer) dropOn).getDomainSubjectContainer();
                    position = parent.nextChildPosition();
                } else if (dropOn instanceof FormTabComponent) {
                    parent = (AbstractFormContainer) dropOn.getDomainSubjectPropertiesSource();
                    position = parent.nextChildPosition();
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        if (parent.isInFormSection()) return false;
        addFormSection(parent, position);
        return true;
    }

    /**
     * The operation string is either the fully qualified name of one model class, which creates
     * one new element, or anything else, which dropAttributes treats as a list of attribute
     * expressions.
     */
    @Override
    public boolean dropCreate(final String operation, final ViewComponent dropOn, final int dropLocation) {
        switch (operation) {
            case "com.drarara.platform.md.domain.model.FormTab":
                return createFormTabComponent(dropOn, dropLocation);
            case "com.drarara.platform.md.domain.model.FormSection2":
                return createFormSectionComponent(dropOn, dropLocation);
            case "com.drarara.platform.md.domain.model.FormContainer":
            case "com.drarara.platform.md.domain.model.FormField":
            case "com.drarara.platform.md.domain.model.FormCollection":
            case "com.drarara.platform.md.domain.model.FormChart":
            case "com.drarara.platform.md.domain.model.FormDashboard":
                return createFormComponent(operation, dropOn, dropLocation);
        }
        return dropAttributes(operation, dropOn, dropLocation);
    }

    /**
     * Splits the operation on "|" so each part becomes its own field, placed at consecutive
     * positions by createFormComponent.
     */
    private boolean dropAttributes(final String operation, final ViewComponent dropOn, final int dropLocation) {
        String[] attributes = StringUtils.split(operation, "|");
        return createFormComponent(attributes, dropOn, dropLocation);
    }

    /**
     * Each subject kind has its own getParentFormContainer, so the types are tested one by one.
     * Callers such as canMoveUp tolerate a null result.
     */
    private AbstractFormContainer getParent(final IDomainSubject subject) {
        AbstractFormContainer parent;
        if (subject instanceof FormField) {
            parent = ((FormField) subject).getParentFormContainer();
        } else if (subject instanceof AbstractFormContainer) {
            parent = ((AbstractFormContainer) subject).getParentFormContainer();
        } else if (subject instanceof FormCollection) {
            parent = ((FormCollection) subject).getParentFormContainer();
        } else if (subject instanceof FormChart) {
            parent = ((FormChart) subject).getParentFormContainer();
        } else if (subject instanceof FormDashboard) {
            parent = ((FormDashboard) subject).getParentFormContainer();
        } else {
            throw new IllegalArgumentException("Not Supported " + subject);
        }
        return parent;
    }

    /**
     * Writing counterpart of getParent; an unsupported subject throws IllegalArgumentException
     * rather than being ignored.
     */
    private void setParent(final IDomainSubject subject, final AbstractFormContainer parent) {
        if (subject instanceof FormField) {
            ((FormField) subject).setParentFormContainer(parent);
        } else if (subject instanceof AbstractFormContainer) {
            ((AbstractFormContainer) subject).setParentFormContainer(parent);
        } else if (subject instanceof FormCollection) {
            ((FormCollection) subject).setParentFormContainer(parent);
        } else if (subject instanceof FormChart) {
            ((FormChart) subject).setParentFormContainer(parent);
        } else if (subject instanceof FormDashboard) {
            ((FormDashboard) subject).setParentFormContainer(parent);
        } else {
            throw new IllegalArgumentException("Not Supported " + subject);
        }
    }

    /**
     * Adds movedPosition to the posInParent of fromSubject and of every sibling sorted after it,
     * which frees movedPosition slots starting at fromSubject's old position. Example: siblings at
     * 0,1,2,3, with fromSubject at 1 and movedPosition 2, become 0,3,4,5, freeing 1 and 2.
     */
    private void moveDownFrom(final IDomainSubject fromSubject, final int movedPosition) {
        AbstractFormContainer parent = getParent(fromSubject);
        List<IDomainSubject> children = parent.getSortedChildren();
        boolean reached = false;
        for (IDomainSubject child : children) {
            if (child.equals(fromSubject)) {
                reached = true;
            }
            if (reached) {
                setPosInParent(child, getPosInParent(child) + movedPosition);
            }
        }
    }

    /**
     * Like moveDownFrom but leaves the anchor in place, because the flag is set only after the
     * check. Example: siblings at 0,1,2,3 with the anchor at 1 become 0,1,4,5, freeing 2 and 3.
     */
    private void moveDownAfter(final IDomainSubject afterFromSubject, final int movedPosition) {
        AbstractFormContainer parent = getParent(afterFromSubject);
        List<IDomainSubject> children = parent.getSortedChildren();
        boolean reached = false;
        for (IDomainSubject child : children) {
            if (reached) {
                setPosInParent(child, getPosInParent(child) + movedPosition);
            }
            if (child.equals(afterFromSubject)) {
                reached = true;
            }
        }
    }

    /**
     * Tab overload that works on the form's sorted tab list with the typed posInParent accessors
     * instead of the reflective helpers.
     */
    private void moveDownFrom(final FormTab fromFormTab, final int movedPosition) {
        List<FormTab> formTabs = getForm().getSortedFormTabs();
        boolean reached = false;
        for (FormTab formTab : formTabs) {
            if (fromFormTab.equals(formTab)) {
                reached = true;
            }
            if (reached) {
                formTab.setPosInParent(formTab.getPosInParent() + movedPosition);
            }
        }
    }

    /**
     * Tab version of moveDownAfter; only tabs sorted after afterFormTab move.
     */
    private void moveDownAfter(final FormTab afterFormTab, final int movedPosition) {
        List<FormTab> formTabs = getForm().getSortedFormTabs();
        boolean reached = false;
        for (FormTab formTab : formTabs) {
            if (reached) {
                formTab.setPosInParent(formTab.getPosInParent() + movedPosition);
            }
            if (afterFormTab.equals(formTab)) {
                reached = true;
            }
        }
    }

    /**
     * Collects the names of every field in the whole form, not just one container, so generated
     * field names are unique form-wide.
     */
    @Override
    protected Set<String> getUsedFieldNames() {
        Set<String> usedNames = new HashSet<>();
        for (FormField ff : getForm().getFormFields()) {
            usedNames.add(ff.getName());
        }
        return usedNames;
    }

    /**
     * Creates a blank field whose name NameUtil derives from the "FormField" base, avoiding every
     * used field name. Parent and name are set before the position.
     */
    private void addFormField(final AbstractFormContainer parent, final int position) {

        Set<String> usedNames = getUsedFieldNames();
        String name = NameUtil.createUnusedName("FormField", usedNames, 128);
        FormField ff = getForm().addFormField();
        ff.setParentFormContainer(parent);
        ff.setName(name);
        ff.setPosInParent(position);
    }

    /**
     * Creates a field bound to an attribute expression. The component name is cleared and the
     * parent set; then the configurer derives the field name from the expression through
     * getFieldDefaultName and stores the expression as the value.
     */
    private void addFormField(final AbstractFormContainer parent, final String expression, final int position) {
        FormField ff = getForm().addFormField();
        ff.setComponentName(null);
        ff.setParentFormContainer(parent);
        new FieldConfigurer(ff, semQLParser, CoreServicesLocator.instance().getComponentRegistryService(), editorWorkUnit.getObjMgr().isReadOnly())
                .name(getFieldDefaultName(expression))
                .value(expression);
        ff.setPosInParent(position);
    }

    /**
     * Uses the same naming scheme as fields, but checks names only against other collections, so a
     * collection may share a name with a field or chart.
     */
    private void addFormCollection(final AbstractFormContainer parent, final int position) {
        Set<String> usedNames = new HashSet<>();
        for (FormCollection fc : getForm().getFormCollections()) {
            usedNames.add(fc.getName());
        }
        String name = NameUtil.createUnusedName("Collection", usedNames, 128);
        FormCollection fc = getForm().addFormCollection();
        fc.setParentFormContainer(parent);
        fc.setName(name);
        fc.setPosInParent(position);
    }

    /**
     * Chart names are checked only against other charts, using the "Chart" base.
     */
    private void addFormChart(final AbstractFormContainer parent, final int position) {
        Set<String> usedNames = new HashSet<>();
        for (FormChart fc : getForm().getFormCharts()) {
            usedNames.add(fc.getName());
        }
        String name = NameUtil.createUnusedName("Chart", usedNames, 128);
        FormChart fc = getForm().addFormChart();
        fc.setParentFormContainer(parent);
        fc.setName(name);
        fc.setPosInParent(position);
    }

    /**
     * Dashboard names are checked only against other dashboards, using the "Dashboard" base.
     */
    private void addFormDashboard(final AbstractFormContainer parent, final int position) {
        Set<String> usedNames = new HashSet<>();
        for (FormDashboard fc : getForm().getFormDashboards()) {
            usedNames.add(fc.getName());
        }
        String name = NameUtil.createUnusedName("Dashboard", usedNames, 128);
        FormDashboard fc = getForm().addFormDashboard();
        fc.setParentFormContainer(parent);
        fc.setName(name);
        fc.setPosInParent(position);
    }

    /**
     * Container names are checked against getCastFormContainers, using the "Container" base.
     */
    private void addFormContainer(final AbstractFormContainer parent, final int position) {
        Set<String> usedNames = new HashSet<>();
        for (FormContainer container : getForm().getCastFormContainers()) {
            usedNames.add(container.getName());
        }
        String name = NameUtil.createUnusedName("Container", usedNames, 128);
        FormContainer cont = getForm().addFormContainer();
        cont.setName(name);
        cont.setParentFormContainer(parent);
        cont.setPosInParent(position);
    }

    /**
     * New sections, like new tabs, are created with autoCalc on; the other element kinds leave it
     * unset.
     */
    private void addFormSection(final AbstractFormContainer parent, final int position) {
        Set<String> usedNames = new HashSet<>();
        for (FormSection2 section : getForm().getFormSections()) {
            usedNames.add(section.getName());
        }
        String name = NameUtil.createUnusedName("Section", usedNames, 128);
        FormSection2 cont = getForm().addFormSection2();
        cont.setAutoCalc(true);
        cont.setName(name);
        cont.setParentFormContainer(parent);
        cont.setPosInParent(position);
    }

    /**
     * Tab names are checked against the form's existing tabs. The caller has already shifted other
     * tabs when position falls inside the existing range.
     */
    private void addFormTab(final int position) {
        Set<String> usedNames = new HashSet<>();
        for (FormTab tab : getForm().getFormTabs()) {
            usedNames.add(tab.getName());
        }
        String name = NameUtil.createUnusedName("FormTab", usedNames, 128);
        FormTab formTab = getForm().addFormTab();
        formTab.setAutoCalc(true);
        formTab.setName(name);
        formTab.setPosInParent(position);
    }

    /**
     * Removes each selected element from the form by its kind, with tabs, sections and containers
     * all going through removeAbstractFormContainer. A subject of any other type stops the loop
     * with a RuntimeException, after the earlier entries in the list have already been removed.
     */
    @Override
    public void remove(List<ViewComponent> selectedComponents) {
        for (ViewComponent viewComponent : selectedComponents) {
            if (viewComponent.getDomainSubjectPropertiesSource() instanceof AbstractFormContainer) {
                getForm().removeAbstractFormContainer(
                        (AbstractFormContainer) viewComponent.getDomainSubjectPropertiesSource());
            } else if (viewComponent.getDomainSubjectPropertiesSource() instanceof FormField) {
                getForm().removeFormField(
                        (FormField) viewComponent.getDomainSubjectPropertiesSource());
            } else if (viewComponent.getDomainSubjectPropertiesSource() instanceof FormCollection) {
                getForm().removeFormCollection(
                        (FormCollection) viewComponent.getDomainSubjectPropertiesSource());
            } else if (viewComponent.getDomainSubjectPropertiesSource() instanceof FormChart) {
                getForm().removeFormChart(
                        (FormChart) viewComponent.getDomainSubjectPropertiesSource());
            } else if (viewComponent.getDomainSubjectPropertiesSource() instanceof FormDashboard) {
                getForm().removeFormDashboard(
                        (FormDashboard) viewComponent.getDomainSubjectPropertiesSource());
            } else {
                throw new RuntimeException("Unsupported component: " + viewComponent.getDomainSubjectPropertiesSource());
            }
        }
    }

    /**
     * A selection of tabs only can move up unless one of them already holds the first tab's
     * position or that position is null. Any other selection must share exactly one parent, and
     * none of its items may sit at that parent's first position. Selections with no parent or with
     * several parents are refused. Example: with children at 0,1,2, selecting the child at 0 gives
     * false.
     */
    @Override
    public boolean canMoveUp(List<ViewComponent> selectedComponents) {
        Set<Class<?>> selectedClasses = Sets.newHashSet(Iterables.transform(selectedComponents, viewComponent -> viewComponent.getClass()));
        if (selectedClasses.contains(FormTabComponent.class) && selectedClasses.size() == 1) {
            //handle highest
            List<FormTab> allTabs = getForm().getSortedFormTabs();
            Integer firstPosition = allTabs.get(0).getPosInParent();
            if (firstPosition == null) return false;
            for (ViewComponent selected : selectedComponents) {
                if (selected.getPosition() == firstPosition) return false;
            }
            return true;
        }
        Set<AbstractFormContainer> allParents = new HashSet<>();
        selectedComponents.forEach(comp -> {
            AbstractFormContainer parent = getParent(comp.getDomainSubjectPropertiesSource());
            if (parent != null) allParents.add(parent);
        });
        if (allParents.size() == 1) {
            int firstPosition = getPosInParent(allParents.iterator().next().getSortedChildren().get(0));
            for (ViewComponent selected : selectedComponents) {
                if (selected.getPosition() == firstPosition) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Mirror of canMoveUp that checks the last position, taken from the last sorted tab or from
     * the last sorted child of the single shared parent.
     */
    @Override
    public boolean canMoveDown(List<ViewComponent> selectedComponents) {
        Set<Class<?>> selectedClasses = Sets.newHashSet(Iterables.transform(selectedComponents, viewComponent -> viewComponent.getClass()));
        if (selectedClasses.contains(FormTabComponent.class) && selectedClasses.size() == 1) {
            //handle lowest
            List<FormTab> allTabs = getForm().getSortedFormTabs();
            Integer lastPosition = allTabs.get(allTabs.size() - 1).getPosInParent();
            if (lastPosition == null) return false;
            for (ViewComponent selected : selectedComponents) {
                if (selected.getPosition() == lastPosition) return false;
            }
            return true;
        }
        Set<AbstractFormContainer> allParents = new HashSet<>();
        selectedComponents.forEach(comp -> {
            AbstractFormContainer parent = getParent(comp.getDomainSubjectPropertiesSource());
            if (parent != null) allParents.add(parent);
        });
        if (allParents.size() == 1) {
            List<IDomainSubject> children = allParents.iterator().next().getSortedChildren();
            int lastPosition = getPosInParent(children.get(children.size() - 1));
            for (ViewComponent selected : selectedComponents) {
                if (selected.getPosition() == lastPosition) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The kind of the first selected item decides the branch, so the selection is expected to have
     * passed canMoveUp. The sorted list is a snapshot taken before any swap while positions are
     * read live, so walking from the end lets adjacent selected items move up together. Example:
     * with A0 B1 C2 and B and C selected, C swaps with B (C1, B2), then B swaps with A (B0, A2),
     * giving B C A.
     */
    @Override
    public void moveUp(List<ViewComponent> selectedComponents) {
        ViewComponent first = selectedComponents.iterator().next();
        if (first instanceof FormTabComponent) {
            List<FormTab> allFormTabs = getForm().getSortedFormTabs();
            // swap each selected form tab with the previous one
            List<FormTab> selectedFormTabs = Lists.newArrayList(Iterables
                    .transform(selectedComponents, component -> (FormTab) component.getDomainSubjectPropertiesSource()));
            for (int i = allFormTabs.size() - 1; i >= 0; i--) {
                FormTab ft = allFormTabs.get(i);
                // remove returns true only for a selected subject and takes it out of the list, so
                // each one is swapped exactly once.
                if (selectedFormTabs.remove(ft)) {
                    int pos = allFormTabs.get(i - 1).getPosInParent();
                    allFormTabs.get(i - 1).setPosInParent(ft.getPosInParent());
                    ft.setPosInParent(pos);
                }
            }
        } else {
            AbstractFormContainer parent = getParent(first.getDomainSubjectPropertiesSource());
            List<IDomainSubject> allChildren = parent.getSortedChildren();
            // swap each selected child with the previous one
            List<IDomainSubject> selectedSubjects = Lists
                    .newArrayList(Iterables.transform(selectedComponents, component -> component.getDomainSubjectPropertiesSource()));
            for (int i = allChildren.size() - 1; i >= 0; i--) {
                IDomainSubject subj = allChildren.get(i);
                if (selectedSubjects.remove(subj)) {
                    int pos = getPosInParent(allChildren.get(i - 1));
                    setPosInParent(allChildren.get(i - 1), getPosInParent(subj));
                    setPosInParent(subj, pos);
                }
            }
        }
    }

    /**
     * Reads posInParent reflectively so one helper serves fields, collections, charts, dashboards
     * and containers alike.
     */
    private int getPosInParent(final IDomainSubject subj) {
        return ((Integer) InvocationUtils.getSimpleProperty(subj, "posInParent")).intValue();
    }

    /**
     * Reflective writer paired with getPosInParent for the same property.
     */
    private void setPosInParent(final IDomainSubject subj, final int position) {
        InvocationUtils.setSimpleProperty(subj, "posInParent", position);
    }

    /**
     * Walks the snapshot from the start for the same reason moveUp walks from the end. Example:
     * with A0 B1 C2 and A and B selected, A swaps with B (A1, B0), then B swaps with C (B2, C0),
     * giving C A B.
     */
    @Override
    public void moveDown(List<ViewComponent> selectedComponents) {
        ViewComponent first = selectedComponents.iterator().next();
        if (first instanceof FormTabComponent) {
            List<FormTab> allFormTabs = getForm().getSortedFormTabs();
            // swap each selected form tab with the next one
            List<FormTab> selectedFormTabs = Lists.newArrayList(Iterables
                    .transform(selectedComponents, component -> (FormTab) component.getDomainSubjectPropertiesSource()));
            for (int i = 0; i < allFormTabs.size(); i++) {
                FormTab ft = allFormTabs.get(i);
                if (selectedFormTabs.remove(ft)) {
                    int pos = allFormTabs.get(i + 1).getPosInParent();
                    allFormTabs.get(i + 1).setPosInParent(ft.getPosInParent());
                    ft.setPosInParent(pos);
                }
            }
        } else {
            AbstractFormContainer parent = getParent(first.getDomainSubjectPropertiesSource());
            List<IDomainSubject> allChildren = parent.getSortedChildren();
            // swap each selected child with the next one
            List<IDomainSubject> selectedSubjects = Lists
                    .newArrayList(Iterables.transform(selectedComponents, component -> component.getDomainSubjectPropertiesSource()));
            for (int i = 0; i < allChildren.size(); i++) {
                IDomainSubject subj = allChildren.get(i);
                if (selectedSubjects.remove(subj)) {
                    int pos = getPosInParent(allChildren.get(i + 1));
                    setPosInParent(allChildren.get(i + 1), getPosInParent(subj));
                    setPosInParent(subj, pos);
                }
            }
        }
    }

    /**
     * Returns a live Guava view of the non-empty field values. It is recomputed on each access and
     * reflects later model changes instead of holding a snapshot.
     */
    @Override
    public Collection<String> getUsedExpressions() {
        return Collections2.transform(Collections2.filter(getForm().getFormFields(), field -> !Strings.isNullOrEmpty(field.getValue())),
                field -> field.getValue());
    }

    @Override
    public boolean hasPreview() {
        return true;
    }

    /**
     * Builds a path under the current RWT request's context path; for example, context "/app",
     * library "default" and resource "avatar.png" give "/app/imageLibs/default/avatar.png".
     */
    private String getImageUrl(String library, String resource) {
        return RWT.getRequest().getContextPath() + "/imageLibs/" + library + "/" + resource;
    }

    /**
     * Rebuilds the whole JSON description on every call from the entity's default display card and
     * the form's sorted tabs. It registers the description under the model's fixed previewId and
     * returns a URL carrying that id. The base path comes from a system property and falls back to
     * the request context path.
     */
    @Override
    public String getPreviewUrl() {
        final Form form = getForm();
        final JsonObject json = Json.createObjectBuilder()
                .add("displayCardValueSource", createDisplayCardValueSource(form.getEntity().getOrCreateDefaultDisplayCard()))
                .add("tabs", this.createTabs(form.getSortedFormTabs()))
                .build();
        this.formPreviewService.registerFormDescription(this.previewId, json);
        String basePath = SystemProperties.stringProp("com.drarara.mdm.designer.formPreview.basePath", RWT.getRequest().getContextPath());
        return basePath + "/mdm-app/form-preview?uuid=" + this.previewId;
    }

    /**
     * Runs after the superclass cleanup so the preview service stops holding this model's
     * description once the model is disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.formPreviewService.unregisterFormDescription(this.previewId);
    }

    /**
     * Each entry is an object with a literal and a valueDescriptor of dataType string. The avatar
     * is added only when it has a value. A literal value is passed through, while a SemQL value is
     * not evaluated and the default avatar image URL is sent instead; either way
     * avatarImageSourceType is marked as a url. Primary and secondary text send their expression
     * text as the literal.
     */
    private JsonObject createDisplayCardValueSource(DisplayCard modelDisplayCard) {
        final JsonObjectBuilder builder = Json.createObjectBuilder();
        if (modelDisplayCard.getAvatarImageValue() != null) {
            switch (modelDisplayCard.getAvatarImageValueInterpreter()) {
                case LITERAL:
                    builder.add("avatarImage", Json.createObjectBuilder()
                            .add("literal", modelDisplayCard.getAvatarImageValue())
                            .add("valueDescriptor",
                                    Json.createObjectBuilder().add("dataType", "string")));
                    break;
                case SEMQL:
                    builder.add("avatarImage", Json.createObjectBuilder()
                            .add("literal", getImageUrl("default", "avatar.png"))
                            .add("valueDescriptor",
                                    Json.createObjectBuilder().add("dataType", "string")));
                    break;
            }
            builder.add("avatarImageSourceType", Json.createObjectBuilder()
                    .add("literal", "url")
                    .add("valueDescriptor",
                            Json.createObjectBuilder().add("dataType", "string")));
        }
        if (modelDisplayCard.getPrimaryTextExpression() != null) {
            builder.add("primaryText", Json.createObjectBuilder()
                    .add("literal", modelDisplayCard.getPrimaryTextExpression())
                    .add("valueDescriptor",
                            Json.createObjectBuilder().add("dataType", "string")));
        }
        if (modelDisplayCard.getSecondaryTextExpression() != null) {
            builder.add("secondaryText", Json.createObjectBuilder()
                    .add("literal", modelDisplayCard.getSecondaryTextExpression())
                    .add("valueDescriptor",
                            Json.createObjectBuilder().add("dataType", "string")));
        }
        return builder.build();
    }

    /**
     * Emits one object per tab whose visible value resolves to visible, in the order of the
     * collection passed in. Tabs always use the column layout. displayMode lists "icon", "label"
     * or both according to the tab's display setting, and children are serialized recursively by
     * createChildren.
     */
    private JsonArray createTabs(final Collection<FormTab> formTabs) {
        final JsonArrayBuilder builder = Json.createArrayBuilder();
        for (FormTab currentFormTab : formTabs) {
            if (resolveToVisible(currentFormTab.getVisibleValue())) {
                JsonObjectBuilder tabBuilder = Json.createObjectBuilder()
                        .add("name", currentFormTab.getName())
                        .add("label", currentFormTab.getLabel())
                        .add("layoutDirection", "column");
                // The ICON case adds iconUrl only when one is set, while ICON_LABEL always writes
                // it through String.valueOf.
                switch (currentFormTab.getDisplayFormTabAs()) {
                    case ICON:
                        tabBuilder.add("displayMode", Json.createArrayBuilder()
                                .add("icon"));
                        if (currentFormTab.getIconUrl() != null) {
                            tabBuilder.add("iconUrl", currentFormTab.getIconUrl());
                        }
                        break;
                    case ICON_LABEL:
                        tabBuilder.add("displayMode", Json.createArrayBuilder()
                                .add("icon")
                                .add("label"));
                        tabBuilder.add("iconUrl", String.valueOf(currentFormTab.getIconUrl()));
                        break;
                    case LABEL:
                        tabBuilder.add("displayMode", Json.createArrayBuilder()
                                .add("label"));
                        break;
                }
                tabBuilder.add("children", this.createChildren(currentFormTab.getSortedChildren()));
                builder.add(tabBuilder);
            }
        }
        return builder.build();
    }

    /**
     * Null-safe match on one registered component name. The four checks below follow the same
     * pattern and select component-specific preview values in addDefaultValue and defaultValue.
     */
    private boolean isHyperlink(String componentName) {
        if (componentName != null
                && componentName.equals("semHyperlinkField")) {
            return true;
        }
        return false;
    }

    private boolean isImage(String componentName) {
        if (componentName != null
                && componentName.equals("semImageField")) {
            return true;
        }
        return false;
    }

    private boolean isMenu(String componentName) {
        if (componentName != null
                && componentName.equals("semMenuField")) {
            return true;
        }
        return false;
    }

    private boolean isObject(String componentName) {
        if (componentName != null
                && componentName.equals("semObjectField")) {
            return true;
        }
        return false;
    }

    private boolean isMarkdown(String componentName) {
        if (componentName != null
                && componentName.equals("semMarkdownField")) {
            return true;
        }
        return false;
    }

    /**
     * Serializes the sorted children recursively: sections and containers nest their own children,
     * and fields carry their component configuration. Collections, charts and dashboards are
     * emitted under their PlaceHolder element types with a name and an optional height. Fields and
     * containers are always emitted, while collections, sections, charts and dashboards whose
     * visible value does not resolve to visible leave childBuilder null and are skipped. Any other
     * child type throws.
     */
    private JsonArray createChildren(List<IDomainSubject> formChildren) {
        final JsonArrayBuilder builder = Json.createArrayBuilder();
        for (IDomainSubject currentFormChild : formChildren) {
            JsonObjectBuilder childBuilder = null;
            if (currentFormChild instanceof FormField) {
                final FormField formField = (FormField) currentFormChild;
                String componentName = formField.getComponentName();
                // addFieldProperty accepts a null RegistryProperties and then applies no registry
                // default.
                RegistryProperties registryProperties = componentRegistryService.getRegistryProperties(componentName);
                childBuilder = Json.createObjectBuilder()
                        .add("elementType", "formField")
                        .add("name", formField.getName());
                // relativeWidth becomes flexValue, truncated to an int by intValue.
                if (formField.getRelativeWidth() != null) {
                    childBuilder.add("flexValue", formField.getRelativeWidth().intValue());
                }
                childBuilder.add("componentConfig", Json.createObjectBuilder()
                        .add("componentName", componentName)
                        .add("properties", createFieldProperties(formField, registryProperties)));
            } else if (currentFormChild instanceof FormCollection) {
                if (resolveToVisible(((FormCollection) currentFormChild).getVisibleValue())) {
                    final FormCollection formCollection = (FormCollection) currentFormChild;
                    childBuilder = Json.createObjectBuilder()
                            .add("elementType", "formCollectionPlaceHolder")
                            .add("name", formCollection.getName())
                            .add("label", createLabelValue(formCollection));
                    if (formCollection.getHeight() != null) {
                        childBuilder.add("height", formCollection.getHeight().intValue());
                    }
                }
            } else if (currentFormChild instanceof FormSection2) {
                if (resolveToVisible(((FormSection2) currentFormChild).getVisibleValue())) {
                    final FormSection2 formSection = (FormSection2) currentFormChild;
                    childBuilder = Json.createObjectBuilder()
                            .add("elementType", "formSection");
                    if (formSection.getRelativeWidth() != null) {
                        childBuilder.add("flexValue", formSection.getRelativeWidth().intValue());
                    }
                    // A layout direction other than COLUMN or ROW adds no layoutDirection key.
                    switch (formSection.getLayoutDirection()) {
                        case COLUMN:
                            childBuilder.add("layoutDirection", "column");
                            break;
                        case ROW:
                            childBuilder.add("layoutDirection", "row");
                            break;
                    }
                    childBuilder.add("name", formSection.getName())
                            .add("label", formSection.getLabel())
                            .add("children", this.createChildren(formSection.getSortedChildren()));
                }
            } else if (currentFormChild instanceof FormContainer) {
                // Unlike sections, containers get no visibility check, name or label.
                final FormContainer formContainer = (FormContainer) currentFormChild;
                childBuilder = Json.createObjectBuilder()
                        .add("elementType", "formContainer");
                if (formContainer.getRelativeWidth() != null) {
                    childBuilder.add("flexValue", formContainer.getRelativeWidth().intValue());
                }
                switch (formContainer.getLayoutDirection()) {
                    case COLUMN:
                        childBuilder.add("layoutDirection", "column");
                        break;
                    case ROW:
                        childBuilder.add("layoutDirection", "row");
                        break;
                }
                childBuilder.add("children", this.createChildren(formContainer.getSortedChildren()));
            } else if (currentFormChild instanceof FormChart) {
                if (resolveToVisible(((FormChart) currentFormChild).getVisibleValue())) {
                    final FormChart formChart = (FormChart) currentFormChild;
                    childBuilder = Json.createObjectBuilder()
                            .add("elementType", "formChartPlaceHolder")
                            .add("name", formChart.getName())
                            .add("label", createLabelValue(formChart));
                    if (formChart.getHeight() != null) {
                        childBuilder.add("height", formChart.getHeight().intValue());
                    }
                }
            } else if (currentFormChild instanceof FormDashboard) {
                if (resolveToVisible(((FormDashboard) currentFormChild).getVisibleValue())) {
                    final FormDashboard formDashboard = (FormDashboard) currentFormChild;
                    childBuilder = Json.createObjectBuilder()
                            .add("elementType", "formDashboardPlaceHolder")
                            .add("name", formDashboard.getName());
                    if (formDashboard.getHeight() != null) {
                        childBuilder.add("height", formDashboard.getHeight().intValue());
                    }
                }
            } else {
                throw new RuntimeException("Unsupported " + currentFormChild);
            }
            if (childBuilder != null) {
                builder.add(childBuilder);
            }
        }
        return builder.build();
    }

    /**
     * Treats null, blank and "0" (after trimming) as hidden and any other text as visible; for
     * example " 0 " gives false and "1" gives true.
     */
    private boolean resolveToVisible(String visibleValue) {
        if (visibleValue == null || visibleValue.trim().isEmpty() || "0".equals(visibleValue.trim()))
            return false;
        return true;
    }

    /**
     * Builds the properties object in a field's componentConfig. Literal properties become typed
     * JSON values with a lowerCamel dataType descriptor, and are added only when conversion
     * produced a literal. SemQL properties get a preview value without a descriptor. Then "value"
     * is always added from the field's value expression with a full descriptor, followed by
     * "labelText" from createLabelValue.
     */
    private JsonObject createFieldProperties(final FormField formField, final RegistryProperties registryProperties) {
        final Collection<ComponentProperty> formFieldProperties = formField.getComponentProperties();
        final JsonObjectBuilder builder = Json.createObjectBuilder();
        for (ComponentProperty currentFormFieldProperty : formFieldProperties) {
            switch (currentFormFieldProperty.getValueInterpreter()) {
                case LITERAL:
                    String value = currentFormFieldProperty.getValue();
                    if (value != null) {
                        JsonObjectBuilder convertedValueBuilder = Json.createObjectBuilder();
                        addConvertedLiteralValue(FieldConfigurer.getValue(currentFormFieldProperty.getValue(), currentFormFieldProperty.getDataType()),
                                convertedValueBuilder);
                        // CaseFormat maps the enum name, for example LONG_INTEGER to longInteger
                        // and DATETIME to datetime.
                        String convertedDataType = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, currentFormFieldProperty.getDataType().name());
                        JsonObjectBuilder valueDescBuilder = Json.createObjectBuilder().add("dataType", convertedDataType);
                        convertedValueBuilder.add("valueDescriptor", valueDescBuilder);
                        JsonObject convertedValue = convertedValueBuilder.build();
                        // addConvertedLiteralValue adds nothing for null or unsupported types, so
                        // this check drops properties whose converted value has no JSON form.
                        if (convertedValue.get("literal") != null) {
                            builder.add(currentFormFieldProperty.getName(), convertedValue);
                        }
                    }
                    break;
                case SEMQL:
                    builder.add(currentFormFieldProperty.getName(),
                            addFieldProperty(formField, currentFormFieldProperty, registryProperties, false));
                    break;
            }
        }
        JsonObjectBuilder literalValueBuilder = Json.createObjectBuilder();
        this.addConvertedLiteralValue(formField.getValue(), literalValueBuilder);
        builder.add("value", addDefaultValue(formField, null, formField.getValue(), formField.getValueDataType(), true));
        builder.add("labelText", Json.createObjectBuilder()
                .add("literal", createLabelValue(formField)));
        return builder.build();
    }

    /**
     * A custom label is used as is, with null becoming an empty string. Otherwise the transition
     * path is parsed, and the label of its last segment is looked up for the current RWT locale.
     * An invalid path yields an empty label.
     */
    private String createLabelValue(FormCollection formCollection) {
        if (formCollection.isUseCustomLabel()) {
            return formCollection.getLabel() == null ? "" : formCollection.getLabel();
        } else {
            final ParsingResult<AttributeSpecExpr> parseResult = semQLParser.parseManyPath(formCollection.getTransitionPath());
            DataAccessManyPath dataAccessManyPath = DataAccessManyPath.createManyPath(parseResult);
            if (dataAccessManyPath.isValid()) {
                return getDataAccessModel().getLabelProvider().getLabel(dataAccessManyPath.getLastPathSegment(), RWT.getLocale());
            } else {
                return "";
            }
        }
    }

    /**
     * Charts have no derived label: without a custom label the chart's name is shown.
     */
    private String createLabelValue(FormChart formChart) {
        if (formChart.isUseCustomLabel()) {
            return formChart.getLabel() == null ? "" : formChart.getLabel();
        } else {
            return formChart.getName();
        }
    }

    /**
     * Without a custom label, the label is derived from the parsed value expression for the
     * current RWT locale, using the data access model's label provider.
     */
    private String createLabelValue(FormField formField) {
        if (formField.isUseCustomLabel()) {
            if (Strings.isNullOrEmpty(formField.getLabel())) {
                return "";
            } else {
                return formField.getLabel();
            }
        } else {
            final ParsingResult<IExpression> parseResult = semQLParser.parseExpression(formField.getValue());
            return ExpressionLabelHelper.getLabel(getDataAccessModel().getLabelProvider(), RWT.getLocale(), parseResult);
        }
    }

    /**
     * Adds a "literal" entry typed by the value's Java class, with JSON objects and builders
     * nested as objects. null and any other class, such as BigDecimal, add nothing, so callers can
     * test for the key afterwards.
     */
    private void addConvertedLiteralValue(Object value, final JsonObjectBuilder builder) {
        if (value instanceof Boolean) {
            builder.add("literal", ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            builder.add("literal", ((Integer) value).intValue());
        } else if (value instanceof Double) {
            builder.add("literal", ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            builder.add("literal", ((Float) value).floatValue());
        } else if (value instanceof Long) {
            builder.add("literal", ((Long) value).longValue());
        } else if (value instanceof String) {
            builder.add("literal", (String) value);
        } else if (value instanceof JsonObject) {
            builder.add("literal", (JsonObject) value);
        } else if (value instanceof JsonObjectBuilder) {
            builder.add("literal", (JsonObjectBuilder) value);
        }
    }

    /**
     * A null attribute is never a reference, because instanceof is false for null.
     */
    private boolean isReferenceAttribute(final IViewAttribute<?> viewAttribute) {
        return viewAttribute instanceof IForeignDNViewAttribute;
    }

    /**
     * Starts from the registry default for this property when the component's registry entry
     * declares one. addDefaultValue may still replace it with a LOV code.
     */
    private JsonObject addFieldProperty(final FormField formField, final ComponentProperty property,
            final RegistryProperties registryProperties, final boolean withValueDescriptor) {
        final JsonObjectBuilder builder = Json.createObjectBuilder();
        Object defaultValue = null;
        if (registryProperties != null) {
            RegistryProperty registryProperty = registryProperties.getProperty(property.getName());
            if (registryProperty != null && registryProperty.isWithDefaultValue()) {
                defaultValue = registryProperty.getDefaultValue();
            }
        }
        return addDefaultValue(formField, defaultValue, property.getValue(), property.getDataType(), withValueDescriptor);
    }

    /**
     * Produces the preview JSON for one expression. An unparsable expression skips all typing and
     * yields only a literal for the passed default, or an empty object when that default is null.
     * A single attribute referencing another entity returns a reference object built from that
     * entity's default display card. Otherwise the logical type comes from the expression's type
     * info, then from propertyDataType by enum name, then STRING. The value is chosen in this
     * order: LOV code, passed default, component-specific value, type default.
     */
    private JsonObject addDefaultValue(final FormField formField, Object defaultValue,
            final String propertyValue, RuntimeDataType propertyDataType, final boolean withValueDescriptor) {
        final JsonObjectBuilder literalValueBuilder = Json.createObjectBuilder();
        final ParsingResult<IExpression> parseResult = semQLParser.parseExpression(propertyValue);
        if (!parseResult.hasErrors()) {
            DataTypeInfo dataTypeInfo;
            // Single attributes are resolved to their view attribute so reference attributes can
            // be detected; other expressions are typed by DataAccessDataTypeInfoUtil.
            if (parseResult.isSingleAttributeExpression()) {
                final IViewAttribute<?> viewAttr = getViewAttribute(parseResult);
                dataTypeInfo = viewAttr != null ? viewAttr.getDataTypeInfo() : null;
                if (isReferenceAttribute(viewAttr)) {
                    final IView toView = ((IForeignDNViewAttribute) viewAttr).getManyToOneNode().getToView();
                    DisplayCard referenceDisplayCard = getForm().getEntity().getModel().getEntity(toView.getEntity().getName())
                            .getOrCreateDefaultDisplayCard();
                    // The returned object holds a fixed recordIDValueSource, the referenced
                    // entity's display card, and a browsingConfig whose boViewName is that card's
                    // primary text expression. It has no valueDescriptor even when
                    // withValueDescriptor is true.
                    return Json.createObjectBuilder()
                            .add("recordIDValueSource", Json.createObjectBuilder()
                                    .add("firstName", Json.createObjectBuilder()
                                            .add("literal", "John").add("dataType", "string")))
                            .add("displayCardValueSource", this.createDisplayCardValueSource(referenceDisplayCard))
                            .add("browsingConfig", Json.createObjectBuilder()
                                    .add("boViewName", referenceDisplayCard.getPrimaryTextExpression()))
                            .build();
                }
            } else {
                dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parseResult);
            }
            LogicalDataType dataType = null;
            if (dataTypeInfo != null) {
                dataType = dataTypeInfo.getLogicalType();
            } else if (propertyDataType != null) {
                // Relies on RuntimeDataType and LogicalDataType sharing constant names; a name
                // that LogicalDataType lacks makes valueOf throw IllegalArgumentException.
                dataType = LogicalDataType.valueOf(propertyDataType.name());
            }
            if (dataType == null) {
                dataType = LogicalDataType.STRING;
            }
            if (dataTypeInfo != null && dataTypeInfo.getLov() != null) {
                final ILov lov = dataTypeInfo.getLov();
                // Multi-valued LOVs join at most the first two codes with the separator; for
                // example, codes A, B, C with separator "," give "A,B". A single-valued LOV uses
                // its first code, or the string "null" when it has none.
                if (dataTypeInfo.isMultiValued()) {
                    defaultValue = Joiner.on(dataTypeInfo.getMultiValSep()).join(
                            FluentIterable.from(lov.getLovValues()).limit(2).transform(lovValue -> lovValue.getCode()));
                } else {
                    if (!lov.getLovValues().isEmpty()) {
                        defaultValue = lov.getLovValues().iterator().next().getCode();
                    } else {
                        defaultValue = "null";
                    }
                }
            }
            if (defaultValue == null) {
                if (isHyperlink(formField.getComponentName())) {
                    defaultValue = "https://www.vendor.example/";
                } else if (isMarkdown(formField.getComponentName())) {
                    defaultValue = "## Lorem ipsum dolor\n" +
                            "+ Sit amet, dolore denique consulatu quo at. `+`, `-`, or `*`\n" +
                            "+ cum cu pertinax recteque expetendis:\n" +
                            "- Atqui bonorum rationibus sit ne:\n" +
                            "* Ac tristique libero volutpat at\n" +
                            "+ Facilisis in pretium nisl aliquet\n" +
                            "- Nulla volutpat aliquam velit\n" +
                            "+ unum democritum ullamcorper cu has, qui ad oporteat.\n" +
                            "## Sea eu falli instructior vituperatoribus\n" +
                            "+ Sit amet, dolore denique consulatu quo at. `+`, `-`, or `*`\n" +
                            "+ cum cu pertinax recteque expetendis:\n" +
                            "- Atqui bonorum rationibus sit ne:\n" +
                            "* Ac tristique libero volutpat at\n" +
                            "+ Facilisis in pretium nisl aliquet\n" +
                            "- Nulla volutpat aliquam velit\n" +
                            "+ unum democritum ullamcorper cu has, qui ad oporteat.\n"
                            + "";
                } else if (isMenu(formField.getComponentName())) {
                    // Menus show the first ";"-separated entry of listSourceItems, for example
                    // "Home;Edit" gives "Home"; a null value gives an empty string.
                    String listSourceItems = formField.getComponentProperty("listSourceItems").getValue();
                    if (listSourceItems != null) {
                        defaultValue = listSourceItems.split(";")[0];
                    } else {
                        defaultValue = "";
                    }
                } else {
                    defaultValue = defaultValue(dataType, dataTypeInfo, formField.getComponentName());
                }
            }
            // Descriptor details are added only when type info exists: length, precision and scale
            // when the logical type supports them, and for LOVs a codes map from code to unique
            // name, wrapped with the value separator for multi-valued LOVs.
            if (withValueDescriptor) {
                String convertedDataType = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, dataType.getName());
                JsonObjectBuilder valueDescBuilder = Json.createObjectBuilder().add("dataType", convertedDataType);
                if (dataTypeInfo != null && dataType.supportsLength()) {
                    valueDescBuilder.add("length", dataTypeInfo.getLength().intValue());
                }
                if (dataTypeInfo != null && dataType.supportsPrecision()) {
                    valueDescBuilder.add("precision", dataTypeInfo.getPrecision().intValue());
                }
                if (dataTypeInfo != null && dataType.supportsScale()) {
                    valueDescBuilder.add("scale", dataTypeInfo.getScale().intValue());
                }
                if (dataTypeInfo != null && dataTypeInfo.getLov() != null) {
                    List<ILovValue> lovValues = dataTypeInfo.getLov().getLovValues();
                    JsonObjectBuilder lovDescBuilder = Json.createObjectBuilder();
                    JsonObjectBuilder lovCodesBuilder = Json.createObjectBuilder();
                    lovValues.stream().forEach(lovValue -> lovCodesBuilder.add(lovValue.getCode(), lovValue.getUniqueName()));
                    lovDescBuilder.add("codes", lovCodesBuilder);
                    valueDescBuilder.add("lovType", dataTypeInfo.isMultiValued() ? Json.createObjectBuilder()
                            .add("valueSeparator", dataTypeInfo.getMultiValSep())
                            .add("lovDescriptor", lovDescBuilder) : lovDescBuilder);
                }
                literalValueBuilder.add("valueDescriptor", valueDescBuilder);
            }
        }
        // Written last, whichever branch set defaultValue. A null or unsupported value leaves the
        // object with only its descriptor, if any.
        addConvertedLiteralValue(defaultValue, literalValueBuilder);
        return literalValueBuilder.build();
    }

    /**
     * Type-based preview values: true for booleans and 9999 for every integer kind. Dates get
     * today's date and timestamps the current time, each in ISO form behind a type prefix; UUIDs
     * get a random UUID behind its prefix. Binaries get an object with a library image URL and a
     * fixed length. Types without a case give null, which addConvertedLiteralValue then ignores.
     */
    private Object defaultValue(final LogicalDataType dataType, final DataTypeInfo dataTypeInfo, String componentName) {
        Object defaultValue;
        switch (dataType) {
            case BINARY:
                defaultValue = Json.createObjectBuilder()
                        .add("url", getImageUrl("default", "preview-image.svg"))
                        .add("length", 678);
                break;
            case BOOLEAN:
                defaultValue = Boolean.TRUE;
                break;
            case INTEGER:
            case LONG_INTEGER:
            case BYTE_INTEGER:
            case SHORT_INTEGER:
                defaultValue = 9999;
                break;
            case DATETIME:
                defaultValue = "$$date$$:" + DateTimeFormatter.ISO_DATE.format(LocalDate.now());
                break;
            case DECIMAL:
                // Without type info a precision of 5 and a scale of 2 are assumed, which gives
                // 999.99.
                int precision = dataTypeInfo != null ? dataTypeInfo.getPrecision() : 5;
                int scale = dataTypeInfo != null ? dataTypeInfo.getScale() : 2;
                defaultValue = computeDecimalDefaultValue(precision, scale);
                break;
            case TIMESTAMP:
                defaultValue = "$$timestamp$$:" + DateUtils.createIso8601DateFormat().format(new Date());
                break;
            case STRING:
                // Image and object components get a fixed path to a library image; all other
                // strings get the text below.
                if (isImage(componentName)) {
                    defaultValue = "/drarara/imageLibs/default/preview-image.svg";
                } else if (isObject(componentName)) {
                    defaultValue = "/drarara/imageLibs/default/preview-object.svg";
                } else {
                    String displayString = "Lorem ipsum dolor sit amet, dolore denique consulatu quo at. His quas consectetuer ei, cum"
                            + " cu pertinax recteque expetendis, sea feugait accumsan iudicabit ei. Nisl commune eu vix, mei augue legendos"
                            + " dissentiet te. Malis viris persius ea cum, no dicunt repudiare est, at magna dictas has. Vel nullam omittam"
                            + " cotidieque ne, quis mutat qualisque nam eu, tale augue adolescens at his. Oratio diceret ea vel, id nostro"
                            + " latine insolens mea, impetus assentior pro at. Vim duis iusto id, at per lorem putant. Atqui bonorum rationibus"
                            + " sit ne, eos alia accusam ad. "
                            + "Ullum graeci recusabo et duo, impedit laboramus quaerendum in mea, convenire torquatos ne vix."
                            + " Sale doming id est, unum abhorreant philosophia at eum, eu qui partiendo suavitate concludaturque."
                            + " Vis quidam numquam ut, ex quo expetenda scribentur, ad cibo percipitur sea. Sea eu falli instructior"
                            + " vituperatoribus, tale delicata posidonium pro cu. Imperdiet vituperata voluptatibus ex vix."
                            + " Ad cum simul senserit instructior, fabellas quaestio ad est, labores vocibus ullamcorper qui ad. Qui veri lorem"
                            + " dolorum ea, id vis facer numquam assentior, autem concludaturque cu sea. Ei dicunt dissentiunt qui, cum graeci"
                            + " noster recusabo eu, te essent voluptaria usu. Probo impetus temporibus eu ius, unum democritum ullamcorper cu has,"
                            + " qui ad oporteat.";
                    // The text is cut to the attribute's length, or to 800 characters without type
                    // info. For example, a length of 20 keeps the first 20 characters, and a
                    // length beyond the text keeps it whole.
                    int nbChar = Math.min(displayString.length(), dataTypeInfo != null ? dataTypeInfo.getLength().intValue() : 800);
                    defaultValue = displayString.substring(0, nbChar);
                }
                break;
            case UUID:
                defaultValue = "$$uuid$$:" + UUID.randomUUID().toString();
                break;
            default:
                defaultValue = null;
                break;
        }
        return defaultValue;
    }

    /**
     * Expects at least one positioned attribute, which holds after isSingleAttributeExpression.
     * The first attribute's first non-null data access expression yields a view attribute only
     * when it is a view attribute expression. Otherwise it returns null, which leaves dataTypeInfo
     * null in addDefaultValue.
     */
    private IViewAttribute<?> getViewAttribute(final ParsingResult<IExpression> parsed) {
        final MultiSemQLAttributeExpression semQLAttr = (MultiSemQLAttributeExpression) parsed.getPositionedAttributes().get(0).getAttribute();
        final SemQLDataAccessAttributeExpression semQLDataAccessAttr = (SemQLDataAccessAttributeExpression) semQLAttr.getFirstNonNullAttr();
        if (semQLDataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
            return ((SemQLDataAccessViewAttributeExpression) semQLDataAccessAttr).getViewAttribute();
        }
        return null;
    }

    /**
     * Builds the largest number with precision nines, then moves the decimal point scale digits
     * from the right. Example: precision 5 and scale 2 give 99999 / 100 = 999.99. A negative scale
     * divides by 10^(precision+scale) instead; for example, precision 5 and scale -2 give 99999 /
     * 1000 = 99.999.
     */
    private double computeDecimalDefaultValue(final int precision, final int scale) {
        double digits = 0d;
        for (int power = 0; power < precision; power++) {
            digits += 9 * Math.pow(10, power);
        }
        return digits / Math.pow(10, scale < 0 ? precision + scale : scale);
    }

    /**
     * Selects the tree presentation, which is fed by the hierarchy factory and the structure
     * advisor above.
     */
    @Override
    public boolean isTreeView() {
        return true;
    }

    /**
     * Perspective id the designer opens alongside this model.
     */
    @Override
    public String getPreferedPerspectiveID() {
        return "com.drarara.ui.platform.modeldesign.formView";
    }
}
