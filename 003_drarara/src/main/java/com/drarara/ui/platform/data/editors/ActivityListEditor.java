/*
 * Provides a form editor with a single page that shows an activity list. It cannot be saved: both
 * save methods throw and save-as is disallowed. When the input is set, it takes its part name and
 * title image from that input. It hides the tab strip while only the initial page exists, and it
 * names a preferred perspective for the workbench to use.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Editor part that shows a custom activity list.
 */
public class ActivityListEditor extends FormEditor
                                implements
                                    IPreferredPerspectivePart
{
	/**
	 * This is the workbench identifier under which the editor is registered and opened.
	 */
	public final static String ID = "com.drarara.editors.activityListEditor"; //$NON-NLS-1$

	/**
	 * @param pDisplay
	 *            the display.
	 * @return a {@link FormToolkit}
	 */
	@Override
	protected FormToolkit createToolkit(Display pDisplay)
	{

		// Create a XForm Tookit for the MDM UI
		return new FormToolkit(DrararaFormColors.createFormColors(pDisplay));
	}

	/**
	 * Saving is not supported and always throws.
	 */
	@Override
	public void doSave(IProgressMonitor pMonitor)
	{
		// NA
		throw new UnsupportedOperationException();
	}

	@Override
	public void doSaveAs()
	{
		// NA
		throw new UnsupportedOperationException();
	}

	/**
	 * Returning false keeps save-as unavailable, consistent with doSaveAs throwing.
	 */
	@Override
	public boolean isSaveAsAllowed()
	{
		// NA
		return false;
	}

	@Override
	protected void addPages()
	{
		try
		{
			// The single form page receives this editor as its owner. A PartInitException is
			// rethrown unchecked.
			addPage(new ActivityListFormPage(this));
		}
		catch(PartInitException e)
		{
			// can't fail here.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getPreferredPerspectiveID()
	{
		return "com.drarara.ui.platform.data.databenchPerspective"; //$NON-NLS-1$
	}

	@Override
	protected void setInput(IEditorInput pInput)
	{
		// The superclass must store the input first, because the lines below read it back through
		// getEditorInput.
		super.setInput(pInput);
		setPartName(getEditorInput().getName());
		// The title image depends on the task type of the input's activity list.
		setTitleImage(ActivityLabelUtils.getTaskTypeImage(getEditorInput().getActivityList()
		                                                                  .getTaskType()));

	}

	@Override
	public ActivityListEditorInput getEditorInput()
	{
		// Any input that is not an ActivityListEditorInput fails here with a ClassCastException.
		return (ActivityListEditorInput)super.getEditorInput();
	}

	@Override
	protected void createPages()
	{
		super.createPages();
		// A tab height of 0 hides the tab row when only one page is present in a CTabFolder
		// container.
		if(getPageCount() == 1 && getContainer() instanceof CTabFolder)
		{
			// Remove it when only the the initial form page is here.
			((CTabFolder)getContainer()).setTabHeight(0);
		}
	}

}
