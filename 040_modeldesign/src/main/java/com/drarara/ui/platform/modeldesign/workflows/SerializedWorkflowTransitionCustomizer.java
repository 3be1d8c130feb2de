/*
 * Configures the workflow transitions table. One column shows candidate assignees serialized in
 * the constructor's locale, the viewer hides built-in transitions, and a double-click reveals the
 * clicked transition's link in the workflow diagram editor. The stored workbench part is adapted
 * to an editor only when the double-click happens, and it is activated again after the diagram is
 * updated. Every column except the assignee column uses the default customization.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4.WorkflowDiagramEditor;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class SerializedWorkflowTransitionCustomizer extends DefaultTableSectionCustomizer {

	/**
	 * Adapted to IEditorPart on every double-click and activated again after the diagram shows the
	 * link.
	 */
	private IWorkbenchPart part;

	private Locale locale;

	public SerializedWorkflowTransitionCustomizer(IWorkbenchPart part, Locale locale) {
		this.locale = locale;
		this.part = part;
	}

	@Override
	public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef,
			ColumnViewer pTableViewer, ViewerColumn pColumn) {
		// Suffix match on the component ID picks out the candidate-assignee column.
		if (pCompDef.getComponentID().endsWith("WorkflowTransition.CandidateAssigneeLookupType")) { //$NON-NLS-1$
			return new ColumnCustomizer(new ITableColumnLabelProvider() {

				@Override
				public String getText(Object element, Object value) {
					WorkflowTransition transition = (WorkflowTransition) element;
					return transition.getSerializedCandidatesAssignee(locale);
				}

				@Override
				public String[] getPropertiesToObserve() {
					return new String[0];
				}

			}

			);
		} else {
			return super.customizeColumn(pCompContext, pCompDef, pTableViewer, pColumn);
		}
	}

	@Override
	public void customizeTableViewer(ColumnViewer tableViewer) {
		// setFilters replaces any filters already on the viewer with this single one.
		tableViewer.setFilters(new ViewerFilter[] { new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Elements that are not transitions always pass; only built-in transitions are
				// hidden.
				if (element instanceof WorkflowTransition) {
					return !((WorkflowTransition) element).isBuiltin();
				}
				return true;
			}

		} });
	}

	@Override
	public IDoubleClickListener getDoubleClickListener() {
		return new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {

				// If the part adapts to no editor, or to an editor that is not a
				// WorkflowDiagramEditor, the double-click does nothing.
				IEditorPart diagramPart = part.getAdapter(IEditorPart.class);
				if (diagramPart instanceof WorkflowDiagramEditor) {

					// Only the first element is used when several rows are selected, and the
					// selection must be a StructuredSelection.
					Object firstSelectedItem = ((StructuredSelection) event.getSelection()).getFirstElement();

					if (firstSelectedItem instanceof WorkflowTransition) {
						((WorkflowDiagramEditor) diagramPart)
								.showDomainSubject(((WorkflowTransition) firstSelectedItem).getWorkflowTransitionLink());
						// Activating the part after showDomainSubject gives focus back to the part
						// that holds the table.
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(part);
					}
				}
			}
		};
	}
}
