package com.drarara.mdm.dataui.bo.form;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.GridLayoutDescriptor;
import com.drarara.mdm.dataui.bo.GridLayoutDescriptor.GridAttributeLayoutDescriptorData;
import com.drarara.mdm.dataui.bo.GridLayoutDescriptor.GridSectionLayoutData;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.form.AbstractForm;
import com.drarara.ui.commons.util.layout.XYGridDataFactory;
import com.drarara.ui.commons.util.layout.XYGridLayoutFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A {@link com.drarara.mdm.dataui.form.Form} to describe an object as an hierarchy.
 *
 */
public class HierarchyDataGridForm extends AbstractForm implements HierarchyDataForm {
    /**
     * The form view descriptor used to build this form.
     */
    private final FormViewDescriptor formViewDescriptor;

    /**
     * The section forms grid.
     */
    private Composite gridFormComposite;

    /**
     * The form sections displayed in this form.
     */
    private List<GridFormSection> formSections;

    /**
     * Scrolled composite to allow scrolling forms longer than the forms behaviour space.
     */
    private ScrolledComposite scrolledFormSectionsComposite;

    /**
     * Constructor.
     *
     * @param formModel                     The form model to bind the form to.
     * @param formViewDescriptor            The layout used to create this form.
     * @param formFieldFactory              The factory to create form fields.
     * @param formFieldLabelFactory         The factory to create form labels.
     * @param attributesInclusionPredicate  The predicate used to filter out attributes (attributes visible and readable for the session for example).
     */
    public HierarchyDataGridForm(final FormModel formModel,
            final FormViewDescriptor formViewDescriptor,
            final FormFieldFactory formFieldFactory,
            final FormFieldLabelFactory formFieldLabelFactory,
            final Predicate<AttributeDescriptor> attributesInclusionPredicate) {
        super(formModel);
        this.formViewDescriptor = Assert.assertArgumentNotNull(formViewDescriptor);
        setId(formViewDescriptor.getName());

        final GridLayoutDescriptor gridLayoutDescriptor = formViewDescriptor.getGridLayoutDescriptor();

        // Creates all form sections and add them to the container.
        formSections = new ArrayList<>();
        for (final FormSectionDescriptor formSectionDescriptor : formViewDescriptor.getFormSectionDescriptors()) {
            // A section missing from the grid layout data is skipped entirely, so its attributes
            // never get fields even if the descriptor lists them.
            final GridSectionLayoutData gridSectionLayoutData = gridLayoutDescriptor.getGridSectionsLayoutData().get(formSectionDescriptor);

            if (gridSectionLayoutData != null) {
                // First, creates the fields, in order to display only the fields
                // that points to an existng attribute in the model.
                final List<FormField> formFields = new ArrayList<>();
                for (final AttributeDescriptor attributeDescriptor : formSectionDescriptor.getAttributeDescriptors()) {

                    // Skip attributes that are not user-readable.
                    if (attributesInclusionPredicate.apply(attributeDescriptor)) {
                        // Honor any attribute layout descriptor, edit or read-only
                        final GridAttributeLayoutDescriptorData gridAttrbLayoutData = gridSectionLayoutData.getAttributeLayoutData(attributeDescriptor);
                        // Only attributes that have a layout entry in this section get a field;
                        // this also guarantees the sort comparator below never sees a null layout
                        // entry.
                        if (gridAttrbLayoutData != null) {

                            final FormField formField = formFieldFactory.createFormField(attributeDescriptor, getBindingFactory());

                            formFields.add(formField);
                        }
                    }

                }

                // A section whose fields were all filtered out is never created, so every stored
                // section holds at least one field.
                if (!formFields.isEmpty()) {

                    // Now that the layouted fields are known, we can sort
                    // them by their position.
                    Collections.sort(formFields, new Comparator<FormField>() {
                        @Override
                        public int compare(final FormField o1, final FormField o2) {
                            final GridAttributeLayoutDescriptorData attributeLayoutDescriptor1 = gridSectionLayoutData
                                    .getAttributeLayoutData(o1.getAttributeDescriptor());
                            final GridAttributeLayoutDescriptorData attributeLayoutDescriptor2 = gridSectionLayoutData
                                    .getAttributeLayoutData(o2.getAttributeDescriptor());
                            // The section might be distributed on 2 columns, let's compute
                            // a weight based on x and y to determine the most upper, left
                            // attribute.
                            final int weight1 = attributeLayoutDescriptor1.getX() + attributeLayoutDescriptor1.getY();
                            final int weight2 = attributeLayoutDescriptor2.getX() + attributeLayoutDescriptor2.getY();
                            // Weight is x + y, so ties are common: (0,2) and (2,0) both weigh 2
                            // and keep their relative order, since the list sort is stable.
                            return weight1 - weight2;
                        }
                    });

                    // Creates the section only if it contains fields.
                    final GridFormSection section = new GridFormSection(formSectionDescriptor, gridSectionLayoutData, gridLayoutDescriptor,
                            formFields, formFieldLabelFactory, gridSectionLayoutData.getWidth());
                    formSections.add(section);
                }
            }
        }

        // Sorts the section, by their position
        Collections.sort(formSections, new Comparator<GridFormSection>() {
            @Override
            public int compare(final GridFormSection o1, final GridFormSection o2) {
                // Sections are ordered by x + y, like fields; e.g. a section at (1,0) weighs 1 and
                // sorts before one at (0,3) weighing 3.
                final GridSectionLayoutData gridSectionLayoutData1 = gridLayoutDescriptor.getGridSectionsLayoutData().get(o1.getSectionDescriptor());
                final GridSectionLayoutData gridSectionLayoutData2 = gridLayoutDescriptor.getGridSectionsLayoutData().get(o2.getSectionDescriptor());

                // A section without layout data weighs 0 and sorts first; the constructor only
                // keeps sections with layout data, so this guard covers lookups that fail.
                int weight1 = 0, weight2 = 0;
                if (gridSectionLayoutData1 != null) {
                    weight1 = gridSectionLayoutData1.getX() + gridSectionLayoutData1.getY();
                }
                if (gridSectionLayoutData2 != null) {
                    weight2 = gridSectionLayoutData2.getX() + gridSectionLayoutData2.getY();
                }

                return weight1 - weight2;
            }
        });
    }

