// Stand-in for GEF's SelectionAction (GEF is not served for RAP): an editor action that works on the selection.
package org.eclipse.gef.ui.actions;

import java.util.Collections;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action on the objects selected in its selection provider (by default the part's), enabled
 * while {@link #calculateEnabled()} holds; it runs its commands on the part's command stack.
 */
public abstract class SelectionAction extends Action {

	private final IWorkbenchPart mPart;

	private ISelectionProvider mProvider;

	private final ISelectionChangedListener mListener = pEvent -> update();

	public SelectionAction(IWorkbenchPart pPart) {
		mPart = pPart;
	}

	/** Follows another selection provider, such as a viewer. */
	public void setSelectionProvider(ISelectionProvider pProvider) {
		if (mProvider != null) {
			mProvider.removeSelectionChangedListener(mListener);
		}
		mProvider = pProvider;
		if (pProvider != null) {
			pProvider.addSelectionChangedListener(mListener);
		}
		update();
	}

	protected List<?> getSelectedObjects() {
		ISelectionProvider provider = mProvider;
		if (provider == null && mPart.getSite() != null) {
			provider = mPart.getSite().getSelectionProvider();
		}
		ISelection selection = provider == null ? null : provider.getSelection();
		return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).toList()
				: Collections.emptyList();
	}

	public void update() {
		setEnabled(calculateEnabled());
	}

	protected abstract boolean calculateEnabled();

	/**
	 * Unlike GEF, this stub does not skip a null or non-executable command, and without a stack
	 * adapter it drops the command.
	 */
	protected void execute(Command pCommand) {
		CommandStack stack = mPart.getAdapter(CommandStack.class);
		if (stack != null) {
			stack.execute(pCommand);
		}
	}

	public void dispose() {
		if (mProvider != null) {
			mProvider.removeSelectionChangedListener(mListener);
		}
	}
}
