package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.bo.table.DataTableAttributeModelListener;
import com.drarara.mdm.dataui.bo.table.DefaultDataTableAttributeModel;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Table column model whose column list and frozen column count are written to the preference store
 * on every change.
 */
public class PersistingDataTableAttributeModel extends DefaultDataTableAttributeModel {
	
	private final NodeDescriptor nodeDescriptor;
	private final BusinessObjectViewPreferenceStore preferenceStore;
	
	/**
	 * Writes the full current column list on each add or remove, not just the changed attribute.
	 */
	private class UserPrefChangeHandler implements DataTableAttributeModelListener {
		
		@Override
		public void tableAttributeAdded(final AttributeDescriptor attributeDescriptor) {
			preferenceStore.storeTableAttributeDescriptors(getTableAttributes(), nodeDescriptor);
		}
		
		@Override
		public void tableAttributeRemoved(final AttributeDescriptor attributeDescriptor) {
			preferenceStore.storeTableAttributeDescriptors(getTableAttributes(), nodeDescriptor);
		}
		
		@Override
		public void numberOfFrozenAttributesChanged(final int number) {
			preferenceStore.storeNumberOfFrozenTableAttributes(number, nodeDescriptor);
		}
		
	}
	
	/**
	 * Create an instance of {@link PersistingDataTableAttributeModel} based on
	 * the provided parameters.
	 * <p>
	 * This implementation will dynamically store table contents each time a new
	 * table attribute is added or removed, or the number of frozen attributes
	 * changes, so that the persisting mechanism is granted.
	 * 
	 * @param nodeDescriptor
	 *            the node descriptor found by line in the browser's node
	 *            structure
	 * @param preferenceStore
	 *            the preference store used to load and store the table
	 *            attribute preferences
	 * @param securityProvider
	 *            the data access security model provider used in order to
	 *            filter out the default table attributes when no table
	 *            attributes were persisted
	 */
	public PersistingDataTableAttributeModel(final NodeDescriptor nodeDescriptor, final BusinessObjectViewPreferenceStore preferenceStore, final IDataAccessModelSecurityProvider securityProvider) {
		super(nodeDescriptor.getDataBrowsingTableViewDescriptor(), securityProvider);
		this.nodeDescriptor = nodeDescriptor;
		this.preferenceStore = Assert.assertArgumentNotNull(preferenceStore, "preferenceStore");
		
		// The frozen count is restored before columns are added and before the listener exists, so
		// loading writes nothing back.
		setNumberOfFrozenAttributes(preferenceStore.loadNumberOfFrozenTableAttributes(nodeDescriptor));
		
		final List<AttributeDescriptor> loadedAttributes = new ArrayList<>(preferenceStore.loadTableAttributeDescriptors(nodeDescriptor));
		// With no stored columns, defaults are every table view attribute the security provider
		// may allow reading.
		if (loadedAttributes.isEmpty()) {
			for (final AttributeDescriptor attributeDescriptor : nodeDescriptor.getDataBrowsingTableViewDescriptor().getAttributeDescriptors()) {
				if (attributeDescriptor.getExpressionDescriptor().maybeReadAuthorized(securityProvider)) {
					addTableAttribute(attributeDescriptor);
				}
			}
		} else {
			for (final AttributeDescriptor attributeDescriptor : loadedAttributes) {
				addTableAttribute(attributeDescriptor);
			}
		}
		
		// Registered last so the additions made during construction are not persisted again.
		addTableAttributeModelListener(new UserPrefChangeHandler());
	
	}
	
	/**
	 * Return the node descriptor associated to this attribute model instance.
	 * 
	 * @return the node descriptor associated to this instance.
	 */
	public NodeDescriptor getNodeDescriptor() {
		return nodeDescriptor;
	}

}
