package com.drarara.mdm.dataui.bo;

import java.io.Serializable;
import java.util.Map;

/**
 * {@link DataBrowsingDescriptor} is a simple container for all data browsing UI
 * elements :
 * <ul>
 * <li>Table view descriptors
 * <li>Browsing form view descriptors
 * <li>UI state restore information
 * </ul>
 */
public class DataBrowsingDescriptor implements Serializable {

	/**
	 * Both maps are read without checks; a node missing from a map yields null, and a map never
	 * set fails on lookup.
	 */
	private Map<NodeDescriptor, FormViewDescriptor> formViewDescriptors;
	private Map<NodeDescriptor, TableViewDescriptor> tableViewDescriptors;
	private OnOpenBehavior onOpenDisplay;
	private boolean useSearchOnOpen;

	/**
	 * Returns the {@link FormViewDescriptor} for the browsing form of the
	 * specified {@link NodeDescriptor}.
	 * 
	 * @param node
	 *            the node to fetch associated form view descriptor.
	 * 
	 * @return The {@link FormViewDescriptor} of the specified
	 *         {@link NodeDescriptor} used in browsing mode.
	 */
	public FormViewDescriptor getBrowsingFormViewDescriptor(
			NodeDescriptor node) {
		return formViewDescriptors.get(node);
	}

	/**
	 * Returns the {@link TableViewDescriptor} for the specified
	 * {@link NodeDescriptor}.
	 * 
	 * @param node
	 *            the {@link NodeDescriptor} to fetch associated
	 *            {@link TableViewDescriptor}
	 * 
	 * @return The {@link TableViewDescriptor} for the specified
	 *         {@link NodeDescriptor}.
	 */
	public TableViewDescriptor getBrowsingTableViewDescriptor(
			NodeDescriptor node) {
		return tableViewDescriptors.get(node);
	}
	
    /**
     * Returns the behavior applied when opening.
     * 
     * @return the on open display behavior
     */
    public OnOpenBehavior getOnOpenDisplay() {
        return onOpenDisplay;
    }
    
    /**
     * Returns whether search is used on open.
     * 
     * @return <code>true</code> if search is used on open
     */
    public boolean isUseSearchOnOpen() {
        return useSearchOnOpen;
    }
}
