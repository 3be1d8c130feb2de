/*
 * Unmarshals the built-in registry XML template with JAXB and converts it into a
 * BuiltInMetadataRegistry. getRegistry parses once per factory instance and caches the result,
 * while the JAXB context is static and created on first use for all instances. The conversion
 * walks each template section in turn, registering UDTs before the column attributes that may name
 * them. Reserved names arrive as comma-separated text and are split into trimmed sets.
 */
package com.drarara.platform.runtime.xmltemplate.builtin;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.builtin.impl.BuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.AttributePrefixDefinition;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.BuiltInColumnAttribute;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.BuiltInColumnSectionDefinition;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.BuiltInLineageNodeDefinition;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.BuiltInSectionDefinition;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.BuiltInTemplate;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.ObjectFactory;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.ReservedNames;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.TableTypeDefinition;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.UDT;
import com.drarara.platform.runtime.xmltemplate.builtin.jaxb.ViewTypeDefinition;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * This class manages the JAXB <-> Object Mapping for the BuiltIn Registry XML
 * Template
 */
public class BuiltInMetadataRegistryFactory {
	/**
	 * Set only after a successful conversion; later getRegistry calls return this same instance.
	 */
	private BuiltInMetadataRegistry mRegistry = null;
	private byte[] mBytes = null;
	private BuiltInLabelProvider mLabelProvider;

	/**
	 * Shared by every instance of this factory and created lazily by getJaxbContext.
	 */
	private static JAXBContext sJaxbContext = null;

	/**
	 * Constructor.
	 * 
	 * @param pXMLBytes
	 *            the content of the built-in registry XML template.
	 */
	public BuiltInMetadataRegistryFactory(final byte[] pXMLBytes, final BuiltInLabelProvider pLabelProvider) {
		mBytes = pXMLBytes;
		mLabelProvider = pLabelProvider;
	}

	private JAXBContext getJaxbContext() throws JAXBException {
		if (sJaxbContext == null) {
			// Building from ObjectFactory lets the unmarshaller recognise every element class that
			// factory declares.
			sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
		}

		return sJaxbContext;
	}

	public BuiltInMetadataRegistry getRegistry() {
		// Once cached, the bytes are not read again.
		if (mRegistry != null)
			return mRegistry;

		// A null template, for example when no resource was found, makes this constructor throw
		// NullPointerException.
		ByteArrayInputStream stream = new ByteArrayInputStream(mBytes);

		try {
			JAXBContext jaxbContext = getJaxbContext();
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

			// Create the root object.
			BuiltInTemplate tpl = (BuiltInTemplate) unmarshaller.unmarshal(stream);
			mRegistry = createBuiltInMetadataRegistryFromTemplate(tpl);
			return mRegistry;
		} catch (JAXBException e) {
			// JAXB errors are rethrown unchecked; mRegistry stays null, so a later call parses
			// again.
			throw new RuntimeException(e);
		} finally {
			IOUtil.closeQuietly(stream);
		}
	}

	// --------------------------------------------------------------
	// Converts the unmarshalled template into a registry.
	// --------------------------------------------------------------
	private BuiltInMetadataRegistry createBuiltInMetadataRegistryFromTemplate(final BuiltInTemplate pTpl) {
		BuiltInMetadataRegistry reg = new BuiltInMetadataRegistry();
		// The label provider is attached before anything is registered.
		reg.setLabelProvider(mLabelProvider);

		// UDTs :
		for (UDT udt : pTpl.getUdts()) {
			// valueOf throws IllegalArgumentException when the XML type or logical name matches no
			// enum constant.
			PhysicalDataType dt = PhysicalDataType.valueOf(udt.getType().getName());
			LogicalDataType lt = LogicalDataType.valueOf(udt.getType().getLogicalName());
			Integer length = udt.getType().getLength();
			Integer prec = udt.getType().getPrecision();
			Integer scale = udt.getType().getScale();
			reg.registerBuiltInUDT(udt.getName(), dt, lt, length, prec, scale);
		}

		// Built in columns :
		for (BuiltInColumnAttribute bt : pTpl.getBuiltInColumnAttributes()) {
			// A column that names a UDT takes its type from it; otherwise the inline type element
			// is read, which must then be present.
			if (bt.getUdtName() != null) {
				reg.registerBuiltInColumnAttribute(bt.getName(), bt.getPhysicalName(), bt.getUdtName());
			} else {
				PhysicalDataType dt = PhysicalDataType.valueOf(bt.getType().getName());
				LogicalDataType lt = LogicalDataType.valueOf(bt.getType().getLogicalName());
				Integer length = bt.getType().getLength();
				Integer prec = bt.getType().getPrecision();
				Integer scale = bt.getType().getScale();
				reg.registerBuiltInColumnAttribute(bt.getName(), bt.getPhysicalName(), dt, lt, length, prec, scale);
			}
		}
		// Reserved names.
		{
			ReservedNames rn = pTpl.getReservedNames();
			// The reserved names element is optional; without it no names are reserved.
			if (rn != null) {
				for (String name : convertCSStringToSet(rn.getLogicalNames())) {
					reg.addReservedLogicalName(name);
				}

				for (String name : convertCSStringToSet(rn.getPhysicalNames())) {
					reg.addReservedPhysicalName(name);
				}
			}
		}
		// Table types
		for (TableTypeDefinition def : pTpl.getTableTypes()) {
			reg.addTableType(def.getName());
		}

		// View types
		for (ViewTypeDefinition def : pTpl.getViewTypes()) {
			reg.addViewType(def.getName());
		}

		// Attribute prefixes
		for (AttributePrefixDefinition def : pTpl.getAttributePrefixes()) {
			reg.addAttributePrefix(def.getName());
		}

		// Built in sections
		for (BuiltInSectionDefinition def : pTpl.getBuiltInSections()) {
			reg.addBuiltInSection(def.getName());
		}

		// @BuiltIn Columns Sections
		for (BuiltInColumnSectionDefinition def : pTpl.getBuiltInColumnSections()) {
			reg.addBuiltInColumnSection(def.getName());
		}

		// @BuiltIn Lineage Nodes
		for (BuiltInLineageNodeDefinition def : pTpl.getBuiltInLineageNodes()) {
			reg.addBuiltInLineageNode(def.getName());
		}

		return reg;
	}

	// Utility method converting a comma-separated list of values into a set of trimmed strings.
	private Set<String> convertCSStringToSet(final String pInput) {
		// Null input returns an empty set, so optional attributes need no caller check.
		HashSet<String> retSet = new HashSet<String>();
		if (pInput == null) {
			return retSet;
		}

		// Tabs and newlines become spaces so multi-line lists split cleanly: "ID,\n\tNAME , CODE"
		// gives tokens "ID", "  NAME " and " CODE", trimmed to ID, NAME and CODE.
		final String normalized = pInput.replace('\n', ' ').replace('\t', ' ');
		final StringTokenizer tk = new StringTokenizer(normalized, ",");

		while (tk.hasMoreTokens()) {
			// StringTokenizer skips empty tokens between adjacent commas, but a blank entry such
			// as ", ," still adds an empty string; duplicates collapse in the set.
			retSet.add(tk.nextToken().trim());
		}
		return retSet;
	}
}
