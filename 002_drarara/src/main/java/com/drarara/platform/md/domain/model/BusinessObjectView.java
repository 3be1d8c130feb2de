package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A business object view: how the records of a business object (or of an entity and the records
 * related to it) are browsed and edited in an application.
 */
@MdaClass(table = "MTA_MD_BO_VIEW")
public class BusinessObjectView extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new BusinessObjectView in the given object manager, or rebuilds a loaded one.
	 */
	public BusinessObjectView(final ObjMgr pObjMgr) {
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
	public String getRootLabel() {
		return (String) get("rootLabel");
	}

	public void setRootLabel(final String pRootLabel) {
		set("rootLabel", pRootLabel);
	}

	@MdaProp
	public String getRootPluralLabel() {
		return (String) get("rootPluralLabel");
	}

	public void setRootPluralLabel(final String pRootPluralLabel) {
		set("rootPluralLabel", pRootPluralLabel);
	}

	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	@MdaProp(length = 128)
	public String getRequiredRoleName() {
		return (String) get("requiredRoleName");
	}

	public void setRequiredRoleName(final String pRequiredRoleName) {
		set("requiredRoleName", pRequiredRoleName);
	}

	@MdaProp
	public boolean isVisible() {
		return Boolean.TRUE.equals(get("visible"));
	}

	public void setVisible(final boolean pVisible) {
		set("visible", pVisible);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset position reads as 0.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaProp
	public boolean isAutoCalc() {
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
		// The name is stored first; the label is derived from it only while autoCalc is on and is
		// left alone otherwise.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ApplicationHasBusinessObjectViews", type = RefType.OWNERSHIP_PROP, inverse = "businessObjectViews")
	public Application getOwnerApplication() {
		return getRef("ownerApplication");
	}

	public void setOwnerApplication(final Application pOwnerApplication) {
		setRef("ownerApplication", pOwnerApplication);
	}

	@MdaRef(name = "BusinessObjectViewReferencesEntity", type = RefType.OWNERSHIP_PROP, inverse = "businessObjectViews")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	@MdaRef(name = "BusinessObjectViewReferencesBusinessObject", type = RefType.NULLABLE_REF)
	public BusinessObject getBusinessObject() {
		return getRef("businessObject");
	}

	/**
	 * @return the objects of the model that businessObject may be set to
	 */
	public List<BusinessObject> getBusinessObjectCandidates() {
		// Outside a work unit there is nothing to pick from, so the list is empty.
		return getWorkUnit() == null ? Collections.<BusinessObject> emptyList() : getWorkUnit().getObjects(BusinessObject.class, null);
	}

	@MdaRef(name = "BusinessObjectViewReferencesFolder", type = RefType.NULLABLE_REF, inverse = "businessObjectViews")
	public AppFolder getFolder() {
		return getRef("folder");
	}

	public void setFolder(final AppFolder pFolder) {
		setRef("folder", pFolder);
	}

	/**
	 * @return the objects of the model that folder may be set to
	 */
	public List<AppFolder> getFolderCandidates() {
		return getWorkUnit() == null ? Collections.<AppFolder> emptyList() : getWorkUnit().getObjects(AppFolder.class, null);
	}

	@MdaRef(name = "BusinessObjectViewReferencesRootTableView", type = RefType.NULLABLE_REF)
	public TableView getRootTableView() {
		return getRef("rootTableView");
	}

	public void setRootTableView(final TableView pRootTableView) {
		setRef("rootTableView", pRootTableView);
	}

	/**
	 * @return the objects of the model that rootTableView may be set to
	 */
	public List<TableView> getRootTableViewCandidates() {
		return getWorkUnit() == null ? Collections.<TableView> emptyList() : getWorkUnit().getObjects(TableView.class, null);
	}

	@MdaRef(name = "BusinessObjectViewReferencesRootBOViewEntity", type = RefType.NULLABLE_REF)
	public BOViewEntity getRootBOViewEntity() {
		return getRef("rootBOViewEntity");
	}

	public void setRootBOViewEntity(final BOViewEntity pRootBOViewEntity) {
		setRef("rootBOViewEntity", pRootBOViewEntity);
	}

	/**
	 * @return the objects of the model that rootBOViewEntity may be set to
	 */
	public List<BOViewEntity> getRootBOViewEntityCandidates() {
		return getWorkUnit() == null ? Collections.<BOViewEntity> emptyList() : getWorkUnit().getObjects(BOViewEntity.class, null);
	}

	/**
	 * @return the boview entitys whose businessObjectView is this BusinessObjectView, read-only
	 */
	public List<BOViewEntity> getBOViewEntities() {
		return getRefList("BOViewEntities");
	}

	/**
	 * @return the browse business view actions whose businessObjectView is this BusinessObjectView, read-only
	 */
	public List<BrowseBusinessViewAction> getBrowseActions() {
		return getRefList("browseActions");
	}

	/**
	 * Creates a BOViewEntity owned by this BusinessObjectView.
	 */
	public BOViewEntity addBOViewEntity() {
		final BOViewEntity newBOViewEntity = new BOViewEntity(getObjMgr());
		newBOViewEntity.setBusinessObjectView(this);
		return newBOViewEntity;
	}

	/**
	 * Removes the given BOViewEntity, and the objects it owns, from the model (nothing for null).
	 */
	public void removeBOViewEntity(final BOViewEntity pBOViewEntity) {
		if (pBOViewEntity != null) {
			pBOViewEntity.remove();
		}
	}

	/**
	 * Creates a business entity of the view showing records of the given entity.
	 */
	public BOViewEntity addEntity(final String pName, final Entity pEntity) {
		final BOViewEntity viewEntity = addBOViewEntity();
		viewEntity.setName(pName);
		viewEntity.setEntity(pEntity);
		// pEntity must not be null. The form and collection are null when the entity has none.
		viewEntity.setForm(pEntity.getDefaultForm());
		viewEntity.setCollection(pEntity.getDefaultCollection());
		return viewEntity;
	}

	/**
	 * @return the business entity of the view that shows the given business entity, or null
	 */
	public BOViewEntity boViewEntity(final BOEntity pBOEntity) {
		return getBOViewEntity(pBOEntity);
	}

	/**
	 * @return the business entity of the view that shows the given business entity, or null
	 */
	public BOViewEntity getBOViewEntity(final BOEntity pBOEntity) {
		// pBOEntity must not be null. If several view entities show it, the first in list order is
		// returned.
		for (final BOViewEntity viewEntity : getBOViewEntities()) {
			if (pBOEntity.equals(viewEntity.getBOEntity())) {
				return viewEntity;
			}
		}
		return null;
	}

	/**
	 * @return the transition of the view that follows the given transition, or null
	 */
	public BOViewTransition getBOViewTransition(final BOTransition pBOTransition) {
		for (final BOViewEntity viewEntity : getBOViewEntities()) {
			for (final BOViewTransition transition : viewEntity.getBOViewTransitions()) {
				// pBOTransition must not be null; the first match in list order wins.
				if (pBOTransition.equals(transition.getBOTransition())) {
					return transition;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the business object of the view, and builds the business entities and transitions of
	 * the view from it.
	 */
	public void setBusinessObject(final BusinessObject pBusinessObject) {
		setRef("businessObject", pBusinessObject);
		synchronize();
	}

	/**
	 * Makes the business entities and transitions of the view follow those of its business object:
	 * missing ones are created, those of removed business entities or transitions are removed.
	 */
	public void synchronize() {
		final BusinessObject businessObject = getBusinessObject();
		if (businessObject == null) {
			return;
		}
		// Step one creates the missing business entities of the view. It must run before the
		// transition step, because transition targets are looked up among the view's entities.
		for (final BOEntity boEntity : businessObject.getBOEntities()) {
			BOViewEntity viewEntity = getBOViewEntity(boEntity);
			if (viewEntity == null) {
				viewEntity = addBOViewEntity();
				viewEntity.setName(boEntity.getName());
				viewEntity.setBOEntity(boEntity);
				viewEntity.setEntity(boEntity.getEntity());
			}
			// The root follows the business object's root on every call, whether or not the view
			// entity was just created.
			if (boEntity.equals(businessObject.getRootBOEntity())) {
				setRootBOViewEntity(viewEntity);
			}
		}
		// Iterates over a copy because remove() changes the list being read. Entities without a
		// business entity, such as those made by addEntity, are never removed here.
		for (final BOViewEntity viewEntity : new ArrayList<>(getBOViewEntities())) {
			if (viewEntity.getBOEntity() != null && !businessObject.getBOEntities().contains(viewEntity.getBOEntity())) {
				viewEntity.remove();
			}
		}
		// Transitions come last so that every target business entity already has its view entity.
		for (final BOViewEntity viewEntity : getBOViewEntities()) {
			final BOEntity boEntity = viewEntity.getBOEntity();
			if (boEntity == null) {
				continue;
			}
			for (final BOTransition boTransition : boEntity.getSortedTransitions()) {
				// Searched across all business entities of the view, not only this one, so a
				// transition is matched wherever it sits.
				BOViewTransition transition = getBOViewTransition(boTransition);
				if (transition == null) {
					transition = viewEntity.addBOViewTransition();
					transition.setName(boTransition.getName());
					transition.setLabel(boTransition.getLabel());
					transition.setBOTransition(boTransition);
					transition.setTransitionType(TransitionType.REFERENCE);
					transition.setPosInParent(boTransition.getPosInParent());
				}
				// Re-pointed on every call, including for existing transitions. It is null when
				// the target has no view entity or the business transition has no target.
				transition.setTargetBOViewEntity(boTransition.getTargetBOEntity() == null ? null : getBOViewEntity(boTransition.getTargetBOEntity()));
			}
			// Copy taken because remove() changes the transition list. Transitions that follow no
			// business transition are kept.
			for (final BOViewTransition transition : new ArrayList<>(viewEntity.getBOViewTransitions())) {
				if (transition.getBOTransition() != null && !boEntity.getBOTransitions().contains(transition.getBOTransition())) {
					transition.remove();
				}
			}
		}
	}

	/**
	 * Same as {@link #synchronize()}.
	 */
	public void syncrhonize() {
		synchronize();
	}

	/**
	 * @return the business entities of the view that no transition leads to from the root
	 */
	public Set<BOViewEntity> getUnreachableBOViewEntities() {
		final Set<BOViewEntity> reached = new HashSet<>();
		final Deque<BOViewEntity> toVisit = new ArrayDeque<>();
		// Without a root nothing is reached, and every business entity of the view counts as
		// unreachable.
		if (getRootBOViewEntity() != null) {
			toVisit.add(getRootBOViewEntity());
		}
		while (!toVisit.isEmpty()) {
			final BOViewEntity entity = toVisit.poll();
			// add() returns false for an entity already reached, so cycles between business
			// entities end the walk instead of looping.
			if (reached.add(entity)) {
				for (final BOViewTransition transition : entity.getBOViewTransitions()) {
					if (transition.getTargetBOViewEntity() != null) {
						toVisit.add(transition.getTargetBOViewEntity());
					}
				}
			}
		}
		// A LinkedHashSet keeps the order of getBOViewEntities() in the result.
		final Set<BOViewEntity> unreachable = new LinkedHashSet<>(getBOViewEntities());
		unreachable.removeAll(reached);
		return unreachable;
	}

	public boolean hasUnreachableBOViewEntities() {
		return !getUnreachableBOViewEntities().isEmpty();
	}

	public void removeUnreachableBOViewEntities() {
		// The set is built before any removal, so removing entities does not disturb this loop.
		for (final BOViewEntity entity : getUnreachableBOViewEntities()) {
			entity.remove();
		}
	}

	/**
	 * Creates, at the end of the root folder of the application, the action that browses this
	 * view.
	 */
	public BrowseBusinessViewAction addDefaultBrowseAction(final Application pApplication) {
		// pApplication must not be null.
		final BrowseBusinessViewAction action = pApplication.addBrowseBusinessViewAction();
		action.setName(getName());
		action.setLabel(getLabel());
		action.setBusinessObjectView(this);
		final FolderAction root = pApplication.getRootFolderAction();
		action.setParentFolder(root);
		// Position 0 is used when the application has no root folder action.
		action.setPosInFolder(root == null ? 0 : root.computeNextPositionInThisFolder());
		return action;
	}
}
