/*
 * Editor input that opens a business object view in a navigation editor. The constructor creates a
 * BOTableNavigationActions factory, a navigation configuration and a root BOQueryItemDef for the
 * view's root entity, then builds the root NavigationQueryItem that the editor reads through
 * getRootNavigationItem. Equality and hashing use only the business object view, so two inputs for
 * the same view compare equal even with different contexts. This lets the workbench match an
 * already-open editor. The input always reports that it exists and offers no persistable element.
 */
package com.drarara.ui.platform.data.bonavigation;

import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.dataentry.BONavigationConfiguration;
import com.drarara.ui.platform.data.activity.dataentry.BOQueryItemDef;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Implementation of {@link IEditorInput} to open a {@link IBusinessObjectView}
 */
public class BOViewEditorInput implements IEditorInput {
  private IBusinessObjectView mBusinessObjectView; // The business object view reference
  private NavigationQueryItem mRootNavigationItem; // The root navigation item
  private DataUIContext mDataUIContext;
  /**
   * The single factory given both to the navigation configuration and to the root item definition
   * as its center composite factory.
   */
  private IViewerActionCompositeFactory mActionFactory;

  /**
   * @return IBusinessObjectView the business object view
   */
  public IBusinessObjectView getBusinessObjectView() {
    return mBusinessObjectView;
  }

  /**
   * @return IViewerActionCompositeFactory the action factory
   */
  public IViewerActionCompositeFactory getActionFactory() {
    return mActionFactory;
  }

  /**
   * Constructor
   * @param pDataUIContext The Data UI context
   * @param pBusinessObjectView A IBusinessObjectView to set mBusinessObjectView
   */
  public BOViewEditorInput(final DataUIContext pDataUIContext,
      final IBusinessObjectView pBusinessObjectView) {
    // Fields must be set first, because getDataAccessContext() below reads mDataUIContext. The
    // action factory must also exist before navConfig and rootItemDef receive it.
    mBusinessObjectView = pBusinessObjectView;
    mDataUIContext = pDataUIContext;
    mActionFactory = new BOTableNavigationActions(mDataUIContext);
    final BONavigationConfiguration navConfig = new BONavigationConfiguration(mDataUIContext,
        mActionFactory);
    // The root definition shows the main view that navConfig returns for the root BO entity and
    // the given key. The chain expects the view to have a business object with a root entity.
    final BOQueryItemDef rootItemDef = new BOQueryItemDef(mDataUIContext.getDataAccessContext(),
        mBusinessObjectView, navConfig.getMainView(mBusinessObjectView.getBusinessObject()
            .getRootBOEntity().getEntity(), "GD")); //$NON-NLS-1$
    rootItemDef.setCenterCompositeFactory(mActionFactory);
    // The root navigation item is built once, here, from the context's data manager, and is reused
    // for the life of this input.
    mRootNavigationItem = NavigationQueryItem.createRootItem(getDataAccessContext()
        .getDataManager(), navConfig, rootItemDef);
  }

  public IDataAccessContext getDataAccessContext() {
    return mDataUIContext.getDataAccessContext();
  }

  public DataUIContext getDataUIContext() {
    return mDataUIContext;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // 31-based hash over the one field. With a null view, result = 31 * 1 + 0 = 31.
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((mBusinessObjectView == null) ? 0 : mBusinessObjectView.hashCode());
    return result;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class comparison, so an instance of a subclass never equals an instance of this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    BOViewEditorInput other = (BOViewEditorInput)obj;
    if (mBusinessObjectView == null) {
      if (other.mBusinessObjectView != null) {
        return false;
      }
    } else if (!mBusinessObjectView.equals(other.mBusinessObjectView)) {
      return false;
    }
    return true;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IEditorInput#getAdapter(java.lang.Class)
   */
  @Override
  public Object getAdapter(final Class pAdapter) {
    // Only the Image adapter is answered. Any other adapter class gets null, with no fallback to
    // the platform adapter manager.
    if (Image.class.equals(pAdapter)) {
      return DataIcons.BUSINESSOBJECTVIEW.getImage();
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IEditorInput#exists()
   */
  @Override
  public boolean exists() {
    return true;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
   */
  @Override
  public ImageDescriptor getImageDescriptor() {
    // No descriptor is given here. The editor image is reached through getAdapter(Image.class)
    // instead.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IEditorInput#getName()
   */
  @Override
  public String getName() {
    // The view's label from the logical model's label provider, resolved in the current RWT locale
    // on each call, so it follows locale changes.
    return getDataAccessContext().getLogicalModel().getLabelProvider()
        .getLabel(mBusinessObjectView, RWT.getLocale());
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IEditorInput#getPersistable()
   */
  @Override
  public IPersistableElement getPersistable() {
    // A null persistable means the workbench does not save and restore this editor between
    // sessions.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IEditorInput#getToolTipText()
   */
  @Override
  public String getToolTipText() {
    return ""; //$NON-NLS-1$
  }

  /**
   * @return NavigationQueryItem the root navigation item
   */
  public NavigationQueryItem getRootNavigationItem() {
    return mRootNavigationItem;
  }
}
