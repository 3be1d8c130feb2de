/*
 * Defines the target side of the picker. As a selection provider it lets ElementsPicker observe
 * its multi-selection and restore the selection after moves. It displays the writable list it is
 * given, and getWidth sets the width hint of both viewers.
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface ITargetElementListViewer  extends ISelectionProvider{
	public void setTargetList(IObservableList pTargetList);
	public  Control createContent(Composite pParent);
	public void addDoubleClickListener(IDoubleClickListener pEventListener);
	public void removeDoubleClickListener(IDoubleClickListener pEventListener);
	public void setTitle(String pTitle);
	public void setInternalLabelProvider(ILabelProvider pLabelProvider);
	public int getWidth();
}
