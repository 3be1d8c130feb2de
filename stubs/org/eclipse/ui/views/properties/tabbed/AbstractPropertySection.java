// Stand-in for the tabbed properties' AbstractPropertySection (not served for RAP): base of the property sections.
package org.eclipse.ui.views.properties.tabbed;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base section: it keeps its page, part and selection, and reacts to nothing more until a
 * subclass does.
 */
public abstract class AbstractPropertySection implements ISection {

	private TabbedPropertySheetPage mPage;

	private IWorkbenchPart mPart;

	private ISelection mSelection;

	@Override
	public void createControls(Composite pParent, TabbedPropertySheetPage pPage) {
		mPage = pPage;
	}

	public TabbedPropertySheetWidgetFactory getWidgetFactory() {
		return mPage.getWidgetFactory();
	}

	@Override
	public void setInput(IWorkbenchPart pPart, ISelection pSelection) {
		mPart = pPart;
		mSelection = pSelection;
	}

	public IWorkbenchPart getPart() {
		return mPart;
	}

	public ISelection getSelection() {
		return mSelection;
	}

	@Override
	public void aboutToBeShown() {
		// a section with nothing to prepare
	}

	@Override
	public void aboutToBeHidden() {
		// a section with nothing to put away
	}

	@Override
	public void dispose() {
		// the page disposes the controls; a section holding more resources frees them
	}

	@Override
	public void refresh() {
		// a section whose controls need no update
	}

	@Override
	public boolean shouldUseExtraSpace() {
		return false;
	}
}
