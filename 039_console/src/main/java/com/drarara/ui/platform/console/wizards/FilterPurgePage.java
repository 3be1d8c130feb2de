/*
 * A generic wizard page offering three radio choices: reuse an existing filter picked from a
 * combo, define a new filter, or a third option that means no filter at all. createControl builds
 * the widgets and wires listeners that recompute page completion, and the page starts incomplete.
 * isNoFilterSelected, canFlipToNextPage and getSelectedFilter read live widget state, so they only
 * work after createControl has run. Choosing to define a new filter is what lets the wizard move
 * on to a following page instead of finishing here.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FilterPurgePage<T> extends WizardPage {
	/**
	 * Set as the combo viewer's input in createControl; through ArrayContentProvider each element
	 * becomes one combo entry.
	 */
	private List<T> mFilters;
	private Button mBtnDefineNewFilter;
	private ComboViewer comboViewer;
	private Button mBtnAllLogs;

	public FilterPurgePage(String pTitle, String pDescription, List<T> pFilters) {
		super("jobLogPurgePage");
		setTitle(pTitle);
		setDescription(pDescription);
		mFilters = pFilters;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));

		final Button btnUseExistingFilter = new Button(container, SWT.RADIO);
		btnUseExistingFilter.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// The existing-filter radio starts selected, so the combo is enabled from the start, but
		// the page stays incomplete until an entry is chosen.
		btnUseExistingFilter.setSelection(true);
		btnUseExistingFilter
				.setText(Messages.getString("JobLogPurgePage_UseExistingFilter", RWT.getLocale()));

		final Composite compositeFilterChoice = new Composite(container, SWT.NONE);
		compositeFilterChoice.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		compositeFilterChoice.setLayout(new GridLayout(2, false));

		Label lblFilter = new Label(compositeFilterChoice, SWT.NONE);
		lblFilter.setBounds(0, 0, 55, 15);
		lblFilter.setText(Messages.getString("JobLogPurgePage_Filter", RWT.getLocale()));

		comboViewer = new ComboViewer(compositeFilterChoice, SWT.NONE);
		Combo comboFilters = comboViewer.getCombo();
		comboFilters.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboFilters.setBounds(0, 0, 91, 23);
		NoFormWidgetToolkit.instance().adapt(comboFilters);

		mBtnDefineNewFilter = new Button(container, SWT.RADIO);
		mBtnDefineNewFilter.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		mBtnDefineNewFilter
				.setText(Messages.getString("JobLogPurgePage_DefineNewFilter", RWT.getLocale()));

		// Starts incomplete because the default radio needs a combo entry and none is selected
		// yet.
		setPageComplete(false);

		// Shared by the define-new and all-logs radios. The page is complete when all-logs is on,
		// or when use-existing is on and the combo has a selection. With define-new selected both
		// terms are false, so the page is incomplete and moving on depends on canFlipToNextPage
		// instead.
		final SelectionAdapter adapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(isNoFilterSelected() || (btnUseExistingFilter.getSelection()
						&& !comboViewer.getSelection().isEmpty()));
			}
		};

		mBtnDefineNewFilter.addSelectionListener(adapter);


		// This radio only enables or disables the label-and-combo group; it does not recompute
		// page completion itself.
		btnUseExistingFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				compositeFilterChoice.setEnabled(btnUseExistingFilter.getSelection());
			}
		});

		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new FilterLabelProvider());
		comboViewer.setInput(mFilters);
		// Here only the combo selection decides completion: any non-empty selection marks the page
		// complete, whichever radio is on.
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				setPageComplete(!pEvent.getSelection().isEmpty());
			}
		});

		mBtnAllLogs = new Button(container, SWT.RADIO);
		mBtnAllLogs.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		mBtnAllLogs.setText(Messages.getString("JobLogPurgePage_AllLogs", RWT.getLocale()));
		mBtnAllLogs.addSelectionListener(adapter);
	}

	/**
	 * True when the all-logs radio is selected; mBtnAllLogs is null until createControl has run.
	 */
	public boolean isNoFilterSelected() {
		return mBtnAllLogs.getSelection();
	}

	/**
	 * Replaces WizardPage's default check, which requires page completion and a next page, so Next
	 * is enabled exactly while define-new is selected.
	 */
	public boolean canFlipToNextPage() {
		return mBtnDefineNewFilter.getSelection();
	}

	/**
	 * Returns the first element of the combo's structured selection, or null when nothing is
	 * selected or the selection is not structured. The cast to T is unchecked, so it relies on the
	 * combo input being the List of T given to the constructor.
	 */
	T getSelectedFilter() {
		ISelection selection = comboViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strSelection = (IStructuredSelection) selection;
			if (strSelection.isEmpty() == false) {
				return (T) strSelection.getFirstElement();
			}
		}
		return null;
	}

}
