/*
 * Shows the given input in a checkbox table of LOV values and keeps a result list of the values
 * the user has checked. The caller sets the initial selections before the content is built. Those
 * values are added to the result, checked in the table, and sorted ahead of the others by the
 * comparator. A check-state listener, the select-all button and clearPressed keep the result in
 * step with the table. getResult hands out a snapshot array.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.internal.WorkbenchMessages;

public class ListTableSelectionDialog extends AbstractDetailDialog {
	/**
	 * Text of the select-all button, taken from the workbench message bundle.
	 */
	private String S_ALL_TITLE = WorkbenchMessages.get().SelectionDialog_selectLabel;

	private Object inputElement;
	/**
	 * Values counted as checked. It starts empty and is filled by setInitialElementSelections, the
	 * check-state listener and the select-all button.
	 */
	private List<Object> result = new ArrayList<>();
	/**
	 * The comparator keeps a reference to this list, so replacing it after the content is built
	 * does not change the sort order.
	 */
	private List<ILovValue> initialSelections = new ArrayList<>();
	private IStructuredContentProvider contentProvider;
	private CheckboxTableViewer listViewer;
	/**
	 * Size hints for the table area, passed to the grid data of the table composite.
	 */
	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 250;
	private static final int SIZING_SELECTION_WIDGET_WIDTH = 300;

	private FieldDisplayDescriptor.LovSortMode lovSortMode;
	private IModelLabelProvider modelLabelProvider;

	/**
	 * Create a multiple dialog instance
	 *
	 */
	public ListTableSelectionDialog(Control parentShell, String title, Object input,
			IStructuredContentProvider contentProvider, FieldDisplayDescriptor.LovSortMode lovSortMode,
			IModelLabelProvider modelLabelProvider,
			String message) {
		super(parentShell, title, true);
		inputElement = input;
		this.contentProvider = contentProvider;
		this.modelLabelProvider = modelLabelProvider;
		this.lovSortMode = lovSortMode;
	}

	/**
	 * @return the initial selection passed in by the creator of this dialog.
	 */
	protected List<?> getInitialElementSelections() {
		return initialSelections;
	}

	/**
	 * Sets the initially checked elements and adds them to the result.
	 */
	public void setInitialElementSelections(List<ILovValue> selectedElements) {
		// A null argument keeps the current list, which is empty by default, and adds nothing to
		// the result.
		if (selectedElements != null)
			this.initialSelections = selectedElements;

		// Each call appends to the result without clearing it first. The checks made later by
		// checkInitialSelections do not notify the check-state listener, so this is how those
		// values get into the result.
		this.result.addAll((selectedElements == null ? Collections.emptyList() : selectedElements));
	}

	@Override
	protected Composite createExtraButtonsArea(Composite parent) {
		Composite extraButtonsArea = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(extraButtonsArea);
		Button selectButton = createButton(extraButtonsArea, SWT.PUSH);
		selectButton.setText(S_ALL_TITLE);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.LEFT, SWT.CENTER).applyTo(selectButton);

		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// setAllChecked does not notify the check-state listener, so the result is rebuilt
				// here from the viewer's checked elements.
				listViewer.setAllChecked(true);
				result.clear();
				for (Object obj : listViewer.getCheckedElements()) {
					result.add(obj);
				}
			}
		};
		selectButton.addSelectionListener(listener);

		return extraButtonsArea;
	}

	/**
	 * Must run after the input is set, because setChecked only affects items that the table
	 * already shows.
	 */
	private void checkInitialSelections() {
		Iterator<?> itemsToCheck = getInitialElementSelections().iterator();
		while (itemsToCheck.hasNext())
			listViewer.setChecked(itemsToCheck.next(), true);
	}

	@Override
	protected void doCreateDialogContent(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);

		GridLayoutFactory.fillDefaults()
		.spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
		.margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS)
		.applyTo(content);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

		Composite tableComposite = new Composite(content, SWT.NONE);

		TableColumnLayout layout = new TableColumnLayout();
		tableComposite.setLayout(layout);
		listViewer = CheckboxTableViewer.newCheckList(tableComposite, SWT.BORDER);

		GridDataFactory.fillDefaults().grab(true, true).hint(SIZING_SELECTION_WIDGET_WIDTH, SIZING_SELECTION_WIDGET_HEIGHT).applyTo(tableComposite);

		// The description column is kept unless the input is a non-empty List whose first element
		// is an ILovValue. For such a list, a column is only shown if some value's description has
		// text. Example: descriptions "", null and "Red" end the loop at the third value with the
		// column shown.
		listViewer.getTable().setLinesVisible(true);
		// For LOV values, show the description column only if at least one
		// value has a non-empty description
		boolean showDescription = true;

		if (inputElement != null && inputElement instanceof List && ! ((List) inputElement).isEmpty() && ((List) inputElement).get(0) instanceof ILovValue) {
			showDescription = false;
			Iterator<ILovValue> lovValuesIterator = ((List) inputElement).iterator();
			// Replaces the label provider given to the constructor with the one from the first
			// value's LOV model. The label and description columns and the comparator all use this
			// provider.
			modelLabelProvider = ((ILovValue) ((List) inputElement).get(0)).getLov().getModel().getLabelProvider();
			while (lovValuesIterator.hasNext() && ! showDescription) {

				ILovValue lovValue = lovValuesIterator.next();
				if (StringUtils.hasText(modelLabelProvider.getDescription(lovValue, RWT.getLocale())))
					showDescription = true;
			}
		}
		// getViewer returns listViewer, so the columns go on the check table. The weights are 20
		// for code and 40 for label and description. With the description column the code gets a
		// fifth of the width; without it the code gets a third.
		TableViewerColumn columnCode = new TableViewerColumn(getViewer(), SWT.NONE);
		columnCode.getColumn().setResizable(true);
		columnCode.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Casts without checking, so every element in the table must be an ILovValue.
				return ((ILovValue) element).getCode();
			}
		});
		layout.setColumnData(columnCode.getColumn(), new ColumnWeightData(20, 0));

		TableViewerColumn columnLabel = new TableViewerColumn(getViewer(), SWT.NONE);
		columnLabel.getColumn().setResizable(true);
		columnLabel.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return modelLabelProvider.getLabel((ILovValue) element, RWT.getLocale());
			}
		});
		layout.setColumnData(columnLabel.getColumn(), new ColumnWeightData(40, 0));

		if (showDescription) {
			TableViewerColumn columnDescription = new TableViewerColumn(getViewer(), SWT.NONE);
			columnDescription.getColumn().setResizable(true);
			columnDescription.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					return modelLabelProvider.getDescription((ILovValue) element, RWT.getLocale());
				}
			});
			layout.setColumnData(columnDescription.getColumn(), new ColumnWeightData(40, 0));

		}

		listViewer.setContentProvider(contentProvider);
		// The comparator is built with the initialSelections list held at this point.
		// setInitialElementSelections must therefore be called before the content is created for
		// the initial values to sort first.
		listViewer.setComparator(LovViewerComparator.createLovViewerComparator(lovSortMode, modelLabelProvider, initialSelections, RWT.getLocale()));
		listViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Checking a value appends it to the result. Unchecking removes its first
				// occurrence.
				if (event.getChecked())
					result.add(event.getElement());
				else
					result.remove(event.getElement());
			}
		});

		// The input is set only after the content provider and comparator are in place, so the
		// first fill is already sorted. The initial values are checked afterwards.
		initializeViewer();
		if (!getInitialElementSelections().isEmpty())
			checkInitialSelections();
	}

	/**
	 * Returns this dialog's table viewer.
	 *
	 * @return the table viewer
	 */
	protected TableViewer getViewer() {
		return listViewer;
	}

	private void initializeViewer() {
		listViewer.setInput(inputElement);
	}

	/**
	 * Returns the currently checked elements.
	 *
	 * @return an array containing the selected elements.
	 */
	public Object[] getResult() {
		// Returns a new array, so later changes to the result do not affect arrays already handed
		// out.
		return result.toArray();
	}

	@Override
	protected void clearPressed() {
		// As with select-all, unchecking does not notify the listener, so the result is cleared
		// explicitly.
		listViewer.setAllChecked(false);
		result.clear();
	}
}
