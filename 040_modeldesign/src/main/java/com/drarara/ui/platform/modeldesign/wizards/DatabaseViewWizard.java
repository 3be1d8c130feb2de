/*
 * Creates a database view under a model through three pages: entity and view type, filter, and
 * attribute columns. init adds the view to the owning model with auto-calc on, and every page
 * edits that same object. At finish, the attributes checked on the columns page are added to the
 * view before the base finish runs. DU views also get two match columns and a per-record pairing.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ViewType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Arrays;

import org.eclipse.rap.rwt.RWT;

public class DatabaseViewWizard extends AbstractDomainWizard<DatabaseView> {

    private DatabaseView databaseView;
    /**
     * Kept so that performFinish can read the checked attributes; it is set only in addPages.
     */
    private DatabaseViewWizardColumns columnsPage;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        this.setWindowTitle(Messages.getString(
                "Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
                metaModel.getClassLabel(DatabaseView.class, RWT.getLocale())));

        final Model model = (Model) getOwnerSubject();
        databaseView = model.addDatabaseView();
        databaseView.setAutoCalc(true); //default value
    }

    @Override
    public DatabaseView getObject() {
        return databaseView;
    }

    @Override
    public void addPages() {
        super.addPages();
        addPage(new DatabaseViewWizardEntityAndViewType());
        addPage(new DatabaseViewWizardFilter());
        // The work unit and locale let the page follow entity changes and label its list.
        addPage(columnsPage = new DatabaseViewWizardColumns(databaseView, getWorkUnit(), RWT.getLocale()));
    }

    @Override
    public boolean performFinish() {
        // If addPages never ran, no attributes are added.
        if (columnsPage != null) {
            // for DU views, add the Match Rule and Match Score columns,
            // and each selected attribute once for Record1 and once for Record2.
            if( databaseView.getViewType() == ViewType.DU) {
                DatabaseViewColumn matchRule = databaseView.addDatabaseViewColumn();
                matchRule.setAlias("Match Rule");
                matchRule.setSemQLExpression("MatchRule");

                DatabaseViewColumn matchScore = databaseView.addDatabaseViewColumn();
                matchScore.setAlias("Match Score");
                matchScore.setSemQLExpression("MatchScore");

                // Each checked attribute is added twice, tagged Record1 and then Record2, in
                // checked-list order. For example, two checked attributes make four
                // addToDatabaseView calls after the two match columns.
                Arrays.stream(columnsPage.getSelectedObjects()).forEach(attribute -> {
                    attribute.addToDatabaseView(databaseView, new DatabaseViewAttribute.LineageAttributeMetadata("Record1", "Record1"));
                    attribute.addToDatabaseView(databaseView, new DatabaseViewAttribute.LineageAttributeMetadata("Record2", "Record2"));
                });
            } else {
                Arrays.stream(columnsPage.getSelectedObjects()).forEach(attribute -> {
                    // Other view types add each attribute once, with no lineage metadata.
                    attribute.addToDatabaseView(databaseView, null);
                });
            }
        }

        return super.performFinish();
    }
}
