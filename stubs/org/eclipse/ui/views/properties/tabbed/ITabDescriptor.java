// Stand-in for the tabbed properties' ITabDescriptor (not served for RAP): a tab of a property page.
package org.eclipse.ui.views.properties.tabbed;

import java.util.List;

/**
 * A tab: its id and label, the category it belongs to, the tab it comes after ("top" for none),
 * and the descriptors of the sections it shows.
 */
public interface ITabDescriptor {

	String TOP = "top";

	String getId();

	String getLabel();

	String getCategory();

	String getAfterTab();

	List getSectionDescriptors();
}
