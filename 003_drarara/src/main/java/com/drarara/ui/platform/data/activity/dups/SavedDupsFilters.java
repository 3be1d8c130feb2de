package com.drarara.ui.platform.data.activity.dups;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Used to persist a list of filters
 */
@XmlRootElement(name = "filters")
@XmlAccessorType(XmlAccessType.FIELD)
public class SavedDupsFilters {
	
	private List<DupsFilter> mFilters = new ArrayList<DupsFilter>();
	
	/**
	 * @return the filters
	 */
	public List<DupsFilter> getFilters() {
		return mFilters;
	}

	/**
	 * Add a {@link DupsFilter}, replacing any previous filter with the same
	 * name.
	 * 
	 * @param pFilter
	 */
	public void addFilter(DupsFilter pFilter) {
		// Only the first filter with the same name is removed; the name check calls equals on each
		// stored filter's name, so a stored filter with a null name throws.
		DupsFilter filterToRemove = null;
		for (DupsFilter filter : mFilters) {
			if (filter.getName().equals(pFilter.getName())) {
				filterToRemove = filter;
				break;
			}
		}
		if (filterToRemove != null) {
			mFilters.remove(filterToRemove);
		}
		// The new filter always goes to the end of the list, even when it replaces one at an
		// earlier position.
		mFilters.add(pFilter);
	}
	
	/**
	 * Add a {@link DupsFilter}, replacing any previous filter with the same
	 * name.
	 * 
	 * @see #addFilter(DupsFilter)
	 * @param pName a non null non empty String
	 * @param pCondition a non null non empty String
	 */
	public void addFilter(String pName, String pCondition){
		DupsFilter filter = new DupsFilter();
		// Passing a name that is already stored replaces that filter, as the overload above does.
		filter.setName( pName);
		filter.setCondition( pCondition);
		addFilter(filter);
	}
}
