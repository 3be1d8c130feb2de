package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.commons.util.old.actions.IActionContribution;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.EditorManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for converting an {@link IActionContribution} into a JFace {@link Action}.
 *
 */
@SuppressWarnings("rawtypes")
public class MDAActionAdapter extends Action {
	
    private static final Logger sLogger = LoggerFactory.getLogger(MDAActionAdapter.class);


	/**
	 * Specifies the behavior of the action based on edited model changes
	 */
	public static enum ActionBehavior {
		/** The action can run only if the dirty editors of the edited objects are saved. To save, user answer confirmation box. */
		SAVE_DIRTY_EDITORS, 
		/**The action can run only if the current editor is saved, the other(s) can be dirty. To save, user answer confirmation box. */
		SAVE_CURRENT_EDITOR,
		/**the action runs without any save check */
		PASSTHROUGH
	};
	
    private String mActionId;
    private IActionContribution mMDAAction;


    private AbstractDiagramEditor<?> mEditor;
    private IDomainSubject mSubject;
    private ActionSelection mSelection;
	private ActionBehavior mActionBehavior;

    /**
     * Action adapter constructor
     * 
     * @param pActionId      the definition action ID
     * @param pEditor        the editor where the action lies
     * @param pSubject       the {@link IDomainSubject} Subject on which the action will be executed on current run.
     * @param pBehavior      the save behavior applied before running the action
     */
    public MDAActionAdapter(String pActionId,  AbstractDiagramEditor<?> pEditor, IDomainSubject pSubject, ActionBehavior pBehavior) {
        super();
        this.mEditor = pEditor;
        this.mActionId = pActionId;
        this.mSubject = pSubject;
        this.mActionBehavior = pBehavior;
        // Label, icon and executable action all come from the shared action cache by ID, so the ID
        // must be registered there before this adapter is built.
        IActionCache cache = ActionCacheActivator.getActionCacheInstance();
        ActionDefinition actiondef = cache.getActionDefinitionByID(mActionId);
        setText(actiondef.getActionLabel(RWT.getLocale()));
        setImageDescriptor(actiondef.getActionImageDescriptor());
        mMDAAction = cache.getActionByID(mActionId);
    }

    /**
     * Action adapter constructor
     * @param pActionId the definition action ID
     * @param pEditor   the editor where the action lies
     * @param pSelection  the selection on which the action will be executed on current run.
     * @param pBehavior the save behavior applied before running the action
     */
    public MDAActionAdapter(String pActionId,  AbstractDiagramEditor<?> pEditor, ActionSelection pSelection, ActionBehavior pBehavior) {
		// Selection-based adapters carry no single subject; run and doRun test mSubject for null
		// to choose between the subject and mSelection.
		this(pActionId, pEditor, (IDomainSubject) null, pBehavior);
        this.mSelection = pSelection;
    }
        
    /**
     * Check diagram edited objects status.
     * @param pDiagramEditor
     * @param pDomainSubjectArray
     * @return <code>false</code> if object subject arguments are unsaved and if user has refused to save them. Otherwise return true.
     */
	public static boolean checkDiagramEditorStatus(AbstractDiagramEditor<?> pDiagramEditor, IDomainSubject ... pDomainSubjectArray) {
        // The temporary work unit uses the realm of the first subject only, so the array must be
        // non-empty and all subjects are expected to share that realm.
        WorkUnit tempWu = MDASessionContext.instance().createWorkUnit(pDomainSubjectArray[0].getRealmID(), null);
        try {
            for (IDomainSubject subj : pDomainSubjectArray) {
                try {
                    // A lookup that fails means the object exists only in the editor's unsaved
                    // state, so the current editor has to be saved before the action can see it.
                    tempWu.getObjectByID(subj.getClass(), subj.getIDValue());
                } catch (ObjMgrObjectNotFoundException onf) {
				    if (sLogger.isDebugEnabled()) sLogger.debug("Object {} is not yet persisted ", subj.getDisplayName(), onf);
                    // The first unpersisted subject settles the result; the remaining subjects are
                    // not checked.
                    return saveCurrentEditor(pDiagramEditor);
                }
            }
        } finally {
            // Closed in finally so the temporary work unit is released even on the early return or
            // an exception.
            tempWu.close();
        }
        return true;
    }

	
	/**
	 * Checks if current diagram editor input is saved, and call saveEditors.
	 * @param pDiagramEditor
	 * @return <code>false</code> if edited object is unsaved and if user has refused to save it. Otherwise return true.
	 */
	public static boolean saveCurrentEditor(AbstractDiagramEditor<?> pDiagramEditor) {
		List<IEditorPart> dirtyEditors = Arrays.asList(pDiagramEditor.getSite().getPage().findEditor(pDiagramEditor.getEditorInput()));
		return saveEditors(dirtyEditors, pDiagramEditor);
	}

