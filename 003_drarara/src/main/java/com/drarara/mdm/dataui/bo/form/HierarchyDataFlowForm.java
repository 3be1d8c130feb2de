/*
 * Builds a form that shows a FormViewDescriptor's sections in a flow layout, with an optional
 * section navigator. The constructor walks the section descriptors in layout order. It creates a
 * FormField for each attribute the inclusion predicate accepts and that has layout data, groups
 * the fields into FlowFormSections, and keeps a map from section descriptor to section.
 * doCreateControl puts the navigator and a FlowFormSectionsContainer into a composite whose
 * MainLayout places them by the configured navigator position and the available width. The current
 * section and the show-empty-fields flag are held here; their setters pass each change on to both
 * the container and the navigator. Changes to the form object are observed until dispose removes
 * the listener.
 */
package com.drarara.mdm.dataui.bo.form;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.FlowLayoutDescriptor;
import com.drarara.mdm.dataui.bo.FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData;
import com.drarara.mdm.dataui.bo.FlowLayoutDescriptor.FlowSectionLayoutData;
import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.SectionNavigatorConfig;
import com.drarara.mdm.dataui.bo.SectionNavigatorConfig.SectionNavigatorBehavior;
import com.drarara.mdm.dataui.bo.SectionNavigatorConfig.SectionNavigatorPosition;
import com.drarara.mdm.dataui.bo.form.FlowFormSection.FormFieldHolder;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.form.AbstractForm;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.RowDataFactory;
import org.eclipse.jface.layout.RowLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Link;

/**
 * Handle part of display of a {@link FormViewDescriptor} to display visible
 * fields in a flow layout.
 *
 */
public class HierarchyDataFlowForm extends AbstractForm implements HierarchyDataForm {

    /**
     * Added to the form object holder in the constructor and removed in dispose. It passes the
     * event's old and new values to handleFormObjectChanged.
     */
    private class FormObjectChangeHandler implements IValueChangeListener {
        @Override
        public void handleValueChange(ValueChangeEvent event) {
            handleFormObjectChanged(event.diff.getOldValue(), event.diff.getNewValue());
        }
    }

