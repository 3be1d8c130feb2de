/*
 * Menu action, labelled from a localized message, that straightens the selected links by clearing
 * all bend points from each link's model.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

public class StraightLinkAction extends Action {

		private ActionSelection mLink;
	
		public StraightLinkAction(ActionSelection pLink) {
			super(Messages.getString("StraightLinkAction_Label", RWT.getLocale()));
			this.mLink = pLink;
		}
	
		@Override
		public void run() {
			// Each element must be an AbstractLinkEditPart; if the cast fails, the links handled
			// before it have already been cleared.
			for (Object object : this.mLink.getElements()) {
				((AbstractLinkEditPart)object).getCastedModel().clearBendPoints();
			}
		}
	
}
