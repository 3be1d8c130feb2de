/*
 * Connects a workflow's diagram to GEF by supplying the edit part factory, the context menu
 * provider and the palette, and adds workflow-specific toolbar buttons ahead of the inherited
 * ones. The diagram is always reached through the editor input, whose subject is cast to Workflow,
 * so the input must carry a workflow. The palette offers one tool that creates tasks and one that
 * draws transitions between them.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowDiagram2;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.ui.commons.mda.editors.DomainSubjectEditorInput;
import com.drarara.ui.commons.mda.image.IMDAImageProvider;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.ObjectClassCreationFactory;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.diagram.editor.CustomConnectionDragCreationTool;
import com.drarara.ui.platform.modeldesign.diagram.editor.CustomCreationToolEntry;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class WorkflowDiagramEditor extends AbstractDiagramEditor<WorkflowDiagram2> {

    @Override
    protected EditPartFactory createEditPartFactory() {
        return new WorkflowDiagramPartFactory(this);
    }

    @Override
    protected ContextMenuProvider createContextMenuProvider() {
        return new WorkflowContextMenuProvider(this, getActionRegistry());
    }
    @Override
    protected void fillToolbar(ToolBarManager pManager) {
        // Validate uses a fixed selection holding the workflow, not the current diagram selection.
        pManager.add(new MDAActionAdapter("IDomainSubject.validate", this, new ActionSelection(new Object[] { getDiagram().getWorkflow() }),
                MDAActionAdapter.ActionBehavior.PASSTHROUGH));
        pManager.add(new Separator());
        pManager.add(new TaskNameFormatAction(this));
        // Checkbox toggle whose new checked state is written straight to the diagram's
        // show-transition-label flag.
        final Action showTransLabelAction = new Action(
                Messages.getString("WorkflowDiagramEditor_ShowTransitionLabelAction", RWT.getLocale()),
                IAction.AS_CHECK_BOX) {

            @Override
            public void run() {
                getDiagram().setShowTransitionLabel(this.isChecked());
            }
        };
        showTransLabelAction.setImageDescriptor(
                ButtonImages.REFERENCE_NAMEFORMAT.getImageDescriptor());
        // Initialised from the diagram so the button matches the stored setting when the editor
        // opens.
        showTransLabelAction.setChecked(getDiagram().isShowTransitionLabel());
        pManager.add(showTransLabelAction);
        pManager.add(new Separator());
        // Inherited toolbar entries come after the workflow ones and the separator.
        super.fillToolbar(pManager);
    }


    @Override
    protected void fillPalette(PaletteRoot pRootPalette, PaletteGroup pMainpGroup) {
        final IMDAImageProvider provider = ProductUIActivator.instance().getImageProvider();
        final IActionCache cache = ActionCacheActivator.getActionCacheInstance();
        // The label and image of the task tool come from the action definition registered under
        // Workflow.addWorkflowTask; its factory creates new WorkflowTask objects.
        ActionDefinition def = cache
                .getActionDefinitionByID("Workflow" + ".addWorkflowTask");
        String label = def.getActionLabel(mLocale);
        ImageDescriptor img = def.getActionImageDescriptor();
        final CreationToolEntry createTool = new CustomCreationToolEntry(label, label,
                new ObjectClassCreationFactory(WorkflowTask.class), img,
                provider.getLargeImageDescriptorForClass(WorkflowTask.class), this);
        pMainpGroup.add(createTool);

        label = Messages.getString("WorkflowDiagramEditor_AddTransition",RWT.getLocale());
        img = ProductUIActivator.instance().getImageProvider().getImageDescriptorForClass(WorkflowTransition.class.getSimpleName(), "AddNew");
        // Built with no creation factory, unlike the task tool above.
        ConnectionCreationToolEntry refTool = new ConnectionCreationToolEntry(label, label,
                null, img,
                provider.getLargeImageDescriptorForClass(WorkflowTransition.class));
        refTool.setToolClass(CustomConnectionDragCreationTool.class);
        // The tool is unloaded once a connection is finished, so each new transition needs the
        // tool to be picked again.
        refTool.setToolProperty(AbstractTool.PROPERTY_UNLOAD_WHEN_FINISHED, Boolean.TRUE);
        pMainpGroup.add(refTool);

    }
    @Override
    public WorkflowDiagram2 getDiagram() {
        // Requires a DomainSubjectEditorInput whose subject is a Workflow; any other input fails
        // on the casts.
        return ((Workflow) ((DomainSubjectEditorInput) getEditorInput()).getEditorSubject()).getWorkflowDiagram();
    }

    @Override
    public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
        super.init(pSite, pInput);
        // Makes the graphical viewer the site's selection provider, so workbench selection
        // listeners receive the diagram's selection; it runs after super.init has set up the site.
        pSite.setSelectionProvider(getGraphicalViewer());
    }
    
	/**
	 * Looks up the edit part registered for the given domain subject and selects it; if no part is
	 * registered for that object, the selection is left unchanged.
	 */
	public void showDomainSubject(IDomainSubject domainSubject) {
		 EditPart part = getGraphicalViewer().getEditPartRegistry().get(domainSubject);
		 if (part != null) {
			 getGraphicalViewer().select(part);
		 }
	}
}
