package com.drarara.commons.ws.generic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads DOM elements.
 */
public final class DOMUtil {

	private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$

	private DOMUtil() {
	}

	/**
	 * @return the text of pElement, null if it is nil (xsi:nil="true")
	 */
	public static String getTextValue(Element pElement) {
		// getAttributeNS gives an empty string when the attribute is missing, so only an explicit
		// xsi:nil="true" counts.
		if ("true".equals(pElement.getAttributeNS(XSI_NAMESPACE, "nil"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		return pElement.getTextContent();
	}

	/**
	 * @param pNames the local names of the child elements to find
	 * @param pMandatory for each name, at the same position, whether the element must be there
	 * @return the first child element of each name found, by name
	 * @throws IllegalArgumentException if a mandatory element is missing
	 */
	public static Map<String, Element> getChildElements(Element pParent, List<String> pNames, List<Boolean> pMandatory) {
		Map<String, Element> elements = new HashMap<String, Element>();
		NodeList children = pParent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// Elements built without namespaces have no local name, so their node name is used
				// instead.
				String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
				// Later elements of the same name are ignored; the first one wins.
				if (pNames.contains(name) && !elements.containsKey(name)) {
					elements.put(name, (Element) child);
				}
			}
		}
		for (int i = 0; i < pNames.size(); i++) {
			// pMandatory must be at least as long as pNames; a null entry counts as optional.
			if (Boolean.TRUE.equals(pMandatory.get(i)) && !elements.containsKey(pNames.get(i))) {
				throw new IllegalArgumentException("Missing element " + pNames.get(i) + " in " + pParent.getNodeName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return elements;
	}
}
