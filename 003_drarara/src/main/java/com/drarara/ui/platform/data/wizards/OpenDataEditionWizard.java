/*
 * Wraps the edition-picking page in a wizard whose Finish redirects the browser to a data view URL
 * built from that page's choices: location name, branch, edition and, when one was chosen, the
 * application name.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import java.text.MessageFormat;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class OpenDataEditionWizard extends Wizard {

    /**
     * E.g. context /app, location main, branch 2, the latest edition and no application give
     * /app/data?dloc=main&branch=2&edition=-1.
     */
    private static final String FORMAT_WITH_APP = "{0}/data?dloc={1}&branch={2}&edition={3}&app={4}";
    private static final String FORMAT = "{0}/data?dloc={1}&branch={2}&edition={3}";
    private OpenDataEditionMainPage2 mMainPage;

    public OpenDataEditionWizard() {
        setWindowTitle(Messages.getString("OpenDataEditionWizard_Title", RWT.getLocale()));
    }

    @Override
    public void addPages() {
        mMainPage = new OpenDataEditionMainPage2();
        addPage(mMainPage);
        super.addPages();
    }

    @Override
    public boolean performFinish() {
        String context = RWT.getRequest().getContextPath();
        // The IDs are turned into strings before formatting, because MessageFormat would apply
        // locale grouping to numbers, e.g. rendering 12345 as 12,345.
        long branchId = mMainPage.getBranchId();
        long editionId = mMainPage.getEditionId();
        if (StringUtils.hasText(mMainPage.getSelectedApplicationName())) {
            JSRedirectUtil.rwtJSRedirect(MessageFormat.format(FORMAT_WITH_APP, context, mMainPage.getDataLocationName(), String.valueOf(branchId), String.valueOf(editionId), mMainPage.getSelectedApplicationName()));
        } else {
            JSRedirectUtil.rwtJSRedirect(MessageFormat.format(FORMAT, context, mMainPage.getDataLocationName(), String.valueOf(branchId), String.valueOf(editionId)));
        }
        return true;
    }
}
