/*
 * Shows the repository objects of one domain class, given by the subclass through the constructor,
 * as a navigator tree. Both createPartControl and refresh open a new repository work unit from the
 * session context and fetch every object of that class through it. They wrap the objects in a
 * single DomainRootTreeItem and pass the work unit and that item to the inherited setInput.
 */
package com.drarara.ui.platform.product.views;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.views.AbstractDomainNavigatorView;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;

public abstract class RepositoryObjectNavigatorView extends AbstractDomainNavigatorView {

  /**
   * Set once in the constructor and read on every load. It serves both as the query class and as
   * the class given to the root item.
   */
  private Class<? extends IDomainSubject> mRootClass;

  /**
   * @param pRootClass
   *          the class of the root objects displayed in the navigator
   */
  public RepositoryObjectNavigatorView(Class<? extends IDomainSubject> pRootClass) {
    super();
    mRootClass = pRootClass;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.drarara.ui.commons.mda.views.AbstractDomainNavigatorView#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    super.createPartControl(parent);
    IWorkUnit wu = SessionContext.instance().createRepositoryWorkUnit(null);
    Collection<? extends IDomainSubject> rootObjects = wu.getObjects(this.mRootClass, null);
    DomainRootTreeItem input = new DomainRootTreeItem((Class) this.mRootClass, (Collection) rootObjects);
    setInput(wu, input);
  }

  public void refresh() {
    IWorkUnit wu = SessionContext.instance().createRepositoryWorkUnit(null);
    Collection<? extends IDomainSubject> rootObjects = wu.getObjects(this.mRootClass, null);
    DomainRootTreeItem input = new DomainRootTreeItem((Class) this.mRootClass, (Collection) rootObjects);
    setInput(wu, input);
  }

}