	/**
	 * Returns true only when the user confirms and every listed editor is saved; a cancelled
	 * dialog or a failed save both block the action.
	 */
	private static boolean saveEditors(List<IEditorPart> pDirtyEditors, AbstractDiagramEditor<?> pDiagramEditor) {
		Locale locale = RWT.getLocale();
		StringBuilder argument = new StringBuilder();
		for (IEditorPart abstractDomainEditor : pDirtyEditors) {
			// Each editor title is followed by a space, so two editors "A" and "B" give the
			// message argument "A B ".
			argument.append(abstractDomainEditor.getTitle()).append(' ');
		}
		if (!MessageDialog.openConfirm(
		                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
		                Messages.getString("DiagramActionHandler_DialogTitle", locale), 
		                Messages.getString("DiagramActionHandler_DialogMessage", locale, argument.toString()))) {
			return false;
		} else {
			// The confirmation has already been shown here, so no further per-editor save prompt
			// is requested.
			boolean performed = EditorManager.saveAll(pDirtyEditors, false, false, false, pDiagramEditor.getSite().getWorkbenchWindow());
		    if (performed) {
				// Changes have been performed
		        return true;
		    } else {
		        // Changes have not been performed
		    	return false;
		    }
		}
	}

	/**
	 * Checks if there are currently dirty editors associated with the input parameter list and call saveEditors.
	 * @param pDomainSubjectArray arguments
	 * @return <code>true</code> if opened editors are saved (or if could not be opened)
	 */
	private boolean canRunDirtyEditors(IDomainSubject ... pDomainSubjectArray) {
		List<IEditorPart> dirtyEditors = new ArrayList<IEditorPart>();
		for (IDomainSubject subject : pDomainSubjectArray) {
			// Dirty state is tracked by the editor of the closest editable owner, not the subject
			// itself, so several subjects may map to the same editor.
			IDomainSubject namespace = MDAEditorUtility.getClosestEditableOwner(subject);
			AbstractDomainEditor editor2 = MDAEditorUtility.getEditorForEditableDomainSubject(namespace, mEditor.getSite());
			// A subject with no open editor adds nothing, so it never blocks the action.
			if (editor2 != null) {
				// editor is opened
				if (editor2.isDirty()){
					// An editor shared by several subjects is added once per subject and then
					// appears more than once in the dialog text.
					dirtyEditors.add(editor2);
				}
			}
		}
		if (dirtyEditors.isEmpty()){
			// no dirty editors
			return true;
		} else {
			return saveEditors(dirtyEditors, mEditor);
		}
	}

    @Override
	public void run() {
		// PASSTHROUGH and any other value fall to the default branch and run without a save check.
		switch (mActionBehavior) {
        case SAVE_DIRTY_EDITORS:
			if (mSubject != null) {
				if (canRunDirtyEditors(mSubject)){
	                doRun();
				}
			} else {
				IDomainSubject[] domainSubjectArray = mSelection.getElements(IDomainSubject[].class);
				if (canRunDirtyEditors(domainSubjectArray)){
	                doRun();
				}
			}
        	break;
		case SAVE_CURRENT_EDITOR:
			if (mSubject != null)
			{
                if (checkDiagramEditorStatus(mEditor, mSubject)){
                    doRun();
                }
            } else {
                IDomainSubject[] domainSubjectArray = mSelection.getElements(IDomainSubject[].class);
                if (checkDiagramEditorStatus(mEditor, domainSubjectArray)){
                    doRun();
                }
            }
            break;
		default:
			doRun();
			break;
		}
	}
	
    @SuppressWarnings({ "unchecked" })
    private void doRun() {
        try{
        	if (mMDAAction instanceof AbstractWizCreateAction){
	            // The wizard class must have a public no-argument constructor, since it is
	            // instantiated reflectively.
	            AbstractDomainWizard<?> wiz = (AbstractDomainWizard<?>) ((AbstractWizCreateAction) mMDAAction).getWizardClass().newInstance();
	        	wiz.init(this.mEditor.getWorkUnit(), mSubject);
	            try{
		        	WizardDialog dlg = new WizardDialog(mEditor.getSite().getShell(), wiz);
		            dlg.open();        		
	            }finally{
				    // Released in finally so the wizard's nested work unit is freed however the
				    // dialog ends.
				    wiz.releaseNestedWorkUnit();
	            }
	        }else if (mMDAAction instanceof AbstractAction) {
	            MDAActionSelection selection;
				if (mSubject == null) {
					selection = new MDAActionSelection(this.mEditor.getWorkUnit(), mSelection.getElements());
	            }else{
					selection = new MDAActionSelection(this.mEditor.getWorkUnit(), new Object[]{mSubject});
	            }
				// The action works in the editor's own work unit, so its changes join the editor's
				// unsaved state.
				selection.setUseCurrentWorkUnit(true);
				((AbstractAction) mMDAAction).executeAction(selection);
	        }
            
        }catch (Exception e) {
            // Every failure, checked ones included, is rethrown unchecked to the caller of run.
            throw new IllegalStateException(e);
        }
    }

    /**
	 * Finds in the input {@link ISelection} editpart list which contains a {@link DomainSubjectPropertiesProvider}
	 * and return the corresponding {@link IDomainSubject} model elements in another {@link ISelection} object.
	 * If there is no matching entry, an empty selection is returned.
	 * The returned selection contains what you need to execute operation corresponding to an action.
	 */
	public static ISelection getModelSelectionFromGraphicalSelection(ISelection pSelection ) {
        List<Object> selected = new ArrayList<Object>();
        // The selection must be a StructuredSelection; any other ISelection causes a
        // ClassCastException.
        for (Object object : ((StructuredSelection)pSelection).toList()) {
            if (object instanceof DomainSubjectPropertiesProvider) {
            	IDomainSubject node = ((DomainSubjectPropertiesProvider)object).getDomainSubjectPropertiesSource();
                if (node != null){
                    selected.add(node);
                }
            }
        }
        return new StructuredSelection(selected);
    }
  
}
