package com.drarara.ui.commons.util.events;

import com.drarara.commons.util.lang.Assert;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A Helper class used to detect when focus is gained and lost for a logical group of controls.
 */
public class GroupFocusHelper {

    /**
     * A listener that will be invoked when the focus is in (gain) or out (lost) of a group of controls.
     */
    public static interface IGroupFocusListener {
        /**
         * Called when a control gains focus and was previously out of the
         * registered group of controls.
         * 
         * @param pPreviouslyFocused
         *            The control that had focus prior to this function being
         *            called. Can be null if nothing was focused or something
         *            outside this JVM was.
         * @param pNewlyFocused
         *            The control that is gaining focus as part of this method
         *            call.
         */
        void groupFocusGained( Control pPreviouslyFocused, Control pNewlyFocused);

        /**
         * Called when a control gains focus and was previously in the
         * registered group of controls.
         * 
         * @param pPreviouslyFocused
         *            The control that had focus prior to this function being
         *            called.
         * @param pNewlyFocused
         *            The control that is gaining focus as part of this method
         *            call.
         */
        void groupFocusLost(Control pPreviouslyFocused, Control pNewlyFocused);
    }

    /**
     * Installed as a display-wide FocusIn filter, so it sees focus changes for every control on
     * the display before any control-level listener runs.
     */
    private class InternalGroupFocusListener implements Listener {

        @Override
        public void handleEvent(Event event) {
            // Filters can receive events from non-control widgets; only controls carry a focus
            // position that can be tested against the group.
            if (event.widget instanceof Control) {
                GroupFocusHelper.this.focusIn((Control) event.widget);
            }
        }
    }

    private final Set<Control> mControls;
    private final Set<Composite> mComposites;

    private final InternalGroupFocusListener mListener;

    private Control mFocusedControl;

    private boolean mFocusedControlInGroup;
    private IGroupFocusListener mGroupFocusListener;
    private Display mDisplay;
    private boolean mRegistered;
    private Shell mLimitToShell;

    /**
     * Creates a new GroupFocusHelper that will monitor focus for all the controls that are within a single shell.
     * 
     * @param limitToShell
     *            The shell to limit monitoring to.
     * @param listener
     *            An IGroupFocusListener instance.
     */
    public GroupFocusHelper(Shell limitToShell, IGroupFocusListener listener) {
        this(limitToShell.getDisplay(), listener);
        this.mLimitToShell = limitToShell;
    }

    /**
     * Creates a new GroupFocusHelper.
     * 
     * @param pDisplay
     *            The display on which this is used.
     * @param listener
     *            An IGroupFocusListener instance.
     */
    public GroupFocusHelper(Display pDisplay, IGroupFocusListener listener) {
        Assert.assertArgumentNotNull(listener, "listener");
        this.mDisplay = pDisplay;
        this.mComposites = new HashSet<Composite>();
        this.mControls = new HashSet<Control>();
        this.mListener = new InternalGroupFocusListener();
        this.mGroupFocusListener = listener;
    }

    protected void focusIn( Control pNewlyFocused ) {
        // With a shell limit, shells themselves and controls of other shells are ignored entirely,
        // so the stored focus state stays at the last control seen inside the limiting shell.
        if(mLimitToShell==null || (!(pNewlyFocused instanceof Shell) && pNewlyFocused.getShell()==this.mLimitToShell)){
            Control previouslyFocused = this.mFocusedControl;
            boolean isOldInGroup = this.mFocusedControlInGroup;
            boolean isNewInGroup = isInGroup(pNewlyFocused);
            
            // State is updated before notifying, so a listener that moves focus re-enters focusIn
            // with the new control as the previous one.
            this.mFocusedControl = pNewlyFocused;
            this.mFocusedControlInGroup = isNewInGroup;
            
            // Moves inside the group, or between two controls outside it, fire nothing; only
            // crossing the boundary notifies.
            if(isOldInGroup && !isNewInGroup){
                groupFocusLost(previouslyFocused, pNewlyFocused);
            }
            
            if(!isOldInGroup && isNewInGroup){
                groupFocusGained(previouslyFocused, pNewlyFocused);
            }
        }
    }

    private void groupFocusGained( Control pPreviouslyFocused, Control pNewlyFocused)
    {
        this.mGroupFocusListener.groupFocusGained(pPreviouslyFocused, pNewlyFocused);
    }
    
    private void groupFocusLost( Control pPreviouslyFocused, Control pNewlyFocused)
    {
       this.mGroupFocusListener.groupFocusLost(pPreviouslyFocused, pNewlyFocused);
    }

    private boolean isInGroup( Control control ) {
        if (this.mControls.contains(control)) {
            return true;
        }
        
        // Walks up the parent chain, so any descendant of a registered composite counts as in the
        // group, however deep.
        if (!this.mComposites.isEmpty()) {
            Control currentControl = control;
            // A null control (nothing focused) or a disposed ancestor ends the walk with a
            // not-in-group result.
            while (currentControl != null && !currentControl.isDisposed()) {
                if (this.mComposites.contains(currentControl)) {
                    return true;
                }
                currentControl = currentControl.getParent();
            }
            return false;
        }

        return false;
    }
    
    public void addControlToGroup(Control control) {
        // Membership is frozen once registered, because the cached in-group flag of the current
        // focus would otherwise go stale.
        Assert.assertState(!this.mRegistered, "Already registered");
        this.mControls.add(control);
    }

    public void addCompositeToGroup( Composite pComposite ) {
        Assert.assertState(!this.mRegistered, "Already registered");
        this.mComposites.add(pComposite);
    }

    public void register() {
        Assert.assertState(!this.mRegistered, "Already registered");
        // The filter is attached before the current focus is read, so no focus change between the
        // two steps is missed.
        this.mDisplay.addFilter(SWT.FocusIn, this.mListener);
        this.mRegistered=true;
        
        // May be null when no control of this display has focus; isInGroup then reports false.
        this.mFocusedControl=this.mDisplay.getFocusControl();
        this.mFocusedControlInGroup = isInGroup(this.mFocusedControl);
    }
    
    public void unregister() {
        Assert.assertState(this.mRegistered, "Not yet registered");
        // The stored focus state is kept, so a later register() replaces it from the display's
        // current focus.
        this.mDisplay.removeFilter(SWT.FocusIn, this.mListener);
        this.mRegistered=false;
    }
}
