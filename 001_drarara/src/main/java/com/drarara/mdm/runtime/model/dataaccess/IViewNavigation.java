package com.drarara.mdm.runtime.model.dataaccess;

/**
 * A navigation from a view to another view.
 */
public interface IViewNavigation {

	String getName();

	IView getView();

	/**
	 * The view reached; getView gives the view the navigation starts from.
	 */
	IView getToView();
}
