/*
 * Adds, on top of the name and expanded flag, a map of child expand states keyed by child name and
 * the index of the selected child. A child lookup returns null for an unknown name.
 * setExpandableStatus creates the child on first use, then sets its flag.
 */
package com.drarara.ui.commons.util.preferences.editor;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SectionStatus extends ExpandableStatus{
	private Map<String,ExpandableStatus> mChilds; 
	/**
	 * Starts at 0. The setter stores any int with no range check.
	 */
	private int mSelectedChild = 0;
	
	public int getSelectedChild() {
		return mSelectedChild;
	}
	public void setSelectedChild(int pSelectedChild) {
		this.mSelectedChild = pSelectedChild;
	}
	
	public SectionStatus(){
		this.mChilds = new HashMap<String,ExpandableStatus>();
	}

	public ExpandableStatus getExpandableStatus(final String pName){
		return mChilds.get(pName);
	}
	
	public void setExpandableStatus(final String pName, boolean pExpanded){
		ExpandableStatus child = mChilds.get(pName);
		if (child == null){
			child = new ExpandableStatus();
			child.setName(pName);
			mChilds.put(pName, child);
		}
		child.setExpanded(pExpanded);
	}
}