    /**
     * Sets the bounds of the navigator and the sections container by hand. It does nothing until
     * both controls are created and not disposed, so a layout pass that runs before
     * doCreateControl has created both children is skipped.
     */
    private class MainLayout extends Layout {
        @Override
        protected void layout(Composite composite, boolean flushCache) {
            if (sectionNavigator.isControlCreated() && !sectionNavigator.getControl().isDisposed()
                    && formSectionsContainer.isControlCreated() && !formSectionsContainer.getControl().isDisposed()) {
                final Rectangle rect = composite.getClientArea();
                final SectionNavigatorConfig.SectionNavigatorPosition navigatorPosition = sectionNavigatorConfig()
                        .getNavigatorPosition();
                Point navigatorSize = null;
                // Visibility is worked out again on each layout pass from the current width. A
                // hidden navigator keeps its old bounds, and only the container is placed.
                final boolean navigatorVisible = isSectionNavigatorVisible(rect.width);
                sectionNavigator.getControl().setVisible(navigatorVisible);
                if (navigatorVisible) {
                    navigatorSize = sectionNavigator.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
                }
                final Control sectionsContainerControl = formSectionsContainer.getControl();
                // Single-section (tab) mode is used only when the navigator is both set up as tabs
                // and visible. When a narrow width hides the navigator, every section is shown,
                // because no links would be left to switch sections.
                formSectionsContainer.setShowSingleSection(showSingleSection() && navigatorVisible);
                // With no navigator, the container fills the client area below a 10-pixel top gap.
                if (navigatorSize == null) {
                    sectionsContainerControl.setBounds(rect.x, rect.y + 10, rect.width, rect.height - 10);
                } else {
                    // TOP: the navigator takes its preferred size at the top-left corner, and the
                    // container fills the rest below a 10-pixel gap. For example, a client height
                    // of 500 and a navigator height of 30 give a container at y + 40 with height
                    // 460.
                    if (navigatorPosition == SectionNavigatorPosition.TOP) {
                        sectionNavigator.getControl().setBounds(rect.x, rect.y, navigatorSize.x, navigatorSize.y);

                        final int usedHeight = navigatorSize.y + 10;
                        sectionsContainerControl.setBounds(rect.x, rect.y + usedHeight, rect.width,
                                rect.height - usedHeight);
                    } else if (navigatorPosition == SectionNavigatorPosition.LEFT) {
                        // LEFT: the navigator is inset 10 pixels from the left and top. usedWidth
                        // is that inset plus the navigator width, so the container starts exactly
                        // where the navigator ends. For example, a navigator width of 150 gives a
                        // container at x + 160 with width rect.width - 160.
                        sectionNavigator.getControl().setBounds(rect.x + 10, rect.y + 10, navigatorSize.x,
                                navigatorSize.y);

                        final int usedWidth = 10 + navigatorSize.x;
                        sectionsContainerControl.setBounds(rect.x + usedWidth, rect.y + 10, rect.width - usedWidth,
                                rect.height - 10);
                    } else if (navigatorPosition == SectionNavigatorPosition.RIGHT) {
                        // RIGHT: the container is placed first, and its width is capped by its
                        // maximumWidth. The navigator goes directly to the right of the container
                        // rather than at the far edge. For example, width 1000, navigator 150 and
                        // maximum 700 put the container at width 700 and the navigator at x + 700,
                        // leaving 150 pixels unused.
                        final int navUsedWidth = navigatorSize.x + 10;
                        final int sectionContainerAvailableWidth = rect.width - navUsedWidth;
                        final int sectionContainerWidth = Math.min(sectionContainerAvailableWidth,
                                formSectionsContainer.maximumWidth());
                        final Rectangle sectionsContainerBounds = new Rectangle(rect.x, rect.y + 10, sectionContainerWidth,
                                rect.height - 10);
                        sectionsContainerControl.setBounds(sectionsContainerBounds);
                        sectionNavigator.getControl().setBounds(sectionsContainerBounds.x + sectionsContainerBounds.width,
                                10 + rect.y, navigatorSize.x, navigatorSize.y);
                    }
                }
            }
        }

        /**
         * Reads the same config as sectionNavigatorConfig(): true only when the navigator is
         * enabled and its behavior is TABS.
         */
        private boolean showSingleSection() {
            final SectionNavigatorConfig sectionNavigatorConfig = formViewDescriptor.getFlowLayoutDescriptor()
                    .getSectionNavigationConfig();
            if (sectionNavigatorConfig.isNavigatorEnabled()
                    && sectionNavigatorConfig.getNavigatorBehavior() == SectionNavigatorBehavior.TABS) {
                return true;
            }
            return false;
        }

