/*
 * Wraps a MyTasksList in a titled Section. The title shows pending and in-progress activity
 * counts, which are fetched once when the control is built. The list's own control is created only
 * when the Section asks its content factory for content. Visibility calls require the control to
 * exist, and disposal passes down to the wrapped list.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.activity.MyTasksList;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MyTasksSection extends AbstractDataUIControlManager {

	private final MyTasksList myTasksList;
	private Section section;

	public MyTasksSection(final MyTasksList myTasksList) {
		// The list must not have its control yet, because this section creates that control inside
		// its own content area.
		Assert.assertArgumentNotNull(myTasksList, "myTaskList");
		Assert.assertArgumentCondition(!myTasksList.isControlCreated(),
				"myTasksList's control must not have been created");
		this.myTasksList = myTasksList;
	}

	@Override
	protected Control doCreateControl(final Composite parent) {
		section = new Section(parent);
		section.setTitleHeight(IDataHomeConstants.SECTION_TITLE_HEIGHT);
		long pending = 0;
		long running = 0;
		// Both counts stay 0 when the edition is closed; pending activities are counted for the
		// user's role names, in-progress ones for the username.
		if (getApplication().isDataEditionOpen()) {
			pending = getActivityExplorer().getPendingActivitiesCount(getApplication().getApplicationName(),
					getApplication().getDataEditionID(),
					getSecurityContext().getRoleNames());

			running = getActivityExplorer().getInProgressActivitiesCount(getApplication().getApplicationName(),
					getApplication().getDataEditionID(), getSecurityContext().getUsername());
		}

		// The title is set only here, so later refreshes of the list do not update these counts.
		section.setText(
				getMessage("HomePage_TaskSectionLabel",
						Long.valueOf(pending),
						Long.valueOf(running)));

		// The list's control is created inside whatever composite the Section supplies as content
		// parent.
		section.setContentFactory(new IControlFactory<Control>() {

			@Override
			public Control createControl(final Composite parent) {
				return myTasksList.createControl(parent);
			}
		});
		return section;
	}

	/**
	 * Change visibility of the section's control.
	 * 
	 * @param visible
	 *            control's visibility
	 */
	public void setVisible(final boolean visible) {
		// Throws IllegalStateException when called before createControl, since section is still
		// null then.
		if (!isControlCreated()) {
			throw new IllegalStateException(
					"Control must be created before invoking setVisible()");
		}
		section.setVisible(visible);
	}

	public boolean isVisible() {
		if (!isControlCreated()) {
			throw new IllegalStateException(
					"Control must be created before invoking isVisible()");
		}
		return section.isVisible();
	}

	public MyTasksList getMyTasksList() {
		return myTasksList;
	}

	@Override
	public void dispose() {
		// The wrapped list is disposed before the superclass disposes this manager.
		myTasksList.dispose();
		super.dispose();
	}

}
