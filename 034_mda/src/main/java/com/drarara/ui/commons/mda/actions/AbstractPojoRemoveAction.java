/*
 * Delete template for domain subjects: executeAction builds a remove context per selected object
 * and lists the objects in a confirmation dialog. If confirmed, it lets editors close or change
 * page, removes each object through the subclass hook, then persists and closes the work units the
 * action made. A veto is logged and shown in a dialog, and the after-remove step still runs; other
 * failures go to the editor error handler.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.JoinConfig;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.mda.dialogs.VetoedDeletionDialog;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This abstract action class is an extension of AbstractRemoveAction,
 * specifically oriented towards POJO data management.
 * It provides a generic way to delete objects and make the
 * workunits persist.
 */

public abstract class AbstractPojoRemoveAction extends AbstractRemoveAction {

	private static Logger slogger = LoggerFactory.getLogger(AbstractPojoRemoveAction.class);

	@Override
	public final Object executeAction(ActionSelection pActionSelection) {
		try {
			
			Set<RemoveContext> contextSet = getActionContextSet(pActionSelection);
			Collection<IDomainSubject> toRemove = new ArrayList<IDomainSubject>();
			for (RemoveContext removeContext : contextSet) {
				toRemove.add(removeContext.getObjectToRemove());
			}

			if (openConfirmDeletion(getSite().getShell(), toRemove)) {
				performBeforeRemove(contextSet);

				try {
					for (RemoveContext con : contextSet) {
						// The object comes from the context's work unit, so both owner and object
						// are that unit's instances.
						IDomainSubject owner = con.getObjectToRemove().getOwner();
						removeDomainSubject(owner, con.getObjectToRemove());
					}
				} catch (ObjMgrVetoedException e) {
					slogger.error(EditorUtility.getFriendlyMessage(Messages.getString("AbstractPojoRemoveAction_Error", RWT.getLocale()), e), e);
					new VetoedDeletionDialog(getSite().getShell(), e.getVetoedDeletions(), getSite()).open();
				}
				performAfterRemove(contextSet);
			}
		} catch (Exception e) {
			EditorUtility.handleException(getSite().getShell(), Messages.getString("AbstractPojoRemoveAction_Error", RWT.getLocale()), e);
		}
		
		return null;
	}
	
	public static boolean openConfirmDeletion(Shell pShell, Collection<? extends IDomainSubject> pToRemove) {
		
		// The limit and an indented ellipsis line go to the join as its cap and overflow marker,
		// while the message gets the full count through pToRemove.size().
		int maxNbObjects = 10;
		String indent = "   - ";
		Appender<IDomainSubject> appender = new Appender<IDomainSubject>() {
			
			@Override
			public void append(Appendable pAppendable, IDomainSubject pElement) throws IOException {
				// Each entry is the indent, the class label localized from the domain metadata,
				// then the display name in brackets.
				IMDADomainMetadata metadata = MDAContext.instance().getDomainManager().getMetadata(pElement.getClass());
				
				pAppendable.append(indent);
				pAppendable.append(metadata.getMetaModel().getClassLabel(pElement.getClass(), RWT.getLocale())); 
				pAppendable.append(": [").append(pElement.getDisplayName()).append("]");
			}
			
		};
		String sep = "\n";
		
		String objList = StringUtils.join(pToRemove.iterator(), sep, appender, new JoinConfig(
				maxNbObjects, sep + indent + "..."));
		
		return MessageDialog.openConfirm(pShell, Messages.getString("AbstractPojoRemoveAction_ConfirmTitle", RWT.getLocale()), Messages.getString("AbstractPojoRemoveAction_ConfirmMessage", RWT.getLocale(), pToRemove.size(), objList));
	}

	/**
	 * Implements the removal of a single object.
	 * 
	 * @param owner
	 *            the owner of the object to remove in WorkUnit
	 * @param objectToRemove
	 *            the object to remove.
	 */
	public abstract void removeDomainSubject(IDomainSubject owner, IDomainSubject objectToRemove);

}
