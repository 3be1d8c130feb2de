/*
 * Reads and writes business object view preferences by delegating each call to static
 * DataPreferenceHelper methods. Settings without a node pass straight through. Per-node settings
 * first build a key from the node descriptor and the model edition id, so one node gets separate
 * values in different model editions. On load, stored sort criteria and column names are matched
 * against the node's current table view attributes, which drops entries whose attributes are gone
 * and leaves out columns the security provider does not let the user read.
 */
package com.drarara.mdm.dataui.bo.prefs;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor.SortCriterion;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Store prefernces for a business object view.<br>
 * Partially deligates to {@link DataPreferenceHelper}.<br>
 */
public class DefaultBusinessObjectViewPreferenceStore implements BusinessObjectViewPreferenceStore {
	 
	/**
	 * Part of every per-node preference key: sort order, table columns and frozen column count.
	 */
	private final ModelEditionID modelEditionId;
	/**
	 * Used only to keep readable columns in loadTableAttributeDescriptors.
	 */
	private final IDataAccessModelSecurityProvider securityProvider;

	public DefaultBusinessObjectViewPreferenceStore(ModelEditionID modelEditionId,
			IDataAccessModelSecurityProvider securityProvider) {
		this.modelEditionId = assertArgumentNotNull(modelEditionId, "modelEditionId");
		this.securityProvider = assertArgumentNotNull(securityProvider, "securityProvider");
	}

	@Override
	public int loadDataPageSize() {
		return DataPreferenceHelper.loadDataPageSize();
	}

	@Override
	public SortDescriptor loadSortDescriptor(NodeDescriptor nodeDescriptor) {
		// Returns null when custom sorting is off for the node or nothing is loaded for its key.
		// Otherwise it returns a new descriptor that holds only the stored criteria still matching
		// a sort expression of the node's table view.
		SortDescriptor sortDescriptor = null;		
		if( nodeDescriptor.isCustomSortingEnabled() ) {
			final String preferenceKey = DataPreferenceHelper.getBODataSortingPreferenceKey(nodeDescriptor, this.modelEditionId);
	        sortDescriptor = DataPreferenceHelper.loadSortDescriptor(preferenceKey);
	        if( sortDescriptor != null ) {	        	
	        	// Collects the non-null sort expressions of the current table attributes; the set
	        	// drops duplicates.
	        	Set<String> stillExistingSortExpressions = new HashSet<>();
	        	for (AttributeDescriptor attrDescriptor : nodeDescriptor.getDataBrowsingTableViewDescriptor().getAttributeDescriptors()) {
					if(attrDescriptor.getExpressionDescriptor().getSortExpressionAsString() != null) {
						stillExistingSortExpressions.add(attrDescriptor.getExpressionDescriptor().getSortExpressionAsString());
					}					
				}
	        	
	        	// Stored criteria keep their stored order. Example: stored criteria on expressions
	        	// A, B and C, with table attributes now offering A and C, give a descriptor with A
	        	// then C. If none match, the descriptor is empty rather than null.
	        	List<SortCriterion> stillValidCriteria = new ArrayList<>();
	        	for (SortCriterion criterion : sortDescriptor.getCriteria()) {
					if(stillExistingSortExpressions.contains(criterion.getExpression())) {
						stillValidCriteria.add(criterion);
					}
				}	        		        	        		        		        	
	        	sortDescriptor = new SortDescriptor(stillValidCriteria );	        	          
	        	return sortDescriptor;
	        }	        
		}
		return sortDescriptor;
	}

	@Override
	public boolean loadShowLineage() {
		return DataPreferenceHelper.loadLineageNavigationEnabled();	
	}

	@Override
	public Map<NodeDescriptor, SortDescriptor> loadSortDescriptors(BusinessObjectViewMetadata[] metadata) {
		// Every node gets an entry, which may be null when loadSortDescriptor returns null. A node
		// seen in several metadata entries is loaded again and its entry is overwritten.
		Map<NodeDescriptor, SortDescriptor> sortDescriptors = new HashMap<>();
		for (BusinessObjectViewMetadata bovm : metadata) {
			for (NodeDescriptor nodeDescriptor : bovm.getNodeDescriptors()) {
				sortDescriptors.put(nodeDescriptor, loadSortDescriptor(nodeDescriptor));
			}
		}
		return sortDescriptors;
	}

	@Override
	public void storeDataPageSize(int fetchSize) {
		DataPreferenceHelper.storeDataPageSize(fetchSize);
	}


	@Override
	public void storeSortDescriptor(SortDescriptor sortDescriptor, NodeDescriptor nodeDescriptor) {
		// The key is built the same way as in loadSortDescriptor, so a stored descriptor is read
		// back for the same node and model edition.
		DataPreferenceHelper.storeSortDescriptor(DataPreferenceHelper.getBODataSortingPreferenceKey(nodeDescriptor, modelEditionId), sortDescriptor);
	}


	@Override
	public void storeShowLineage(boolean showLineage) {
		DataPreferenceHelper.storeLineageNavigationEnabled(showLineage);
	}


