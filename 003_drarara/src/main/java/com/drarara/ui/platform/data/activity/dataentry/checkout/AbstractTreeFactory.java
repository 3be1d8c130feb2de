/*
 * Combines a tree-structure advisor with an observable factory, so one object both says whether a
 * tree element has children and builds the observable holding them. Observable lists passed in are
 * wrapped in a proxy list. Every other target goes to the subclass hook, whose result becomes the
 * children observable.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

public abstract class AbstractTreeFactory extends TreeStructureAdvisor implements IObservableFactory {
  protected List<String> mSelectExpressions;
	
  /**
   * Reports no children for any element and returns null for non-list targets, so a viewer using
   * it stays flat.
   */
  public static final AbstractTreeFactory DEFAULT = new AbstractTreeFactory() {
    @Override
    protected IObservable doCreateObservable(Object pTarget) { return null; };
  };
  
  public void setSelectExpressions(List<String> pSelectExpressions) {
    mSelectExpressions = pSelectExpressions;
  }
  
  public Boolean hasChildren(final Object pElement) {
    return false;
  }
  
	@Override
  public final IObservable createObservable(Object pTarget) {
		/*
		 * Observable lists are wrapped in a proxy; other targets are
		 * delegated to the subclass.
		 */
		if(pTarget instanceof IObservableList) {
			return Observables.proxyObservableList((IObservableList) pTarget);
		}
		return doCreateObservable(pTarget);
  }
	
  protected abstract IObservable doCreateObservable(Object pTarget);
}
