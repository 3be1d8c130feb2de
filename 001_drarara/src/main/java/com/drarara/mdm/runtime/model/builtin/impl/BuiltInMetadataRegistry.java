/*
 * Collects all built-in metadata in memory and serves it through the read interface. Setup code
 * calls the register and add methods, and each keeps the first object registered under a name and
 * ignores later ones with the same name. Attributes, attribute prefixes and lineage nodes also add
 * to the reserved-name sets that the getters expose. A column attribute can be defined from a
 * built-in UDT, which must be registered first or the call throws. All fields are plain
 * collections with no synchronization.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnSection;
import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IBuiltInSection;
import com.drarara.mdm.runtime.model.builtin.IBuiltInUDT;
import com.drarara.mdm.runtime.model.builtin.ITableType;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuiltInMetadataRegistry implements IBuiltInMetadataRegistry {

	/**
	 * Column attributes in registration order; mBuiltInColAttrMap holds the same objects keyed by
	 * logical name, for lookups and duplicate checks.
	 */
	private final List<IBuiltInColumnAttribute> mBuiltInColumnAttributes = new ArrayList<IBuiltInColumnAttribute>();
	private final Map<String, IBuiltInColumnAttribute> mBuiltInColAttrMap = new HashMap<String, IBuiltInColumnAttribute>();
	/**
	 * Built-in UDTs keyed by name; with no separate list, getBuiltInUDTs has no registration
	 * order.
	 */
	private final Map<String, IBuiltInUDT> mBuiltInUDTMap = new HashMap<String, IBuiltInUDT>();
	/**
	 * Reserved logical names come from attributes, lineage nodes and prefix patterns, reserved
	 * physical names come from attributes, and both sets also take names added directly.
	 */
	private final Set<String> mReservedLogicalNames = new HashSet<String>();
	private final Set<String> mReservedPhysicalNames = new HashSet<String>();
	/**
	 * Each IndexedList below keys its elements by getName through the given function, and every
	 * add method checks getByIndex before adding, so a name enters only once.
	 */
	private final IndexedList<String, IAttributePrefix> mAttrPrefixes = new IndexedList<String, IAttributePrefix>(
			new Function<IAttributePrefix, String>() {

				@Override
				public String apply(IAttributePrefix pElement) {
					return pElement.getName();
				}

			});
	private final IndexedList<String, IBuiltInSection> mBuiltInSections = new IndexedList<String, IBuiltInSection>(
			new Function<IBuiltInSection, String>() {

				@Override
				public String apply(IBuiltInSection pElement) {
					return pElement.getName();
				}

			});
	private final IndexedList<String, IBuiltInColumnSection> mBuiltInColumnSections = new IndexedList<String, IBuiltInColumnSection>(
			new Function<IBuiltInColumnSection, String>() {

				@Override
				public String apply(IBuiltInColumnSection pElement) {
					return pElement.getName();
				}

			});
	private final IndexedList<String, IBuiltInLineageNode> mBuiltInLineageNodes = new IndexedList<String, IBuiltInLineageNode>(
			new Function<IBuiltInLineageNode, String>() {

				@Override
				public String apply(IBuiltInLineageNode pElement) {
					return pElement.getName();
				}

			});

	private final IndexedList<String, ITableType> mTableTypes = new IndexedList<String, ITableType>(
			new Function<ITableType, String>() {

				@Override
				public String apply(ITableType pElement) {
					return pElement.getName();
				}

			});

	private final IndexedList<String, IViewType> mViewTypes = new IndexedList<String, IViewType>(
			new Function<IViewType, String>() {

				@Override
				public String apply(IViewType pElement) {
					return pElement.getName();
				}

			});

	public BuiltInMetadataRegistry() {
		super();
	}

	/**
	 * Stays null until setLabelProvider is called; getLabelProvider returns it as is.
	 */
	private BuiltInLabelProvider mLabelProvider = null;

	/**
	 * A duplicate name keeps the first attribute, but both names are reserved on every call.
	 * Registering ID/ID_COL and then ID/ID2 leaves one attribute, with physical name ID_COL, while
	 * ID_COL and ID2 are both reserved physical names.
	 */
	public void registerBuiltInColumnAttribute(String pName, String pPhysicalName,
			PhysicalDataType pPhysicalDataType, LogicalDataType pLogicalDataType, Integer pLength, Integer pPrecision,
			Integer pScale) {
		if (!mBuiltInColAttrMap.containsKey(pName)) {
			BuiltInColumnAttribute btAttr = new BuiltInColumnAttribute(pName, pPhysicalName, pPhysicalDataType,
					pLogicalDataType, pLength, pPrecision, pScale);
			mBuiltInColAttrMap.put(pName, btAttr);
			// Added to the map and the list together, so lookups and the ordered list stay in
			// step.
			mBuiltInColumnAttributes.add(btAttr);
		}
		this.addReservedLogicalName(pName);
		this.addReservedPhysicalName(pPhysicalName);
	}

	@Override
	public Set<String> getReservedLogicalNames() {
		// Returns the set itself, not a copy, so it reflects later registrations.
		return mReservedLogicalNames;
	}

	@Override
	public Set<String> getReservedPhysicalNames() {
		return mReservedPhysicalNames;
	}

	/**
	 * Public, so a name can be reserved without registering any attribute.
	 */
	public void addReservedPhysicalName(String pName) {
		mReservedPhysicalNames.add(pName);
	}

	public void addReservedLogicalName(String pName) {
		mReservedLogicalNames.add(pName);
	}

	/**
	 * Copies the type, length, precision and scale from the named UDT; an unknown UDT name makes
	 * getBuiltInUDT throw before anything is registered.
	 */
	public void registerBuiltInColumnAttribute(String pName, String pPhysicalName, String pBuiltInUDTName) {
		IBuiltInUDT udt = getBuiltInUDT(pBuiltInUDTName);
		this.registerBuiltInColumnAttribute(pName, pPhysicalName, udt.getPhysicalType(), udt.getLogicalType(), udt.getLength(),
				udt.getPrecision(), udt.getScale());
	}

	@Override
	public IBuiltInColumnAttribute getBuiltInColumnAttribute(String pName) {
		// An unknown name throws NoSuchAttributeException instead of returning null, unlike the
		// lookups for types, prefixes, sections and lineage nodes.
		if (!mBuiltInColAttrMap.containsKey(pName)) {
			throw new NoSuchAttributeException(this, pName);
		}
		return mBuiltInColAttrMap.get(pName);
	}

	@Override
	public List<IBuiltInColumnAttribute> getBuiltInColumnAttributes() {
		// The internal list itself, in registration order.
		return mBuiltInColumnAttributes;
	}

	public void registerBuiltInUDT(String pName, PhysicalDataType pPhysicalDataType, LogicalDataType pLogicalDataType, Integer pLength,
			Integer pPrecision, Integer pScale) {
		// A UDT name that is already present keeps its first definition, and the later values are
		// dropped without notice. Unlike attributes, UDTs reserve no names.
		if (!mBuiltInUDTMap.containsKey(pName)) {
			IBuiltInUDT udt = new BuiltInUDT(pName, pPhysicalDataType, pLogicalDataType, pLength, pPrecision, pScale);
			mBuiltInUDTMap.put(pName, udt);
		}
	}

	@Override
	public IBuiltInUDT getBuiltInUDT(String pName) {
		// Throws a plain RuntimeException that names the missing UDT.
		if (!mBuiltInUDTMap.containsKey(pName)) {
			throw new RuntimeException(new StringBuilder("No Such BuiltIn UDT ").append(pName).toString()); //$NON-NLS-1$
		}
		return mBuiltInUDTMap.get(pName);
	}

	@Override
	public Collection<IBuiltInUDT> getBuiltInUDTs() {
		// The HashMap's live values view, in no set order.
		return mBuiltInUDTMap.values();
	}

	public void setLabelProvider(BuiltInLabelProvider labelProvider) {
		this.mLabelProvider = labelProvider;
	}

	@Override
	public IRuntimeLabelProvider getLabelProvider() {
		return mLabelProvider;
	}

	/**
	 * Adds a view type only when nothing is indexed under the name yet; addTableType works the
	 * same way.
	 */
	public void addViewType(String pName) {
		if (mViewTypes.getByIndex(pName) == null) {
			mViewTypes.add(new ViewType(pName));
		}
	}

	public void addTableType(String pName) {
		if (mTableTypes.getByIndex(pName) == null) {
			mTableTypes.add(new TableType(pName));
		}
	}

	public void addAttributePrefix(String pName) {
		if (mAttrPrefixes.getByIndex(pName) == null) {
			mAttrPrefixes.add(new AttributePrefix(pName));
		}
		// Also reserves the pattern formed by the name plus an asterisk, so the prefix SYS_
		// reserves SYS_* as a logical name, even when the prefix was already present.
		this.addReservedLogicalName(new StringBuilder(String.valueOf(pName)).append("*").toString()); //$NON-NLS-1$
	}

	/**
	 * Sections and column sections, unlike lineage nodes, reserve no names.
	 */
	public void addBuiltInSection(String pName) {
		if (mBuiltInSections.getByIndex(pName) == null) {
			mBuiltInSections.add(new BuiltInSection(pName));
		}
	}

	public void addBuiltInColumnSection(String pName) {
		if (mBuiltInColumnSections.getByIndex(pName) == null) {
			mBuiltInColumnSections.add(new BuiltInColumnSection(pName));
		}
	}

	public void addBuiltInLineageNode(String pName) {
		if (mBuiltInLineageNodes.getByIndex(pName) == null) {
			mBuiltInLineageNodes.add(new BuiltInLineageNode(pName));
		}
		// The node name itself is reserved on every call, even when the node was already present.
		this.addReservedLogicalName(pName);
	}

	@Override
	public IViewType getViewType(String pName) {
		// Returns whatever getByIndex gives; the add methods treat a null result as absent.
		return mViewTypes.getByIndex(pName);
	}

	@Override
	public ITableType getTableType(String pName) {
		return mTableTypes.getByIndex(pName);
	}

	@Override
	public List<ITableType> getTableTypes() {
		// The IndexedList is returned directly as the list.
		return mTableTypes;
	}

	@Override
	public List<IViewType> getViewTypes() {
		return mViewTypes;
	}

	@Override
	public List<IAttributePrefix> getAttributePrefixes() {
		return mAttrPrefixes;
	}

	@Override
	public IAttributePrefix getAttributePrefix(String pName) {
		return mAttrPrefixes.getByIndex(pName);
	}

	@Override
	public List<IBuiltInSection> getBuiltInSections() {
		return mBuiltInSections;
	}

	@Override
	public IBuiltInSection getBuiltInSection(String pName) {
		return mBuiltInSections.getByIndex(pName);
	}

	@Override
	public List<IBuiltInColumnSection> getBuiltInColumnSections() {
		return mBuiltInColumnSections;
	}

	@Override
	public IBuiltInColumnSection getBuiltInColumnSection(String pName) {
		return mBuiltInColumnSections.getByIndex(pName);
	}

	@Override
	public List<IBuiltInLineageNode> getBuiltInLineageNodes() {
		return mBuiltInLineageNodes;
	}

	@Override
	public IBuiltInLineageNode getBuiltInLineageNode(String pName) {
		return mBuiltInLineageNodes.getByIndex(pName);
	}
}
