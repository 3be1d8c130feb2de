/*
 * Creates a TableView under an Entity through TableViewWizard. It only supplies the owner class,
 * the child class and the wizard class to AbstractWizCreateAction, and sets focus on the new view
 * after creation.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.TableViewWizard;

public class NewTableViewWizAction extends AbstractWizCreateAction {

  /**
   * Sets focus-on-created-object so the base action can focus the new table view.
   */
  public NewTableViewWizAction() {
    super();
    this.setFocusOnCreatedObject(true);
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Entity.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return TableView.class;
  }

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return TableViewWizard.class;
  }
}
