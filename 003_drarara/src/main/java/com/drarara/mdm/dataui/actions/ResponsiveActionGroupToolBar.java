/*
 * Shows an action group as one of two toolbars stacked in a one-column container. The complete
 * toolbar holds every action set. The minimized toolbar holds a single configured action that
 * gathers all the sets. A resize listener compares the container's client width with minimalWidth
 * and calls setMaximized, which shows one toolbar and excludes the other from layout. dispose
 * releases both toolbars and then the container.
 */
package com.drarara.mdm.dataui.actions;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupToolBar;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.ClickVertizingStrategy;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.control.AbstractControlManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 *  Implementation of an {@link ActionGroupToolBar} that displays different toolbar depending on the composite size.
 *  It contains two {@link DefaultActionGroupToolBar} which differ by their {@link ActionGroup} which contains or not
 *  some {@link IAction}
 *
 */
public class ResponsiveActionGroupToolBar extends AbstractControlManager implements ActionGroupToolBar {

	/**
	 * A field initializer runs before the constructor body, so the services are available when
	 * minimizeActionGroup is called from the constructor.
	 */
	private final DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());

	private final ActionGroup actionGroup;
	private DefaultActionGroupToolBar minimizedToolBar;
	private DefaultActionGroupToolBar completeToolBar;
	private Composite container;
	private int minimalWidth;
	private boolean maximized;


	public ResponsiveActionGroupToolBar(ActionGroup actionGroup, ClickVertizingStrategy clickVertizingStrategy, int minimalWidth) {
		Assert.assertArgumentNotNull(actionGroup, "actionGroup");
		Assert.assertArgumentNotNull(clickVertizingStrategy, "clickVertizingStrategy");
		this.actionGroup = actionGroup;
		this.minimalWidth = minimalWidth;
		this.completeToolBar = new DefaultActionGroupToolBar(actionGroup, clickVertizingStrategy);
		// Building the minimized group calls the application's action configurer. With a
		// DefaultActionConfigurer, for example, it would look up "ResponsiveActionGroup_Text",
		// "ResponsiveActionGroup_Tooltip" and "ResponsiveActionGroup_Icon".
		this.minimizedToolBar = new DefaultActionGroupToolBar(minimizeActionGroup(actionGroup), clickVertizingStrategy);
	}


	@Override
	public ActionGroup getActionGroup() {
		return actionGroup;
	}

	/**
	 * Transform the provided actionGroup to an ActionGroup with only one action. Inside the action group , all the
	 * actionSet are kept in a dropdown action group.
	 *
	 * @param actionGroup
	 * @return ActionGroup
	 */
	private ActionGroup minimizeActionGroup(ActionGroup actionGroup) {
		ActionGroup minimizedActionGroup = new ActionGroup(null);
		ActionGroup dropActionGroup = new ActionGroup("ResponsiveActionGroup", true);
		// The same ActionSet objects are added here and used by the complete toolbar, so no copies
		// are made.
		for (int i = 0 ; i < actionGroup.getActionSetCount() ; ++i) {
			ActionSet actionSet = actionGroup.getActionSets().get(i);

			dropActionGroup.addActionSet(actionSet);
		}
		// The outer group, with a null id, contains exactly one set. That set holds only the
		// configured drop group.
		minimizedActionGroup.addActionSet(new ActionSet(getActionConfigurer().configure(dropActionGroup)));
		return minimizedActionGroup;
	}

	private ActionConfigurer getActionConfigurer() {
		return applicationServicesSupport.getActionConfigurer();
	}

	@Override
	protected Control doCreateControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(container);
		this.completeToolBar.createControl(container);
		this.minimizedToolBar.createControl(container);

		// maximized starts as false, so this call passes the change check and sets layout data on
		// both toolbars. Without it, neither toolbar would be excluded from the layout.
		setMaximized(true);

		container.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = container.getClientArea();
				// The comparison is strict. With minimalWidth 400, a width of 400 gives the
				// minimized toolbar and 401 gives the complete one.
				setMaximized(area.width > minimalWidth);
			}
		});

		return this.container;
	}

	private void setMaximized(boolean maximized) {
		if (this.maximized != maximized) {
			// Exclusion keeps the hidden toolbar from taking space in the grid. Visibility is set
			// alongside it so the two stay consistent.
			GridDataFactory.fillDefaults().grab(true, true).exclude(!maximized).applyTo(completeToolBar.getControl());
			this.completeToolBar.getControl().setVisible(maximized);

			// The minimized toolbar keeps at least its preferred width plus 6 pixels. A preferred
			// width of 32 gives 38.
			int minWidth = minimizedToolBar.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 6; // Add
			                                                                                          // additional
			                                                                                          // pixels

			GridDataFactory.fillDefaults().grab(true, true).exclude(maximized).minSize(minWidth, SWT.DEFAULT).applyTo(minimizedToolBar.getControl());
			this.minimizedToolBar.getControl().setVisible(!maximized);

			this.maximized = maximized;
			// A layout pass is forced because the layout data of both children changed.
			container.layout(true);
		}

	}

	@Override
	public void dispose() {
		// Both toolbars are disposed before the container that is their parent.
		this.completeToolBar.dispose();
		this.minimizedToolBar.dispose();
		this.container.dispose();
		super.dispose();
	}

}
