package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Actually not very useful, except for showing the real translated
 * title/description instead of the page names. The summary is shown
 * in another modal dialog that pops when the wizard finishes.
 */
public class ImportDataSubmitPage extends WizardPage {

    /**
     * The page name is the simple class name; the translated title and description set in
     * createControl are what the dialog shows instead.
     */
    protected ImportDataSubmitPage() {
        super(ImportDataSubmitPage.class.getSimpleName());
    }

    @Override
    public void createControl(Composite pParent) {
        setTitle(Messages.getString("ImportDataRowsSubmit_Title",
                RWT.getLocale()));
        setDescription(Messages.getString(
                "ImportDataRowsSubmit_Description", RWT.getLocale()));

        // An empty filling composite is still required, because a wizard page must hand a control
        // to setControl before the dialog can show it.
        Composite topContent = new Composite(pParent, SWT.NONE);
        topContent.setLayout(LayoutUtil.createCompactGridLayout(1));
        topContent.setLayoutData(new GridData(GridData.FILL_BOTH));

        setControl(topContent);
    }

}
