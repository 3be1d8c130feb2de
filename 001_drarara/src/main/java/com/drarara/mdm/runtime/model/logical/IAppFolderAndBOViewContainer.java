package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * Common view of applications and app folders, which both hold child folders and business object
 * views.
 */
public interface IAppFolderAndBOViewContainer extends IUniquelyNamed, Serializable {

	List<IAppFolder> getChildAppFolders();

	List<IBusinessObjectView> getChildBOViews();

	/**
	 * Get the path of the first parent AppFolder, till the Application
	 *
	 * @return the path of parents
	 */
	String getBOViewContainerPath();

	/**
	 * Get the label of the path of the first parent AppFolder, till the
	 * application using the label provider to compute the labels
	 */
	String getBOViewContainerPath(IModelLabelProvider labelProvider, Locale locale);

}
