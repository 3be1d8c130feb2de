// Stand-in for the tabbed properties' ITabbedPropertySheetPageContributor (not served for RAP): names a page's contributions.
package org.eclipse.ui.views.properties.tabbed;

/**
 * A part whose tabbed property page takes the tabs registered for its contributor id.
 */
public interface ITabbedPropertySheetPageContributor {

	String getContributorId();
}
