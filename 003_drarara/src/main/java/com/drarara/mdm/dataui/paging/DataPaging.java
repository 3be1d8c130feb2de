package com.drarara.mdm.dataui.paging;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.commons.util.actions.AbstractAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Control which may be used to visualize data paging.
 * <p>
 * Such a control is composed of a label showing the current data range and a
 * link showing the total data count or launching its computation.
 * </p>
 * <p>
 * Actions are provided to move to the next / previous data page, to refresh
 * the data page and to update the page size.
 * </p>
 *
 */
public class DataPaging<T> extends AbstractDataUIControlManager implements
		PropertyChangeListener {

	private DataPagingModel<T> model;

	private Label pagingLabel;

	private Link dataCountLink;

	private IAction movePreviousDataPageAction;

	private IAction moveNextDataPageAction;

	private IAction refreshDataPageAction;

	private IAction updatePageSizeAction;

	private Composite dataPagingInfoComposite;

	/**
	 * {@link IInputValidator} checking that a value is an integer > 0.
	 */
	private class PageSizeInputValidator implements IInputValidator{
        @Override
		public String isValid(String newText) {
        	final String errorMessage = getMessage("DataPaging_UpdatePageSizeError_Text");//$NON-NLS-1$
			try {
	            // Non-numeric text and text outside the int range both raise NumberFormatException
	            // and are reported with the same message as zero or negative values.
	            int pageSize = Integer.valueOf(newText).intValue();
	            if (pageSize > 0) {
	            	return null;
	            }
	            return errorMessage;
            } catch (NumberFormatException e) {
            	return errorMessage;
            }
        }

    }

	public DataPaging(final DataPagingModel<T> model) {
		setModel(model);
	}

	@Override
	protected Control doCreateControl(final Composite parent) {
		dataPagingInfoComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(dataPagingInfoComposite);

		pagingLabel = new Label(dataPagingInfoComposite, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(0, 2).applyTo(pagingLabel);
		dataCountLink = new Link(dataPagingInfoComposite, SWT.NONE);
		// Gives the link a custom variant for styling under RAP.
		dataCountLink.setData("org.eclipse.rap.rwt.customVariant", "computeRowCount"); //$NON-NLS-1$ //$NON-NLS-2$
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(dataCountLink);
		dataCountLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clicking the link computes the total count; the resulting property change event
				// updates the label.
				countData();
			}
		});

		updatePagingControls();
		return dataPagingInfoComposite;
	}

	public DataPagingModel<T> getModel() {
		return model;
	}

	public void setModel(final DataPagingModel<T> model) {
		Assert.assertArgumentNotNull(model, "model"); //$NON-NLS-1$
		// Detaches from the previous model so its events no longer update these controls.
		if (this.model != null) {
			this.model.removePropertyChangeListener(this);
		}
		this.model = model;
		this.model.addPropertyChangeListener(this);
		// The actions exist independently of the control, so their enablement is updated even
		// before the control is created.
		setDataPagingEnabledState();
		if (isControlCreated()) {
			// Update paging controls if control already created
			updatePagingControls();
		}
	}

	/**
	 * Updates paging controls from current model state.
	 */
	private void updatePagingControls() {
		// The label shows one-based positions. Example: start index 0 with 20 elements shows "1 -
		// 20".
		if (model.getDataPage().isEmpty()) {
			pagingLabel.setText(""); //$NON-NLS-1$
		} else {
			pagingLabel.setText((model.getDataPage().getStartIndex() + 1) + " - " //$NON-NLS-1$
					+ (model.getDataPage().getEndIndex() + 1));
		}
		// A known count is shown as plain text; an unknown count shows a "..." link that starts
		// the computation.
		if (model.getDataCount() != -1) {
			dataCountLink.setText("(" + model.getDataCount() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			dataCountLink.setText("(<a>...</a>)"); //$NON-NLS-1$
			dataCountLink.setToolTipText(getMessage("DataPaging_ComputeDataCount")); //$NON-NLS-1$
		}

		// The parent is laid out again because the label and link texts change width.
		dataPagingInfoComposite.getParent().layout(true , true);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Any model property change updates enablement and text; the event type is not inspected.
		setDataPagingEnabledState();
		if (isControlCreated()) {
			// Update paging controls if control already created
			updatePagingControls();
		}
	}

	/**
	 * Sets the enablement state for the paging controls.
	 */
	private void setDataPagingEnabledState() {
		getMoveNextDataPageAction().setEnabled(model.isNextDataPageAvailable());
		getMovePreviousDataPageAction().setEnabled(model.isPreviousDataPageAvailable());
	}

	/**
	 * Returns the action for moving to next data page.
	 *
	 * @return The action
	 */
	public IAction getMoveNextDataPageAction() {
		// Actions are created lazily and cached, so every caller gets the same instance.
		if (moveNextDataPageAction == null) {
			moveNextDataPageAction =
				new AbstractAction(getMoveNextDataPageActionId()) {
					@Override
					protected void doExecute() {
						nextDataPage();
					}
				};
			getActionConfigurer().configure(moveNextDataPageAction);
		}
		return moveNextDataPageAction;
	}

	/**
	 * Returns the action for moving to previous data page.
	 *
	 * @return The action
	 */
	public IAction getMovePreviousDataPageAction() {
		if (movePreviousDataPageAction == null) {
			movePreviousDataPageAction =
				new AbstractAction(getMovePreviousDataPageActionId()) {
					@Override
					protected void doExecute() {
						previousDataPage();
					}
				};
			getActionConfigurer().configure(movePreviousDataPageAction);
		}
		return movePreviousDataPageAction;
	}

	/**
	 * Returns the action id for moving to next data page.
	 *
	 * @return The action id
	 */
	protected String getMoveNextDataPageActionId() {
		return "DataPaging_MoveNextDataPageAction"; //$NON-NLS-1$
	}

	/**
	 * Returns the action id for moving to previous data page.
	 *
	 * @return The action id
	 */
	protected String getMovePreviousDataPageActionId() {
		return "DataPaging_MovePreviousDataPageAction"; //$NON-NLS-1$
	}

	/**
	 * Returns the action for refreshing the data page.
	 *
	 * @return The action
	 */
	public IAction getRefreshDataPageAction() {
		if (refreshDataPageAction == null) {
			refreshDataPageAction =
				new AbstractAction(getRefreshDataPageActionId()) {
					@Override
					protected void doExecute() {
						resetPaging();
					}
				};
			getActionConfigurer().configure(refreshDataPageAction);
		}
		return refreshDataPageAction;
	}

	/**
	 * Returns the action id for refreshing the data page.
	 *
	 * @return The action id
	 */
	protected String getRefreshDataPageActionId() {
		return "DataPaging_RefreshDataPageAction"; //$NON-NLS-1$
	}

	/**
	 * Returns the action for updating the page size.
	 *
	 * @return The action
	 */
	public IAction getUpdatePageSizeAction() {
		if (updatePageSizeAction == null) {
			updatePageSizeAction =
				new AbstractAction(getUpdatePageSizeActionId()) {
					@Override
					protected void doExecute() {
						maybeUpdatePageSize();
					}
				};
			getActionConfigurer().configure(updatePageSizeAction);
		}
		return updatePageSizeAction;
	}

	/**
	 * Returns the action id for updating the page size.
	 *
	 * @return The action id
	 */
	protected String getUpdatePageSizeActionId() {
		return "DataPaging_UpdatePageSizeAction"; //$NON-NLS-1$
	}

	/**
	 * Called to update the page size through a dialog.
	 */
	protected void maybeUpdatePageSize() {
		final InputDialog dialog = new InputDialog(
				dataPagingInfoComposite.getShell(),
				getMessage("DataPaging_UpdatePageSizeDialog_Title", getLocaleContext().getLocale()), //$NON-NLS-1$
				getMessage("DataPaging_UpdatePageSizeDialog_Message"), //$NON-NLS-1$
				String.valueOf(model.getPageSize()),
				new PageSizeInputValidator());
		if (dialog.open() == Window.OK) {
			// The validator only accepts positive integers, so parsing the value after OK cannot
			// fail.
			model.setPageSize(Integer.valueOf(dialog.getValue()));
		}
	}

	/**
	 * Called to navigate to next data page.
	 */
	public void nextDataPage() {
		model.nextDataPage();
	}

	/**
	 * Called to navigate to previous data page.
	 */
	public void previousDataPage() {
		model.previousDataPage();
	}

	/**
	 * Called to launch data count calculation.
	 */
	public void countData() {
		model.countData();
	}

	/**
	 * Called to reset paging to first data page.
	 */
	public void resetPaging() {
		model.resetPaging();
	}

	@Override
	public void dispose() {
		if (model != null) {
			model.removePropertyChangeListener(this);
		}
		super.dispose();
	}

	protected Shell getShell() {
		return dataPagingInfoComposite.getShell();
	}

}
