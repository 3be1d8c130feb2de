// Stand-in for GEF's ZoomComboContributionItem (GEF is not served for RAP): a toolbar combo for the zoom of the active part.
package org.eclipse.gef.ui.actions;

import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A combo listing the zoom levels and choices of the active part's zoom manager (its adapter for
 * ZoomManager), showing the current zoom and applying the one picked or typed. It is disabled
 * while the active part has no zoom manager.
 */
public class ZoomComboContributionItem extends ContributionItem implements ZoomListener {

	private final IPartService mPartService;

	private final IPartListener mPartListener = new IPartListener() {
		@Override
		public void partActivated(IWorkbenchPart pPart) {
			setZoomManager(pPart.getAdapter(ZoomManager.class));
		}

		@Override
		public void partBroughtToTop(IWorkbenchPart pPart) {
			// the active part decides
		}

		@Override
		public void partClosed(IWorkbenchPart pPart) {
			// the next activated part decides
		}

		@Override
		public void partDeactivated(IWorkbenchPart pPart) {
			// the next activated part decides
		}

		@Override
		public void partOpened(IWorkbenchPart pPart) {
			// the active part decides
		}
	};

	private ZoomManager mManager;

	private Combo mCombo;

	public ZoomComboContributionItem(IPartService pPartService) {
		super("org.eclipse.gef.zoom_widget");
		mPartService = pPartService;
		pPartService.addPartListener(mPartListener);
		IWorkbenchPart active = pPartService.getActivePart();
		if (active != null) {
			setZoomManager(active.getAdapter(ZoomManager.class));
		}
	}

	private void setZoomManager(ZoomManager pManager) {
		if (mManager == pManager) {
			return;
		}
		if (mManager != null) {
			mManager.removeZoomListener(this);
		}
		mManager = pManager;
		if (pManager != null) {
			pManager.addZoomListener(this);
		}
		refresh(true);
	}

	@Override
	public void fill(ToolBar pParent, int pIndex) {
		ToolItem item = new ToolItem(pParent, SWT.SEPARATOR, pIndex);
		mCombo = new Combo(pParent, SWT.DROP_DOWN);
		mCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pEvent) {
				apply(mCombo.getItem(mCombo.getSelectionIndex()));
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent pEvent) {
				apply(mCombo.getText());
			}
		});
		mCombo.setItems(new String[] { "8888%" });
		item.setWidth(mCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		item.setControl(mCombo);
		refresh(true);
	}

	private void apply(String pText) {
		if (mManager != null) {
			mManager.setZoomAsText(pText);
		}
		refresh(false);
	}

	private void refresh(boolean pItems) {
		if (mCombo == null || mCombo.isDisposed()) {
			return;
		}
		if (mManager == null) {
			mCombo.setEnabled(false);
			mCombo.setText("");
			return;
		}
		if (pItems) {
			mCombo.setItems(mManager.getZoomLevelsAsText());
		}
		mCombo.setText(mManager.getZoomAsText());
		mCombo.setEnabled(true);
	}

	@Override
	public void zoomChanged(double pZoom) {
		refresh(false);
	}

	@Override
	public void dispose() {
		mPartService.removePartListener(mPartListener);
		setZoomManager(null);
		mCombo = null;
	}
}
