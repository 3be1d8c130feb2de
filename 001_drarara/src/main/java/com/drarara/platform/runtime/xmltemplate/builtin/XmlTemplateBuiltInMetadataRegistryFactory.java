/*
 * Parses a byte array holding an XML template into JAXB objects and turns them into a built in
 * metadata registry that carries a label provider. createMetadataRegistry reads the bytes through
 * a StAX reader and unmarshals the root template element. It then hands the result to
 * createBuiltInMetadataRegistryFromTemplate, which registers UDTs, column attributes, reserved
 * names and then the named types, prefixes, sections and lineage nodes, in that order. The built
 * registry is cached per instance, while the JAXB context sits in a static field shared by every
 * instance.
 */
package com.drarara.platform.runtime.xmltemplate.builtin;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.impl.BuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.platform.runtime.template.builtin.BuiltInMetadataRegistryFactory;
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
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Builds a built in metadata registry from an XML template.
 *
 */
public class XmlTemplateBuiltInMetadataRegistryFactory implements BuiltInMetadataRegistryFactory {

    /** The registry created, cached after the first call. */
    private BuiltInMetadataRegistry mRegistry = null;

    /** The XML template content defining the built in metadata. */
    private byte[] xmlTemplate = null;
    
    /** Label Provider */
	private BuiltInLabelProvider labelProvider;

    /**
     * Built on the first getJaxbContext call and then reused by every instance of this class.
     */
    private static JAXBContext sJaxbContext = null;

    /**
     * The byte array is kept as passed, not copied, and is read only when createMetadataRegistry
     * has no cached registry; the label provider made here is set on the registry this instance
     * builds.
     */
    public XmlTemplateBuiltInMetadataRegistryFactory(byte[] xmlTemplate,
    		LocalizationSupport labelLocalizationSupport) {
        this.xmlTemplate = xmlTemplate;
        this.labelProvider = new BuiltInLabelProvider(labelLocalizationSupport);
    }

    /**
     * Creating the context from ObjectFactory lets JAXB reach the classes its factory methods
     * return, so BuiltInTemplate and its nested types are known when unmarshalling.
     */
    private JAXBContext getJaxbContext() throws JAXBException {
        if (sJaxbContext == null)
            sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        return sJaxbContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry createMetadataRegistry() {
        // Later calls return the cached registry without reparsing; after a failed parse the field
        // is still null, so the next call parses again.
        if (mRegistry != null) {
            return mRegistry;
        }
        // Closed in the finally block whatever the outcome.
        ByteArrayInputStream xmlIn = new ByteArrayInputStream(xmlTemplate);
        try {
            JAXBContext context = getJaxbContext();
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(xmlIn);
            // The root must be the builtInTemplate element, in the namespace set for this package.
            BuiltInTemplate tpl = (BuiltInTemplate) unmarshaller.unmarshal(xmlReader);
            mRegistry = createBuiltInMetadataRegistryFromTemplate(tpl);
            return mRegistry;
        } catch (JAXBException e) {
            // JAXB and StAX failures are rethrown unchecked; an IllegalArgumentException from an
            // unknown type name is not caught here and reaches the caller as it is.
            throw new RuntimeException(e);
        } catch (XMLStreamException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtil.closeQuietly(xmlIn);
        }
    }

    /**
     * builds the registry according to this template.
     */
    private BuiltInMetadataRegistry createBuiltInMetadataRegistryFromTemplate(BuiltInTemplate pTpl) {
        // Each step reads one list from the template; an absent element gives an empty list from
        // the getter, so that loop registers nothing.
        BuiltInMetadataRegistry registry = new BuiltInMetadataRegistry();
        
        registry.setLabelProvider(labelProvider);
        
        for (UDT udt : pTpl.getUdts()) {
            // valueOf needs the name to match an enum constant exactly, case included; an unknown
            // name throws IllegalArgumentException and no registry is cached.
            PhysicalDataType physicalType = PhysicalDataType.valueOf(udt.getType().getName());
            LogicalDataType logicalType = LogicalDataType.valueOf(udt.getType().getLogicalName());

            // These stay null when the XML omits the attribute and are passed on as null.
            Integer length = udt.getType().getLength();
            Integer precision = udt.getType().getPrecision();
            Integer scale = udt.getType().getScale();

            registry.registerBuiltInUDT(udt.getName(), physicalType, logicalType, length, precision, scale);
        }

        for (BuiltInColumnAttribute attribute : pTpl.getBuiltInColumnAttributes()) {
            // A UDT name takes precedence and the nested type element is then not read; without a
            // UDT name the type element must be present, since getType() is dereferenced.
            if (attribute.getUdtName() != null) {
                registry.registerBuiltInColumnAttribute(attribute.getName(), attribute.getPhysicalName(), attribute.getUdtName());
            } else {
                PhysicalDataType physicalType = PhysicalDataType.valueOf(attribute.getType().getName());
                LogicalDataType logicalType = LogicalDataType.valueOf(attribute.getType().getLogicalName());

                Integer length = attribute.getType().getLength();
                Integer precision = attribute.getType().getPrecision();
                Integer scale = attribute.getType().getScale();

                registry.registerBuiltInColumnAttribute(attribute.getName(), attribute.getPhysicalName(), physicalType, logicalType, length, precision, scale);

            }
        }

        // The reservedNames element is optional; when it is missing no name is reserved.
        ReservedNames reservedNames = pTpl.getReservedNames();
        if (reservedNames != null) {
            // Both attributes hold comma-separated lists, split by convertCSStringToSet.
            Set<String> names = convertCSStringToSet(reservedNames.getLogicalNames());
            for (String name : names) {
                registry.addReservedLogicalName(name);
            }
            names = convertCSStringToSet(reservedNames.getPhysicalNames());
            for (String name : names) {
                registry.addReservedPhysicalName(name);
            }
        }

        // Table types, view types, prefixes, sections, column sections and lineage nodes are each
        // registered by name in document order.
        for (TableTypeDefinition def : pTpl.getTableTypes()) {
            registry.addTableType(def.getName());
        }

        for (ViewTypeDefinition def : pTpl.getViewTypes()) {
            registry.addViewType(def.getName());
        }

        for (AttributePrefixDefinition def : pTpl.getAttributePrefixes()) {
            registry.addAttributePrefix(def.getName());
        }

        for (BuiltInSectionDefinition def : pTpl.getBuiltInSections()) {
            registry.addBuiltInSection(def.getName());
        }

        for (BuiltInColumnSectionDefinition def : pTpl.getBuiltInColumnSections()) {
            registry.addBuiltInColumnSection(def.getName());
        }

        for (BuiltInLineageNodeDefinition def : pTpl.getBuiltInLineageNodes()) {
            registry.addBuiltInLineageNode(def.getName());
        }
        
        return registry;
    }

    /**
     * Splits a comma-separated list into trimmed names: null gives an empty set, adjacent commas
     * yield no token, and repeated names collapse, so "A,\n B ,A" becomes tokens "A", "  B ", "A"
     * and then the set {A, B}; the HashSet does not keep input order.
     */
    private Set<String> convertCSStringToSet(String pInput) {
        Set<String> ret = new HashSet<String>();

        if (pInput == null) {
            return ret;
        }

        // trim already strips tabs and newlines at the ends, so these replacements only matter
        // inside a name, turning "X\tY" into "X Y".
        pInput = pInput.replace('\n', ' ');
        pInput = pInput.replace('\t', ' ');
        StringTokenizer tokenizer = new StringTokenizer(pInput, ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            token = token.trim();
            ret.add(token);
        }

        return ret;
    }
}
