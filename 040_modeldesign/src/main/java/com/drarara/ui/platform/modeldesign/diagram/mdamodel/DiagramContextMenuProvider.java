/*
 * Builds the diagram's right-click menu from the current selection in the graphical viewer.
 * buildContextMenu reads that selection in two forms: the raw edit parts for shape and link layout
 * actions, and the domain objects produced by getModelSelectionFromGraphicalSelection for model
 * actions such as open, modify, add and remove. The is* predicates test the domain or part
 * selection to decide which entries apply. Actions taken from the ActionRegistry (delete and the
 * align actions) are added only when they report themselves enabled.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.ChangeLinkColorAction;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter.ActionBehavior;
import com.drarara.ui.platform.modeldesign.diagram.command.StraightLinkAction;
import com.drarara.ui.platform.modeldesign.diagram.mdamodel.ResizeShapeAction.ResizeType;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Cette classe permet de gerer le menu contextuel du diagramme principal 
 *
 */
@SuppressWarnings("deprecation")
public class DiagramContextMenuProvider extends ContextMenuProvider {

    /**
     * Action identifiers handed to MDAActionAdapter, which uses them to pick the model action that
     * each menu entry runs.
     */
    private static final String ATOMIC_ATTRIBUTE_MODIFY_MULTIPLE_ATTRIBUTES = "AtomicAttribute.modifyMultipleAttributes";
    private static final String MODEL_REMOVE_ENTITY = "Model.removeEntity";
    private static final String MODEL_REMOVE_REFERENCE = "Model.removeReference";
    private static final String ENTITY_REMOVE_ABSTRACT_ATTRIBUTE = "Entity.removeAbstractAttribute";
    /**
     * Each identifier here becomes one entry in the add group, but only when the selection is a
     * single Entity.
     */
    private static final String[] ACTIONS_ENTITY_ADD = new String[] { "Entity.addAtomicAttribute", "Entity.addComplexAttribute" };
    private static final String ACTION_MODIFY_ENTITY = "Entity.modifyEntity";
    // Attribut qui stocke l'instance du ActionRegistry
    private ActionRegistry mActionRegistry;
    /**
     * Supplies the graphical viewer, the shell and the editor reference that is passed to every
     * MDA action created here.
     */
    private ModelDiagramEditor mEditor;



    
	/**
	 * Constructor
	 * @param pEditor
	 * @param pRegistry
	 */
	public DiagramContextMenuProvider(ModelDiagramEditor pEditor, ActionRegistry pRegistry) {
		// The viewer passed to the superclass is the same one whose selection buildContextMenu
		// reads.
		super(pEditor.getGraphicalViewer());
		mActionRegistry = pRegistry;
	    mEditor = pEditor;
	}

	/**
	 * Returns true only if every element is an Entity. An empty array also returns true, but the
	 * caller only reaches this test after checking that the selection is not empty.
	 */
	public boolean isAllEntities(Object[] pSelection) {
	    for (Object o: pSelection) {
	        if (!(o instanceof Entity)) {
	            return false;
	        }
	    }
	    return true;
	}
	
