/*
 * Lays out a data-entry workflow page from top to bottom: the name form, the actions form, tables
 * of business-object views, tasks and transitions, and a read-only version form. doSetInput passes
 * the same subject to all six sections, and dispose releases them after the superclass.
 * doCreateContent must run first, since the other methods use the sections it creates.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class DataEntryWorkflowPageViewer extends AbstractUIPageViewer {

	private UIFormSectionViewer mDescriptionSection;
	private UIFormSectionViewer mActionSection;
	private UIFormSectionViewer mBuiltInSection;

	private UITableSectionViewer mTableSectionBO;
	private UITableSectionViewer mTableSectionTask;
	private UITableSectionViewer mTableSectionTransition;


	public DataEntryWorkflowPageViewer(MDAUIComponentContext pConfig, UIPageDef pComponentDef) {
		super(pConfig, pComponentDef);
	}
	
	protected void doCreateContent(Composite pPageComposite) {
		UIMetaModel metaModel = getContext().getMetaData().getUIMetaModel();
		
		mDescriptionSection = createFormSectionViewer("FormSection_DataEntryWorkflow_Name");
		mDescriptionSection.createContent(pPageComposite);
		
		mActionSection = createFormSectionViewer("FormSection_DataEntryWorkflow_Actions");
		mActionSection.createContent(pPageComposite);

		UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_DataEntryWorkflow_BusinessObjectViews");
		// The business-object view table uses the custom viewer, so a double-click opens the
		// referenced BO view instead of the row itself.
		mTableSectionBO = createCustomTableSectionViewer("TableSection_DataEntryWorkflowBOView_Table", uiNavaNode, 190/*pHeightHint*/);
		mTableSectionBO.createContent(pPageComposite);
		
		uiNavaNode = metaModel.getNavNodeDef("Node_DataEntryWorkflow_Tasks");
		mTableSectionTask = createTableSectionViewer("TableSection_DETask_Table", uiNavaNode, 190/*pHeightHint*/);
		mTableSectionTask.createContent(pPageComposite);

		uiNavaNode = metaModel.getNavNodeDef("Node_DataEntryWorkflow_Transitions");
		mTableSectionTransition = createTableSectionViewer("TableSection_DETransition_Table", uiNavaNode, 190/*pHeightHint*/);
		mTableSectionTransition.createContent(pPageComposite);
		
		// The version section is created non-editable, so it only displays values.
		mBuiltInSection = createFormSectionViewer("FormSection_AbstractHumanWorkflow_Version", false/*pIsEditable*/); //$NON-NLS-1$
		mBuiltInSection.createContent(pPageComposite);

	}


	@Override
	protected void doSetInput(IDomainSubject pInput) {
		mDescriptionSection.setInput(pInput);
		mActionSection.setInput(pInput);
		mBuiltInSection.setInput(pInput);
		mTableSectionBO.setInput(pInput);
		mTableSectionTask.setInput(pInput);
		mTableSectionTransition.setInput(pInput);

	}

	
	/**
	 * Create the MDA UITableSectionViewer according to the section ID, the navigation tree node and the default table height 
	 * 
	 * @param pUISectionDefID : ID of the section to create
	 * @param pNavNodeDef : the navigation tree node corresponding to this section
	 * @param pHeightHint : default TableViewer height
	 * @return generated UITableSectionViewer
	 */
	protected UITableSectionViewer createCustomTableSectionViewer(String pUISectionDefID,UINavNodeDef pNavNodeDef,int pHeightHint) {
		// Builds an anonymous table section viewer from the section definition looked up by ID. It
		// disables the default editor opening on double-click and adds its own double-click
		// handler.
		return new UITableSectionViewer(getContext(),(UITableSectionDef)getContext().getMetaData().getUIMetaModel().getSectionDef(pUISectionDefID),pNavNodeDef, true,pHeightHint){

			@Override
			public void createContent(Composite pParent) {
				setOpenEditorOnDoubleClickedSubject(false);
				super.createContent(pParent);
				
				// tableViewer exists only after super.createContent, which is why the listener is
				// added after that call.
				tableViewer.addDoubleClickListener(new IDoubleClickListener() {
					
					public void doubleClick(DoubleClickEvent pEvent) {
						// Empty selections and rows that are not DataEntryWorkflowBOView are
						// ignored. For a matching row, the editor opens on its BO view, using the
						// context's site.
						Object firstSelectedItem = ((StructuredSelection)pEvent.getSelection()).getFirstElement();
						if(firstSelectedItem != null && firstSelectedItem instanceof DataEntryWorkflowBOView) {
							MDAEditorUtility.openEditorPage(((DataEntryWorkflowBOView)firstSelectedItem).getBOView(), getContext().getSite());
						}
					}
				});
			
			}
		};
	}

	@Override
	public void dispose() {
		// The six section viewers created in doCreateContent are disposed after the superclass.
		super.dispose();
		mDescriptionSection.dispose();
		mActionSection.dispose();
		mBuiltInSection.dispose();
		mTableSectionBO.dispose();
		mTableSectionTask.dispose();
		mTableSectionTransition.dispose();
	}

}
