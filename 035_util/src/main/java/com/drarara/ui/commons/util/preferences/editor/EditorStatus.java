/*
 * Records the saved expanded flag and selected child of an editor's sections by section name. JAXB
 * maps its fields to an "editor" XML element. A plain lookup returns null for a name it has never
 * seen. Both setters instead create the section on first use, so writing a state for a new name
 * always succeeds.
 */
package com.drarara.ui.commons.util.preferences.editor;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="editor")
@XmlAccessorType(XmlAccessType.FIELD)
public class EditorStatus {
	
	/**
	 * The key is the section name, which is also stored as the name of its SectionStatus.
	 */
	private Map<String,SectionStatus> mChilds = new HashMap<String,SectionStatus>(); 
	
	/**
	 * Returns null for a section never set, and does not create one.
	 */
	public SectionStatus getSectionStatus(final String pName){
		return mChilds.get(pName);
	}
	
	public SectionStatus setSectionStatus(final String pName, boolean pExpanded){
		final SectionStatus status = doGetSectionStatus(pName);
		status.setExpanded(pExpanded);
		return status;
	}

	/**
	 * Returns the status of the given section, creating it if needed.
	 */
	private SectionStatus doGetSectionStatus(final String pName) {
		SectionStatus status = mChilds.get(pName);
		if (status == null){
			status = new SectionStatus();
			status.setName(pName);
			mChilds.put(pName, status);
		}
		return status;
	}

	public void setSectionChildSelected(String pName, int pSelection) {
		final SectionStatus sectionStatus = doGetSectionStatus(pName);
		sectionStatus.setSelectedChild(pSelection);
	}

	/**
	 * Stays true until either setter has run at least once.
	 */
	public boolean isEmpty() {
		return mChilds.isEmpty();
	}
}