    /**
     * Same rule as isAllEntities, applied to Reference. An empty array returns true.
     */
    public boolean isAllReferences(Object[] pSelection) {
        for (Object o: pSelection) {
            if (!(o instanceof Reference)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the two checks above, an empty selection returns false. This matters because the
     * caller runs this test outside the non-empty guard, so with nothing selected no link actions
     * are added.
     */
    public boolean isAllLink(ActionSelection pSelection) {
        if (pSelection.isEmpty()) {
            return false;
        }
        for (Object obj : pSelection.getElements()) {
            if (!(obj instanceof AbstractLinkEditPart)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Three-valued result that stops at the first element that decides it. An element that is a
     * PKAttribute or not an attribute gives null. A non-atomic attribute gives FALSE. Otherwise
     * the result is TRUE. For example, [atomicA, atomicB] gives TRUE and [atomicA, pk] gives null.
     * A list whose first element is a complex attribute gives FALSE even if a later element is an
     * entity. An empty array gives TRUE.
     */
    public Boolean isAllAtomicAttributes(Object[] pSelection) {
        for (Object o: pSelection) {
            if (o instanceof PKAttribute) {
                return null;
            }
            if (!(o instanceof AbstractAttribute)) {
                return null;
            }
            if (!(o instanceof AbstractAtomicAttribute)) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
	 * Construction des differentes entrees du menu contextuel
	 * @param pMenu menu sur lequels rajouter ces entrees
	 */
	@Override
	public void buildContextMenu(IMenuManager pMenu) {

	    // The locale is captured here for translating the align submenu label later in the method.
	    Locale locale = RWT.getLocale();
        // The standard groups must exist before any appendToGroup call below, because each call
        // targets a group by name.
        GEFActionConstants.addStandardActionGroups(pMenu);


        ISelection diagSelection = mEditor.getGraphicalViewer().getSelection();
        
        // Domain objects only: entity, attribute and reference parts are mapped, and any other
        // part is dropped. This array can therefore be shorter than shapeSelection, or empty when
        // the edit-part selection is not.
        ActionSelection selection = ActionSelectionAdapter.getActionSelectionFromSelection(getModelSelectionFromGraphicalSelection(diagSelection));
               
        // Edit parts kept as they are, used by resize, color and link actions that work on
        // figures.
        ActionSelection shapeSelection = ActionSelectionAdapter.getActionSelectionFromSelection(diagSelection);
        Object[] sel = selection.getElements();
        
        if (sel.length > 0) {
            
	        // Open
	        pMenu.appendToGroup("org.eclipse.gef.group.edit", new MDAActionAdapter("openSubject", mEditor, selection, ActionBehavior.SAVE_CURRENT_EDITOR));
	        
	        // On n'affiche les "Nouveau" et 'Modifier" donc que si la selection n'est
	        // constituee que d'une Entity.
	        if ((sel.length == 1) && (sel[0] instanceof Entity)) {
	            
	            // sel[0] is known to be an Entity here, so it is passed directly as the subject.
	            pMenu.appendToGroup("org.eclipse.gef.group.edit", new MDAActionAdapter(
	                    ACTION_MODIFY_ENTITY, mEditor, (IDomainSubject)sel[0], ActionBehavior.SAVE_DIRTY_EDITORS));
	    
	    
	            for (String id : ACTIONS_ENTITY_ADD) {
	                pMenu.appendToGroup("group.add", new MDAActionAdapter(id, mEditor, (IDomainSubject)sel[0], ActionBehavior.SAVE_DIRTY_EDITORS));
	            }
	            // The shape model is taken from the first selected edit part, which is cast to
	            // EntityEditPart.
	            pMenu.appendToGroup("group.add",new ShowReferenceAction( mEditor, ((EntityEditPart) shapeSelection.getFirstElement()).getCastedModel()));
	    
	        }
	        
	        // Removal, one resize entry per ResizeType value, and border color are offered only
	        // when every domain object is an Entity.
	        if (isAllEntities(sel)) {
	            pMenu.appendToGroup("org.eclipse.gef.group.save", new MDAActionAdapter(MODEL_REMOVE_ENTITY, mEditor, selection, ActionBehavior.PASSTHROUGH));
	            for (ResizeType type : ResizeType.values()) {
	                pMenu.appendToGroup("org.eclipse.gef.group.rest", new ResizeShapeAction(shapeSelection, type));
	            }
	            pMenu.appendToGroup("org.eclipse.gef.group.rest", new ChangeShapeBorderColor(shapeSelection, mEditor.getSite().getShell()));
	        }
	        // null means the selection mixes in non-attributes or key attributes, so no attribute
	        // entries are added. FALSE allows removal only. TRUE with more than one element also
	        // adds multi-edit.
	        Boolean allAtomic = isAllAtomicAttributes(sel);
	        if (allAtomic != null) {
	            pMenu.appendToGroup("org.eclipse.gef.group.save", new MDAActionAdapter(ENTITY_REMOVE_ABSTRACT_ATTRIBUTE, mEditor, selection, ActionBehavior.SAVE_DIRTY_EDITORS));
	            // allAtomic is non-null here, so unboxing it cannot throw.
	            if (allAtomic && (sel.length > 1)) {
	                pMenu.appendToGroup("group.add", new MDAActionAdapter(ATOMIC_ATTRIBUTE_MODIFY_MULTIPLE_ATTRIBUTES, mEditor, selection, ActionBehavior.SAVE_DIRTY_EDITORS));
	            }
	        }
	        if (isAllReferences(sel)) {
	            pMenu.appendToGroup("org.eclipse.gef.group.save", new MDAActionAdapter(MODEL_REMOVE_REFERENCE, mEditor, selection, ActionBehavior.PASSTHROUGH));
	        }
	        
	    }

		// The registry's delete action is placed in the same save group as the model removal
		// actions above.
		IAction action = mActionRegistry.getAction(ActionFactory.DELETE.getId());

		if (action.isEnabled()) {
		    // On met dans le meme groupe que le "Supprimer" de MDA.
			pMenu.appendToGroup("org.eclipse.gef.group.save", action);
			
		}
		
		// Tested on edit parts rather than domain objects, so these entries can appear even when
		// sel is empty.
		if (isAllLink(shapeSelection)) {
		    
		    // Straight Line
		    pMenu.appendToGroup("org.eclipse.gef.group.rest", new StraightLinkAction(shapeSelection));
		    pMenu.appendToGroup("org.eclipse.gef.group.rest", new ChangeLinkColorAction(shapeSelection, mEditor.getSite().getShell()));
		}
		
        
        // Align objects.
        MenuManager submenu = new MenuManager(Messages.getString("WorkflowContextMenuProvider_AlignActionLabel", locale)); //$NON-NLS-1$

		// Each align action is added only if enabled. The separator splits horizontal alignments
		// from vertical ones.
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_LEFT);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_CENTER);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_RIGHT);
		if (action.isEnabled()) {
		    submenu.add(action);
		}
		submenu.add(new Separator());
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_TOP);
		if (action.isEnabled()) {
		    submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_MIDDLE);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_BOTTOM);
		if (action.isEnabled()) {
		    submenu.add(action);
		}
		if (!submenu.isEmpty()) {
		    pMenu.appendToGroup("org.eclipse.gef.group.rest", submenu);
		}
	}

    
    /**
     * Precondition: pSelection must be a StructuredSelection, or the cast fails. Each part maps to
     * a domain object while keeping selection order. An entity part maps to the Entity behind its
     * shape, an attribute part maps to its model, and a reference part maps to the Reference of
     * its ReferenceLink. Every other part is ignored.
     */
    public static ISelection getModelSelectionFromGraphicalSelection(ISelection pSelection) {
        List<Object> selected = new ArrayList<Object>();
        @SuppressWarnings("unchecked")
        List<Object> select = ((StructuredSelection)pSelection).toList();
        for (Object object : select) {
            if (object instanceof EntityEditPart) {
                selected.add(((EntityEditPart)object).getCastedModel().getEntity());    
            } else if (object instanceof AttributeEditPart) {
                selected.add(((AttributeEditPart)object).getModel());
            } else if (object instanceof ReferenceEditPart) {
                ReferenceLink link = (ReferenceLink) ((ReferenceEditPart)object).getModel();
                selected.add(link.getReference());
            } 
        }
        
        // Can be empty when no selected part has one of the three handled types.
        return new StructuredSelection(selected);
        
    }

	

}
