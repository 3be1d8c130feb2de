/*
 * Strips unreachable BOViewEntity nodes from one BusinessObjectView, which is reached by selecting
 * the view, one of its entities or one of its transitions. executeAction calls getActionContext to
 * choose a work unit and reload the view in it, then calls removeUnreachableBOViewEntities, then
 * performAfterRemove, which persists and closes the work unit only if it was created here.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Removes the unreachable entities of a {@link BusinessObjectView}.
 */
public class RemoveNotReachableBOViewEntities extends AbstractDefineAction {

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {BusinessObjectView.class};
  }

  @Override
  protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
    // Enabled only when exactly one element is selected and its resolved view reports unreachable
    // entities; an empty or multiple selection disables the action.
    Object[] sel = pActionSelection.getElements();
    if (sel.length == 1) {
      BusinessObjectView bo = getBusinessView(sel[0]);
      return bo.hasUnreachableBOViewEntities();
    } else {
      // Ignore multi-sel
      return false;
    }
  }

  /**
   * Maps a selection to its BusinessObjectView: an entity gives its own view, a transition gives
   * the view of its parent entity, and anything else is cast directly, so an unrelated object
   * throws ClassCastException.
   */
  private BusinessObjectView getBusinessView(final Object sel) {
    BusinessObjectView bo;

    if (sel instanceof BOViewEntity) {
      bo = ((BOViewEntity)sel).getBusinessObjectView();
    } else if (sel instanceof BOViewTransition) {
      bo = ((BOViewTransition)sel).getParentBOViewEntity().getBusinessObjectView();
    } else {
      bo = (BusinessObjectView)sel;
    }
    return bo;
  }

  /**
   * Holds what getActionContext resolves for one run: the view copy to clean, its work unit, the
   * editor if any, and whether the work unit was created here and so must be persisted and closed
   * afterwards.
   */
  protected class RemoveContext {
    private BusinessObjectView mObjectToClean;
    private IWorkUnit mWorkUnit;
    private AbstractDomainEditor mEditor;
    private boolean mWorkUnitCreated = false;

    public BusinessObjectView getObjectToClean() {
      return mObjectToClean;
    }

    public IWorkUnit getWorkUnit() {
      return mWorkUnit;
    }

    public AbstractDomainEditor getEditor() {
      return mEditor;
    }

    public boolean isNewWorkUnit() {
      return mWorkUnitCreated;
    }

  }

  protected RemoveContext getActionContext(final ActionSelection pActionSelection) {

    BusinessObjectView bo = getBusinessView(pActionSelection.getFirstElement());

    RemoveContext removeContext = new RemoveContext();

    // When the closest editable owner is the view itself, the view's own editor is used; otherwise
    // the editor of that enclosing subject supplies the work unit.
    IDomainSubject potentialEditorSubject = MDAEditorUtility.getClosestEditableOwner(bo);

    if (potentialEditorSubject == bo) {
      // The editor is recorded; the work unit comes from the selection, from this editor when
      // open, or is newly created.
      removeContext.mEditor = MDAEditorUtility.getEditorForEditableDomainSubject(bo, getSite());

      if ((pActionSelection instanceof MDAActionSelection)
          && ((MDAActionSelection)pActionSelection).useCurrentWorkUnit()) {
        removeContext.mWorkUnit = ((MDAActionSelection)pActionSelection).getWorkUnit();
        removeContext.mWorkUnitCreated = false;
      } else if (removeContext.mEditor != null) {
        removeContext.mWorkUnit = removeContext.mEditor.getWorkUnit().hasNested()
            ? removeContext.mEditor.getWorkUnit().getNestedWorkUnit()
            : removeContext.mEditor.getWorkUnit();
        removeContext.mWorkUnitCreated = false;
      } else {
        // No editor is open, so a fresh work unit is created in the view's realm and flagged so
        // that it is persisted and closed later.
        removeContext.mWorkUnit =
            MDASessionContext.instance().createWorkUnit(bo.getRealmID(), null);
        removeContext.mWorkUnitCreated = true;
      }
    } else {
      // In this branch the enclosing owner's editor is looked up only when the selection carries
      // no current work unit, so mEditor stays null otherwise.
      if ((pActionSelection instanceof MDAActionSelection)
          && ((MDAActionSelection)pActionSelection).useCurrentWorkUnit()) {
        removeContext.mWorkUnit = ((MDAActionSelection)pActionSelection).getWorkUnit();
        removeContext.mWorkUnitCreated = false;
      } else {
        removeContext.mEditor =
            MDAEditorUtility.getEditorForEditableDomainSubject(potentialEditorSubject, getSite());
        if (removeContext.mEditor != null) {
          removeContext.mWorkUnit = removeContext.mEditor.getWorkUnit().hasNested()
              ? removeContext.mEditor.getWorkUnit().getNestedWorkUnit()
              : removeContext.mEditor.getWorkUnit();
          removeContext.mWorkUnitCreated = false;
        } else {
          removeContext.mWorkUnit =
              MDASessionContext.instance().createWorkUnit(bo.getRealmID(), null);
          removeContext.mWorkUnitCreated = true;
        }
      }
    }

    // The view is looked up by class and ID in the chosen work unit, so the removal goes through
    // that work unit.
    removeContext.mObjectToClean = (BusinessObjectView)removeContext.mWorkUnit
        .getObjectByID(bo.getClass(), bo.getIDValue());

    return removeContext;
  }

  protected void performAfterRemove(final RemoveContext pContextSet) {
    // Only a work unit created by getActionContext is persisted and closed here; a borrowed one is
    // left to its owner. close still runs when persist throws.
    if (pContextSet.isNewWorkUnit()) {
      try {
        pContextSet.getWorkUnit().persist();
      } finally {
        pContextSet.getWorkUnit().close();
      }
    }

  }

  @Override
  public Object executeAction(final ActionSelection pActionSelection) {
    try {
      RemoveContext context = getActionContext(pActionSelection);

      BusinessObjectView bo = context.getObjectToClean();
      bo.removeUnreachableBOViewEntities();

      performAfterRemove(context);

    } catch (Exception e) {
      // Failures in context resolution, removal or persisting are shown with the localized action
      // label; the method returns null either way.
      EditorUtility.handleException(getSite().getShell(),
                                    Messages.getString("RemoveNotReachableBOEntities_Label",
                                                       RWT.getLocale()),
                                    e);
    }
    return null;
  }

}
