package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Creates a control in the parent it is given, such as the content or the tool bar of a
 * {@link Section}.
 */
public interface IControlFactory<T extends Control> {

	/**
	 * @return a new control whose parent is pParent
	 */
	T createControl(Composite pParent);
}
