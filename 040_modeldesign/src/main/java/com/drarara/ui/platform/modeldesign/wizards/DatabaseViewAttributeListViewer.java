/*
 * Builds a toolbar and a checkable list inside a caller's container, and fills the list with view
 * attributes taken from an entity. The static factory runs the constructor, which creates the
 * select-all, unselect-all and sort-toggle items and the check list. forEntity then rebinds the
 * sort toggle to the given entity and fills the list. Every refill builds a fresh row list and
 * replaces the viewer input. getSelectedElements reads the checked rows back as a typed array.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Checkable list of the attributes of an entity:
 * <ul>
 * <li>Primary key attributes</li>
 * <li>Atomic attributes</li>
 * <li>Definition attributes of complex attributes</li>
 * <li>Foreign attributes</li>
 * </ul>
 */
@ParametersAndReturnValuesAreNonnullByDefault
public final class DatabaseViewAttributeListViewer {

    /**
     * Checkbox table whose only input, set in populateWithEntityProperties, is a List of
     * DatabaseViewAttribute; the label provider and getSelectedElements both cast rows to that
     * type.
     */
    private final CheckboxTableViewer listViewer;

    /**
     * Toggle-style tool item: when clicked, its checked state decides whether the list is sorted
     * by display name. It is also the lock object in forEntity.
     */
    private final ToolItem sortByName;

    /**
     * Listener bound to the sort toggle for the latest entity, or null before the first forEntity
     * call. It is kept so that the next forEntity call can detach it, leaving one listener on the
     * toggle.
     */
    private @Nullable SelectionAdapter sortByNameSelectionListener;

    /**
     * The list stays empty until forEntity is called.
     */
    public static DatabaseViewAttributeListViewer createListViewer(final Composite container, final Locale locale) {
        return new DatabaseViewAttributeListViewer(container, locale);
    }

    /**
     * The new listener captures this entity, so later toggle clicks rebuild rows from this entity
     * only.
     */
    public void forEntity(final Entity entity) {
        synchronized (sortByName) {
            // Without this removal, each call would stack another listener, and one click would
            // repopulate once for every entity shown so far.
            if (sortByNameSelectionListener != null) {
                sortByName.removeSelectionListener(sortByNameSelectionListener);
            }
            sortByName.addSelectionListener(sortByNameSelectionListener = new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent e) {
                    // Reads the toggle at click time: checked sorts by display name, unchecked
                    // restores group order.
                    populateWithEntityProperties(entity, sortByName.getSelection());
                }
            });
        }
        populateWithEntityProperties(entity, false);
    }

    /**
     * Returns an empty array when nothing is checked. The typed Arrays.copyOf needs every checked
     * element to be a DatabaseViewAttribute, which the input list guarantees.
     */
    public DatabaseViewAttribute[] getSelectedElements() {
        final Object[] checkedElements = listViewer.getCheckedElements();
        return Arrays.copyOf(checkedElements, checkedElements.length, DatabaseViewAttribute[].class);
    }

    /**
     * The toolbar and table receive GridData, so the container must use a GridLayout.
     */
    private DatabaseViewAttributeListViewer(final Composite container, final Locale locale) {
        // 1. build toolbar : 2 buttons + check box button
        final ToolBar toolBar = new ToolBar(container, SWT.FLAT | SWT.HORIZONTAL);
        toolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final ToolItem selectAll = addPushButton(toolBar, CommonIcons.SELECTALL.getImage(), Messages.getString("NamedQueryProperties_SelectAll", locale));
        final ToolItem unselectAll = addPushButton(toolBar, CommonIcons.UNSELECTALL.getImage(), Messages.getString("NamedQueryProperties_UnselectAll", locale));
        // Text-only check item, unlike the two icon push buttons with tooltips.
        sortByName = addCheckBoxButton(toolBar, Messages.getString("NamedQueryProperties_SortByName", locale));

        // 2. build list viewer & attach content
        listViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER);
        // Grabs spare space both ways, so the list rather than the toolbar fills the remaining
        // area.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(listViewer.getControl());
        listViewer.getTable().setLinesVisible(false);
        // ArrayContentProvider shows each element of the List passed to setInput as one row.
        listViewer.setContentProvider(ArrayContentProvider.getInstance());
        listViewer.setLabelProvider(new LabelProvider() {

            @Override
            public Image getImage(final Object element) {
                return ((DatabaseViewAttribute) element).icon();
            }

            @Override
            public String getText(final Object element) {
                // Display name followed by the class label in parentheses, for example "Name
                // (Attribute)".
                return ((DatabaseViewAttribute) element).displayName() + " (" + ((DatabaseViewAttribute) element).classLabel() + ")";
            }

        });

        selectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Acts only on rows currently in the list.
                listViewer.setAllChecked(true);
            }
        });
        unselectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                listViewer.setAllChecked(false);
            }
        });
    }

    private static ToolItem addPushButton(final ToolBar toolBar, final Image image, final String tooltTipText) {
        final ToolItem button = new ToolItem(toolBar, SWT.PUSH);
        button.setImage(image);
        button.setToolTipText(tooltTipText);
        return button;
    }

    private static ToolItem addCheckBoxButton(final ToolBar toolBar, final String text) {
        final ToolItem button = new ToolItem(toolBar, SWT.CHECK);
        button.setText(text);
        return button;
    }

    /**
     * Builds rows in a fixed group order: primary-key, atomic, the definition attributes of each
     * complex attribute, then foreign. An attribute returned by two groups gets two rows.
     * List.sort is stable, so rows with equal names keep their group order.
     */
    private void populateWithEntityProperties(final Entity entity, final boolean sortByName) {
        final List<DatabaseViewAttribute> attributes = new ArrayList<>();
        attributes.addAll(entity.getAllPKAttributes().stream().map(DatabaseViewAttribute::new).collect(Collectors.toList()));
        attributes.addAll(entity.getAllAtomicAttributes().stream().map(DatabaseViewAttribute::new).collect(Collectors.toList()));
        // A complex attribute with three definition attributes gives three rows, each built from
        // the owner and one definition; one with none gives no rows.
        attributes.addAll(entity.getAllComplexAttributes().stream()
                .flatMap(it -> it.getDefinitionAttributes().stream().map(attr -> new DatabaseViewAttribute(it, attr)))
                .collect(Collectors.toList()));
        attributes.addAll(entity.getAllForeignAttributes().stream().map(DatabaseViewAttribute::new).collect(Collectors.toList()));
        if (sortByName) {
            // Natural String order is case-sensitive, so "Zip" sorts before "age"; a null display
            // name would throw.
            attributes.sort(Comparator.comparing(DatabaseViewAttribute::displayName));
        }
        // Swapping the input makes the viewer refresh with the new rows.
        listViewer.setInput(attributes);
    }

}
