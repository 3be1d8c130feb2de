package com.drarara.ui.platform.data.home;

import com.drarara.mdm.runtime.model.logical.IAppFolder;
import com.drarara.mdm.runtime.model.logical.IAppFolderAndBOViewContainer;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.jfaceproviders.item.UIModelItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider for the panel which displays the application structure.
 */
public class ApplicationStructureContentProvider implements ITreeContentProvider {

	private IDataAccessContext mDataAccessContext;
	private boolean mHideEmptyFolders;

	private List<IEntity> mEntitiesToShow;
	private UIModelItem mModelItem;

	/**
	 * @param pDataAccessContext
	 *            the data access context whose application structure is displayed.
	 */
	public ApplicationStructureContentProvider(IDataAccessContext pDataAccessContext) {
		this.mDataAccessContext = pDataAccessContext;
		this.mHideEmptyFolders = true;
		// The model item, listing raw entities, is created only when there are entities to show;
		// otherwise it stays null and is never displayed.
		this.mEntitiesToShow = HomeEditor.getEntitiesToShow(mDataAccessContext);
		if (!mEntitiesToShow.isEmpty()) {
			mModelItem = new UIModelItem(mDataAccessContext);
		}
	}

	/**
	 * Sets whether empty folders are to be hidden or not.
	 * 
	 * @param pHideEmptyFolders
	 *            <code>true</code>, if the folders should be hidden if they don't contain any business object (E or BO-V), otherwise <code>false</code>
	 */
	public void setHideEmptyFolders(boolean pHideEmptyFolders) {
		this.mHideEmptyFolders = pHideEmptyFolders;
	}

	/**
	 * Checks the empty folders visibility
	 * 
	 * @return the mHideEmptyFolders
	 */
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
		// The root elements are computed like the children of the input.
		return getChildren(pInputElement);
	}

	@Override
	public Object[] getChildren(Object pParentElement) {
		// A null parent has no children rather than failing.
		if (pParentElement == null) {
			return new Object[0];
		}

		final List<Object> children = new ArrayList<Object>();

		// At the root the order is app folders, then the model item, then BO views; an
		// application-less context shows only the model item.
		if (pParentElement instanceof DataAccessContext) {
			if (mDataAccessContext.getApplication() != null) {
				// Displays the child app folders
				children.addAll(getChildrenAppFolders(mDataAccessContext.getApplication()));
			}

			// Displays the model item if this is relevant.
			if (mModelItem != null) {
				children.add(mModelItem);
			}

			if (mDataAccessContext.getApplication() != null) {
				children.addAll(getChildrenBOViews(mDataAccessContext.getApplication()));
			}
		} else if (pParentElement instanceof IAppFolderAndBOViewContainer) {
			final IAppFolderAndBOViewContainer parentFolder = (IAppFolderAndBOViewContainer) pParentElement;
			children.addAll(getChildrenAppFolders(parentFolder));
			children.addAll(getChildrenBOViews(parentFolder));
		} else if (pParentElement.equals(mModelItem)) {
			children.addAll(mModelItem.getChilds());
		}

		return children.toArray();
	}

	private List<? extends Object> getChildrenAppFolders(IAppFolderAndBOViewContainer pParentElement) {
		final List<Object> children = new ArrayList<Object>();

		for (IAppFolder appFolder : pParentElement.getChildAppFolders()) {
			// Emptiness is checked through hasChildren, which walks the folder recursively, so a
			// folder holding only empty sub-folders is hidden as well.
			if (mHideEmptyFolders && !hasChildren(appFolder)) {
				// Skips empty folders if hide empty folder is enabled.
				continue;
			}

			children.add(appFolder);
		}

		return children;
	}

	private List<? extends Object> getChildrenBOViews(IAppFolderAndBOViewContainer pParentElement) {
		final List<Object> children = new ArrayList<Object>();

		for (IBusinessObjectView boView : pParentElement.getChildBOViews()) {
			// BO views without read authorisation are left out, which also makes a folder holding
			// only such views count as empty.
			if (mDataAccessContext.getApplicationSecurityProvider().isReadAuthorized(boView)) {
				children.add(boView);
			}
		}

		return children;
	}

	@Override
	public Object getParent(Object pElement) {
		// Only app folders report a parent; BO views and model items return null.
		if (pElement instanceof IAppFolder) {
			return ((IAppFolder) pElement).getParentFolder();
		}

		return null;
	}

	@Override
	public boolean hasChildren(Object pElement) {
		// Computes the full child list, so the cost grows with the subtree for folders when empty
		// folders are hidden.
		if (getChildren(pElement).length > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Gets the ui model item.
	 * 
	 * @return the model item.
	 */
	public UIModelItem getUIModelItem() {
		return mModelItem;
	}
}
