/*
 * Shows paginated query results in a tree rather than a table, with child rows supplied by a
 * pluggable tree factory. The viewer is itself the observable factory for its
 * ObservableListTreeContentProvider and forwards each request to the current factory. An inner
 * advisor forwards hasChildren the same way, so replacing the factory through setTreeFactory
 * changes both answers together. Columns come from a checkout-specific column factory.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.TableQueryViewer;

import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class DECheckoutQueryViewer extends TableQueryViewer implements IObservableFactory {
	
  /**
   * Starts as the default factory, which gives no children, so the tree stays flat until another
   * factory is set.
   */
  private AbstractTreeFactory mFactory = AbstractTreeFactory.DEFAULT;

  public DECheckoutQueryViewer(PaginatedQueryManager pPaginatedQueryManager) {
    super(pPaginatedQueryManager);
    setViewerColumnFactory(new DECheckoutViewerColFactory(mPaginatedQueryManager));
  }

  @Override
  protected IContentProvider doCreateContentProvider() {
  	return new ObservableListTreeContentProvider(this, new InternalTreeStructureAdvisor());
  }
  
  @Override
  protected ColumnViewer doCreateColumnViewer(Composite pTableComposite) {
    final Tree tree = getToolkit().createTree(pTableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);    
    tree.setLinesVisible(true);
    tree.setHeaderVisible(true);
    TreeViewer viewer = new TreeViewer(tree);
    return viewer;
  }

  public void setTreeFactory(AbstractTreeFactory pFactory) {
    mFactory = pFactory;
  }
  
  @Override
  public void selectElementAt(final int pIndex) {      
    final Tree tree = ((TreeViewer) getColumnViewer()).getTree();
    // Only top-level items are counted, and an out-of-range index is ignored; for example, index 0
    // on an empty tree selects nothing.
    if (tree.getItemCount() > pIndex) {
      tree.select(tree.getItem(pIndex));
    }
  }
  
  /**
   * The content provider calls this for each element whose children it needs. Lists are proxied by
   * the factory, and other elements go to the factory's subclass hook.
   */
  public IObservable createObservable(Object pTarget) {
    return mFactory.createObservable(pTarget);
  }
  
  @Override
  protected void internalDisplayQuery(Query pQuery, List<ISelectExprColumnDef> pDefColumns, IDataAccessContext pCurrentContext, String pSortPrefKey, String pColPrefKey) {
    /*
     * Detach the viewer input while the query is displayed, then restore it.
     */
    final Object input = getColumnViewer().getInput();
    getColumnViewer().setInput(null);
    super.internalDisplayQuery(pQuery, pDefColumns, pCurrentContext, pSortPrefKey, pColPrefKey);
    getColumnViewer().setInput(input);
  }
  
  @Override
  protected void refresh() {
  	// intentionally does nothing
  }
  
  private class InternalTreeStructureAdvisor extends TreeStructureAdvisor {
    @Override
    public Boolean hasChildren(final Object pElement) {
      return mFactory.hasChildren(pElement);
    }
  }
}
