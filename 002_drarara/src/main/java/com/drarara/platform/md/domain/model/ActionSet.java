package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.List;

/**
 * The actions offered on the records of an entity in the business views that use this set.
 */
@MdaClass(table = "MTA_MD_ACTION_SET")
public class ActionSet extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ActionSet in the given object manager, or rebuilds a loaded one.
	 */
	public ActionSet(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// An unset flag reads as false.
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label is derived only here, and only while autoCalc is on. Turning autoCalc on later
		// leaves the current label as it is until the next setName.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasActionSets", type = RefType.OWNERSHIP_PROP, inverse = "actionSets")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the abstract entity actions whose actionSet is this ActionSet, read-only
	 */
	public List<AbstractEntityAction> getAbstractEntityActions() {
		// Filled through the inverse of each action's actionSet reference, so an action joins this
		// list by its setActionSet call, never by adding to the list.
		return getRefList("abstractEntityActions");
	}

	/**
	 * Creates a CreateAction owned by this ActionSet.
	 */
	public CreateAction addCreateAction() {
		final CreateAction newCreateAction = new CreateAction(getObjMgr());
		// Ownership is set on the child side. No position is given, so a caller that needs
		// ordering sets it, for example from nextActionPosition.
		newCreateAction.setActionSet(this);
		return newCreateAction;
	}

	/**
	 * Creates a EditAction owned by this ActionSet.
	 */
	public EditAction addEditAction() {
		final EditAction newEditAction = new EditAction(getObjMgr());
		newEditAction.setActionSet(this);
		return newEditAction;
	}

	/**
	 * Creates a DeleteAction owned by this ActionSet.
	 */
	public DeleteAction addDeleteAction() {
		final DeleteAction newDeleteAction = new DeleteAction(getObjMgr());
		newDeleteAction.setActionSet(this);
		return newDeleteAction;
	}

	/**
	 * Creates a ImportAction owned by this ActionSet.
	 */
	public ImportAction addImportAction() {
		final ImportAction newImportAction = new ImportAction(getObjMgr());
		newImportAction.setActionSet(this);
		return newImportAction;
	}

	/**
	 * Creates a ExportAction owned by this ActionSet.
	 */
	public ExportAction addExportAction() {
		final ExportAction newExportAction = new ExportAction(getObjMgr());
		newExportAction.setActionSet(this);
		return newExportAction;
	}

	/**
	 * Creates a MassUpdateAction owned by this ActionSet.
	 */
	public MassUpdateAction addMassUpdateAction() {
		final MassUpdateAction newMassUpdateAction = new MassUpdateAction(getObjMgr());
		newMassUpdateAction.setActionSet(this);
		return newMassUpdateAction;
	}

	/**
	 * Creates a CopyAction owned by this ActionSet.
	 */
	public CopyAction addCopyAction() {
		final CopyAction newCopyAction = new CopyAction(getObjMgr());
		newCopyAction.setActionSet(this);
		return newCopyAction;
	}

	/**
	 * Creates a MergeOrSplit owned by this ActionSet.
	 */
	public MergeOrSplit addMergeOrSplit() {
		final MergeOrSplit newMergeOrSplit = new MergeOrSplit(getObjMgr());
		newMergeOrSplit.setActionSet(this);
		return newMergeOrSplit;
	}

	/**
	 * Creates a ReviewAndConfirm owned by this ActionSet.
	 */
	public ReviewAndConfirm addReviewAndConfirm() {
		final ReviewAndConfirm newReviewAndConfirm = new ReviewAndConfirm(getObjMgr());
		newReviewAndConfirm.setActionSet(this);
		return newReviewAndConfirm;
	}

	/**
	 * Creates a ReviewSuggestions owned by this ActionSet.
	 */
	public ReviewSuggestions addReviewSuggestions() {
		final ReviewSuggestions newReviewSuggestions = new ReviewSuggestions(getObjMgr());
		newReviewSuggestions.setActionSet(this);
		return newReviewSuggestions;
	}

	/**
	 * Creates a DirectConfirmDupsAction owned by this ActionSet.
	 */
	public DirectConfirmDupsAction addDirectConfirmDupsAction() {
		final DirectConfirmDupsAction newDirectConfirmDupsAction = new DirectConfirmDupsAction(getObjMgr());
		newDirectConfirmDupsAction.setActionSet(this);
		return newDirectConfirmDupsAction;
	}

	/**
	 * Creates a BrowseGraphAction owned by this ActionSet.
	 */
	public BrowseGraphAction addBrowseGraphAction() {
		final BrowseGraphAction newBrowseGraphAction = new BrowseGraphAction(getObjMgr());
		newBrowseGraphAction.setActionSet(this);
		return newBrowseGraphAction;
	}

	/**
	 * Creates a ExplainRecordAction owned by this ActionSet.
	 */
	public ExplainRecordAction addExplainRecordAction() {
		final ExplainRecordAction newExplainRecordAction = new ExplainRecordAction(getObjMgr());
		newExplainRecordAction.setActionSet(this);
		return newExplainRecordAction;
	}

	/**
	 * Creates a StartWorkflowEntityAction owned by this ActionSet.
	 */
	public StartWorkflowEntityAction addStartWorkflowEntityAction() {
		final StartWorkflowEntityAction newStartWorkflowEntityAction = new StartWorkflowEntityAction(getObjMgr());
		newStartWorkflowEntityAction.setActionSet(this);
		return newStartWorkflowEntityAction;
	}

	/**
	 * Removes the given AbstractEntityAction, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractEntityAction(final AbstractEntityAction pAbstractEntityAction) {
		// A null argument is ignored.
		if (pAbstractEntityAction != null) {
			pAbstractEntityAction.remove();
		}
	}

	/**
	 * Same list as getAbstractEntityActions.
	 */
	public List<AbstractEntityAction> getActions() {
		return getAbstractEntityActions();
	}

	/**
	 * @return the position after the last action of the set
	 */
	public int nextActionPosition() {
		// Starts at 0, so an empty set gives 0.
		int next = 0;
		for (final AbstractEntityAction action : getAbstractEntityActions()) {
			// One past the highest position, not a count: positions 0, 2 and 5 give 6. Gaps are
			// never reused, and duplicate positions do not change the result.
			next = Math.max(next, action.getPosInParent() + 1);
		}
		return next;
	}
}