    /**
     * Fixes the content width to the visible client area and lets height follow the content, so
     * the scrolled composite scrolls vertically only.
     */
    private void updateScrollableContentSize() {
        if (scrolledFormSectionsComposite != null && !scrolledFormSectionsComposite.isDisposed()) {
            final Control content = scrolledFormSectionsComposite.getContent();
            if (content != null) {
                // SWT.DEFAULT for the height asks the content for its preferred height at the
                // given width.
                final Point sizeContent = content.computeSize(scrolledFormSectionsComposite.getClientArea().width, SWT.DEFAULT);
                content.setSize(sizeContent);
            }
        }
    }

    @Override
    protected Control doCreateControl(final Composite parent) {
        scrolledFormSectionsComposite = new ScrolledComposite(parent, SWT.NO_FOCUS | SWT.V_SCROLL);
        scrolledFormSectionsComposite.setExpandHorizontal(true);

        gridFormComposite = new Composite(scrolledFormSectionsComposite, SWT.NONE);
        // The content must be set before sizing, since updateScrollableContentSize reads it back
        // from the scrolled composite.
        scrolledFormSectionsComposite.setContent(gridFormComposite);

        // Each resize recomputes the content size so the grid rewraps to the new width.
        scrolledFormSectionsComposite.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                updateScrollableContentSize();
            }
        });

        // The layout to use to display all form sections.
        XYGridLayoutFactory.fillDefaults().spacing(10, 3).extendedMargins(10, 10, 10, 10).lineHeight(30).applyTo(gridFormComposite);

        // Add the controls to this container
        for (final GridFormSection gridFormSection : formSections) {
            final GridSectionLayoutData gridLayoutData = gridFormSection.getGridSectionLayoutData();
            // Each section is placed at its own grid x/y and spans its width/height cells from the
            // layout data; sections are added in the weight order set in the constructor.
            XYGridDataFactory.fillDefaults().move(gridLayoutData.getX(), gridLayoutData.getY()).size(gridLayoutData.getWidth(), gridLayoutData.getHeight())
                    .applyTo(gridFormSection.createControl(gridFormComposite));
        }

        // Sizes the content once after all sections exist; without it nothing shows until the
        // first resize.
        updateScrollableContentSize();

        return scrolledFormSectionsComposite;
    }

    /**
     * @return The form view descriptor used to build this form.
     */
    public FormViewDescriptor getFormViewDescriptor() {
        return formViewDescriptor;
    }

    /**
     * Adds the given {@link FormFieldFocusListener} to all {@link FormField} contains in this form.
     *
     * @param listener The listener to add.
     */
    @Override
    public void addFormFieldFocusListener(final FormFieldFocusListener listener) {
        // Each call builds a fresh set from the sections, so fields added later still get the
        // listener.
        for (final FormField formField : getFormFields()) {
            formField.addFormFieldFocusListener(listener);
        }
    }

    /**
     * Removes the given {@link FormFieldFocusListener} from all {@link FormField} contains in this form.
     *
     * @param listener The listener to remove.
     */
    @Override
    public void removeFormFieldFocusListener(final FormFieldFocusListener listener) {
        for (final FormField formField : getFormFields()) {
            formField.removeFormFieldFocusListener(listener);
        }
    }

    /* (non-Javadoc)
     * @see HierarchyDataForm#getFormFields()
     */
    @Override
    public Set<FormField> getFormFields() {
        // A new set is returned each time, so callers may change it without touching the sections.
        final Set<FormField> allFormFields = new HashSet<>();
        for (final GridFormSection gridFormSection : formSections) {
            allFormFields.addAll(gridFormSection.getFormFields());
        }
        return allFormFields;
    }

    /* (non-Javadoc)
     * @see AbstractForm#requestInitialFocus()
     */
    @Override
    public void requestInitialFocus() {

        // Determines the section at the upper left.
        GridFormSection upperFormSection = null;
        // Picks the section with the smallest y, and among equal y the smallest x, that has a
        // field able to take focus.
        for (final GridFormSection gridFormSection : formSections) {
            boolean containsFocusableField = false;

            // If the section is in an editable form, the top-left most
            // non read-only field
            if (!getFormModel().isReadOnly()) {
                final Collection<FormField> sectionFormFields = gridFormSection.getFormFields();
                if (!sectionFormFields.isEmpty()) {
                    final Iterator<FormField> formFieldIterator = sectionFormFields.iterator();
                    while (formFieldIterator.hasNext() && !containsFocusableField) {
                        if (!formFieldIterator.next().isReadOnly()) {
                            containsFocusableField = true;
                        }
                    }
                }
                // If the section is created is in a read only form, the top-left most viewable field.
            } else {
                // In a read-only form any field can take focus, so any non-empty section counts.
                containsFocusableField = !gridFormSection.getFormFields().isEmpty();
            }

            if (containsFocusableField && (upperFormSection == null || upperFormSection.getGridSectionLayoutData().getY() > gridFormSection
                    .getGridSectionLayoutData().getY() || (upperFormSection.getGridSectionLayoutData().getY() == gridFormSection.getGridSectionLayoutData()
                            .getY()
                            && upperFormSection.getGridSectionLayoutData().getX() > gridFormSection.getGridSectionLayoutData().getX()))) {
                upperFormSection = gridFormSection;
            }
        }
        // Determines the very upper fields
        FormField upperFormField = null;
        if (upperFormSection != null) {
            // Layout data is looked up again from the descriptor; the section was built from this
            // same map, so the entry exists.
            final GridSectionLayoutData layoutData = getFormViewDescriptor().getGridLayoutDescriptor().getGridSectionsLayoutData()
                    .get(upperFormSection.getSectionDescriptor());
            GridAttributeLayoutDescriptorData upperFieldLayoutData = null;
            for (final FormField formField : upperFormSection.getFormFields()) {
                final GridAttributeLayoutDescriptorData formFieldLayoutData = layoutData.getAttributeLayoutData(formField.getAttributeDescriptor());
                // Skips read-only fields in an editable form, and fields not strictly above, or at
                // the same row and strictly left of, the current best; the first field met wins
                // ties.
                if (((!getFormModel().isReadOnly() && formField.isReadOnly()))
                        || (upperFormField != null && upperFieldLayoutData.getY() <= formFieldLayoutData.getY()
                                && (upperFieldLayoutData.getY() != formFieldLayoutData.getY() || upperFieldLayoutData.getX() <= formFieldLayoutData
                                        .getX()))) { // NOSONAR: required to have upper most left most field)
                    continue;
                }
                upperFormField = formField;
                upperFieldLayoutData = formFieldLayoutData;
            }
        }
        // And requests focus on this field
        if (upperFormField != null) {
            upperFormField.requestFocus();
        }
    }
}
