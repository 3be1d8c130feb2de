/*
 * Switches the workbench to the perspective that a part prefers whenever that part is activated,
 * as long as the general preference that links perspectives to editors is on. An activation only
 * schedules the switch, which then runs later on the UI thread through asyncExec. Three flags,
 * shared by the listener, its nested perspective listener and that runnable, decide whether the
 * switch happens. A perspective change the user makes marks the next part activation to be
 * ignored. A part closing before the runnable runs cancels the switch. mSwitching marks the
 * perspective changes that the switch itself causes, so they are not taken for the user's own.
 */
package com.drarara.ui.platform.product;

import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.platform.product.preferences.GeneralPreferencesHelper;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workbench part listener that ensures that the preferred perspective is opened
 * as parts are activated. It ignores activation that are due to:
 * <ul>
 * <li>A perspective switching
 * <li>A part closing
 */
public final class ProductPreferredPerspectivePartListener implements
		IPartListener {

	/**
	 * Workbench perspective activation listener that filters whether the next
	 * part activation should lead to a new perspective switching (user has
	 * activated the perspective otherwise), or not (switching the perspective
	 * is the result of the preferred page switching behavior)
	 */
	private final class ExternalPerpesctiveActivationListener extends
			PerspectiveAdapter {

		/**
		 * {@inheritDoc}
		 */
		public void perspectiveActivated(IWorkbenchPage pPage,
				IPerspectiveDescriptor pPerspective) {

			// Hands off to the outer listener, which owns the flags.
			doPerspectiveActivated(pPerspective);
		}

	}

	protected void doPerspectiveActivated(IPerspectiveDescriptor pPerspective) {
		if (isDisabled()) {
			return;
		}

		logger.trace("perspectiveActivated: {}", pPerspective.getLabel());

		// Only perspective changes not made by the scheduled switch count as the user's, and each
		// of them suppresses the next part activation.
		if (!mSwitching) {
			ignoreNextActivation();
		}
	}

	protected boolean isDisabled() {
		// Checked at the start of each callback that does work, so the preference is read again
		// every time and changing it takes effect without registering the listener again.
		return !GeneralPreferencesHelper.isPerspectiveLinkedToEditor();
	}

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private boolean mIgnoreNextActivation;
	private IWorkbenchWindow mWorkbenchWindow;
	private boolean mSwitching;

	private boolean mPartClosed;

	/**
	 * Constructor
	 * 
	 */
	public ProductPreferredPerspectivePartListener(
			IWorkbenchWindow pWorkbenchWindow) {

		mWorkbenchWindow = pWorkbenchWindow;
		// Each part listener registers its own perspective listener on the window and does not
		// remove it here.
		mWorkbenchWindow.addPerspectiveListener(new ExternalPerpesctiveActivationListener());

	}

	public static void registerListener(IWorkbenchPage page) {
		if (page != null) {
			// A null page is skipped, and each call adds a new, independent listener.
			page.addPartListener(new ProductPreferredPerspectivePartListener(
					page.getWorkbenchWindow()));
		}
	}

	/**
	 * Prevents the next part activation from triggering a new perspective
	 * switching
	 */
	public void ignoreNextActivation() {
		if (isDisabled()) {
			return;
		}

		logger.trace("ignoreNextActivation");

		mIgnoreNextActivation = true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void partActivated(IWorkbenchPart pPart) {
		if (isDisabled()) {
			return;
		}

		// Every activation clears the closed flag, so only a close that comes after the latest
		// activation cancels a pending switch.
		mPartClosed = false;
		logger.trace("partActivated: {} ignored:{} ", pPart.getTitle(),
				mIgnoreNextActivation);

		// The ignore flag is used up by exactly one activation, whatever part it is.
		if (mIgnoreNextActivation) {
			mIgnoreNextActivation = false;
			return;
		}

		if (!(pPart instanceof IPreferredPerspectivePart)) {
			return;
		}

		final IPreferredPerspectivePart lEditor = (IPreferredPerspectivePart) pPart;

		String preferredPerspectiveID = lEditor
				.getPreferredPerspectiveID();

		if (preferredPerspectiveID == null) {
			return;
		}

		IWorkbenchWindow workbenchWindow = pPart.getSite().getWorkbenchWindow();

		IPerspectiveDescriptor currentPerspective = workbenchWindow.getActivePage()
				.getPerspective();

		// Already in the preferred perspective, so there is nothing to schedule.
		if (currentPerspective != null
				&& preferredPerspectiveID.equals(currentPerspective.getId())) {
			logger.trace("partActivated: same perspective");
			return;
		}

		schedulePerspectiveSwitch(preferredPerspectiveID);
	}

	/**
	 * @param preferredPerspectiveID
	 */
	private void schedulePerspectiveSwitch(final String preferredPerspectiveID) {

		logger.trace("schedulePerspectiveSwitch: {}", preferredPerspectiveID);

		// asyncExec runs the switch only after the current activation event has finished;
		// Display.getCurrent returns a display only on the UI thread, which is where part events
		// arrive.
		Display.getCurrent().asyncExec(
				new Runnable() {

					public void run() {

						logger.trace(
								"PerspectiveSwitch.run: {} ignoredForPartClosed:{}",
								preferredPerspectiveID, mPartClosed);

						// A part closed since the switch was scheduled cancels the switch and
						// resets the flag.
						if (mPartClosed) {
							mPartClosed = false;
							return;
						}

						// Set around openPerspective so that the perspective activation it fires
						// is not taken for a user change; finally clears it even when the opening
						// fails.
						mSwitching = true;
						try {
							PerspectiveHelper
									.openPerspective(preferredPerspectiveID);
						} catch (Exception e) {
							logger.warn(
									"Preferred perspective switching failed", e);
						} finally {
							mSwitching = false;
						}
					}
				});

	}

	/**
	 * {@inheritDoc}
	 */
	public void partBroughtToTop(IWorkbenchPart pPart) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void partClosed(IWorkbenchPart pPart) {
		if (isDisabled()) {
			return;
		}

		logger.trace("partClosed: {}", pPart.getTitle());

		mPartClosed = true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void partDeactivated(IWorkbenchPart pPart) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void partOpened(IWorkbenchPart pPart) {
	}

}
