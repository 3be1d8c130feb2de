/*
 * Hosts a GEF diagram editor for a ModelDiagram. It builds four check-box actions that switch
 * diagram display flags and binds each action's checked state to the matching diagram property. It
 * also fills the toolbar and palette, and supplies the edit part factory and context menu
 * provider. The toggle actions are created in createToolbarAction, so that method has to run
 * before fillToolbar, which adds those fields to the toolbar. mBindingContext holds the bindings
 * from creation until dispose.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.editors.DomainSubjectEditorInput;
import com.drarara.ui.commons.mda.image.IMDAImageProvider;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.modeldesign.diagram.command.ObjectClassCreationFactory;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.diagram.editor.CustomConnectionDragCreationTool;
import com.drarara.ui.platform.modeldesign.diagram.editor.CustomCreationToolEntry;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

public class ModelDiagramEditor extends AbstractDiagramEditor<ModelDiagram>{
	
	/**
	 * Bean property name that PojoProperties observes on each check-box action; it matches the
	 * isChecked/setChecked accessor pair of a JFace Action.
	 */
	private static final String ACTION_ATTRIBUTE_CHECKED = "checked"; //$NON-NLS-1$
	
	/**
	 * Owns the four checked-state bindings made in createToolbarAction; it stays null until then,
	 * which dispose relies on.
	 */
	private DataBindingContext mBindingContext;
	private Action mShowInheritedAttributesAction;
	private Action mShowForeignAttributesAction;
	private Action mShowDataTypeAction;
	private Action mShowRefenceCardinalitiesAction;

	
	public ModelDiagramEditor() {
		super();
	}
	
	@Override
	protected void createToolbarAction(GraphicalViewerKeyHandler pKeyHandler) {
		super.createToolbarAction(pKeyHandler);
		// The action registered under the workbench DELETE id must be a DeleteAction for this
		// cast; it keeps its behaviour but gets the ModelDiagramEditor_Hide texts.
		final DeleteAction action = (DeleteAction)getActionRegistry().getAction(ActionFactory.DELETE.getId());
		action.setText(Messages.getString("ModelDiagramEditor_Hide", mLocale)); //$NON-NLS-1$
		action.setToolTipText(Messages.getString("ModelDiagramEditor_HideDescription", mLocale)); //$NON-NLS-1$
		action.setImageDescriptor(action.getDisabledImageDescriptor());
		
		final ModelDiagram diagram = getDiagram();
		mBindingContext = new DataBindingContext();
		
		// Each toggle's run() inverts one diagram flag directly through the diagram's setter,
		// reading the current value first, so a click that starts from false ends with true on the
		// diagram.
		mShowInheritedAttributesAction = new Action(Messages.getString("ModelDiagramEditor_ActionShowInherited", mLocale),IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			public void run() {
				ModelDiagram diagram = getDiagram();
				diagram.setShowInheritedAttr(!diagram.isShowInheritedAttr());
			}
		};
		mShowInheritedAttributesAction.setToolTipText(Messages.getString("ModelDiagramEditor_ActionShowInherited", mLocale)); //$NON-NLS-1$
		mShowInheritedAttributesAction.setImageDescriptor(ButtonImages.SHOW_INHERITED_ATTRIBUTES.getImageDescriptor());
		
		mShowForeignAttributesAction = new Action(Messages.getString("ModelDiagramEditor_ActionShowForeign", mLocale),IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			public void run() {
				ModelDiagram diagram = getDiagram();
				diagram.setShowForeignAttr(!diagram.isShowForeignAttr());
			}
		};
		mShowForeignAttributesAction.setToolTipText(Messages.getString("ModelDiagramEditor_ActionShowForeign", mLocale)); //$NON-NLS-1$
		mShowForeignAttributesAction.setImageDescriptor(ButtonImages.SHOW_FOREIGN_ATTRIBUTE.getImageDescriptor());
		
		mShowDataTypeAction = new Action(Messages.getString("ModelDiagramEditor_ActionShowDataType", mLocale) //$NON-NLS-1$
				,IAction.AS_CHECK_BOX) {
			public void run() {
				ModelDiagram diagram = getDiagram();
				diagram.setShowDataType(!diagram.isShowDataType());
			}
		};
		mShowDataTypeAction.setImageDescriptor(ButtonImages.SHOW_DATATYPE.getImageDescriptor());
		
		mShowRefenceCardinalitiesAction = new Action(Messages.getString("ModelDiagramEditor_ActionReferenceCardinalities", mLocale) //$NON-NLS-1$
				,IAction.AS_CHECK_BOX) {
			public void run() {
				ModelDiagram diagram = getDiagram();
				diagram.setShowReferenceCardinality(!diagram.isShowReferenceCardinality());
			};
		};
		mShowRefenceCardinalitiesAction.setImageDescriptor(ButtonImages.SHOW_CARDINALITIES.getImageDescriptor());
		
		// These seed the checked states from the diagram. With its default strategies, bindValue
		// copies each bound diagram property onto its action when the binding is created, so for
		// the four bound properties these values hold only until the bindings below are made.
		mShowForeignAttributesAction.setChecked(diagram.isShowForeignAttr());
		mShowInheritedAttributesAction.setChecked(diagram.isShowInheritedAttr());
		mShowDataTypeAction.setChecked(diagram.isShowDataType());
		mShowRefenceCardinalitiesAction.setChecked(diagram.isShowReferenceRoles());
		mShowRefenceCardinalitiesAction.setChecked(diagram.isShowReferenceCardinality());
		mShowInheritedAttributesAction.setChecked(diagram.isShowInheritLinkName());
		// One checked-property observer is shared by all four bindings. Each binding pairs an
		// action's checked flag with a DomainObservableValue built from the editor's work unit,
		// the diagram and a property name, so each name string must match a Boolean property of
		// ModelDiagram.
		final IBeanValueProperty checkedPropertyValue = PojoProperties.value(ACTION_ATTRIBUTE_CHECKED);
		mBindingContext.bindValue(  checkedPropertyValue.observe(mShowInheritedAttributesAction), 
				(IObservableValue<?>)new DomainObservableValue(getWorkUnit(), diagram, "showInheritedAttr", Boolean.class)); //$NON-NLS-1$
		mBindingContext.bindValue(  checkedPropertyValue.observe(mShowForeignAttributesAction), 
				(IObservableValue<?>)new DomainObservableValue(getWorkUnit(), diagram, "showForeignAttr", Boolean.class)); //$NON-NLS-1$
		mBindingContext.bindValue(  checkedPropertyValue.observe(mShowDataTypeAction), 
				(IObservableValue<?>)new DomainObservableValue(getWorkUnit(), diagram, "showDataType", Boolean.class)); //$NON-NLS-1$
		mBindingContext.bindValue(  checkedPropertyValue.observe(mShowRefenceCardinalitiesAction), 
				(IObservableValue<?>)new DomainObservableValue(getWorkUnit(), diagram, "showReferenceCardinality", Boolean.class)); //$NON-NLS-1$
		

	}

    @Override
	public void dispose() {
        super.dispose();
		// The null check covers an editor closed before createToolbarAction ran; disposing the
		// context disposes every binding it holds.
		if(mBindingContext != null){
			mBindingContext.dispose();
		}
	}

	@Override
	public ModelDiagram getDiagram() {
    	// Requires the editor input to be a DomainSubjectEditorInput; any other input fails this
    	// cast with a ClassCastException.
    	return ((DomainSubjectEditorInput<ModelDiagram>)getEditorInput()).getEditorSubject();
	}
	
	@Override
	public void fillToolbar(ToolBarManager manager) {
		// The order here is the toolbar layout: entity and attribute formats and the three
		// attribute toggles, then a visible separator, the reference formats and the cardinality
		// toggle, another separator, and last the base class items.
		manager.add(new EntityNameFormatAction(this));
		manager.add(new AttributeNameFormatAction(this));
		manager.add(mShowInheritedAttributesAction);
		manager.add(mShowForeignAttributesAction);
		manager.add(mShowDataTypeAction);
		Separator sep = new Separator();
		sep.setVisible(true);
		manager.add(sep);
		manager.add(new ReferenceNameFormatAction(this));
		manager.add(new ReferenceRoleFormatAction(this));
		manager.add(mShowRefenceCardinalitiesAction);
		manager.add(new Separator());
		super.fillToolbar(manager);
	}

	@Override
	protected void fillPalette(PaletteRoot pPaletteRoot, PaletteGroup pMainpGroup) {
		// Builds two drawers. The first holds tools whose factories produce diagram shapes
		// (EntityShape, ReferenceLink). The second holds a Reference connection tool and an Entity
		// creation tool, labelled from registered action definitions.
		IMDAImageProvider provider = ProductUIActivator.instance().getImageProvider();
		PaletteDrawer toolGroup = new PaletteDrawer(Messages.getString("ModelDiagramEditor_PaletteDiagramGroup", mLocale), provider.getImageDescriptorForClass(ModelDiagram.class)); //$NON-NLS-1$
		pPaletteRoot.add(toolGroup);
		CreationToolEntry createTool = null;
		
		createTool = new CustomCreationToolEntry(Messages.getString("ModelDiagramEditor_ShowEntity", mLocale), Messages.getString("ModelDiagramEditor_ShowEntityDescription", mLocale),  //$NON-NLS-1$ //$NON-NLS-2$
				new ObjectClassCreationFactory(EntityShape.class),
				provider.getImageDescriptorForClass(Entity.class),
				provider.getLargeImageDescriptorForClass(Entity.class), this);
		toolGroup.add(createTool);
		CreationToolEntry createReference = new CustomCreationToolEntry(Messages.getString("ModelDiagramEditor_ShowReference", mLocale), Messages.getString("ModelDiagramEditor_ShowReferenceDescription", mLocale),  //$NON-NLS-1$ //$NON-NLS-2$
				new ObjectClassCreationFactory(ReferenceLink.class),
				provider.getImageDescriptorForClass(Reference.class),
				provider.getLargeImageDescriptorForClass(Reference.class), this);
		toolGroup.add(createReference);
		
		PaletteDrawer designGroup = new PaletteDrawer(Messages.getString("ModelDiagramEditor_PaletteModelGroup", mLocale), provider.getImageDescriptorForClass(Model.class)); //$NON-NLS-1$
		
		// The definitions are used without a null check, so Model.addReference and Model.addEntity
		// must be registered in the action cache before the palette is built.
		IActionCache cache = ActionCacheActivator.getActionCacheInstance();
		ActionDefinition def = cache.getActionDefinitionByID("Model.addReference"); //$NON-NLS-1$
		String label = def.getActionLabel(mLocale);
		ImageDescriptor img = def.getActionImageDescriptor();
		ConnectionCreationToolEntry refTool = new ConnectionCreationToolEntry(label, label, null, img, provider.getLargeImageDescriptorForClass(Reference.class));
		refTool.setToolClass(CustomConnectionDragCreationTool.class);
		// Unloading when finished returns to the palette's default tool after one connection
		// instead of keeping the connection tool active.
		refTool.setToolProperty(AbstractTool.PROPERTY_UNLOAD_WHEN_FINISHED, Boolean.TRUE);
		designGroup.add(refTool);
		
		
		def = cache.getActionDefinitionByID("Model.addEntity"); //$NON-NLS-1$
		label = def.getActionLabel(mLocale);
		img = def.getActionImageDescriptor();
		
		createTool = new CustomCreationToolEntry(label, label, new ObjectClassCreationFactory(Entity.class), 
				img, provider.getLargeImageDescriptorForClass(Entity.class), this);
		designGroup.add(createTool);
		
		// The design drawer is added after the diagram drawer, so it follows that drawer in the
		// palette.
		pPaletteRoot.add(designGroup);
		
		
	}
	
	@Override
	protected EditPartFactory createEditPartFactory() {
		// Every part the factory creates receives this editor.
		return new ModelDiagramPartFactory(this);
	}

	@Override
	protected ContextMenuProvider createContextMenuProvider() {
		return new DiagramContextMenuProvider(this, getActionRegistry());
	}
	
	


}
