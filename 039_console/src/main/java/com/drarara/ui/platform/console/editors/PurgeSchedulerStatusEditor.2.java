package com.drarara.ui.platform.console.editors;

import com.drarara.ui.commons.util.editors.AbstractDirtyOnDatabindingFormEditory;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PartInitException;

public class PurgeSchedulerStatusEditor extends AbstractDirtyOnDatabindingFormEditory implements IPreferredPerspectivePart{

	public static final String ID = "com.drarara.ui.platform.console.schedulerStatus";//$NON-NLS-1$
	
	private PurgeSchedulerStatusPage mPage = new PurgeSchedulerStatusPage(this, "PurgeSchedulerStatus", Messages.getString("PurgeSchedulerStatusEditor_Status", RWT.getLocale()));
	

	public PurgeSchedulerStatusEditor() {
		
	}
	
	@Override
	protected void addPages() {
		try {
			this.addPage(mPage);
		}
		catch(PartInitException e) {
			throw new IllegalStateException(e);
		}		
	}
	
	public void refresh(){
		mPage.refresh();
	}

	@Override
	public void doSaveAs() {}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		super.setFocus();
		// Focus is forwarded to the page so its form receives keyboard input.
		mPage.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor pMonitor) {
		mPage.save();
		// The dirty flag is cleared here after the page saves, whatever the page did with it.
		setDirty(false);
	}
	
	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.console.perspective"; //$NON-NLS-1$
	}
}
