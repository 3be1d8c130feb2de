package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Metadata of a business object view.
 *
 */
public interface IBusinessObjectView extends IUniquelyNamed, Serializable {
	/**
	 * Name prefix for business object views.
	 */
	public static final String BUSINESS_OBJECT_VIEW_PREFIX = "BusinessObjectView";

	IApplication getApplication();

	IBusinessObject getBusinessObject();

	ITableView getRootTableView();

	IFormView getFormView(IBOEntity boEntity);

	ITableView getTableView(IBOTransition boTransition);

	/**
	 * Get the decoration of a BOEntity for attached views
	 */
	IBOViewEntity getBOViewEntity(IBOEntity boEntity);

	String getName();

	Integer getPosInFolder();

	boolean isVisible();

	/**
	 * Either the application itself or one of its app folders.
	 */
	IAppFolderAndBOViewContainer getBOViewContainer();

	boolean isUseSearchOnOpen();

	OnOpenBehavior getOnOpenBehavior();

	String getRequiredRoleName();

	boolean isAutoRefreshAvailable();

	/**
	 * @return refresh time in seconds between requests for id list. 0 means no
	 *         refresh.
	 */
	Integer getAutoRefreshInterval();
}
