/*
 * Supplies per-column text, icons and colours for a table whose elements are preview rows or the
 * mapping properties object. A preview row shows the cell at this provider's column index. The
 * mapping object shows the target attribute names mapped to that column, joined with " - ". A
 * warning icon marks any such attribute fed by more than one source column. When the mapping says
 * the first line is a header, that row gets a grey background.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * 
 * Gets information from the input objects to provide labels for the viewer.
 * 
 */

public class ImportDataRowsLabelProvider extends ColumnLabelProvider {
	
	protected TableViewer mViewer;
	private ImportDataRowsProperties mMapping;
	/**
	 * The same index selects both the preview cell and the mapping entry, so table column and
	 * source column must line up.
	 */
	private int mColumnIndex;
	
	/**
	 * Creates the label provider for one column of the viewer.
	 * 
	 * @param pViewer
	 *            the viewer displaying the data
	 * @param pMapping
	 *            mapping configuration
	 * @param pColumnIndex
	 *            index of the column
	 */
	public ImportDataRowsLabelProvider( TableViewer pViewer, ImportDataRowsProperties pMapping, int pColumnIndex ) {
		super();
		mViewer = pViewer;
		mMapping = pMapping;
		mColumnIndex = pColumnIndex;
	}
	

	@Override
	/*
	 * Returns a warning image when a target attribute of this column is mapped by several columns
	 */
	public Image getImage( Object pElement ) {
		if( pElement instanceof ImportDataRowsProperties ){
			ImportDataRowsProperties mappings = (ImportDataRowsProperties)pElement;
			
			ArrayList<String> mapConflicts = new ArrayList<String>();
			Set<String> possibleMapping = mappings.getTargetAttributes(mColumnIndex);
			if(possibleMapping != null){
				for(String name:possibleMapping){
					// An attribute with more than one source column index is a conflict; e.g. if
					// columns 2 and 5 both map to it, getSourceColIndex returns two entries and
					// the icon shows.
					if(mappings.getSourceColIndex(name).size()>1){
						mapConflicts.add(name);
					}
				}
			}
			
			if(mapConflicts.size()>0){
				// The image comes from the JFace image registry, so it is shared rather than
				// created on each call.
				return JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING);
			}
		}
		return null;
	}
	
	@Override
	public String getText(Object pElement) {
		if( pElement instanceof IImportPreviewRow ){
				IImportPreviewRow previewRow = (IImportPreviewRow)pElement;
				return previewRow.getCellStringValue(mColumnIndex);
			
		}else if( pElement instanceof ImportDataRowsProperties ){
				ImportDataRowsProperties mappings = (ImportDataRowsProperties)pElement;
				Iterator<String> names;
				// Starts as the localised no-value text, which is returned unchanged when no
				// attributes are mapped to this column.
				String mappingLine = Messages.getString("ImportDataRowsMapping_NoValue",RWT.getLocale());
				Set<String> possibleMapping = mappings.getTargetAttributes(mColumnIndex);
				if(possibleMapping != null){
					names = possibleMapping.iterator();
					int count =0;
					while (names.hasNext()){
						String name = names.next();
						// For attributes a and b the line reads "a - b", in the order of the set's
						// iterator.
						if(count==0){
							mappingLine = name;
						}else{
							mappingLine += " - " + name;
						}
						count++;
					}
					return mappingLine;				
		
				}else{
					return mappingLine;
				}
		}else{
			return "";
		}
	}
	
	
	@Override
	public Color getForeground(Object pElement) {
		// Map elements sit on the dark blue background from getBackground: empty labels in grey,
		// others in white.
		if( pElement instanceof HashMap ){
			Object label = ((HashMap<?, ?>)pElement).get(mColumnIndex);
			if (label.equals("")){
				return new Color(mViewer.getControl().getDisplay(), 180,180,180);
			}else{
				return new Color(mViewer.getControl().getDisplay(), 255,255,255);
			}
		} else {
			return null;
		}
	}
	@Override
	public Color getBackground(Object pElement) {
		if( pElement instanceof HashMap ){
			return new Color( mViewer.getControl().getDisplay() , new RGB(0,85,154));
		}
		if( pElement instanceof IImportPreviewRow && mMapping != null && mMapping.isUseHeader() ) {
			IImportPreviewRow row = (IImportPreviewRow)pElement;
			// When isUseHeader is set, row index 0 is the file's header line, so it gets a light
			// grey background; other rows keep the default.
			if (row.getRowIndex() == 0){
				return new Color( mViewer.getControl().getDisplay() , new RGB(220,220,220));
			}else{
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getToolTipText(Object pElement) {
		// Returning null gives no tooltip for any element.
		return null;
	}
}
