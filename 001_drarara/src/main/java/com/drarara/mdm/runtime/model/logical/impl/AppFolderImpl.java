/*
 * Concrete app folder: a named node that sits either in another folder or directly under an
 * application, and carries its position in the parent. Its parent link is set only when the owner
 * is itself a folder. Both path methods recurse through that link to build a slash-separated path
 * from the root folder down.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IAppFolder;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.Locale;

public class AppFolderImpl extends AbstractAppFolderContainer implements IAppFolder {

	private IAppFolder mParentFolder;
	private final Integer posInFolder;

	
	/**
	 * Package-private, so callers create folders through addChildAppFolder. An owner that is not a
	 * folder, such as an application, leaves mParentFolder null, which marks a root folder.
	 */
	AppFolderImpl(IUniquelyNamed pOwner, String pName, Integer posInFolder) {
		super(pOwner, pName);
		if(pOwner instanceof IAppFolder){
			mParentFolder = (IAppFolder) pOwner;
		}
		this.posInFolder = posInFolder;
	}

	

	@Override
	public String getName() {
		return super.getName();
	}

	/**
	 * Get the parent folder of this one.
	 * 
	 * Null for root folders (ie: directly under the application).
	 */
	@Override
	public IAppFolder getParentFolder() {
		return mParentFolder;
	}
	
	@Override
	public String toString() {
		return getUniqueName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "AppFolder." + getUniqueName();
	}
	
	@Override
	public String getBOViewContainerPath() {
		String name = getName();
		// Recursion stops at a root folder, e.g. folder "Sub" in root "Main" gives "/Main/Sub".
		// The application adds no segment.
		if(getParentFolder() == null){
			return "/" + name;			
		}
		else{
			return getParentFolder().getBOViewContainerPath() + "/" + name;
		}
	}
	

	@Override
	public String getBOViewContainerPath(IModelLabelProvider pLabelProvider, Locale pLocale) {
		// Same walk as the path method above, but each segment is the label the provider returns
		// for that folder in the given locale.
		String label = pLabelProvider.getLabel(this, pLocale);
		if(getParentFolder() == null){
			return "/" + label;			
		}
		else{
			return getParentFolder().getBOViewContainerPath(pLabelProvider, pLocale) + "/" + label;
		}
	}

	
	@Override
	public Integer getPosInFolder() {
		return posInFolder;
	}


}
