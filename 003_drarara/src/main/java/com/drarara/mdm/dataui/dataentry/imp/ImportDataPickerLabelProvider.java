/*
 * Renders the picker table's three columns and marks attributes whose mapping would clash. Name
 * comes from the view attribute; label and description come from the form attribute's expression
 * when there is one, else from the data access model's label provider. The icon in the name column
 * weighs how many source columns the mapping already assigns to the attribute against whether this
 * column targeted it initially and whether it is checked now. The selection and initial sets are
 * shared with the dialog, so every redraw sees the current state.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelUtil;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * The label provider of the import data mapping picker dialog.
 */
public class ImportDataPickerLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	/** the data access model */
	private IDataAccessModel mDataAccessModel;
	
	/** the mapping entry to edit */
	private ImportDataRowsProperties mMapping;
	
	/** currently selected attributes */
	private Set<MappingAttribute> mSelectedAttributes;
	
	/**
	 * Must match the order in which the dialog creates its columns: name, label, description.
	 */
	static final int ATTRIBUTE_NAME = 0;
	static final int ATTRIBUTE_LABEL = 1;
	static final int ATTRIBUTE_DESCRIPTION = 2;
	
	/** the initial possible mapping attributes currently in the wizard (for a given excel column) */
	private Set<String> mInitialSet;
	
	/**
	 * Constructor.
	 * 
	 * @param pDataAccessModel
	 *            The data access model.
	 * @param pMapping
	 *            The mapping entry to edit.
	 * @param pSelectedAttributes
	 *            The currently selected attributes.
	 * @param pInitialSet
	 *            The initial mapping attributes of the column.
	 */
	public ImportDataPickerLabelProvider(final IDataAccessModel pDataAccessModel, final ImportDataRowsProperties pMapping,
			Set<MappingAttribute> pSelectedAttributes, Set<String> pInitialSet) {
		mDataAccessModel = pDataAccessModel;
		mMapping = pMapping;
		mSelectedAttributes = pSelectedAttributes;
		this.mInitialSet=pInitialSet;
	}
	
	@Override
	public Image getColumnImage(Object pElement, int pColumnIndex) {
		final MappingAttribute mapAttribute = (MappingAttribute) pElement;
		
		if (pColumnIndex == ATTRIBUTE_NAME) {
			
			
			// Rebuilt from the shared set on each call, so icons follow the current checks after a
			// refresh.
			HashSet<String> currentPickerSelection= new HashSet<String>();
			for (MappingAttribute mappingAttribute : mSelectedAttributes) {
				if(mappingAttribute!=null)
					currentPickerSelection.add(mappingAttribute.getViewAttribute().getName());
			}
			
			
			final ArrayList<String> mapConflicts = new ArrayList<String>();
			final ArrayList<String> mapOnlyOnce = new ArrayList<String>();
			final String attrName = mapAttribute.getViewAttribute().getName();
			// Source column indexes the mapping already assigns to this attribute name; null means
			// none, and no icon is shown.
			Set<Integer> existingMapping = mMapping.getSourceColIndex(attrName);
			if (existingMapping != null) {
				int occurences = existingMapping.size();
				// With one existing source: if it is not this column, a check here makes two
				// sources, so warning when checked, validate icon when not; if it is this column,
				// no icon.
				if (occurences == 1) {
					if (!mInitialSet.contains(attrName)){
						if (currentPickerSelection.contains(attrName)) {
							mapConflicts.add(attrName);
						}
						else {
							mapOnlyOnce.add(attrName);
						}
					}
				}
				else if (occurences == 2) {
					if (mInitialSet.contains(attrName)){
						if (currentPickerSelection.contains(attrName)){
							mapConflicts.add(attrName);
						}
					}
					else {
						mapConflicts.add(attrName);
					}
					
				}
				else if (occurences > 2) {
					mapConflicts.add(attrName);
				}
			}
			
			// The lists hold at most this one name; a conflict outranks the validate icon.
			if (mapConflicts.contains(attrName)) {
				return CommonIcons.WARNING.getImage();
			}
			else if (mapOnlyOnce.contains(attrName)) {
				return DataIcons.DATA_VALIDATE.getImage();
			}
			else {
				return null;
			}
		}
		// Only the name column carries an icon.
		return null;
	}
	
	@Override
	public String getColumnText(Object pElement, int pColumnIndex) {
		
		MappingAttribute mapAttribute = (MappingAttribute) pElement;
		
		
		switch (pColumnIndex) {
			case ATTRIBUTE_NAME:
				return mapAttribute.getViewAttribute().getName();
			case ATTRIBUTE_LABEL:
				// Form attributes get their label from the expression; others from the model's
				// label provider; both use the session locale.
				if(mapAttribute.isFormAttribute())
					return ExpressionLabelUtil.getLabel(mapAttribute.getFormAttribute(),mDataAccessModel, RWT.getLocale());
				final IRuntimeLabelProvider labelProvider = mDataAccessModel.getLabelProvider();
				return labelProvider.getLabel(mapAttribute.getViewAttribute(), RWT.getLocale());
				
			case ATTRIBUTE_DESCRIPTION:
				if(mapAttribute.isFormAttribute())
					return ExpressionLabelUtil.getDescription(mapAttribute.getFormAttribute(),mDataAccessModel, RWT.getLocale());
				final IRuntimeLabelProvider labelProviderDescription = mDataAccessModel.getLabelProvider();
				return labelProviderDescription.getDescription(mapAttribute.getViewAttribute(), RWT.getLocale());
				
		}
		
		// Reached only for a column index outside the three known ones.
		return null;
	}
	
}
