/*
 * Supplies toolbar support for MDA widgets: it builds a toolbar for a children-section viewer on a
 * given SWT ToolBar, updates an editor's JFace toolbar manager, and exposes an action cache.
 */
package com.drarara.ui.commons.mda.widgets.toolbar;

import com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer;
import com.drarara.ui.commons.util.old.actions.IActionCache;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.ToolBar;

public interface IMDAToolbarsFactory
{
	public ITableSectionToolbar createSectionToolbar(IUIChildrenSectionViewer pSectionViewer, ToolBar pToolBar);
	
	public void updateEditorToolbar(IToolBarManager pToolBarManager);
	
	public IActionCache getActionCache();
}
