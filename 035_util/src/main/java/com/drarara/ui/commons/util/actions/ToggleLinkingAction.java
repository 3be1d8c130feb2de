package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.ButtonImages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SingletonUtil;

/**
 * This action toggles the link with editor button in the view menu of views that support linking
 */
public class ToggleLinkingAction extends Action {
	
	
	/**
	 * The set of views supporting linking.
	 * This set is single per session.
	 */
	private Set<ILinkingSupport> mLinkingView = new HashSet<>();
	
	/**
	 * Default constructor.
	 * Use the instance factory method to get the instance of the current session.
	 * @see ToggleLinkingAction#instance(ILinkingSupport)
	 */
	public ToggleLinkingAction() {
		super(Messages.getString("ToggleLinkingAction_Synced",RWT.getLocale()), AS_CHECK_BOX);
		setImageDescriptor(ButtonImages.SYNCED.getImageDescriptor());
		setToolTipText(Messages.getString("ToggleLinkingAction_LinkWithEditor",RWT.getLocale()));
		// Linking is off by default
		setChecked(false);
	}
	
	/**
	 * 
	 * @return An instance of the ToggleLinkingAction for the current session. 
	 */
	private static ToggleLinkingAction instance() {
		// Created on first use per session with the public no-argument constructor.
		return SingletonUtil.getSessionInstance(ToggleLinkingAction.class);
	}
	
	/**
	 * Registers the view with the session instance; adding the same view twice has no effect.
	 */
	public static ToggleLinkingAction instance(ILinkingSupport pView) {
		ToggleLinkingAction action = instance();
		action.mLinkingView.add(pView);
		return action;
	}
	
	@Override
	public void run() {
		// Pushes the new checked state to every registered view.
		for (ILinkingSupport view :mLinkingView) {
			view.toggleLinking(isChecked());
		}
	}

	
	/**
	 * Views should unregister on disposal, or run() will keep calling them.
	 */
	public void linkinkSupportDisposed(ILinkingSupport pSupport) {
		mLinkingView.remove(pSupport);
	}

	
}
