/*
 * Check-box action, shared per RWT session through instance, that passes its checked state to
 * every registered ILinkingSupport view when run.
 */
package com.drarara.ui.commons.util.old.actions;

import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.ButtonImages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SingletonUtil;

public class ToggleLinkingAction extends Action {

	/**
	 * Views registered through instance(ILinkingSupport). It is a set, so registering one view
	 * twice keeps a single entry.
	 */
	private Set<ILinkingSupport> mLinkingView = new HashSet<>();

	public ToggleLinkingAction() {
		super(Messages.getString("ToggleLinkingAction_Synced", RWT.getLocale()), Action.AS_CHECK_BOX);
		setImageDescriptor(ButtonImages.SYNCED.getImageDescriptor());
		setToolTipText(Messages.getString("ToggleLinkingAction_LinkWithEditor", RWT.getLocale()));
		setChecked(false);
	}

	/**
	 * SingletonUtil gives one instance per RWT session, so all views in a session share this
	 * action and its checked state.
	 */
	private static ToggleLinkingAction instance() {
		return SingletonUtil.getSessionInstance(ToggleLinkingAction.class);
	}

	public static ToggleLinkingAction instance(ILinkingSupport pView) {
		ToggleLinkingAction action = instance();
		action.mLinkingView.add(pView);

		return action;
	}

	@Override
	public void run() {
		for(ILinkingSupport view : mLinkingView) {
			view.toggleLinking(isChecked());
		}
	}

	/**
	 * Removes a disposed view so that later runs stop calling toggleLinking on it.
	 */
	public void linkinkSupportDisposed(ILinkingSupport pSupport) {
		mLinkingView.remove(pSupport);
	}
}
