/*
 * Collects parent and element pairs through addModel. On execute it asks the user to confirm in
 * the shell of the active workbench part. If the user confirms, it calls the subclass's remove
 * once per pair, in the order the pairs were added. Confirmed or not, execute then takes its own
 * request out of the shared set of pending requests.
 */
package com.drarara.ui.commons.mda.graphical.command;

import com.drarara.ui.commons.mda.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractDeleteMDACommand<PAR, ELT> extends Command {

	/**
	 * Kept parallel to mChildList: index i of both lists forms one pair. The lists stay aligned
	 * because addModel is the only method that adds to them.
	 */
	private List<PAR> mParentList = new ArrayList<>();

	private List<ELT> mChildList = new ArrayList<>();

	private Set<GroupRequest> mCurrentPendingRequest;

	private GroupRequest mCurrentRequest;

	public AbstractDeleteMDACommand(Set<GroupRequest> pCurrentPendingRequest, GroupRequest pCurrentRequest) {
		mCurrentPendingRequest = pCurrentPendingRequest;
		mCurrentRequest = pCurrentRequest;
	}

	@Override
	public void execute() {
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart()
				.getSite().getShell();

		final boolean confirm = MessageDialog.openConfirm(shell,
				Messages.getString("AbstractPojoRemoveAction_ConfirmTitle", RWT.getLocale()),
				Messages.getString("AbstractPojoRemoveAction_ConfirmMessage", RWT.getLocale(), mChildList.size(),
						mChildList));

		if (confirm) {
			for (int i = 0; i < mParentList.size(); i++) {
				remove(mParentList.get(i), mChildList.get(i));
			}
		}

		// This runs on both confirm and cancel, so the request leaves the pending set either way.
		mCurrentPendingRequest.remove(mCurrentRequest);
	}

	protected abstract void remove(PAR pParent, ELT pModel);

	public void addModel(PAR pParent, ELT pModel) {
		mParentList.add(pParent);
		mChildList.add(pModel);
	}
}
