package com.drarara.engine.extensionpoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The engine plug-ins that the program registers. Each resource named {@value #RESOURCE} on the
 * class path (the program ships one, beside this class) declares plug-ins as
 * {@code <rowTransformer>} and {@code <rowValidator>} elements with the attributes id, name and
 * class, an optional {@code <description>}, and {@code <input>}, {@code <output>} and
 * {@code <parameter>} children with the attributes name, label, description and mandatory. The
 * resources are read once; a second registration of an ID is ignored, so the first one wins.
 */
final class PluginRegistrations {

	static final String RESOURCE = "com/drarara/engine/extensionpoint/engine-plugins.xml";

	/**
	 * The field is volatile so the double-checked locking in instance hands other threads a fully
	 * loaded object.
	 */
	private static volatile PluginRegistrations sInstance;

	private final Map<String, PluginDef> mRowTransformers = new LinkedHashMap<>();

	private final Map<String, PluginDef> mRowValidators = new LinkedHashMap<>();

	private PluginRegistrations() {
	}

	/**
	 * The registrations load on first call. A failed load throws and leaves sInstance null, so the
	 * next call tries again.
	 */
	static PluginRegistrations instance() {
		if (sInstance == null) {
			synchronized (PluginRegistrations.class) {
				if (sInstance == null) {
					sInstance = load();
				}
			}
		}
		return sInstance;
	}

	private static PluginRegistrations load() {
		PluginRegistrations registrations = new PluginRegistrations();
		try {
			// getResources returns every matching resource on the class path, so several jars can
			// each add plug-ins. Their order decides which duplicate wins.
			Enumeration<URL> resources = PluginRegistrations.class.getClassLoader().getResources(RESOURCE);
			for (URL url : Collections.list(resources)) {
				try (InputStream in = url.openStream()) {
					// The factory is not namespace aware by default, so tags are matched by their
					// names as written, prefix included.
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
					registrations.read(doc.getDocumentElement(), "rowTransformer", registrations.mRowTransformers);
					registrations.read(doc.getDocumentElement(), "rowValidator", registrations.mRowValidators);
				}
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			// One unreadable or malformed resource fails the whole load, not only that resource.
			throw new IllegalStateException("Cannot read the engine plug-in registrations " + RESOURCE, e);
		}
		return registrations;
	}

	private void read(Element pRoot, String pTag, Map<String, PluginDef> pInto) {
		for (Element element : children(pRoot, pTag)) {
			// A missing id, name, class or mandatory attribute reads as an empty string, not null.
			String id = element.getAttribute("id");
			// The first registration of an ID wins. Later ones are skipped whole, fields included.
			if (pInto.containsKey(id)) {
				continue;
			}
			List<Element> descriptions = children(element, "description");
			PluginDef def = new PluginDef(id, element.getAttribute("name"), element.getAttribute("class"),
					descriptions.isEmpty() ? null : descriptions.get(0).getTextContent().trim());
			for (Element field : children(element, "input")) {
				def.mInputs.add(new Field(field.getAttribute("name"), attribute(field, "label"), attribute(field, "description"),
						Boolean.parseBoolean(field.getAttribute("mandatory"))));
			}
			for (Element field : children(element, "output")) {
				def.mOutputs.add(new Field(field.getAttribute("name"), attribute(field, "label"), attribute(field, "description"),
						Boolean.parseBoolean(field.getAttribute("mandatory"))));
			}
			for (Element field : children(element, "parameter")) {
				def.mParameters.add(new Parameter(field.getAttribute("name"), attribute(field, "label"), attribute(field, "description"),
						Boolean.parseBoolean(field.getAttribute("mandatory"))));
			}
			pInto.put(id, def);
		}
	}

	/**
	 * @return the attribute's value, null when the element does not have it
	 */
	private static String attribute(Element pElement, String pName) {
		// hasAttribute keeps an absent label or description null, where getAttribute would give an
		// empty string.
		return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
	}

	/**
	 * Only direct children are taken, unlike getElementsByTagName, so nested elements with the
	 * same tag are not picked up.
	 */
	private static List<Element> children(Element pParent, String pTag) {
		List<Element> result = new ArrayList<>();
		NodeList nodes = pParent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && pTag.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/**
	 * @return the registered row transformers, in registration order
	 */
	List<PluginDef> getRowTransformers() {
		// This returns a copy, so callers cannot change the registrations.
		return new ArrayList<>(mRowTransformers.values());
	}

	/**
	 * @return the registered row validators, in registration order
	 */
	List<PluginDef> getRowValidators() {
		return new ArrayList<>(mRowValidators.values());
	}

	/**
	 * @throws NoSuchRowTransformerException when no row transformer has this ID
	 */
	PluginDef getRowTransformer(String pID) {
		PluginDef def = mRowTransformers.get(pID);
		if (def == null) {
			throw new NoSuchRowTransformerException(pID);
		}
		return def;
	}

	/**
	 * @throws NoSuchRowValidatorException when no row validator has this ID
	 */
	PluginDef getRowValidator(String pID) {
		PluginDef def = mRowValidators.get(pID);
		if (def == null) {
			throw new NoSuchRowValidatorException(pID);
		}
		return def;
	}

}
