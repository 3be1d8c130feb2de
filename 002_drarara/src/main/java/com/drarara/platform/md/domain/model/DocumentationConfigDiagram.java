/*
 * Persistent model object placing one model diagram in an application's documentation, with a
 * name, a label and a position. It is owned by a DocumentationConfig, which sorts its diagrams by
 * getPosition. It points to a mandatory ModelDiagram chosen from the candidates offered by the
 * current work unit.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A diagram shown in the documentation of an application, at its position.
 */
@MdaClass(table = "MTA_MD_DOCUMENTATION_DIAGRAM")
public class DocumentationConfigDiagram extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new DocumentationConfigDiagram in the given object manager, or rebuilds a loaded one.
	 */
	public DocumentationConfigDiagram(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp
	public int getPosition() {
		final Integer value = (Integer) get("position");
		// An unset position reads as 0, so an unpositioned diagram sorts together with those
		// placed at 0, before one at 1.
		return value == null ? 0 : value;
	}

	public void setPosition(final int pPosition) {
		set("position", pPosition);
	}

	@MdaRef(name = "DocumentationConfigHasDiagrams", type = RefType.OWNERSHIP_PROP, inverse = "documentationConfigDiagrams")
	public DocumentationConfig getDocumentationConfig() {
		return getRef("documentationConfig");
	}

	public void setDocumentationConfig(final DocumentationConfig pDocumentationConfig) {
		setRef("documentationConfig", pDocumentationConfig);
	}

	@MdaRef(name = "DocumentationConfigDiagramReferencesModelDiagram", type = RefType.MANDATORY_PROP)
	public ModelDiagram getModelDiagram() {
		return getRef("modelDiagram");
	}

	public void setModelDiagram(final ModelDiagram pModelDiagram) {
		setRef("modelDiagram", pModelDiagram);
	}

	/**
	 * @return the objects of the model that modelDiagram may be set to
	 */
	public List<ModelDiagram> getModelDiagramCandidates() {
		// With no work unit the list is empty; otherwise it is whatever getObjects returns for
		// ModelDiagram with a null second argument.
		return getWorkUnit() == null ? Collections.<ModelDiagram> emptyList() : getWorkUnit().getObjects(ModelDiagram.class, null);
	}
}
