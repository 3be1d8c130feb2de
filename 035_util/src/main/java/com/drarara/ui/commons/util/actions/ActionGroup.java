package com.drarara.ui.commons.util.actions;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ActionGroup provides a way of grouping actions together.
 * <ul>
 * <li>An action group is composed of {@link ActionSet sets} of actions instead
 * of just a list of actions.</li>
 * <li>The enabled state of an {@link ActionGroup} is calculated based on the
 * enabled state of all of its actions.</li>
 * <li>An {@link ActionGroup} can have a style of {@link IAction#AS_DROP_DOWN_MENU}
 * or not depending on a {@link #getStyle()} configuration.
 * <li>If the style is not {@link IAction#AS_DROP_DOWN_MENU} then the following
 * rules are used for running this action:
 * <ul>
 * <li>if the group is empty then do nothing;</li>
 * <li>if the first action is an {@link ActionGroup} then do nothing;</li>
 * <li>if the first action is disabled then do nothing;</li>
 * <li>otherwise run the first action.</li>
 * </ul>
 * </li>
 * <li>If the style is {@link IAction#AS_DROP_DOWN_MENU} then do nothing.</li>
 * <li>The {@link #getActualStyle()} returns the {@link IAction#AS_PUSH_BUTTON}
 * style if this group has no style and is either empty or has only its first
 * action enabled, or {@link IAction#AS_DROP_DOWN_MENU} otherwise.</li>
 * </ul>
 * <p>
 * This action group should be used in complement to the {@link ActionGroupSupport} helper
 * for executing and rendering this action group.
 * </p>
 * 
 */
public final class ActionGroup extends AbstractAction {

    /**
     * The property fired when the action sets have changed.
     */
    protected static final String ACTION_SETS_PROPERTY = "actionSets";
    /**
     * The property fired when the style of this actionGroup have changed.
     */
    public static final String ACTUAL_STYLE_PROPERTY = "actualStyle";

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Listen to changes in the actions enabled state to know if this action
     * group is enabled or not.
     */
    private class ChildrenEnabledChangeHandler implements
            IPropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            // Only enabled changes matter here; other child properties such as text or image never
            // touch the counter.
            if (event.getProperty().equals(PROP_ENABLED)) {
                handleChildrenEnabledChange(event);
            }
        }

    }

    /**
     * The action sets.
     */
    private final List<ActionSet> actionSets = new ArrayList<ActionSet>();
    /**
     * The listener for children enable state changes.
     */
    private final IPropertyChangeListener childrenEnabledChangeHander = new ChildrenEnabledChangeHandler();
    /**
     * The number of enabled actions of this action group.
     */
    private int enabledActionCount = 0;
    /**
     * The old enabled state of this action group. This property is updated each
     * time this action group triggers actions that may change its enabled
     * state.
     */
    private boolean oldEnabled;
    /**
     * The old {@link #getActualStyle()} of this action group. This property is
     * updated each time this action group triggers actions that may change its
     * enabled state.
     */
    private int oldActualStyle;
    /**
     * The style does likely not change.
     */
    private final int style;

    /**
     * Create an empty action group without style.
     * 
     * @param id
     *            the ID for this action group.
     */
    public ActionGroup(final String id) {
        this(id, null);
    }

    /**
     * Create an empty action group with the given label and no image, and
     * whithout style.
     * 
     * @param id
     *            the ID for this action group.
     * @param label
     *            the text label for this action group, <code>null</code> is
     *            allowed.
     */
    public ActionGroup(final String id, final String label) {
        this(id, label, null);
    }

    /**
     * Create an empty action group with the given label and image, and
     * without style.
     * 
     * @param id
     *            the ID for this action group.
     * @param label
     *            the text label for this action group, <code>null</code> is
     *            allowed.
     * @param image
     *            the icon for this action group, <code>null</code> is allowed.
     */
    public ActionGroup(final String id, final String label,
            final ImageDescriptor image) {
        this(id, label, image, false);
    }

    /**
     * Creates an empty action group.
     * 
     * @param id
     *            the ID for this action group.
     * @param label
     *            the text label for this action group, <code>null</code> is
     *            allowed.
     * @param image
     *            the icon for this action group, <code>null</code> is allowed.
     * @param dropDownStylePreferred
     *            if <code>true</code>, the preferred style for this action
     *            group is the drop down menu. If <code>false</code> the
     *            preferred style is <code>0</code>.
     */
    public ActionGroup(final String id, final String label,
            final ImageDescriptor image, final boolean dropDownStylePreferred) {
        super(id, label, image);
        this.style = dropDownStylePreferred ? IAction.AS_DROP_DOWN_MENU : 0;
    }

    /**
     * Only this constructor seeds oldEnabled and oldActualStyle; the other constructors leave them
     * at false and 0, so the first update may fire a change event from those defaults.
     */
    public ActionGroup(final String id, final boolean dropDownStylePreferred) {
        super(id);
        this.style = dropDownStylePreferred ? IAction.AS_DROP_DOWN_MENU : 0;
        oldEnabled = isEnabled();
        oldActualStyle = getActualStyle();
    }

    /**
     * @return <code>true</code> if this action group contains no actions
     *         set.
     */
    public boolean isEmpty() {
        return actionSets.isEmpty();
    }

    /**
     * Return an immutable list of the ActionSets in this group.
     * 
     * @return the ActionSet list.
     */
    public List<ActionSet> getActionSets() {
        return Collections.unmodifiableList(actionSets);
    }

    @Override
    public void setMenuCreator(final IMenuCreator creator) {
        // we don't allow to set manually allow menu creator.

    }

    /**
     * Empty implementation, enable state is managed through children.
     */
    @Override
    public void setEnabled(final boolean enabled) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() {
        if (getEnabledActionCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * If the style defined for this action set is <code>0</code> and if the
     * group is empty or only its first action is enabled then this method
     * consider that the 'actual' style is {@link IAction#AS_PUSH_BUTTON}.
     * Otherwise the 'actual' style is {@link IAction#AS_DROP_DOWN_MENU}.
     */
    public int getActualStyle() {

        if (getStyle() == 0) {
            // if only the first action is enabled then return AS_PUSH_BUTTON

            final IAction action = getFirstAction();
            // An empty group has no first action and is treated as a push button.
            if (action == null) {
                return IAction.AS_PUSH_BUTTON;
            }

            final IAction actionSet = getFirstAction();
            // The group behaves as a push button only when the first action is the single enabled
            // one; for example two enabled actions give a count of 2 and a drop down menu.
            if (actionSet.isEnabled() && getEnabledActionCount() == 1) {

                return IAction.AS_PUSH_BUTTON;
            }
            return IAction.AS_DROP_DOWN_MENU;
        } else {
            // A preferred drop down style always wins, whatever the children's state.
            return IAction.AS_DROP_DOWN_MENU;
        }
    }

    /**
     * Update the enabled and style properties firing changes if needed.
     */
    private void updateEnabledAndActualStylePropertiesIfNeeded() {
        // Enabled is checked before actual style, so listeners get the enabled event first.
        maybeUpdateEnabledPropertyIfNeeded();
        maybeUpdateActualStylePropertyIfNeeded();
    }

    /**
     * Fires a changed property event for enabled property if oldEnabled
     * != isEnabled().
     */
    private void maybeUpdateEnabledPropertyIfNeeded() {
        final boolean enabled = isEnabled();
        // fire a state change if needed
        if (enabled != oldEnabled) {
            if (logger.isDebugEnabled()) {
                logger.debug("Enabled property changed for ActionGroup ["
                        + getId() + "]: [" + oldEnabled + "] to [" + enabled
                        + "] => notifying listeners");
            }
            // The cached value is updated before firing so a listener calling back in sees no
            // pending change and fires nothing again.
            oldEnabled = enabled;
            // The old value is given as the negation of the new one, which holds because the event
            // fires only when the two differ.
            firePropertyChange(PROP_ENABLED, !enabled, enabled);
        }
    }

    /**
     * Fires an actualStyle changed property event is oldActualStyle !=
     * getActualStyle().
     */
    private void maybeUpdateActualStylePropertyIfNeeded() {
        final int newActualStyle = getActualStyle();
        if (newActualStyle != oldActualStyle) {

            if (logger.isDebugEnabled()) {
                logger.debug("ActualStyle property changed for ActionGroup ["
                        + getId() + "]: [" + oldActualStyle + "] to ["
                        + newActualStyle + "] => notifying listeners");
            }

            // The previous style is kept in a local because the field is overwritten before the
            // event is fired with both values.
            final int previousActualStyle = oldActualStyle;
            oldActualStyle = newActualStyle;

            firePropertyChange(ACTUAL_STYLE_PROPERTY, previousActualStyle,
                    newActualStyle);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getStyle() {
        return style;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doExecute() {
        // isRunnable is checked here and again inside getRunnableAction, so the action run is
        // always the first action found at that moment.
        if (isRunnable()) {
            getRunnableAction().run();
        }
    }

    /**
     * @return the first action of this action group. If this action
     *         group is empty then this method returns <code>null</code>.
     */
    protected IAction getFirstAction() {
        // Sets are walked in order and the first non-empty one yields the first action, so an
        // empty set added through setActionSets is skipped.
        final Iterator<ActionSet> iterator = actionSets.iterator();

        while (iterator.hasNext()) {
            final ActionSet actionSet = iterator.next();

            final Iterator actionIterator = actionSet.iterator();
            if (actionIterator.hasNext()) {
                final IAction action = (IAction) actionIterator.next();
                return action;
            }
        }
        return null;
    }

    /**
     * Determines whether the {@link #run()} method can perform a run. To be
     * runnable, this action group:
     * <ul>
     * <li>Must not be drop down style. When this action group is rendered in a
     * menu, its children are inlined into the menu. When it is rendered in a
     * toolbar, a menu is built for it. When this action group is executed, its
     * first action must be executed.</li>
     * <li>It must not be empty, because at least one action must be runnable to
     * perform a run.</li>
     * <li>Its first action must not be an {@link ActionGroup}.</li>
     * <li>Its first action must be enabled.</li>
     * </ul>
     * 
     * @return <code>true</code> if {@link #run()} can performed, or
     *         <code>false</code> otherwise.
     */
    public boolean isRunnable() {
        // A drop down group is never runnable, even when its first action is enabled.
        if (style == IAction.AS_DROP_DOWN_MENU || isEmpty()) {
            return false;
        } else if (!(getFirstAction() instanceof ActionGroup)) {
            // The group is not empty here, but getFirstAction can still return null when every set
            // is empty, and this call would then fail.
            if (getFirstAction().isEnabled()) {
                // If the first action is an action and it is enabled
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Return the only runnable action of this action group or <code>null</code>
     * if this action group is not runnable (See {@link #isRunnable()}).
     * 
     * @return the only runnable action of this action group or <code>null</code>
     *         if this action group is not runnable (See {@link #isRunnable()}).
     */
    public IAction getRunnableAction() {
        if (!isRunnable()) {
            return null;
        }
        return getFirstAction();
    }

    /**
     * Adds the given actions to this action group, as one set.
     */
    public void addActionSet(final IAction... actions) {
        addActionSet(new ActionSet(actions));
    }

    /**
     * Adds the given actions of actions to this action group.
     * 
     * @param actionSet
     *            the new action set to add in this action group, not
     *            <code>null</code> nor to emty.
     */
    public void addActionSet(final ActionSet actionSet) {
        Assert.assertArgumentNotNull(actionSet, "actionSet");
        // Empty sets are refused here, though setActionSets and the ActionSet itself do not
        // enforce this.
        Assert.assertArgumentCondition(actionSet.size() != 0,
                "actionSet must not be empty");
        actionSets.add(actionSet);

        for (final IAction action : actionSet) {
            // Each action in the set gets the listener and adds to the count only if it is enabled
            // now; adding the same action twice counts it twice.
            action.addPropertyChangeListener(childrenEnabledChangeHander);
            if (action.isEnabled()) {
                enabledActionCount++;
            }
        }

        // The sets event fires before the enabled and style events, so listeners see the new
        // content before the derived states change.
        firePropertyChange(ACTION_SETS_PROPERTY, null, actionSet);

        updateEnabledAndActualStylePropertiesIfNeeded();
    }

    /**
     * Remove the given action set from this action group.
     * 
     * @param actionSet
     *            The action set to remove, not <code>null</code>. If not
     *            found, then do nothing.
     */
    public void removeActionSet(final ActionSet actionSet) {
        Assert.assertArgumentNotNull(actionSet, "actions");
        // Nothing is fired when the set is not in the group.
        if (actionSets.remove(actionSet)) {

            for (final IAction action : actionSet) {
                action.removePropertyChangeListener(childrenEnabledChangeHander);
                if (action.isEnabled()) {
                    // The count drops only for actions enabled at removal, which matches the count
                    // kept by the listener.
                    enabledActionCount--;
                }
            }

            firePropertyChange(ACTION_SETS_PROPERTY, actionSet, null);
            updateEnabledAndActualStylePropertiesIfNeeded();
        }
    }

    /**
     * Set the actions set of this action. The given action sets replace the
     * current action sets.
     * 
     * @param actionSets
     *            the list of actions. Must not be <code>null</code>.
     */
    public void setActionSets(final List<ActionSet> actionSets) {
        Assert.assertArgumentNotNull(actionSets, "actions");

        // The old sets are copied because the live list is cleared below and the copy is sent as
        // the event's old value.
        final List<ActionSet> oldActionSets = new ArrayList<ActionSet>(
                getActionSets());

        for (final ActionSet actionSet : oldActionSets) {
            for (final IAction action : actionSet) {
                action.removePropertyChangeListener(childrenEnabledChangeHander);
            }
        }

        // The count is rebuilt from scratch, so any drift from earlier events is dropped here.
        this.enabledActionCount = 0;
        this.actionSets.clear();

        for (final ActionSet actionSet : actionSets) {
            this.actionSets.add(actionSet);
            for (final IAction action : actionSet) {
                action.addPropertyChangeListener(childrenEnabledChangeHander);
                if (action.isEnabled()) {
                    enabledActionCount++;
                }
            }
        }

        // The live internal list is passed as the new value, so listeners see later changes to it.
        firePropertyChange(ACTION_SETS_PROPERTY, oldActionSets, this.actionSets);
        updateEnabledAndActualStylePropertiesIfNeeded();
    }

    /**
     * Remove all of the group's actions.
     */
    public void clear() {
        // Clearing goes through setActionSets so listeners are detached and the same events fire.
        setActionSets(Collections.<ActionSet> emptyList());
    }

    /**
     * Called when the enabled state of a children action changes.
     */
    private void handleChildrenEnabledChange(final PropertyChangeEvent event) {

        // Counts on the event carrying the Boolean.TRUE instance; any other new value, including a
        // separate true Boolean, is counted as a disable.
        if (event.getNewValue() == Boolean.TRUE) {
            // The counter is kept in step with child events instead of being recounted, so every
            // child must have this listener attached exactly while its set is in the group.
            enabledActionCount++;
        } else {
            enabledActionCount--;
        }

        updateEnabledAndActualStylePropertiesIfNeeded();
    }

    /**
     * Returns the ActionSet at the given index in the list of actions.
     * 
     * @param actionIndex
     *            the index of the ActionSet to return.
     * @return the ActionSet at the given index.
     */
    public ActionSet getActionSetAt(final int actionIndex) {
        return actionSets.get(actionIndex);
    }

    /**
     * @return the count of the group's action sets.
     */
    public int getActionSetCount() {
        return actionSets.size();
    }

    /**
     * @return the number of enabled action in this group. If this count is 1
     *         then only one action is enabled. If this count if greater that 1,
     *         then at least two actions are enabled.
     */
    public int getEnabledActionCount() {
        return this.enabledActionCount;
    }

    /**
     * Return the list of the currently enabled actions.
     * 
     * @return the list of the currently enabled actions.
     */
    public List<IAction> getEnabledActions() {
        final List<IAction> enabled = new ArrayList<IAction>();
        for (final ActionSet actionSet : actionSets) {
            for (final IAction action : actionSet) {
                if (action.isEnabled()) {
                    enabled.add(action);
                }
            }
        }
        // The returned list is a snapshot taken at call time and cannot be modified.
        return Collections.<IAction> unmodifiableList(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final String actionSetsDetail = StringUtils.join(actionSets, " | ",
                new Appender<ActionSet>() {

                    @Override
                    public void append(final Appendable appendable,
                            final ActionSet s) throws IOException {
                        appendable.append(s.toString());
                    }
                });

        return "ActionGroup[id: " + getId() + ", actionSets: " + actionSetsDetail
               + "]";
    }

    /**
     * Adds the given property change listener.
     * 
     * @param listener
     *            the property change listener to add, not <code>null</code>.
     */
    public void addActionGroupChangeListener(
            final IPropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public Collection<IPropertyChangeListener> getPropertyChangeListeners() {
        // Only the registered listeners that are IPropertyChangeListener instances are returned.
        return ListUtil.filterInstanceOf(Arrays.<Object> asList(getListeners()),
                IPropertyChangeListener.class);
    }

    /**
     * Removes the given property change listener.
     * 
     * @param listener
     *            the property change listener to remove, not <code>null</code>.
     */
    public void removeActionGroupChangeListener(
            final IPropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }
}
