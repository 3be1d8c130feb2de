/*
 * Keeps overview element factories in a list ordered by absolute position: each registration
 * appends and then re-sorts the whole list, unregistering removes by equality, and the getter
 * returns the live list, which the overview view copies before iterating.
 */
package com.drarara.ui.platform.product.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OverviewFactory {

	private List<IOverviewElementFactory> mOverviewFactories = new ArrayList<>();
	
	public void registerOverviewElementFactory( final IOverviewElementFactory pFactory ){
		mOverviewFactories.add(pFactory);
		
		// Collections.sort is stable, so factories with equal positions keep their registration
		// order.
		Collections.sort(mOverviewFactories, new Comparator<IOverviewElementFactory>() {

			@Override
			public int compare(final IOverviewElementFactory pO1, final IOverviewElementFactory pO2) {
				return pO1.getAbsolutePosition()-pO2.getAbsolutePosition();
			}
		});
	}
	
	
	public List<IOverviewElementFactory> getOverviewElementFactories(){
		return mOverviewFactories;
	}
	
	
	public void unregisterOverviewElementFactory( final IOverviewElementFactory pOverviewElementFactory ){
		mOverviewFactories.remove(pOverviewElementFactory);
	}
	
}
