package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.platform.data.ui.IUIDataInput;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Handler allowing interaction with data references
 * <p>
 * Manage how a data is referenced between different context
 */
public interface IDataReferenceHandler {

	/**
	 * Request the opening a data (in an editor would be great).
	 * @param pObjectToOpen
	 * @param pInNewEditor
	 *            force opening in a new editor
	 */
	public void open(Object pObjectToOpen, boolean pInNewEditor);

	/**
	 * Request to open a target data from an input and a list of navigation nodes
	 * @param pInput
	 * @param navNodestoFollow
	 * @param pInNewEditor
	 *            force opening in a new editor
	 */
	public void openReferenced(IUIDataInput pInput, List<INavigationNode> navNodestoFollow, boolean pInNewEditor);

	/**
	 * An object was double clicked
	 * @param pObject
	 */
	public void doubleCliked(Object pObject);

	/**
	 * A request to display an object in a dialog for example
	 * @param pObject
	 */
	public void displayObject(Object pObject);

	/**
	 * A request to display the object referenced from an input through a list of navigation nodes
	 * @param pInput
	 * @param navNodesToFollow
	 */
	public void displayObject(IUIDataInput pInput, List<INavigationNode> navNodesToFollow);

	/**
	 * Return the support of reference opening
	 * @return true if this handler support open reference
	 */
	public boolean isOpenReferenceSupported();

	/**
	 * Open a reference picker and put the result in a referenceToSet
	 * @param pShell
	 *            a parent shell for the picker (if any is required)
	 * @param pInput
	 *            the data input (may be null)
	 *@param pReferenceToSet
	 *            the reference to set with the result of the picker
	 */
	public void pickReference(Shell pShell, IUIDataInput pInput, IManyToOneNode pReferenceToSet);

}
