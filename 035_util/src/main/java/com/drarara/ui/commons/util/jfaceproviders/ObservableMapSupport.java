/*
 * Builds a two-column key/value table for an observable map inside a new child composite of the
 * given parent. Each row element is a map key: the key column shows its text, and the value column
 * looks it up in the map. With valueEditable, value cells open a text editor that writes back
 * through map.put, and the observable content provider then refreshes the row. The content
 * provider is set before setInput, because setInput hands the map to it.
 */
package com.drarara.ui.commons.util.jfaceproviders;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ObservableMapSupport {

	public static TableViewer create(final IObservableMap map, Composite parent, boolean valueEditable) {
		// TableColumnLayout sizes the columns of the table in this composite, so the table gets a
		// parent of its own.
		Composite composite = new Composite(parent, SWT.NONE);
		TableColumnLayout layout = new TableColumnLayout();
		composite.setLayout(layout);
		TableViewer viewer = new TableViewer(composite);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);

		TableViewerColumn keyCol = new TableViewerColumn(viewer, SWT.NONE);
		keyCol.getColumn().setText("Key");
		keyCol.getColumn().setMoveable(true);
		keyCol.setLabelProvider(new ColumnLabelProvider() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String getText(Object element) {
				return element.toString();
			}
		});
		// Both columns weigh 50, so they split the width evenly.
		layout.setColumnData(keyCol.getColumn(), new ColumnWeightData(50));

		TableViewerColumn valCol = new TableViewerColumn(viewer, SWT.NONE);
		valCol.getColumn().setText("Value");
		valCol.getColumn().setMoveable(true);
		valCol.setLabelProvider(new ColumnLabelProvider() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String getText(Object element) {
				// The value is read at paint time, so rows refreshed after a map change show the
				// current value.
				return map.get(element).toString();
			}
		});
		if (valueEditable) {
			valCol.setEditingSupport(new EditingSupport(viewer) {

				@Override
				protected void setValue(Object element, Object value) {
					// The value comes from a TextCellEditor, so the map receives the edited text.
					map.put(element, value);
				}

				@Override
				protected Object getValue(Object element) {
					return map.get(element);
				}

				@Override
				protected CellEditor getCellEditor(Object element) {
					// Each edit request gets a new editor on the table.
					return new TextCellEditor(viewer.getTable());
				}

				@Override
				protected boolean canEdit(Object element) {
					return true;
				}
			});
		}
		layout.setColumnData(valCol.getColumn(), new ColumnWeightData(50));
		viewer.setContentProvider(new ObservableMapContentProvider());
		viewer.setInput(map);
		return viewer;
	}

}
