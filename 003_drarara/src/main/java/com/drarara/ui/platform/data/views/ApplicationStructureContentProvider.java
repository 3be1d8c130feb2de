/*
 * Supplies the tree of an application's structure. The root data access context yields the
 * application's folders, then a raw-entities model item, then its business object views. The model
 * item appears only when there are entities to show. Folders expand into sub-folders and
 * read-authorized views, and the model item expands into its own children. Empty folders are
 * filtered by calling hasChildren, which rebuilds the child list, so whether a folder is hidden
 * depends on its whole subtree.
 */
package com.drarara.ui.platform.data.views;

import com.drarara.mdm.runtime.model.logical.IAppFolder;
import com.drarara.mdm.runtime.model.logical.IAppFolderAndBOViewContainer;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.editors.HomeEditor;
import com.drarara.ui.platform.data.jfaceproviders.item.UIModelItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provide hierarchy to the tree.<br/>
 * {@link IDataAccessContext} &lt;- {@link IAppFolder} -&gt; {@link IBusinessObjectView} <br/>
 * Empty folders are hidden if {@link #mHideEmptyFolders} is true.
 *
 */
public class ApplicationStructureContentProvider implements ITreeContentProvider {

  private IDataAccessContext mDataAccessContext;
  private boolean mHideEmptyFolders;
  private List<IEntity> mEntitiesToShow;
  /**
   * Null when HomeEditor reports no entities to show, which keeps the raw-entities node out of the
   * root.
   */
  private UIModelItem mModelItem;

  /**
   * 
   * @param pDataAccessContext
   */
  public ApplicationStructureContentProvider(IDataAccessContext pDataAccessContext) {
    mDataAccessContext = pDataAccessContext;
    mHideEmptyFolders = true;
    // Computed once at construction, so later changes to the entities are not reflected.
    mEntitiesToShow = HomeEditor.getEntitiesToShow(mDataAccessContext);
    if (!mEntitiesToShow.isEmpty()) {
      mModelItem = new UIModelItem(mDataAccessContext);
    }
  }

  /**
   * True to hide an empty folder.
   * 
   * @param pHideEmptyFolders
   */
  public void setHideEmptyFolders(boolean pHideEmptyFolders) {
    // Affects only later getChildren calls.
    mHideEmptyFolders = pHideEmptyFolders;
  }

  public boolean isHideEmptyFolders() {
    return mHideEmptyFolders;
  }

  @Override
  public void dispose() {
  }

  @Override
  public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
  }

  @Override
  public Object[] getElements(Object pInputElement) {
    // The root elements are the children of the input itself.
    return getChildren(pInputElement);
  }

  @Override
  public Object[] getChildren(Object pParentElement) {
    if (pParentElement == null) {
      return new Object[0];
    }
    List<Object> children = new ArrayList<Object>();
    // Root: content of the application
    if (pParentElement instanceof DataAccessContext) {

      // For the root, the content comes from the context given at construction, not from the
      // passed element; without an application, only the model item can appear.
      if (mDataAccessContext.getApplication() != null) {
        children
            .addAll(getChildrenAppFolders(mDataAccessContext.getApplication()));
      }

      // UIModelItem
      if (mModelItem != null) {
        children.add(mModelItem);
      }

      if (mDataAccessContext.getApplication() != null) {
        children.addAll(getChildrenBOViews(mDataAccessContext.getApplication()));
      }

    } else if (pParentElement instanceof IAppFolderAndBOViewContainer) {
      IAppFolderAndBOViewContainer parentFolder = (IAppFolderAndBOViewContainer) pParentElement;
      children.addAll(getChildrenAppFolders(parentFolder));
      children.addAll(getChildrenBOViews(parentFolder));
    } else if (pParentElement.equals(mModelItem)) {
      children.addAll(mModelItem.getChilds());
    }
    return children.toArray();
  }

  private List<? extends Object> getChildrenAppFolders(
      IAppFolderAndBOViewContainer pParentElement) {
    List<Object> children = new ArrayList<Object>();

    for (IAppFolder appFolder : pParentElement.getChildAppFolders()) {
      // Keeps a folder when hiding is off, or when it has at least one visible child; a folder
      // holding only unreadable views counts as empty.
      if (!mHideEmptyFolders
          || (mHideEmptyFolders && hasChildren(appFolder))) {
        children.add(appFolder);
      }
    }
    return children;
  }

  private List<? extends Object> getChildrenBOViews(
      IAppFolderAndBOViewContainer pParentElement) {
    List<Object> children = new ArrayList<Object>();

    for (IBusinessObjectView boView : pParentElement.getChildBOViews()) {
      // Views the security provider does not authorize for reading are dropped, which also decides
      // folder emptiness above.
      if (mDataAccessContext.getApplicationSecurityProvider()
          .isReadAuthorized(boView)) {
        children.add(boView);
      }

    }
    return children;
  }

  @Override
  public Object getParent(Object pElement) {
    // Only folders report a parent; views and the model item return null.
    if (pElement instanceof IAppFolder) {
      return ((IAppFolder) pElement).getParentFolder();
    }
    return null;
  }

  @Override
  public boolean hasChildren(Object pElement) {
    // Builds the full child list just to test for emptiness, so for folders this recurses through
    // nested folders.
    if (getChildren(pElement).length > 0) {
      return true;
    }
    return false;
  }

  public UIModelItem getUIModelItem() {
    return mModelItem;
  }
}
