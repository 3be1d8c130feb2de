/*
 * Base for nodes that hold child app folders and business object views. It keeps an owner and a
 * name, and builds a dotted unique name by asking the owner for its own unique name, stopping at a
 * model. Subclasses can add folders, which are created here with this container as owner, or
 * register existing views. Both child lists are handed out as the live, mutable lists.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IAppFolder;
import com.drarara.mdm.runtime.model.logical.IAppFolderAndBOViewContainer;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAppFolderContainer implements IAppFolderAndBOViewContainer {

	private IUniquelyNamed mOwner;
	private String mName;
	
	private List<IAppFolder> mChildAppFolders = new ArrayList<IAppFolder>();
	private List<IBusinessObjectView> mChildBOViews = new ArrayList<IBusinessObjectView>();
	
	protected AbstractAppFolderContainer(){
		
	}
	
	public AbstractAppFolderContainer(IUniquelyNamed pOwner, String pName) {
		mOwner = pOwner;
		mName = pName;
	}


	
	@Override
	public String getUniqueName(){
		// A container owned directly by the model uses its bare name, e.g. folder "B" under
		// application "A" under the model gives "A.B".
		if(mOwner instanceof IModel){
			return mName;
		}
		else{
			return mOwner.getUniqueName() + "." + mName;			
		}
	}

	public String getName() {
		return mName;
	}
	
	
	

	@Override
	public List<IAppFolder> getChildAppFolders() {
		return mChildAppFolders;
	}
	@Override
	public List<IBusinessObjectView> getChildBOViews() {
		return mChildBOViews;
	}
	
	
	
	/**
	 * The new folder gets this container as owner, so its unique name and its parent link both
	 * derive from here.
	 */
	public AppFolderImpl addChildAppFolder(String pName, Integer posInFolder) {
		AppFolderImpl res = new AppFolderImpl(this, pName, posInFolder);
		mChildAppFolders.add(res);
		return res;
	}



	public void addChildBOView(IBusinessObjectView pBOView) {
		mChildBOViews.add(pBOView);
	}
	

}
