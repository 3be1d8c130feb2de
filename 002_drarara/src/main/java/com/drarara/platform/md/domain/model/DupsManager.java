package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * How the duplicates of a fuzzy-matched entity are managed: the collection and display card of
 * the duplicates, the form tab of the golden record, and the job run on confirmation.
 */
@MdaClass(table = "MTA_MD_DUPS_MANAGER")
public class DupsManager extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new DupsManager in the given object manager, or rebuilds a loaded one.
	 */
	public DupsManager(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters; set it through setName so the label can follow.
	 */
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

	/**
	 * Unlike the allowed flags below, this reads null when unset rather than a default.
	 */
	@MdaProp
	public CollectionDisplayType getCheckoutDefaultDisplayType() {
		return (CollectionDisplayType) get("checkoutDefaultDisplayType");
	}

	public void setCheckoutDefaultDisplayType(final CollectionDisplayType pCheckoutDefaultDisplayType) {
		set("checkoutDefaultDisplayType", pCheckoutDefaultDisplayType);
	}

	@MdaProp
	public boolean isCheckoutDisplayTableAllowed() {
		// Each allowed flag reads false when unset, so a new manager allows no checkout display
		// type until one is set.
		return Boolean.TRUE.equals(get("checkoutDisplayTableAllowed"));
	}

	public void setCheckoutDisplayTableAllowed(final boolean pCheckoutDisplayTableAllowed) {
		set("checkoutDisplayTableAllowed", pCheckoutDisplayTableAllowed);
	}

	@MdaProp
	public boolean isCheckoutDisplayListAllowed() {
		return Boolean.TRUE.equals(get("checkoutDisplayListAllowed"));
	}

	public void setCheckoutDisplayListAllowed(final boolean pCheckoutDisplayListAllowed) {
		set("checkoutDisplayListAllowed", pCheckoutDisplayListAllowed);
	}

	@MdaProp
	public boolean isCheckoutDisplayGridAllowed() {
		return Boolean.TRUE.equals(get("checkoutDisplayGridAllowed"));
	}

	public void setCheckoutDisplayGridAllowed(final boolean pCheckoutDisplayGridAllowed) {
		set("checkoutDisplayGridAllowed", pCheckoutDisplayGridAllowed);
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
		// Only the label follows the name; the description is left as it is.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasDupsManagers", type = RefType.OWNERSHIP_PROP, inverse = "dupsManagers")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * Optional. The candidate lists below take objects from the whole work unit; this class does
	 * not narrow them to this manager's entity.
	 */
	@MdaRef(name = "DupsManagerReferencesCollectionView", type = RefType.NULLABLE_REF)
	public CollectionView getCollectionView() {
		return getRef("collectionView");
	}

	public void setCollectionView(final CollectionView pCollectionView) {
		setRef("collectionView", pCollectionView);
	}

	/**
	 * @return the objects of the model that collectionView may be set to
	 */
	public List<CollectionView> getCollectionViewCandidates() {
		// Returns an empty list, not null, when the manager belongs to no work unit.
		return getWorkUnit() == null ? Collections.<CollectionView> emptyList() : getWorkUnit().getObjects(CollectionView.class, null);
	}

	@MdaRef(name = "DupsManagerReferencesDisplayCard", type = RefType.NULLABLE_REF)
	public DisplayCard getDisplayCard() {
		return getRef("displayCard");
	}

	public void setDisplayCard(final DisplayCard pDisplayCard) {
		setRef("displayCard", pDisplayCard);
	}

	/**
	 * @return the objects of the model that displayCard may be set to
	 */
	public List<DisplayCard> getDisplayCardCandidates() {
		return getWorkUnit() == null ? Collections.<DisplayCard> emptyList() : getWorkUnit().getObjects(DisplayCard.class, null);
	}

	@MdaRef(name = "DupsManagerReferencesFormTab", type = RefType.NULLABLE_REF)
	public FormTab getFormTab() {
		return getRef("formTab");
	}

	public void setFormTab(final FormTab pFormTab) {
		setRef("formTab", pFormTab);
	}

	/**
	 * @return the objects of the model that formTab may be set to
	 */
	public List<FormTab> getFormTabCandidates() {
		return getWorkUnit() == null ? Collections.<FormTab> emptyList() : getWorkUnit().getObjects(FormTab.class, null);
	}

	@MdaRef(name = "DupsManagerReferencesModelJob", type = RefType.NULLABLE_REF)
	public ModelJob getModelJob() {
		return getRef("modelJob");
	}

	public void setModelJob(final ModelJob pModelJob) {
		setRef("modelJob", pModelJob);
	}

	/**
	 * @return the objects of the model that modelJob may be set to
	 */
	public List<ModelJob> getModelJobCandidates() {
		return getWorkUnit() == null ? Collections.<ModelJob> emptyList() : getWorkUnit().getObjects(ModelJob.class, null);
	}

	/**
	 * @return the dups checkout search type configs whose dupsManager is this DupsManager, read-only
	 */
	public List<DupsCheckoutSearchTypeConfig> getDupsCheckoutSearchTypeConfigs() {
		// In reference-list order; unlike diagrams or enrichers, no sort is applied.
		return getRefList("dupsCheckoutSearchTypeConfigs");
	}

	/**
	 * Returns the same list as getDupsCheckoutSearchTypeConfigs, under a shorter name.
	 */
	public List<DupsCheckoutSearchTypeConfig> getCheckoutSearchConfigs() {
		return getDupsCheckoutSearchTypeConfigs();
	}
}
