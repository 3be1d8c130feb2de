package com.drarara.ui.commons.util.actions;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.IAction;

/**
 * The simplest clickVertizing strategy.
 * <p>
 * This implementation either never hides any action, or hides disabled actions, optionally except a given set of
 * actions that are never hidden. There are two predefined default strategies for the cases without such a set.
 * </p>
 */
public class SimpleClickVertizingStrategy implements ClickVertizingStrategy, Serializable {

    /**
     * Predefined constant that never hide any action, independently to its enable status.
     */
    public static final SimpleClickVertizingStrategy NEVER_HIDE_ACTION_STRATEGY = new SimpleClickVertizingStrategy(
            false);

    /**
     * Predefined constant that hides any disabled action.
     */
    public static final SimpleClickVertizingStrategy ALWAYS_HIDE_ACTION_STRATEGY = new SimpleClickVertizingStrategy(
            true);

    /**
     * The set of action that never should be hidden, even if disabled. This set is <code>null</code> for the
     * predefined strategies.
     */
    private Set<IAction> neverHiddenActions;

    /**
     * Strategy flag that defines if we should hide or not disabled actions.
     */
    private boolean shouldHideDisabledAction;

    /**
     * Constructs a strategy that hides disabled actions or never hides any action.
     *
     * @param pShouldHideDisabledActions
     *            handles whether we should hide or not disabled actions
     */
    private SimpleClickVertizingStrategy(final boolean pShouldHideDisabledActions) {

        this.shouldHideDisabledAction = pShouldHideDisabledActions;
        this.neverHiddenActions = null;
    }

    public SimpleClickVertizingStrategy(IAction... neverHiddenActions) {
        shouldHideDisabledAction = true;
        // Hides disabled actions unless they are listed. Membership is tested with the action's
        // equals and hashCode. Passing no actions behaves like ALWAYS_HIDE_ACTION_STRATEGY.
        this.neverHiddenActions = new HashSet<>(Arrays.asList(neverHiddenActions));
    }

    @Override
    public boolean shouldHide(final IAction pActionWaitingForTriggerHandling) {
        // With hiding off, the result never depends on the action, so enablement is not even read.
        if (!this.shouldHideDisabledAction) {
            return false;
        }
        if (this.neverHiddenActions == null) {
            // The predefined hiding strategy hides every disabled action, with no exceptions.
            return !pActionWaitingForTriggerHandling.isEnabled();
        }
        return !this.neverHiddenActions.contains(pActionWaitingForTriggerHandling)
                && !pActionWaitingForTriggerHandling.isEnabled();
    }

}
