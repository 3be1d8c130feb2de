package com.drarara.ui.commons.mda.dialogs;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.ui.commons.mda.widgets.CandidateObjectChooser;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * Generic dialog used to choose among a set of candidate objects. The title,
 * description of the dialog can be set. A
 * {@link com.drarara.ui.commons.mda.widgets.CandidateObjectChooser}
 * displayed in the dialog shows the candidates.
 * 
 * 
 */
public class CandidateObjectDialog<T> extends TitleAreaDialog {

	/**
	 * The height is in character rows and is converted to pixels with the dialog font.
	 */
	private static final int TREE_HEIGHT = 18;

	private String mTitle = null;
	private Collection<?> mCandidates = null;
	private INestedPropertyEventManager mEventMgr = null;
	private UIMetaModel uiMetaModel = null;
	private String mDescription = null;
	private T mSelectedObject = null;

	/**
	 * Create the dialog.
	 * 
	 * @param pParentShell
	 * @param pTitle
	 * @param pDescription
	 * @param pEventMgr
	 * @param uiMetaModel
	 * @param pCandidates
	 */
	public CandidateObjectDialog(Shell pParentShell, String pTitle, String pDescription,
			INestedPropertyEventManager pEventMgr, UIMetaModel uiMetaModel, Collection<?> pCandidates) {
		super(pParentShell);
		this.mTitle = pTitle;
		this.mCandidates = pCandidates;
		this.mEventMgr = pEventMgr;
		this.uiMetaModel = uiMetaModel;
		this.mDescription = pDescription;
	}

	/**
	 * Create the dialog and set its title and message.
	 */
	@Override
	public void create() {
		super.create();
		setTitle(mTitle);
		setMessage(mDescription, IMessageProvider.NONE);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param pParent
	 */
	@Override
	protected Control createDialogArea(Composite pParent) {
		CandidateObjectChooser chooser = new CandidateObjectChooser(pParent, mCandidates, mEventMgr, uiMetaModel,
				convertHeightInCharsToPixels(TREE_HEIGHT));
		chooser.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				if (pEvent.getSelection() instanceof IStructuredSelection) {
					List<?> selectionList = ((IStructuredSelection) pEvent.getSelection()).toList();
					if (!selectionList.isEmpty()) {
						Object selectedObject = selectionList.get(0);

						// Class entries act as group headers in the chooser and cannot be chosen;
						// selecting one clears the choice and disables OK.
						if (!(selectedObject instanceof Class<?>)) {
							// Unchecked cast: the candidates collection is untyped, so a wrong
							// element type only fails where the result is used.
							mSelectedObject = (T) selectedObject;
							getButton(IDialogConstants.OK_ID).setEnabled(true);
							return;
						}
					}
				}
				mSelectedObject = null;
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				return;

			}
		});

		chooser.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// A double-click on a group header goes through okPressed, which ignores it
				// because nothing is selected.
				okPressed();
			}
		});

		// The parent is returned instead of a new area composite, so the chooser fills the parent
		// directly.
		return pParent;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param pParent
	 */
	@Override
	protected Control createButtonBar(Composite pParent) {
		Control control = super.createButtonBar(pParent);
		// OK stays disabled until the selection listener sees a valid object; createButtonBar runs
		// after the dialog area is built.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return control;
	}

	/**
	 * The dialog can be resized.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// The dialog closes only when an object has been chosen.
		if (mSelectedObject != null) {
			super.okPressed();
		}
	}

	/**
	 * @return the mSelectedObject
	 */
	public T getSelectedObject() {
		return mSelectedObject;
	}

}
