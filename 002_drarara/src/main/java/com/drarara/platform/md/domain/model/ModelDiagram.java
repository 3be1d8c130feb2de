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
 * A diagram of the logical model: shapes of entities, and links of their references and
 * inheritance.
 */
@MdaClass(table = "MTA_MD_MODEL_DIAGRAM")
public class ModelDiagram extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ModelDiagram in the given object manager, or rebuilds a loaded one.
	 */
	public ModelDiagram(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The name is mandatory and at most 128 characters. Unlike the label, setName also updates
	 * other values.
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

	@MdaProp
	public boolean isMain() {
		// Boolean.TRUE.equals makes an unset value read as false; the other flags of this class
		// behave the same.
		return Boolean.TRUE.equals(get("main"));
	}

	public void setMain(final boolean pMain) {
		set("main", pMain);
	}

	@MdaProp
	public DiagElemNameFormatType getEntityNameFormat() {
		return (DiagElemNameFormatType) get("entityNameFormat");
	}

	public void setEntityNameFormat(final DiagElemNameFormatType pEntityNameFormat) {
		set("entityNameFormat", pEntityNameFormat);
	}

	@MdaProp
	public DiagElemNameFormatType getAttrNameFormat() {
		return (DiagElemNameFormatType) get("attrNameFormat");
	}

	public void setAttrNameFormat(final DiagElemNameFormatType pAttrNameFormat) {
		set("attrNameFormat", pAttrNameFormat);
	}

	@MdaProp
	public DiagElemNameFormatType getReferenceNameFormat() {
		return (DiagElemNameFormatType) get("referenceNameFormat");
	}

	public void setReferenceNameFormat(final DiagElemNameFormatType pReferenceNameFormat) {
		set("referenceNameFormat", pReferenceNameFormat);
	}

	@MdaProp
	public DiagElemNameFormatType getRefRoleNameFormat() {
		return (DiagElemNameFormatType) get("refRoleNameFormat");
	}

	public void setRefRoleNameFormat(final DiagElemNameFormatType pRefRoleNameFormat) {
		set("refRoleNameFormat", pRefRoleNameFormat);
	}

	@MdaProp
	public boolean isShowDataType() {
		return Boolean.TRUE.equals(get("showDataType"));
	}

	public void setShowDataType(final boolean pShowDataType) {
		set("showDataType", pShowDataType);
	}

	@MdaProp
	public boolean isShowForeignAttr() {
		return Boolean.TRUE.equals(get("showForeignAttr"));
	}

	public void setShowForeignAttr(final boolean pShowForeignAttr) {
		set("showForeignAttr", pShowForeignAttr);
	}

	@MdaProp
	public boolean isShowInheritedAttr() {
		return Boolean.TRUE.equals(get("showInheritedAttr"));
	}

	public void setShowInheritedAttr(final boolean pShowInheritedAttr) {
		set("showInheritedAttr", pShowInheritedAttr);
	}

	@MdaProp
	public boolean isShowInheritLinkName() {
		return Boolean.TRUE.equals(get("showInheritLinkName"));
	}

	public void setShowInheritLinkName(final boolean pShowInheritLinkName) {
		set("showInheritLinkName", pShowInheritLinkName);
	}

	@MdaProp
	public boolean isShowReferenceCardinality() {
		return Boolean.TRUE.equals(get("showReferenceCardinality"));
	}

	public void setShowReferenceCardinality(final boolean pShowReferenceCardinality) {
		set("showReferenceCardinality", pShowReferenceCardinality);
	}

	@MdaProp
	public boolean isShowReferenceName() {
		return Boolean.TRUE.equals(get("showReferenceName"));
	}

	public void setShowReferenceName(final boolean pShowReferenceName) {
		set("showReferenceName", pShowReferenceName);
	}

	@MdaProp
	public boolean isShowReferenceRoles() {
		return Boolean.TRUE.equals(get("showReferenceRoles"));
	}

	public void setShowReferenceRoles(final boolean pShowReferenceRoles) {
		set("showReferenceRoles", pShowReferenceRoles);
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
		// The name is stored before the check, so the label is derived from the new name. It
		// follows only while auto-calculation is on; switching autoCalc on later does not
		// recompute the label by itself.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * The diagram is owned by its model. The inverse name ties this reference to the model's
	 * modelDiagrams list.
	 */
	@MdaRef(name = "ModelHasDiagrams", type = RefType.OWNERSHIP_PROP, inverse = "modelDiagrams")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the entity shapes whose modelDiagram is this ModelDiagram, read-only
	 */
	public List<EntityShape> getEntityShapes() {
		// The list is derived from the back reference of each shape, so only shapes whose
		// modelDiagram is set to this diagram appear here.
		return getRefList("entityShapes");
	}

	/**
	 * @return the reference links whose modelDiagram is this ModelDiagram, read-only
	 */
	public List<ReferenceLink> getReferenceLinks() {
		return getRefList("referenceLinks");
	}

	/**
	 * @return the extension links whose modelDiagram is this ModelDiagram, read-only
	 */
	public List<ExtensionLink> getExtensionLinks() {
		return getRefList("extensionLinks");
	}

	/**
	 * Creates a EntityShape owned by this ModelDiagram.
	 */
	public EntityShape addEntityShape() {
		final EntityShape newEntityShape = new EntityShape(getObjMgr());
		// Without this back reference the shape would exist in the object manager but would not be
		// listed by getEntityShapes.
		newEntityShape.setModelDiagram(this);
		return newEntityShape;
	}

	/**
	 * Creates a ReferenceLink owned by this ModelDiagram.
	 */
	public ReferenceLink addReferenceLink() {
		final ReferenceLink newReferenceLink = new ReferenceLink(getObjMgr());
		newReferenceLink.setModelDiagram(this);
		return newReferenceLink;
	}

	/**
	 * Creates a ExtensionLink owned by this ModelDiagram.
	 */
	public ExtensionLink addExtensionLink() {
		final ExtensionLink newExtensionLink = new ExtensionLink(getObjMgr());
		newExtensionLink.setModelDiagram(this);
		return newExtensionLink;
	}

	/**
	 * Removes the given EntityShape, and the objects it owns, from the model (nothing for null).
	 */
	public void removeEntityShape(final EntityShape pEntityShape) {
		if (pEntityShape != null) {
			// The removal goes through the shape itself, and nothing checks that the shape belongs
			// to this diagram.
			pEntityShape.remove();
		}
	}

	/**
	 * Removes the given ReferenceLink, and the objects it owns, from the model (nothing for null).
	 */
	public void removeReferenceLink(final ReferenceLink pReferenceLink) {
		if (pReferenceLink != null) {
			pReferenceLink.remove();
		}
	}

	/**
	 * Removes the given ExtensionLink, and the objects it owns, from the model (nothing for null).
	 */
	public void removeExtensionLink(final ExtensionLink pExtensionLink) {
		if (pExtensionLink != null) {
			pExtensionLink.remove();
		}
	}

	/**
	 * @return the shape of the given entity in this diagram, or null
	 */
	public EntityShape getEntityShape(final Entity pEntity) {
		for (final EntityShape shape : getEntityShapes()) {
			// equals is called on the argument, so a null entity throws NullPointerException, and
			// shapes without an entity never match. If an entity has several shapes, the first one
			// listed is returned.
			if (pEntity.equals(shape.getEntity())) {
				return shape;
			}
		}
		return null;
	}
}
