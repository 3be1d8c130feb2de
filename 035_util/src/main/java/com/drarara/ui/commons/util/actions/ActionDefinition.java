package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.images.IImageProvider;

import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Class that contains the definition of an action
 *
 */
public class ActionDefinition {
	
	
	/**
	 * ID of the action
	 */
	private String mActionID;
	
	/**
	 * Class Name of the action
	 */
	private String mActionClassName;
	
	
	/**
	 * List of the IDs of the menu(s) that may contain this action
	 */
	private Set<String> mDynamicMenuIDs;
	
	
	/**
	 * The icon Key for the action
	 */
	private String mIconKey;
	
	/**
	 * The position of the action within the menu
	 */
	private int mPosition = 0;
	
	
	/**
	 * Whether or not the action is dynamic
	 */
	private boolean mDynamic;
	
	
	/**
	 * Label provider for the action
	 */
	private IActionLabelProvider mLabelProvider;
	
	
	/**
	 * The Image Provider
	 */
	private IImageProvider mImageProvider;
	
	
	/**
	 * 
	 * Constructor. Should not be called externally
	 * @param pActionID
	 * @param pActionClassName
	 * @param pDynamicMenuIDs
	 * @param pIconKey
	 * @param pPosition
	 * @param pLabelProvider
	 * @param pImageProvider
	 */
	ActionDefinition(String pActionID, String pActionClassName, Set<String> pDynamicMenuIDs, String pIconKey, int pPosition, IActionLabelProvider pLabelProvider, IImageProvider pImageProvider) {
		// The menu ID set is stored as given, not copied, so later changes by the caller are
		// visible to the cache.
		mActionID = pActionID;
		mActionClassName = pActionClassName;
		mDynamicMenuIDs = pDynamicMenuIDs;
		mIconKey = pIconKey;
		mPosition = pPosition;
		mLabelProvider = pLabelProvider;
		mImageProvider = pImageProvider;
		
	}
	
 	/**
 	 * Sets whether the action is dynamic or static
 	 * @param pDynamic
 	 */
	public void setDynamic(boolean pDynamic) {
		mDynamic = pDynamic;
	}
	
	/**
	 * Returns true if the action is dynamic
	 * @return true if the action is dynamic
	 */
	public boolean isDynamic() {
		return mDynamic;
	}
	
	/**
	 * 
	 * @return The unique id of the action
	 */
	public String getActionID() {
		return mActionID;
	}
	
	/**
	 *
	 * @return the name of the class that implements the action
	 */
	public String getActionClassName() {
		return mActionClassName;
	}
	
	/**
	 * 
	 * @return the list of IDs of the menu(s) that may contain the action.
	 */
	public Set<String> getDynamicMenuIDs() {
		return mDynamicMenuIDs;
	}
	
	/**
	 * 
	 * @return the icon key of the action or null if not defined.
	 */
	public String getIconKey() {
		return mIconKey;
	}
	/**
	 * 
	 * @return the position of the action within the menu
	 */
	public int getPosition() {
		return mPosition;
	}
	
    /**
     * Returns the translated label for the action.
     * 
     * @param pLocale the locale of the description.
     * @return the action description
     */
	public String getActionLabel(Locale pLocale) {
		// Requires a non-null label provider; the label is computed on every call and is not
		// cached.
		return mLabelProvider.getLabel(this, pLocale);
	}
	
	/**
	 * Returns the image (as an Image) for this ActionDefinition or null if not defined
	 * @return the image (as an Image) for this ActionDefinition or null if not defined
	 */
	public Image getActionImage() {
		// A null icon key returns null without touching the image provider, which may then be
		// null.
		if (mIconKey!=null) {
			return mImageProvider.getImage(mIconKey);
		}else 
			return null;
	}
	
	/**
	 * Returns the image (as an ImageDescriptor) for this ActionDefinition or null if not defined
	 * @return the image (as an ImageDescriptor) for this ActionDefinition or null if not defined
	 */
	public ImageDescriptor getActionImageDescriptor() {
		if (mIconKey!=null) {
			return mImageProvider.getImageDescriptor(mIconKey);
		}else 
			return null;
	}

}
