/*
 * Diagram editor for human workflows. It plugs in the workflow edit part factory and context menu
 * provider, adds workflow-specific toolbar buttons and palette tools, and resolves its diagram
 * through the human workflow held by the editor input. Every member shown reads the diagram
 * through getDiagram, so the input must carry an AbstractHumanWorkflow subject.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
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
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class WorkflowDiagramEditor extends AbstractDiagramEditor<WorkflowDiagram> {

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
		// Validation is run on the human workflow itself, not the diagram, wrapped as a
		// one-element selection with PASSTHROUGH behaviour.
		pManager.add(new MDAActionAdapter("IDomainSubject.validate", this, new ActionSelection(new Object[] { getDiagram() //$NON-NLS-1$
				.getHumanWorkflow() }), MDAActionAdapter.ActionBehavior.PASSTHROUGH));
		pManager.add(new Separator());
		pManager.add(new TaskNameFormatAction(this));
		// The label-visibility flag lives on the diagram model. Its initial checked state is read
		// from the diagram below, so the button matches the stored setting whenever the editor
		// opens.
		Action showTransLabelAction = new Action(Messages.getString(
				"WorkflowDiagramEditor_ShowTransitionLabelAction", RWT.getLocale()), Action.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
			public void run() {
				getDiagram().setShowTransitionLabel(isChecked());
			}
		};
		showTransLabelAction.setImageDescriptor(ButtonImages.REFERENCE_NAMEFORMAT.getImageDescriptor());
		showTransLabelAction.setChecked(getDiagram().isShowTransitionLabel());
		pManager.add(showTransLabelAction);
		pManager.add(new Separator());
		// Inherited toolbar items come last, after the workflow-specific ones and a separator.
		super.fillToolbar(pManager);
	}

	@Override
	protected void fillPalette(PaletteRoot pRootPalette, PaletteGroup pMainpGroup) {
		IMDAImageProvider provider = ProductUIActivator.instance().getImageProvider();
		IActionCache cache = ActionCacheActivator.getActionCacheInstance();
		// Create the Task entry.
		ActionDefinition def = cache.getActionDefinitionByID("DupsWorkflow.addTask");//$NON-NLS-1$
		String label = def.getActionLabel(mLocale);
		ImageDescriptor img = def.getActionImageDescriptor();
		CreationToolEntry createTool = new CustomCreationToolEntry(label, label, new ObjectClassCreationFactory(
				HumanTask.class), img, provider.getLargeImageDescriptorForClass(HumanTask.class), this);
		pMainpGroup.add(createTool);

		def = cache.getActionDefinitionByID("DupsWorkflow.addTransition");//$NON-NLS-1$
		label = def.getActionLabel(mLocale);
		img = def.getActionImageDescriptor();
		// The transition entry passes no creation factory. Its tool class is set to
		// CustomConnectionDragCreationTool, and the unload flag returns the palette to the default
		// tool after each finished connection.
		ConnectionCreationToolEntry refTool = new ConnectionCreationToolEntry(label, label, null, img,
				provider.getLargeImageDescriptorForClass(HumanTaskTransition.class));
		refTool.setToolClass(CustomConnectionDragCreationTool.class);
		refTool.setToolProperty(AbstractTool.PROPERTY_UNLOAD_WHEN_FINISHED, Boolean.TRUE);
		pMainpGroup.add(refTool);
	}

	@Override
	public WorkflowDiagram getDiagram() {
		// Casts both the input and its subject. Any other input type or subject class raises
		// ClassCastException here.
		return ((AbstractHumanWorkflow) ((DomainSubjectEditorInput) getEditorInput()).getEditorSubject())
				.getWorkflowDiagram();
	}

	@Override
	public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);
		// Runs after super.init and makes the graphical viewer the site's selection provider, so
		// selection listeners outside the editor see diagram selections.
		pSite.setSelectionProvider(getGraphicalViewer());
	}

}
