/*
 * Folder in an application's tree of folders and views, with name, position and parent.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Metadata of an app folder
 * <p>
 */
public interface IAppFolder extends IAppFolderAndBOViewContainer, Serializable {
	public static final String APP_FOLDER_PREFIX = "AppFolder";

	String getName();

	Integer getPosInFolder();

	IAppFolder getParentFolder();
}