        /**
         * A disabled navigator is never visible. Otherwise the navigator is shown only when the
         * client width is strictly greater than the width it needs.
         */
        private boolean isSectionNavigatorVisible(final int clientAreaWidth) {
            final SectionNavigatorConfig sectionNavigationConfig = sectionNavigatorConfig();
            if (!sectionNavigationConfig.isNavigatorEnabled()) {
                return false;
            }
            if (sectionNavigationConfig.getNavigatorPosition() == SectionNavigatorPosition.TOP) {
                // At TOP, only the navigator's own preferred width must fit, because the container
                // goes below it.
                final int navigatorRequiredWidth = sectionNavigator.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
                if (clientAreaWidth > navigatorRequiredWidth) {
                    return true;
                }
            } else {
                // At a side, the navigator, a 10-pixel gap and the container's minimum width must
                // all fit side by side. For example, a navigator of 150 and a minimum of 400 need
                // a width above 560; exactly 560 hides the navigator.
                final int minimumRequiredWidth = sectionNavigator.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 10
                        + formSectionsContainer.minimumWidth();
                if (clientAreaWidth > minimumRequiredWidth) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Adds the navigator's preferred size to the container's preferred size using the same
         * 10-pixel gaps as layout. It does not apply the width threshold that layout uses, so an
         * enabled navigator always counts here.
         */
        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            int preferredWidth = 0;
            int preferredHeight = 0;
            if (formSectionsContainer.isControlCreated() && !formSectionsContainer.getControl().isDisposed()) {
                final Point preferedScrollSize = formSectionsContainer.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
                preferredWidth = preferedScrollSize.x;
                preferredHeight = preferedScrollSize.y;
            }
            if (sectionNavigatorConfig().isNavigatorEnabled() && sectionNavigator.isControlCreated()) {
                final Point navigatorPrefered = sectionNavigator.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
                if (sectionNavigatorConfig().getNavigatorPosition() == SectionNavigatorPosition.TOP) {
                    preferredWidth = Math.max(navigatorPrefered.x, preferredWidth);
                    // Stacked vertically: the width is the wider of the two, and the heights add
                    // up with the gap. For example, a navigator of 400x30 and a container of
                    // 600x800 give 600x840.
                    preferredHeight = navigatorPrefered.y + 10 + preferredHeight;
                } else {
                    // Side by side: the widths add up with the gap. The navigator's height
                    // includes its 10-pixel top offset before it is compared with the container's
                    // height.
                    preferredWidth = navigatorPrefered.x + 10 + preferredWidth;
                    preferredHeight = Math.max(navigatorPrefered.y + 10, preferredHeight);
                }
            }

            // A hint of SWT.DEFAULT means "use the preferred size". Any other hint is
            // returned as the size unchanged.
            final int resultWidth = wHint == SWT.DEFAULT ? preferredWidth : wHint;
            final int resultHeight = hHint == SWT.DEFAULT ? preferredHeight : hHint;
            return new Point(resultWidth, resultHeight);
        }
    }

    /**
     * Shows one Link per section that has a FlowFormSection; selecting a link makes that section
     * current. A bordered vertical list with a title is used for LEFT and RIGHT, and a horizontal
     * row of links split by separators is used for TOP.
     */
    private class SectionNavigator extends AbstractDataUIControlManager {
        private final List<Link> links = new ArrayList<>();
        private Composite mainComposite;

        public SectionNavigator() {
            super();
        }

