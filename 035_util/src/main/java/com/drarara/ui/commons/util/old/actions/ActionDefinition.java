/*
 * Holds the registration data of one action (ID, class name, menu IDs, icon key and position) and
 * resolves its label and image through the providers it was given.
 */
package com.drarara.ui.commons.util.old.actions;

import com.drarara.ui.commons.util.images.IImageProvider;

import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ActionDefinition {

	private String mActionID;
	private String mActionClassName;
	private Set<String> mDynamicMenuIDs;
	private String mIconKey;
	private int mPosition = 0;
	/**
	 * Set after construction from the action instance's isDynamic, once ActionCache has loaded the
	 * class.
	 */
	private boolean mDynamic;
	private IActionLabelProvider mLabelProvider;
	private IImageProvider mImageProvider;

	/**
	 * Package-private, so definitions are built inside this package, as ActionCache.addAction
	 * does. The menu ID set is stored as given, not copied.
	 */
	ActionDefinition(String pActionID, String pActionClassName, Set<String> pDynamicMenuIDs,
			String pIconKey, int pPosition, IActionLabelProvider pLabelProvider,
			IImageProvider pImageProvider) {
		mActionID = pActionID;
		mActionClassName = pActionClassName;
		mDynamicMenuIDs = pDynamicMenuIDs;
		mIconKey = pIconKey;
		mPosition = pPosition;
		mLabelProvider = pLabelProvider;
		mImageProvider = pImageProvider;
	}

	public void setDynamic(boolean pDynamic) {
		mDynamic = pDynamic;
	}

	public boolean isDynamic() {
		return mDynamic;
	}

	public String getActionID() {
		return mActionID;
	}

	public String getActionClassName() {
		return mActionClassName;
	}

	public Set<String> getDynamicMenuIDs() {
		return mDynamicMenuIDs;
	}

	public String getIconKey() {
		return mIconKey;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getActionLabel(Locale pLocale) {
		return mLabelProvider.getLabel(this, pLocale);
	}


	/**
	 * Returns null when there is no icon key; otherwise the image provider resolves the key.
	 * getActionImageDescriptor follows the same rule.
	 */
	public Image getActionImage() {
		if (mIconKey != null) {
			return mImageProvider.getImage(mIconKey);
		}
		return null;
	}

	public ImageDescriptor getActionImageDescriptor() {
		if (mIconKey != null) {
			return mImageProvider.getImageDescriptor(mIconKey);
		}
		return null;
	}
}
