package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;
import com.drarara.ui.platform.modeldesign.properties.ProviderMDATableSection;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 * This table section displays the Business Objects of the workflow and
 * allows to open the editor page of the Business Object View on double-click.
 */
@SuppressWarnings("restriction")
public class DataEntryWorkflowTableSection extends ProviderMDATableSection {

	public DataEntryWorkflowTableSection(UITableSectionDef pSectionDef,
			UINavNodeDef pNavNodeDef) {
		super(pSectionDef, pNavNodeDef, false);
	}

	@Override
	protected UITableSectionViewer createTableSectionViewer(
			MDAUIComponentContext pContext) {
		// The true and -1 arguments are passed through unchanged to the base viewer.
		return new UITableSectionViewer(pContext,componentDef,mNavNodeDef,true,-1){
			@Override
			public void createContent(Composite pParent) {
				// Turns off the viewer's own editor opening so a double-click opens only the
				// Business Object View page added below, not the workflow row's subject.
				setOpenEditorOnDoubleClickedSubject(false);
				// The listener is attached after the base content is built, because tableViewer
				// is used here and the base content creation comes first.
				super.createContent(pParent);
				
				// Add listener that opens the editor page of the Business Object View
				tableViewer.addDoubleClickListener(
						new IDoubleClickListener() {
							
							@Override
							public void doubleClick(DoubleClickEvent pEvent) {
								// Open the editor page of the selected object's Business Object View
								Object firstSelectedItem =  ((StructuredSelection)pEvent.getSelection()).getFirstElement();
								// Other selection types and an empty selection are ignored;
								// getFirstElement returns null when nothing is selected.
								if(firstSelectedItem != null && firstSelectedItem instanceof DataEntryWorkflowBOView){
									MDAEditorUtility.openEditorPage(((DataEntryWorkflowBOView) firstSelectedItem).getBOView(), getContext().getSite());
								}
							}
							
						});
			}
		};
	}

}
