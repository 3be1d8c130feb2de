/*
 * Wizard page where the user checks which entity attributes become columns of the database view.
 * createControl lays out a one-column grid, builds the attribute list, and registers a listener
 * with the work unit on the view's entity property. Each entity change rebuilds the list for the
 * new entity. The wizard reads the checked attributes through getSelectedObjects at finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Columns page for the Database View Wizard.
 */
public class DatabaseViewWizardColumns extends WizardPage {

    private final DatabaseView databaseView;
    private final IWorkUnit workUnit;
    private final Locale locale;
    /**
     * Null until createControl runs; getSelectedObjects and the entity listener both depend on it.
     */
    private DatabaseViewAttributeListViewer listViewerProvider;

    /**
     * Creates the column Page.
     */
    public DatabaseViewWizardColumns(final DatabaseView databaseView, final IWorkUnit workUnit, final Locale locale) {
        super(
                "DatabaseViewWizardColumns", //$NON-NLS-1$
                Messages.getString("Wizards_CreateNewTitle", locale, //$NON-NLS-1$
                        ModelDesignContext.getMdaUiMetaModel().getMetaModel().getClassPluralLabel(DatabaseViewColumn.class, locale)),
                MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(DatabaseViewColumn.class));
        this.databaseView = databaseView;
        this.workUnit = workUnit;
        this.locale = locale;
    }

    @Override
    public void createControl(final Composite parent) {
        final Composite container = new Composite(parent, SWT.NONE);
        setControl(container);

        // layout
        container.setLayout(new GridLayout(1, false));

        // content
        listViewerProvider = DatabaseViewAttributeListViewer.createListViewer(container, locale);
        // Registration must follow createListViewer, because the listener dereferences
        // listViewerProvider.
        rootObjectSet(databaseView);
    }

    /**
     * Refreshes the attribute list whenever the entity of the database view changes.
     * 
     * @param databaseView
     *            DatabaseView whose entity is observed.
     */
    private void rootObjectSet(final DatabaseView databaseView) {
        workUnit.registerNestedPropertyListener(event -> {
            // Casts the property's new value to Entity and rebuilds the list from it, unsorted.
            listViewerProvider.forEntity((Entity) event.getObservedPropertyNewValue());
        }, databaseView, "entity");
    }

    public DatabaseViewAttribute[] getSelectedObjects() {
        return listViewerProvider.getSelectedElements();
    }

}
