// Stand-in for the tabbed properties' ISectionDescriptor (not served for RAP): describes a section of a tab.
package org.eclipse.ui.views.properties.tabbed;

import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A section of a tab and the selections it applies to.
 */
public interface ISectionDescriptor {

	/** getEnablesFor value for any number of selected objects. */
	int ENABLES_FOR_ANY = -1;

	String getId();

	ISection getSectionClass();

	String getTargetTab();

	IFilter getFilter();

	/** The number of selected objects the section needs, or ENABLES_FOR_ANY. */
	int getEnablesFor();

	/** Names of classes one of which each selected object must be; empty for any. */
	List getInputTypes();

	boolean appliesTo(IWorkbenchPart pPart, ISelection pSelection);
}
