/*
 * Read side of the built-in metadata registry. It covers column attributes, user-defined types,
 * view and table types, attribute prefixes, sections, column sections and lineage nodes, each
 * listed and looked up by name. It also exposes the logical and physical names that are reserved,
 * and the label provider for built-in items.
 */
package com.drarara.mdm.runtime.model.builtin;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IBuiltInMetadataRegistry {

	public IBuiltInColumnAttribute getBuiltInColumnAttribute(String pName);

	public Set<String> getReservedLogicalNames();
	
	public Set<String> getReservedPhysicalNames();
	
	public List<IBuiltInColumnAttribute> getBuiltInColumnAttributes();

	public IBuiltInUDT getBuiltInUDT(String pName);

	public Collection<IBuiltInUDT> getBuiltInUDTs();

	public IRuntimeLabelProvider getLabelProvider();

	public List<IViewType> getViewTypes();

	public IViewType getViewType(String pName);

	public List<ITableType> getTableTypes();

	public ITableType getTableType(String pName);

	public List<IAttributePrefix> getAttributePrefixes();

	public IAttributePrefix getAttributePrefix(String pName);

	public List<IBuiltInSection> getBuiltInSections();

	public IBuiltInSection getBuiltInSection(String pName);

	public List<IBuiltInColumnSection> getBuiltInColumnSections();

	public IBuiltInColumnSection getBuiltInColumnSection(String pName);

	public List<IBuiltInLineageNode> getBuiltInLineageNodes();

	public IBuiltInLineageNode getBuiltInLineageNode(String pName);
}
