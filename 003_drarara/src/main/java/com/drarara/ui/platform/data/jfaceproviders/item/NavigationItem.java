/*
 * Records the whole path from the root down to this item, so the parent is read from that path.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import java.util.Arrays;

public class NavigationItem {

	private NavigationItem  [] mNavigationPath;

	public NavigationItem( NavigationItem[] pParentNavigationItems ) {
		super();
		// Copies the parents into an array one longer and puts this item last; given an empty
		// array, the path holds only this item.
		mNavigationPath = Arrays.copyOf(pParentNavigationItems,
				pParentNavigationItems.length+1);
		
		mNavigationPath[mNavigationPath.length-1] = this;
	}

	public NavigationItem[] getNavigationPath() {
		return mNavigationPath;
	}

	public NavigationItem getParentItem(){
		if (getNavigationPath().length>1){
			return getNavigationPath()[ getNavigationPath().length-2 ];
		}
		return null;
	}
	
	public void dispose(){
		
	}
}
