/*
 * Hosts a single bundle status page in a form editor that cannot be saved, so both save methods do
 * nothing. The page is built when the editor object is created, added in addPages, and refresh
 * simply forwards to it. When only that one page sits in a tab folder, the tab strip is hidden by
 * giving it zero height.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class BundleStatusEditor extends FormEditor implements IPreferredPerspectivePart {

	public final static String ID = "com.drarara.ui.platform.console.bundleStatus";
	
	/**
	 * The page's refresh needs its form content to exist, so refresh is only usable after the
	 * editor's pages have been created.
	 */
	BundleStatusPage mPage = new BundleStatusPage(this,"BundleStatus",Messages.getString("BundleStatusEditor_Status", RWT.getLocale()));
	@Override
	protected void addPages() {
		try {
		    addPage(mPage);
		} catch (PartInitException e) {
		    // addPage declares a checked exception, which is rethrown unchecked so addPages keeps
		    // its signature.
		    throw new IllegalStateException(e);
		}
	}
	public void refresh() {
		mPage.refresh();
	}
	@Override
	public void doSave(IProgressMonitor pMonitor) {
	    //NOP
	}

	@Override
	public void doSaveAs() {
	    //NOP
	}

	@Override
	public boolean isSaveAsAllowed() {
	    return false;
	}
	
	@Override
    public String getPreferredPerspectiveID() {
        return "com.drarara.ui.platform.console.perspective";
    }
	
	@Override   
	protected FormToolkit createToolkit(Display pDisplay) {
	    return new FormToolkit(
	        DrararaFormColors.createFormColors(pDisplay));
	}
	   
	@Override
	protected void createPages() {
	  super.createPages();
	  // Hides the tab strip only when exactly one page exists and the container is a tab folder;
	  // more pages keep their tabs.
	  if (getPageCount() == 1 && getContainer() instanceof CTabFolder) {
	    ((CTabFolder) getContainer()).setTabHeight(0);
	  }
	}

}