	@Override
	public boolean loadShowEmptyFields() {
		return DataPreferenceHelper.loadShowEmptyFields();
	}

	@Override
	public void storeShowEmptyFields(boolean showEmptyFields) {
		DataPreferenceHelper.storeShowEmptyFields(showEmptyFields);
	}

	
	@Override
	public boolean loadAutoFitColumns() {
		return DataPreferenceHelper.loadAutoFitColumns();
	}
	
	@Override
	public void storeAutoFitColumns(boolean autoFitColumns) {
		DataPreferenceHelper.storeAutoFitColumns(autoFitColumns);
	}
	

	@Override
	public boolean loadShowHierarchy() {
		// The helper holds a hidden flag, so this method and storeShowHierarchy both negate it:
		// storing true for show writes false for hidden.
		return ! DataPreferenceHelper.loadHierarchyTreeHidden();
	}	

	@Override
	public void storeShowHierarchy(boolean isShowHierarchy) {
		DataPreferenceHelper.storeHierarchyTreeHidden(!isShowHierarchy);		
	}

	@Override
	public void storeFlowFormPreferred(boolean flowFormPreferred) {
		DataPreferenceHelper.storeFlowFormPreferred(flowFormPreferred);		
		
	}

	@Override
	public boolean loadFlowFormPreferred() {
		return DataPreferenceHelper.flowFormPreferred();
	}
	
	@Override
	public int loadSashPostion() {
		return  DataPreferenceHelper.loadEditorSashPostion();
	}

	@Override
	public void storeSashPostion(int sashPosition) {
		DataPreferenceHelper.storeEditorSashPosition(sashPosition);
	}

	@Override
	public Map<NodeDescriptor, List<AttributeDescriptor>> loadTableAttributeDescriptors(BusinessObjectViewMetadata[] metadata) {
		Map<NodeDescriptor, List<AttributeDescriptor>> tableAttributes = new HashMap<>();
		for (BusinessObjectViewMetadata bovm : metadata) {
			for (NodeDescriptor nodeDescriptor : bovm.getNodeDescriptors()) {
				tableAttributes.put(nodeDescriptor, loadTableAttributeDescriptors(nodeDescriptor));
			}
		}
		
		return tableAttributes;
	}

	@Override
	public List<AttributeDescriptor> loadTableAttributeDescriptors(NodeDescriptor nodeDescriptor) {
		
		// The result follows the stored column order, not the table view order. It is empty, never
		// null, when nothing is stored. Example: stored names b, a and x, with a view holding
		// readable attributes a and b, give b then a, and x is dropped.
		String [] colnames =  DataPreferenceHelper.loadColumns(DataPreferenceHelper.getBOTableAttributesPreferenceKey(nodeDescriptor, modelEditionId));
		List<AttributeDescriptor> tableAttributes = new ArrayList<>();
		if((colnames != null) && (colnames.length > 0)){
			for (String column : colnames) {
				for (AttributeDescriptor attributeDescriptor : nodeDescriptor.getDataBrowsingTableViewDescriptor().getAttributeDescriptors()) {
					// Each stored name is compared with every attribute, so a name repeated in
					// storage, or shared by two attributes, adds more than one entry.
					if(attributeDescriptor.getName().equals(column) && attributeDescriptor.getExpressionDescriptor().maybeReadAuthorized(securityProvider)) {
						tableAttributes.add(attributeDescriptor);
					}
				}
			}
		}
		return tableAttributes;
	}

	@Override
	public void storeTableAttributeDescriptors(List<AttributeDescriptor> list, NodeDescriptor nodeDescriptor) {
		// Only attribute names are stored; loadTableAttributeDescriptors resolves them against the
		// view again at load time.
		List<String> columns = ListUtil.transform(list, new Function<AttributeDescriptor, String>() {
			@Override
			public String apply(AttributeDescriptor element) {
				return element.getName();
			}
		});
		
		DataPreferenceHelper.storeColumns(DataPreferenceHelper.getBOTableAttributesPreferenceKey(nodeDescriptor, modelEditionId), columns.toArray(new String[columns.size()]));
		
	}

	@Override
	public boolean loadShowSelectionBox() {
		return DataPreferenceHelper.loadShowSelectionBox();
	}
	
	@Override
	public void storeShowSelectionBox(boolean showSelectionBox) {
		DataPreferenceHelper.storeShowSelectionBox(showSelectionBox);
	}	

	@Override
	public int loadNumberOfFrozenTableAttributes(NodeDescriptor nodeDescriptor) {
		// Keyed per node and model edition, like sort order and columns.
		return DataPreferenceHelper.loadNumberOfFrozenTableAttributes(DataPreferenceHelper.getBOFrozenTableAttributeNumberPreferenceKey(nodeDescriptor, modelEditionId));
	}	
	
	@Override
	public void storeNumberOfFrozenTableAttributes(int freezeColumnsNumber, NodeDescriptor ownerNode) {
		DataPreferenceHelper.storeNumberOfFrozenTableAttributes(DataPreferenceHelper.getBOFrozenTableAttributeNumberPreferenceKey(ownerNode, modelEditionId), freezeColumnsNumber);		
	}
}
