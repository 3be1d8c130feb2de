/*
 * A page viewer that shows the AbstractAppAction hierarchy as a tree table whose display label
 * column can be edited in place. doCreateContent builds the tree section from a fixed section
 * definition and the nav node given to the constructor. It installs a column customizer and then
 * creates the controls. doSetInput and dispose only forward to that section, so both rely on
 * doCreateContent having run first.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.Composite;

/**
 * Affichage d'une hierarchie de AbstractAppAction.
 *
 *
 */
public class AbstractAppActionPageViewer extends AbstractUIPageViewer {

	/**
	 * Assigned only in doCreateContent and null until then.
	 */
	private UITableSectionViewer hierarchySection;
	// La navNode da qui a ete detecte la page.
	private UINavNodeDef navNodeDef;

	public AbstractAppActionPageViewer(MDAUIComponentContext config, UIPageDef componentDef, UINavNodeDef pNavNodeDef) {
		super(config, componentDef);
		navNodeDef = pNavNodeDef;
	}


	@Override
	protected void doCreateContent(Composite pageComposite) {
		// The tree section starts expanded with a height hint of 500; the section definition found
		// under the fixed ID must be a UITableSectionDef or the cast fails.
		hierarchySection = new AbstractAppActionTreeTableViewer(getContext(),
				(UITableSectionDef) getContext().getUIMetaModel().getSectionDef("TableSection_AbstractAppAction_Table"), navNodeDef, true, 500);
		// Double-clicking a row does not open the subject's editor.
		hierarchySection.setOpenEditorOnDoubleClickedSubject(false);
		hierarchySection.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {
			@Override
			public ColumnCustomizer customizeColumn(MDAUIComponentContext compContext, UIComponentDef compDef, ColumnViewer tableViewer, ViewerColumn column) {
				// Only the displayLabel column, matched ignoring case, gets editing support; every
				// column still goes through the default customization below.
				if(compDef.getComponentID().equalsIgnoreCase("AbstractAppAction.displayLabel")) {
					column.setEditingSupport(new EditingSupport(tableViewer) {
						
						@Override
						protected void setValue(Object element, Object value) {
							AbstractAppAction action = (AbstractAppAction)element;
							// The value comes from the TextCellEditor, so it is a String.
							action.setDisplayLabel((String) value);
						}

						@Override
						protected Object getValue(Object element) {
							AbstractAppAction action = (AbstractAppAction)element;
							return action.getDisplayLabel();
						}

						@Override
						protected CellEditor getCellEditor(Object element) {
							
							// A new text editor is created on the viewer's control for each edit.
							return new TextCellEditor((Composite) getViewer().getControl());
						}

						@Override
						protected boolean canEdit(Object element) {
							// Every row of this column can be edited; no access check is made
							// here.
							return true;
						}
					});
				}
				return super.customizeColumn(compContext, compDef, tableViewer, column);
			}
		});
		hierarchySection.createContent(pageComposite);
	}

	@Override
	protected void doSetInput(IDomainSubject input) {
		hierarchySection.setInput(input);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The page is disposed before the section it owns.
		hierarchySection.dispose();
	}
}