        @Override
        protected Control doCreateControl(Composite parent) {
            // Any position other than TOP builds the vertical variant.
            if (isLayoutVertical()) {
                mainComposite = new Composite(parent, SWT.BORDER);
                mainComposite.setData(RWT.CUSTOM_VARIANT, "formVerticalSectionNavigatorComposite");

                final Label titleLabel = new Label(mainComposite, SWT.NONE);
                titleLabel.setData(RWT.CUSTOM_VARIANT, "formVerticalSectionNavigatorTitle");
                titleLabel.setText(
                        Messages.getString("FormSectionNavigator_Title", RWT.getLocale()).toUpperCase());

                final Composite linksComposite = new Composite(mainComposite, SWT.NONE);
                linksComposite.setData(RWT.CUSTOM_VARIANT, "formVerticalSectionNavigatorLinksContainer");
                RowLayoutFactory.fillDefaults().margins(5, 5).type(SWT.VERTICAL).wrap(false).spacing(5).applyTo(mainComposite);
                RowLayoutFactory.fillDefaults().margins(5, 0).type(SWT.VERTICAL).wrap(false).spacing(3).applyTo(linksComposite);

                // Uses the same sorted order as the constructor, so the links follow section
                // order. Descriptors that produced no section, because none of their attributes
                // were included, get no link.
                for (final FormSectionDescriptor formSectionDescritpor : formViewDescriptor.getFlowLayoutDescriptor()
                        .sortedSectionDescriptors(formViewDescriptor.getFormSectionDescriptors())) {
                    final FlowFormSection flowFormSection = formSectionsMap.get(formSectionDescritpor);
                    if (flowFormSection != null) {
                        final Link link = createLink(linksComposite, formSectionDescritpor, flowFormSection);

                        RowDataFactory.swtDefaults().applyTo(link);
                    }
                }
            } else {
                mainComposite = new Composite(parent, SWT.NONE);
                mainComposite.setData(RWT.CUSTOM_VARIANT, "formHorizontalSectionNavigatorComposite");
                RowLayoutFactory.fillDefaults().margins(11, 5).type(SWT.HORIZONTAL).wrap(false).spacing(3).applyTo(mainComposite);
                boolean first = true;
                // The separator height hint comes from the first link's preferred height.
                // Separators are created only before the second and later links, by which time the
                // hint has been set, so -1 is never applied.
                int separatorHeightHint = -1;
                for (final FormSectionDescriptor formSectionDescritpor : formViewDescriptor.getFlowLayoutDescriptor()
                        .sortedSectionDescriptors(formViewDescriptor.getFormSectionDescriptors())) {
                    final FlowFormSection flowFormSection = formSectionsMap.get(formSectionDescritpor);
                    if (flowFormSection != null) {
                        if (first) {
                            first = false;
                        } else {
                            final Label label = new Label(mainComposite, SWT.SEPARATOR | SWT.VERTICAL);
                            RowDataFactory.swtDefaults().hint(SWT.DEFAULT, separatorHeightHint).applyTo(label);
                        }
                        final Link link = createLink(mainComposite, formSectionDescritpor, flowFormSection);
                        if (separatorHeightHint == -1) {
                            separatorHeightHint = link.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
                        }

                        RowDataFactory.swtDefaults().applyTo(link);
                    }
                }
            }

            // Sets the initial highlight and enabled state once all the links exist.
            updateVariantsAndStatus();
            return mainComposite;
        }

