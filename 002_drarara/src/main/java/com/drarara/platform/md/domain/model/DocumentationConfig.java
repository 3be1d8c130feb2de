package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What the documentation of an application shows: the diagrams, in order.
 */
@MdaClass(table = "MTA_MD_DOCUMENTATION_CONFIG")
public class DocumentationConfig extends AbstractDomainSubject {

	/**
	 * Creates a new DocumentationConfig in the given object manager, or rebuilds a loaded one.
	 */
	public DocumentationConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "ApplicationHasDocumentationConfig", type = RefType.OWNERSHIP_PROP, inverse = "documentationConfigs")
	public Application getApplication() {
		return getRef("application");
	}

	public void setApplication(final Application pApplication) {
		setRef("application", pApplication);
	}

	/**
	 * @return the documentation config diagrams whose documentationConfig is this DocumentationConfig, by position
	 */
	public List<DocumentationConfigDiagram> getDocumentationConfigDiagrams() {
		// Sorts a copy, so the list from getRefList keeps its own order.
		final List<DocumentationConfigDiagram> result = new ArrayList<>(this.<DocumentationConfigDiagram> getRefList("documentationConfigDiagrams"));
		// An unset position reads as 0 in getPosition, so such diagrams sort before positioned
		// ones. Equal positions keep reference order, because List.sort is stable.
		result.sort(Comparator.comparing(DocumentationConfigDiagram::getPosition, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a DocumentationConfigDiagram owned by this DocumentationConfig.
	 */
	public DocumentationConfigDiagram addDocumentationConfigDiagram() {
		// The new diagram has no position and no model diagram. The model diagram is mandatory, so
		// the caller must set it.
		final DocumentationConfigDiagram newDocumentationConfigDiagram = new DocumentationConfigDiagram(getObjMgr());
		newDocumentationConfigDiagram.setDocumentationConfig(this);
		return newDocumentationConfigDiagram;
	}

	/**
	 * Removes the given DocumentationConfigDiagram, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDocumentationConfigDiagram(final DocumentationConfigDiagram pDocumentationConfigDiagram) {
		if (pDocumentationConfigDiagram != null) {
			pDocumentationConfigDiagram.remove();
		}
	}
}
