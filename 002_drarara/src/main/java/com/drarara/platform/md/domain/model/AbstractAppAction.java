/*
 * Describes an application navigation action as a persistent domain object whose properties are
 * read and written by name through the inherited get/set and getRef/setRef calls, mapped to a
 * table column by the MdaProp and MdaRef annotations. Setting the name may also rewrite the label
 * when auto-calculation is on. Copying from another action goes through the same setters, so that
 * rule also applies during a copy. The action is owned by an application and may sit in a folder
 * action chosen from its work unit.
 */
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
 * An action of the navigation of an application, placed in a folder action.
 */
@MdaClass(table = "MTA_MD_APP_ACTION")
public abstract class AbstractAppAction extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractAppAction in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractAppAction(final ObjMgr pObjMgr) {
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
	public String getDisplayLabel() {
		return (String) get("displayLabel");
	}

	public void setDisplayLabel(final String pDisplayLabel) {
		set("displayLabel", pDisplayLabel);
	}

	@MdaProp
	public boolean isUseCustomLabel() {
		// Boolean.TRUE.equals turns an unset (null) value into false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(get("useCustomLabel"));
	}

	public void setUseCustomLabel(final boolean pUseCustomLabel) {
		set("useCustomLabel", pUseCustomLabel);
	}

	@MdaProp(length = 255)
	public String getIcon() {
		return (String) get("icon");
	}

	public void setIcon(final String pIcon) {
		set("icon", pIcon);
	}

	@MdaProp(length = 255)
	public String getImage() {
		return (String) get("image");
	}

	public void setImage(final String pImage) {
		set("image", pImage);
	}

	@MdaProp(length = 128)
	public String getRequiredRole() {
		return (String) get("requiredRole");
	}

	public void setRequiredRole(final String pRequiredRole) {
		set("requiredRole", pRequiredRole);
	}

	@MdaProp
	public Integer getPosInFolder() {
		// Unlike the flags, this stays boxed, so an action that was never placed gives null rather
		// than 0.
		return (Integer) get("posInFolder");
	}

	public void setPosInFolder(final Integer pPosInFolder) {
		set("posInFolder", pPosInFolder);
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
		// The flag is read at the time of the call, so turning auto-calculation on later does not
		// recompute the label of the current name.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ApplicationHasActions", type = RefType.OWNERSHIP_PROP, inverse = "abstractAppActions")
	public Application getApplication() {
		return getRef("application");
	}

	public void setApplication(final Application pApplication) {
		setRef("application", pApplication);
	}

	@MdaRef(name = "AbstractAppActionReferencesParentFolder", type = RefType.NULLABLE_REF, inverse = "childActions")
	public FolderAction getParentFolder() {
		return getRef("parentFolder");
	}

	public void setParentFolder(final FolderAction pParentFolder) {
		setRef("parentFolder", pParentFolder);
	}

	/**
	 * @return the objects of the model that parentFolder may be set to
	 */
	public List<FolderAction> getParentFolderCandidates() {
		// An object outside any work unit has no candidates and gets an empty list; otherwise the
		// work unit lists the FolderAction objects.
		return getWorkUnit() == null ? Collections.<FolderAction> emptyList() : getWorkUnit().getObjects(FolderAction.class, null);
	}

	/**
	 * Copies the common properties of another action, when the designer changes the kind of an
	 * action.
	 */
	public void copyPropertiesFromAnotherAppAction(final AbstractAppAction pOther) {
		// The name is set before the label: with auto-calculation on, setName would overwrite a
		// label set earlier with one derived from the name.
		setName(pOther.getName());
		setLabel(pOther.getLabel());
		setDescription(pOther.getDescription());
		setUseCustomLabel(pOther.isUseCustomLabel());
		setIcon(pOther.getIcon());
		setImage(pOther.getImage());
		setRequiredRole(pOther.getRequiredRole());
		// The application, the display label and the auto-calculation flag are not copied and keep
		// their current values.
		setParentFolder(pOther.getParentFolder());
		setPosInFolder(pOther.getPosInFolder());
	}
}
