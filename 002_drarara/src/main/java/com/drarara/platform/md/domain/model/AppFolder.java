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
 * A folder of an application, holding business object views and other folders.
 */
@MdaClass(table = "MTA_MD_APP_FOLDER")
public class AppFolder extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AppFolder in the given object manager, or rebuilds a loaded one.
	 */
	public AppFolder(final ObjMgr pObjMgr) {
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
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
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
		// The label follows the name only while autoCalc is on. Enabling autoCalc later does not
		// refresh it.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ApplicationHasFolders", type = RefType.OWNERSHIP_PROP, inverse = "appFolders")
	public Application getApplication() {
		return getRef("application");
	}

	public void setApplication(final Application pApplication) {
		setRef("application", pApplication);
	}

	/**
	 * Null means the folder sits at the root of its application.
	 */
	@MdaRef(name = "AppFolderReferencesParentFolder", type = RefType.NULLABLE_REF, inverse = "childFolders")
	public AppFolder getParentFolder() {
		return getRef("parentFolder");
	}

	public void setParentFolder(final AppFolder pParentFolder) {
		setRef("parentFolder", pParentFolder);
	}

	/**
	 * @return the objects of the model that parentFolder may be set to
	 */
	public List<AppFolder> getParentFolderCandidates() {
		// Every folder of the work unit, with no filtering: this folder, its descendants and
		// folders of other applications are included. canBeParentOf rejects cycles. The list is
		// empty when the folder is in no work unit.
		return getWorkUnit() == null ? Collections.<AppFolder> emptyList() : getWorkUnit().getObjects(AppFolder.class, null);
	}

	/**
	 * @return the business object views whose folder is this AppFolder, read-only
	 */
	public List<BusinessObjectView> getBusinessObjectViews() {
		return getRefList("businessObjectViews");
	}

	/**
	 * @return the app folders whose parentFolder is this AppFolder, read-only
	 */
	public List<AppFolder> getChildFolders() {
		return getRefList("childFolders");
	}

	/**
	 * @return true when the given folder may be put in this one: it is neither this folder nor
	 *         one of its parents
	 */
	public boolean canBeParentOf(final AppFolder pFolder) {
		// Walks up from this folder to the root. If the given folder is this one or an ancestor,
		// making it a child here would close a cycle. The walk only ends if the existing parent
		// chain has no cycle. A null argument matches nothing and gives true.
		for (AppFolder folder = this; folder != null; folder = folder.getParentFolder()) {
			if (folder.equals(pFolder)) {
				return false;
			}
		}
		return true;
	}
}
