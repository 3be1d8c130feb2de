/*
 * A column label provider for the import preview tables; each instance is bound to one column
 * index. For the ImportDataRowsProperties element, which is the mapping line, it shows the target
 * attribute names mapped to that column. It also shows a warning image when any of those
 * attributes is fed by more than one source column. For IImportPreviewRow elements it shows the
 * cell's string value, and when the mapping uses a header it gives preview row 0 a light gray
 * background. HashMap elements get a dark blue background and text that depends on whether the
 * cell is empty.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * Fill and format every cell of every row
 */
public class ImportDataLabelProvider extends ColumnLabelProvider {

	protected TableViewer mViewer;
	private ImportDataRowsProperties mMapping;
	/**
	 * The column this provider renders, passed to the cell and mapping lookups.
	 */
	private int mColumnIndex;

	public ImportDataLabelProvider(TableViewer pViewer, ImportDataRowsProperties pMapping, int pColumnIndex) {
		super();
		this.mViewer = pViewer;
		this.mMapping = pMapping;
		this.mColumnIndex = pColumnIndex;
	}

	/**
	 * Fill warning sign if there is a mapping conflict between columns
	 */
	@Override
	public Image getImage(Object pElement) {
		if(pElement instanceof ImportDataRowsProperties) {
			ImportDataRowsProperties mappings = (ImportDataRowsProperties) pElement;
			ArrayList<String> mapConflicts = new ArrayList<String>();

			// The target attribute names mapped to this column, or null when the column has none.
			Set<String> possibleMapping = mappings.getTargetAttributes(mColumnIndex);

			if(possibleMapping != null) {

				for(String name : possibleMapping){
					Set<Integer> possibleSourceColumnIndex = mappings.getSourceColIndex(name);

					// An attribute fed from two or more source columns is a conflict; for example,
					// "name" mapped from columns 1 and 3 gives a set of size 2.
					if(possibleSourceColumnIndex.size() > 1){
						mapConflicts.add(name);
					}	
				}
			}
			// A single conflicting attribute is enough to mark the whole column.
			if(mapConflicts.size()>0){
				return JFaceResources.getImage("dialog_messasge_warning_image");
			}
		}
		return null;
	}
	
	/**
	 * Fill label content
	 */
	@Override
	public String getText(Object pElement) {

		if(pElement instanceof IImportPreviewRow) {
			IImportPreviewRow previewRow = (IImportPreviewRow) pElement;
			return previewRow.getCellStringValue(mColumnIndex);
		}

		else if(pElement instanceof ImportDataRowsProperties) {
			ImportDataRowsProperties mappings = (ImportDataRowsProperties) pElement;

			Set<String> possibleMapping = mappings.getTargetAttributes(mColumnIndex);
			// This localized placeholder is returned only when no names are mapped to the column.
			String mappingLine = Messages.getString("ImportDataRowsMapping_NoValue", RWT.getLocale());

			if(possibleMapping != null) {
				int count = 0;
				// Names are joined with " - " in the set's iteration order; for example, {code,
				// label} yields "code - label".
				for(String name : possibleMapping){
					if(count == 0){
						mappingLine = name;
					} 
					else {
						mappingLine= mappingLine +" - "+ name;
					}
					count++;
				}				
				return mappingLine;
			}
			else{
				return mappingLine;
			}
		}
		// Elements of any other type get empty text.
		return "";
	}

	/**
	 * Change font colors of row depending on whether the cell is empty
	 */
	@Override
	public Color getForeground(Object pElement) {
		if(pElement instanceof HashMap<?, ?>) {
			// The HashMap is looked up by the column index, so its keys are the column indexes.
			Object label = ((HashMap<?,?>) pElement).get(mColumnIndex);
			// An empty cell gets gray text (180,180,180); any other value gets white text, which
			// stands out on the blue background below.
			if(label.equals("") ) {
				return new Color(mViewer.getControl().getDisplay(), 180, 180, 180);
			}
			else{
				return new Color(mViewer.getControl().getDisplay(), 255, 255, 255);
			}	
		}		
		return null;
	}

	/**
	 * Change background colors of map rows and of the header row
	 */
	@Override
	public Color getBackground(Object pElement) {

		if(pElement instanceof HashMap<?, ?>) {
			// HashMap elements get a dark blue background (0,85,154).
			return new Color(mViewer.getControl().getDisplay(), new RGB(0, 85, 154));
		}
		else if(pElement instanceof IImportPreviewRow){
			if(mMapping!= null && mMapping.isUseHeader()) {
				IImportPreviewRow row = (IImportPreviewRow) pElement;
				// With a header, preview row 0 is the header row and is shaded light gray; the
				// other rows keep the default background.
				if(row.getRowIndex()== 0) {
					return new Color(mViewer.getControl().getDisplay(), new RGB(220, 220, 220));
				}
			}
		}
		return null;
	}

	/**
	 * No tool tip required
	 */
	@Override
	public String getToolTipText(Object pElement) {
		return null;
	}
}
