/*
 * Creates a SearchParameter under a SearchForm through SearchParameterWizard. The owner type here
 * is the child type of NewSearchFormWizAction, so a search form is created first and its
 * parameters are added below it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.SearchParameterWizard;

public class NewSearchParameterWizAction extends AbstractWizCreateAction {

    /**
     * Asks for focus on the new parameter once it is created, as the search form action does.
     */
    public NewSearchParameterWizAction() {
      super();
      this.setFocusOnCreatedObject(true);
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
      return SearchParameterWizard.class;
    }

    protected Class<? extends IDomainSubject> getChildClass() {
      return SearchParameter.class;
    }

    protected Class<? extends IDomainSubject> getOwnerClass() {
      return SearchForm.class;
    }
}
