/*
 * Switches the workbench to the preferred perspective of an activated part that implements
 * IPreferredPerspectivePart, when that part names a non-null perspective ID that differs from the
 * active page's perspective. The switch is queued asynchronously on the display. Three flags
 * coordinate events. An external perspective activation, or a call to ignoreNextActivation,
 * swallows the next part activation. A part closing before the queued switch runs cancels it. A
 * switching flag marks switches made by this listener, so their own activation event does not set
 * the ignore flag.
 */
package com.drarara.ui.commons.util.editors;

import com.drarara.ui.platform.product.PerspectiveHelper;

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
 * {@link IPartListener} that switches the perspective to the preferred perspective of parts that shall have a preferred
 * perspective.
 * 
 * Note that the perspective switch is executed asynchronously.
 */
public class PreferredPerspectivePartListener implements IPartListener {

  private static final Logger sLogger = LoggerFactory.getLogger(PreferredPerspectivePartListener.class);

  private IWorkbenchWindow mWorkbenchWindow;
  private boolean mIgnoreNextActivation;
  private boolean mPartClosed;
  /**
   * True only while the queued task calls PerspectiveHelper.openPerspective, so any perspective
   * activation raised during that call is not treated as external.
   */
  private boolean mSwitching;

  private final class ExternalPerpesctiveActivationListener extends PerspectiveAdapter {
    @Override
    public void perspectiveActivated(IWorkbenchPage pPage, IPerspectiveDescriptor pPerspective) {
      doPerspectiveActivated(pPerspective);
    }
  }

  public PreferredPerspectivePartListener(IWorkbenchWindow pWorkbenchWindow) {
    mWorkbenchWindow = pWorkbenchWindow;
    // Perspective activations in this window feed doPerspectiveActivated.
    mWorkbenchWindow.addPerspectiveListener(new ExternalPerpesctiveActivationListener());
  }

  /**
   * Called when a perspective gets activated. If the perspective was switched externally, the next part activation is
   * ignored.
   */
  protected void doPerspectiveActivated(IPerspectiveDescriptor pPerspective) {
    if (isDisabled()) {
      return;
    }
    sLogger.trace("perspectiveActivated: {}", pPerspective.getLabel());

    // Only switches not initiated by this listener cause the next activation to be ignored.
    if (!mSwitching) {
      ignoreNextActivation();
    }
  }

  public void ignoreNextActivation() {
    if (isDisabled()) {
      return;
    }
    sLogger.trace("ignoreNextActivation");
    mIgnoreNextActivation = true;
  }

  public void partActivated(IWorkbenchPart pPart) {
    if (isDisabled()) {
      return;
    }
    // A fresh activation clears any earlier close, so closing editor A and then activating B does
    // not cancel the switch B is about to queue.
    mPartClosed = false;
    sLogger.trace("partActivated: {} ignored:{} ", pPart.getTitle(), mIgnoreNextActivation);
    if (mIgnoreNextActivation) {
      mIgnoreNextActivation = false;
      return;
    }
    if (!(pPart instanceof IPreferredPerspectivePart)) {
      return;
    }
    String preferredPerspectiveID = ((IPreferredPerspectivePart) pPart).getPreferredPerspectiveID();
    if (preferredPerspectiveID == null) {
      return;
    }
    IWorkbenchWindow workbenchWindow = pPart.getSite().getWorkbenchWindow();
    IPerspectiveDescriptor currentPerspective = workbenchWindow.getActivePage().getPerspective();
    // A null current perspective counts as different, so a switch is still scheduled.
    if (currentPerspective != null && preferredPerspectiveID.equals(currentPerspective.getId())) {
      sLogger.trace("partActivated: same perspective");
      return;
    }
    schedulePerspectiveSwitch(preferredPerspectiveID);
  }

  private void schedulePerspectiveSwitch(final String preferredPerspectiveID) {
    sLogger.trace("schedulePerspectiveSwitch: {}", preferredPerspectiveID);
    // Display.getCurrent() is non-null only on a UI thread, so this relies on part events arriving
    // there; the switch runs later, after the current event handling.
    Display.getCurrent().asyncExec(new Runnable() {
      @Override
      public void run() {
        sLogger.trace("PerspectiveSwitch.run: {} ignoredForPartClosed:{}", preferredPerspectiveID, mPartClosed);
        // A part closed between scheduling and running drops this switch; resetting the flag makes
        // one close cancel only one switch.
        if (mPartClosed) {
          mPartClosed = false;
          return;
        }
        mSwitching = true;
        try {
          PerspectiveHelper.openPerspective(preferredPerspectiveID);
        } catch (Exception e) {
          sLogger.warn("Preferred perspective switching failed", e);
        } finally {
          // Resetting in finally matters when opening throws: a stuck flag would make every later
          // external switch look self-initiated, so the next activation would no longer be
          // ignored.
          mSwitching = false;
        }
      }
    });
  }

  public void partBroughtToTop(IWorkbenchPart pPart) {

  }

  public void partClosed(IWorkbenchPart pPart) {
    if (isDisabled()) {
      return;
    }
    sLogger.trace("partClosed: {}", pPart.getTitle());
    mPartClosed = true;
  }

  public void partDeactivated(IWorkbenchPart pPart) {
  }

  /** Subclasses may override to disable this listener. */
  protected boolean isDisabled() {
    return false;
  }

  public void partOpened(IWorkbenchPart pPart) {
  }

}