        private Link createLink(Composite linksComposite, final FormSectionDescriptor formSectionDescritpor,
                final FlowFormSection flowFormSection) {
            final Link link = new Link(linksComposite, SWT.NONE);

            // The anchor's href carries the section name, but the listener ignores it and uses the
            // captured descriptor. The descriptor is also stored as the link's data so
            // updateVariantsAndStatus can map the link back to its section.
            link.setText(new StringBuilder("<a href=\"").append(formSectionDescritpor.getName()).append("\">")
                    .append(flowFormSection.getTitle()).append("</a>").toString());
            link.setToolTipText(flowFormSection.getDescription());
            link.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    setCurrentSection(formSectionDescritpor);
                }
            });
            link.setData(formSectionDescritpor);
            links.add(link);
            return link;
        }

        /**
         * Package-visible; true for LEFT and RIGHT, false only for TOP.
         */
        boolean isLayoutVertical() {
            return formViewDescriptor.getFlowLayoutDescriptor().getSectionNavigationConfig()
                    .getNavigatorPosition() != SectionNavigatorPosition.TOP;
        }

        /**
         * In TABS mode, only the link of the current section gets the selected variant; in any
         * other mode, every link gets the plain one. Each link is also enabled or disabled by
         * whether the container judges its section worth displaying. getFormSection cannot throw
         * here, because links are made only for mapped sections.
         */
        private void updateVariantsAndStatus() {
            for (final Link link : links) {
                final FormSectionDescriptor sectionDescriptor = (FormSectionDescriptor) link.getData();
                final FlowFormSection formSection = getFormSection(sectionDescriptor);
                if (sectionNavigatorConfig().getNavigatorBehavior() == SectionNavigatorBehavior.TABS) {
                    final boolean currentSection = sectionDescriptor.equals(getCurrentSection());
                    if (currentSection) {
                        link.setData(RWT.CUSTOM_VARIANT,
                                ThemingConstants.CUSTOM_VARIANT_FORM_SECTION_NAVIGATOR_LINK_SELECTED);
                    } else {
                        link.setData(RWT.CUSTOM_VARIANT, "formSectionNavigatorLink");
                    }
                } else {
                    link.setData(RWT.CUSTOM_VARIANT, "formSectionNavigatorLink");
                }
                final boolean sectionWorthDisplay = formSectionsContainer.isSectionWorthDisplay(formSection);
                link.setEnabled(sectionWorthDisplay);
            }
        }

        @Override
        public void dispose() {
            // Clearing the list keeps later updateVariantsAndStatus calls from touching the old
            // Link objects.
            links.clear();
            super.dispose();
        }

        /**
         * Does nothing before the control exists. This is how the constructor's setShowEmptyFields
         * call skips the navigator.
         */
        public void updateSections() {
            if (isControlCreated()) {
                updateVariantsAndStatus();
                // A full relayout is needed because changing a custom variant or the enabled state
                // can change a link's size.
                mainComposite.layout(true, true);
            }
        }
    }

    private final FormViewDescriptor formViewDescriptor;
    /**
     * Holds only sections that ended up with at least one field; it is the single lookup used by
     * every per-section accessor.
     */
    private final Map<FormSectionDescriptor, FlowFormSection> formSectionsMap;
    private final SectionNavigator sectionNavigator;
    private IValueChangeListener formObjectChangeHandler;
    private FlowFormSectionsContainer formSectionsContainer;
    private Composite flowFormComposite;
    /**
     * Starts as the first non-empty section in layout order, and stays null when the form has no
     * sections.
     */
    private FormSectionDescriptor currentSectionDescriptor;
    /**
     * Defaults to false so that the constructor's setShowEmptyFields(true) counts as a change and
     * reaches the container.
     */
    private boolean showEmptyFields;

    /**
     * Filters attributes with a MaybeReadbleAttributePredicate, built on the data access model
     * security provider from the application services locator.
     */
    public HierarchyDataFlowForm(FormModel formModel, FormViewDescriptor formViewDescriptor,
            FormFieldFactory formFieldFactory, FormFieldLabelFactory formFieldLabelFactory) {
        this(formModel, formViewDescriptor, formFieldFactory, formFieldLabelFactory,
                new MaybeReadbleAttributePredicate(
                        new DataUiApplicationServicesSupport(ApplicationServicesLocator.services()).getDataAccessModelSecurityProvider()));
    }

    /**
     * The inclusion predicate decides which attributes get fields; attributes it rejects appear
     * nowhere in the form.
     */
    public HierarchyDataFlowForm(FormModel formModel, FormViewDescriptor formViewDescriptor,
            FormFieldFactory formFieldFactory, FormFieldLabelFactory formFieldLabelFactory,
            Predicate<AttributeDescriptor> attributeInclusionPredicate) {
        super(formModel);
        this.formViewDescriptor = Assert.assertArgumentNotNull(formViewDescriptor);
        setId(formViewDescriptor.getName());
        formObjectChangeHandler = new FormObjectChangeHandler();
        // Registered before the sections are built, and removed again only in dispose.
        getFormModel().getFormObjectHolder().addValueChangeListener(formObjectChangeHandler);
        final FlowLayoutDescriptor flowLayoutDescriptor = formViewDescriptor.getFlowLayoutDescriptor();
        final List<FlowFormSection> sortedFormSections = new ArrayList<FlowFormSection>();
        final Map<FormSectionDescriptor, FlowFormSection> formSectionsMap = new HashMap<FormSectionDescriptor, FlowFormSection>();
        final Map<AttributeDescriptor, FormField> formFieldsMap = new HashMap<AttributeDescriptor, FormField>();
        final boolean sectionsExpandable = flowLayoutDescriptor.isSectionExpandables();
        for (final FormSectionDescriptor formSectionDescriptor : flowLayoutDescriptor
                .sortedSectionDescriptors(formViewDescriptor.getFormSectionDescriptors())) {
            final List<FormFieldHolder> formFields = new ArrayList<FormFieldHolder>();
            for (final AttributeDescriptor attributeDescriptor : formSectionDescriptor.getAttributeDescriptors()) {
                // An attribute needs both the predicate's approval and layout data for this
                // section. An attribute that has no layout data in this section is skipped, even
                // when it is readable.
                if (attributeInclusionPredicate.apply(attributeDescriptor)
                        && flowLayoutDescriptor.getAttributeLayoutData(formSectionDescriptor, attributeDescriptor) != null) {
                    final FormField formField = formFieldFactory.createFormField(attributeDescriptor, getBindingFactory());
                    // Only a complex attribute whose layout marks it as expandable gets child
                    // fields. Each child attribute gets its own field, and all of them are kept in
                    // the holder together with the initially expanded state from the layout. An
                    // attribute that is not expandable gets a single field.
                    if (attributeDescriptor instanceof ComplexAttributeDescriptor && flowLayoutDescriptor
                            .getAttributeLayoutData(formSectionDescriptor, attributeDescriptor).isExpandable()) {
                        final List<FormField> childrenFormFields = new ArrayList<FormField>();
                        formFieldsMap.put(attributeDescriptor, formField);
                        for (final AttributeDescriptor childAttributeDescriptor : attributeDescriptor.getChildAttributes()) {
                            final FormField childFormField = formFieldFactory.createFormField(childAttributeDescriptor,
                                    getBindingFactory());
                            formFieldsMap.put(childAttributeDescriptor, childFormField);
                            childrenFormFields.add(childFormField);
                        }
                        final boolean expanded = flowLayoutDescriptor
                                .getAttributeLayoutData(formSectionDescriptor, attributeDescriptor).isExpanded();
                        formFields.add(new FormFieldHolder(formField, childrenFormFields, expanded));
                    } else {
                        formFields.add(new FormFieldHolder(formField));
                    }
                }
            }
            // A section with no included fields is dropped entirely: it gets no map entry, no link
            // and no place in the container, and can never become current.
            if (!formFields.isEmpty()) {
                final FlowFormSection section = new FlowFormSection(formSectionDescriptor, formFields, sectionsExpandable,
                        formFieldLabelFactory);
                formSectionsMap.put(formSectionDescriptor, section);
                sortedFormSections.add(section);
                if (currentSectionDescriptor == null) {
                    currentSectionDescriptor = formSectionDescriptor;
                }
            }
        }
        this.formSectionsMap = formSectionsMap;

        // The navigator builds no widgets here; they are made in doCreateControl.
        sectionNavigator = new SectionNavigator();
        formSectionsContainer = new FlowFormSectionsContainer(formViewDescriptor, sortedFormSections);
        // Must run after the container exists, because it calls into it.
        setShowEmptyFields(true);
    }

    SectionNavigatorConfig sectionNavigatorConfig() {
        return formViewDescriptor.getFlowLayoutDescriptor().getSectionNavigationConfig();
    }

    /**
     * Throws IllegalArgumentException, through getFormSection, for a section that is not shown.
     */
    public boolean isFormSectionExpanded(FormSectionDescriptor formSectionDescriptor) {
        return getFormSection(formSectionDescriptor).isExpanded();
    }

    public void setFormSectionExpanded(FormSectionDescriptor formSectionDescriptor, boolean expanded) {
        getFormSection(formSectionDescriptor).setExpanded(expanded);
    }

    /**
     * Passes the change to the container, which owns the sections' expanded state as a group.
     */
    public void expandAll() {
        formSectionsContainer.setAllExpandedState(true);
    }

    public void collapseAll() {
        formSectionsContainer.setAllExpandedState(false);
    }

    /**
     * The shared guard for every per-section method. A descriptor that is missing from the map,
     * including one dropped for having no fields, causes IllegalArgumentException rather than
     * null.
     */
    private FlowFormSection getFormSection(FormSectionDescriptor formSectionDescriptor) {
        final FlowFormSection formSection = formSectionsMap.get(formSectionDescriptor);
        if (formSection == null) {
            throw new IllegalArgumentException("Unknown formSectionDescriptor");
        }
        return formSection;
    }

    public FormField getFormField(FormSectionDescriptor formSectionDescriptor, AttributeDescriptor attributeDescriptor) {
        return getFormSection(formSectionDescriptor).getFormField(attributeDescriptor);
    }

    /**
     * Looks up the field within the given section only, so the same attribute in another section
     * is not found here.
     */
    public boolean isAttributeExpandable(FormSectionDescriptor formSectionDescriptor, AttributeDescriptor attributeDescriptor) {
        final FlowFormSection formSection = getFormSection(formSectionDescriptor);
        final FormField formField = formSection.getFormField(attributeDescriptor);
        return formSection.isFormFieldExpandable(formField);
    }

    public boolean isAttributeExpanded(FormSectionDescriptor formSectionDescriptor, AttributeDescriptor attributeDescriptor) {
        final FlowFormSection formSection = getFormSection(formSectionDescriptor);
        final FormField formField = formSection.getFormField(attributeDescriptor);
        return formSection.isFormFieldExpanded(formField);
    }

    public void setAttributeExpanded(FormSectionDescriptor formSectionDescriptor, AttributeDescriptor attributeDescriptor,
            boolean expanded) {
        final FlowFormSection formSection = getFormSection(formSectionDescriptor);
        final FormField formField = formSection.getFormField(attributeDescriptor);
        formSection.setFormFieldExpanded(formField, expanded);
    }

    /**
     * MainLayout is set before the children exist. The navigator is created before the container,
     * and the final forced layout places both once they exist.
     */
    @Override
    protected Control doCreateControl(Composite parent) {
        flowFormComposite = new Composite(parent, SWT.NONE);
        flowFormComposite.setLayout(new MainLayout());
        sectionNavigator.createControl(flowFormComposite);
        formSectionsContainer.createControl(flowFormComposite);
        flowFormComposite.layout(true, true);
        return flowFormComposite;
    }

    public FormViewDescriptor getFormViewDescriptor() {
        return formViewDescriptor;
    }

    /**
     * A live view of the map's values, in no fixed order; getFirstFormField sorts its own copy.
     */
    Collection<FlowFormSection> getFormSections() {
        return formSectionsMap.values();
    }

    /**
     * The old and new values are not used. Sections and navigator links are refreshed only while
     * empty fields are hidden; while they are shown, a change of form object refreshes nothing
     * here.
     */
    void handleFormObjectChanged(Object oldValue, Object newValue) {
        if (!isShowEmptyFields()) {
            sectionNavigator.updateSections();
            formSectionsContainer.handleFormObjectChanged();
        }
    }

    /**
     * The lookup comes first, so an unknown descriptor throws before any state changes. The
     * container then switches sections, and the navigator moves its highlight.
     */
    public void setCurrentSection(FormSectionDescriptor formSectionDescriptor) {
        final FlowFormSection formSection = getFormSection(formSectionDescriptor);
        currentSectionDescriptor = formSectionDescriptor;
        formSectionsContainer.setCurrentSection(formSection);
        sectionNavigator.updateSections();
    }

    public FormSectionDescriptor getCurrentSection() {
        return currentSectionDescriptor;
    }

    @Override
    public void dispose() {
        for (final FlowFormSection formSection : getFormSections()) {
            formSection.dispose();
        }
        sectionNavigator.dispose();
        getFormModel().getFormObjectHolder().removeValueChangeListener(formObjectChangeHandler);
        super.dispose();
    }

    /**
     * Setting the value it already has does nothing. A real change reaches the container and
     * refreshes the navigator links' enabled state.
     */
    public void setShowEmptyFields(boolean showEmptyFields) {
        if (this.showEmptyFields != showEmptyFields) {
            this.showEmptyFields = showEmptyFields;
            formSectionsContainer.setShowEmptyFields(showEmptyFields);
            sectionNavigator.updateSections();
        }
    }

    public boolean isShowEmptyFields() {
        return showEmptyFields;
    }

    /**
     * True as soon as one section is expandable itself or holds an expandable field; false for a
     * form with no sections.
     */
    public boolean hasExpandableElements() {
        for (final FlowFormSection formSection : getFormSections()) {
            if (formSection.isExpandable()) {
                return true;
            }
            if (!formSection.getExpandableFormFields().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addFormFieldFocusListener(FormFieldFocusListener listener) {
        for (final FormField formField : getFormFields()) {
            formField.addFormFieldFocusListener(listener);
        }
    }

    @Override
    public void removeFormFieldFocusListener(FormFieldFocusListener listener) {
        for (final FormField formField : getFormFields()) {
            formField.removeFormFieldFocusListener(listener);
        }
    }

    /**
     * Builds a new set on each call from each section's root fields plus the children of each
     * root. Because it is a HashSet, repeated fields collapse to one and no order is kept.
     */
    @Override
    public Set<FormField> getFormFields() {
        final Set<FormField> formFields = new HashSet<FormField>();
        for (final FlowFormSection formSection : formSectionsMap.values()) {
            final Collection<FormField> roots = formSection.getFormFields();
            formFields.addAll(roots);
            for (final FormField root : roots) {
                formFields.addAll(formSection.getChildrenFormFields(root));
            }
        }
        return formFields;
    }

    /**
     * Returns the first field in layout order. Sections are sorted by their layout position, then
     * the root fields of each section by attribute position. With editableField set, read-only
     * fields are skipped. Child fields are never considered, and null comes back when no field
     * qualifies. For example, section positions 2 and 0 compare as 2 - 0 = 2, so the section at 0
     * goes first.
     */
    private FormField getFirstFormField(final boolean editableField) {
        final List<FlowFormSection> sortedSections = ListUtil.asList(getFormSections());
        Collections.sort(sortedSections, new Comparator<FlowFormSection>() {
            @Override
            public int compare(FlowFormSection o1, FlowFormSection o2) {
                final FlowSectionLayoutData layoutData1 = getFormViewDescriptor().getFlowLayoutDescriptor()
                        .getFlowSectionLayoutData(o1.getSectionDescriptor());
                final FlowSectionLayoutData layoutData2 = getFormViewDescriptor().getFlowLayoutDescriptor()
                        .getFlowSectionLayoutData(o2.getSectionDescriptor());
                return layoutData1.getPosition() - layoutData2.getPosition();
            }
        });

        for (final FlowFormSection flowFormSection : sortedSections) {
            final List<FormField> sortedFields = ListUtil.asList(flowFormSection.getFormFields());
            Collections.sort(sortedFields, new Comparator<FormField>() {
                @Override
                public int compare(FormField o1, FormField o2) {
                    final FlowSectionLayoutData sectionLayoutData = getFormViewDescriptor().getFlowLayoutDescriptor()
                            .getFlowSectionLayoutData(flowFormSection.getSectionDescriptor());
                    final FlowAttributeLayoutDescriptorData formFieldLayoutData1 = sectionLayoutData
                            .getAttributeLayoutData(o1.getAttributeDescriptor());
                    final FlowAttributeLayoutDescriptorData formFieldLayoutData2 = sectionLayoutData
                            .getAttributeLayoutData(o2.getAttributeDescriptor());
                    return formFieldLayoutData1.getPosition() - formFieldLayoutData2.getPosition();
                }
            });
            for (final FormField formField : sortedFields) {
                if (editableField && formField.isReadOnly()) {
                    continue;
                }
                return formField;
            }
        }
        return null;
    }

    @Override
    public void requestInitialFocus() {
        // Only an editable form looks for an editable field; a read-only form focuses its first
        // field of any kind. With no matching field, no focus is requested.
        final FormField upperEditableFormField = getFirstFormField(!getFormModel().isReadOnly());
        if (upperEditableFormField != null) {
            upperEditableFormField.requestFocus();
        }
    }

}
