/*
 * Creates a SearchForm under an Entity through SearchFormWizard. The class only names the wizard
 * class, the child type and the owner type; AbstractWizCreateAction does the rest of the creation.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.SearchFormWizard;

public class NewSearchFormWizAction extends AbstractWizCreateAction {

    /**
     * Sets the inherited focus-on-created-object flag, which the actions here without a
     * constructor leave at the base default.
     */
    public NewSearchFormWizAction() {
      super();
      this.setFocusOnCreatedObject(true);
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
      return SearchFormWizard.class;
    }

    protected Class<? extends IDomainSubject> getChildClass() {
      return SearchForm.class;
    }

    protected Class<? extends IDomainSubject> getOwnerClass() {
      return Entity.class;
    }
}
