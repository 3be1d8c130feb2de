/*
 * Plain bean for one named element's expanded flag, which defaults to false. JAXB reads and writes
 * it directly through its fields.
 */
package com.drarara.ui.commons.util.preferences.editor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ExpandableStatus {
	
	private boolean mExpanded;
	private String mName;
	
	public boolean isExpanded() {
		return mExpanded;
	}
	public void setExpanded(boolean pExpanded) {
		this.mExpanded = pExpanded;
	}
	public String getName() {
		return mName;
	}
	public void setName(String pName) {
		this.mName = pName;
	}
}
