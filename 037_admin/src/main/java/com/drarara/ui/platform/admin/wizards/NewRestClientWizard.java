/*
 * Collects a RestClient's settings on two pages: first autoCalc, name, label and description, then
 * HTTP method, URL, headers, body format and body. Both inner pages return the same RestClient and
 * work unit that the constructor received, so edits on either page land on one object.
 * performFinish calls addMissingRequestInputs on the client and reports success. No code in this
 * class saves or commits the work unit.
 */
package com.drarara.ui.platform.admin.wizards;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class NewRestClientWizard extends Wizard {
    /**
     * Handed to both inner pages through their getWorkUnit overrides.
     */
    private final IWorkUnit wu;
    private final RestClient restClient;

    /**
     * Second page, holding the request fields.
     */
    private class RequestBuildingPage extends AbstractMDAWizardPage<RestClient>
            implements IWizardPage {

        /**
         * Index 0, the HTTP method, is the field that gets focus.
         */
        private final List<UIComponentDef> componentDefs = new LinkedList<>();

        public RequestBuildingPage() {
            super(RestClient.class);
            // Only the components shown on this page are validated, not every field of the
            // RestClient.
            setValidateOnlyDisplayed(true);
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.HttpMethod"));
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.Url"));
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.RequestHeaders"));
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.RequestBodyFormat"));
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.RequestBody"));
        }

        /**
         * Reports complete whatever the field values are, so this page never holds back the Finish
         * button.
         */
        @Override
        public boolean isPageComplete() {
            return true;
        }

        @Override
        public List<UIComponentDef> getComponents() {
            return componentDefs;
        }

        @Override
        public UIComponentDef getFocusedComponent() {
            return componentDefs.get(0);
        }

        @Override
        protected RestClient getDomainObjectForPage() {
            return restClient;
        }

        @Override
        protected IWorkUnit getWorkUnit() {
            return wu;
        }
    }

    /**
     * First page, holding the identity fields.
     */
    private class NameAndDefPage extends AbstractMDAWizardPage<RestClient>
            implements IWizardPage {

        private final List<UIComponentDef> componentDefs = new LinkedList<>();

        public NameAndDefPage() {
            super(RestClient.class);
            setValidateOnlyDisplayed(true);
            // The order matters: getFocusedComponent uses index 1, so autoCalc must stay first and
            // Name second.
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.autoCalc"));
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.Name"));
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.Label"));
            componentDefs.add(getUIMetaModel().getComponentDef("RestClient.Description"));
        }

        @Override
        public List<UIComponentDef> getComponents() {
            return componentDefs;
        }

        @Override
        public UIComponentDef getFocusedComponent() {
            // Focuses Name rather than autoCalc, the first entry.
            return componentDefs.get(1);
        }

        @Override
        protected RestClient getDomainObjectForPage() {
            return restClient;
        }

        @Override
        protected IWorkUnit getWorkUnit() {
            return wu;
        }
    }

    public NewRestClientWizard(IWorkUnit wu, RestClient restClient) {
        // checkNotNull throws NullPointerException on null and otherwise returns its argument, so
        // neither field is ever null.
        this.wu = Preconditions.checkNotNull(wu);
        this.restClient = Preconditions.checkNotNull(restClient);
        setWindowTitle(Messages.getString("NewRestClientWizard_Title", RWT.getLocale()));
    }

    @Override
    public void addPages() {
        super.addPages();
        // The order of the addPage calls sets the page order: the name page comes first and the
        // request page second.
        addPage(new NameAndDefPage());
        addPage(new RequestBuildingPage());
    }

    @Override
    public boolean performFinish() {
        // Called right before the wizard closes with success.
        this.restClient.addMissingRequestInputs();
        return true;
    }
}
