package com.drarara.commons.ws.generic;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAnnotated;
import org.apache.ws.commons.schema.XmlSchemaAnnotation;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaDocumentation;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds the types of an XML schema.
 */
public class XSDUtil {

	/**
	 * Namespace of the XSD built-in types; the QNames below are the types addElement and outputs
	 * refer to.
	 */
	private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$

	public static final QName XSD_STRING = new QName(XSD_NAMESPACE, "string"); //$NON-NLS-1$

	public static final QName XSD_BOOLEAN = new QName(XSD_NAMESPACE, "boolean"); //$NON-NLS-1$

	public static final QName XSD_BYTE = new QName(XSD_NAMESPACE, "byte"); //$NON-NLS-1$

	public static final QName XSD_SHORT = new QName(XSD_NAMESPACE, "short"); //$NON-NLS-1$

	public static final QName XSD_INT = new QName(XSD_NAMESPACE, "int"); //$NON-NLS-1$

	public static final QName XSD_LONG = new QName(XSD_NAMESPACE, "long"); //$NON-NLS-1$

	public static final QName XSD_DECIMAL = new QName(XSD_NAMESPACE, "decimal"); //$NON-NLS-1$

	public static final QName XSD_DATE = new QName(XSD_NAMESPACE, "date"); //$NON-NLS-1$

	public static final QName XSD_DATETIME = new QName(XSD_NAMESPACE, "dateTime"); //$NON-NLS-1$

	public static final QName XSD_BASE64 = new QName(XSD_NAMESPACE, "base64Binary"); //$NON-NLS-1$

	private final XmlSchema mSchema;

	public XSDUtil(XmlSchema pSchema) {
		mSchema = pSchema;
	}

	/**
	 * Adds to the schema a complex type pName made of a sequence.
	 *
	 * @param pDocumentation the documentation of the type, or null
	 * @return the sequence of the type
	 */
	public XmlSchemaSequence createSequenceType(String pName, Text pDocumentation) {
		// True makes this a top-level, named type of mSchema, so elements anywhere in the schema
		// can refer to it by pName.
		XmlSchemaComplexType type = new XmlSchemaComplexType(mSchema, true);
		type.setName(pName);
		XmlSchemaSequence sequence = new XmlSchemaSequence();
		type.setParticle(sequence);
		// A null pDocumentation leaves the type without an annotation.
		setDocumentation(type, pDocumentation);
		return sequence;
	}

	/**
	 * Adds to pSequence an element pName of the type pType, once.
	 *
	 * @param pMandatory whether the element must be there, else it may be left out
	 * @return the element
	 */
	public XmlSchemaElement addElement(XmlSchemaSequence pSequence, String pName, QName pType, boolean pMandatory) {
		// False makes a local element: it belongs only to pSequence through the add below, not to
		// the schema's global elements.
		XmlSchemaElement element = new XmlSchemaElement(mSchema, false);
		element.setName(pName);
		element.setSchemaTypeName(pType);
		// minOccurs 0 lets the element be left out; maxOccurs 1 allows it at most once.
		element.setMinOccurs(pMandatory ? 1 : 0);
		element.setMaxOccurs(1);
		pSequence.getItems().add(element);
		return element;
	}

	/**
	 * Adds to pSequence an element pName of the type pType, any number of times.
	 *
	 * @return the element
	 */
	public XmlSchemaElement addElementList(XmlSchemaSequence pSequence, String pName, QName pType) {
		// Built as optional first, so a list always has minOccurs 0 and may be empty.
		XmlSchemaElement element = addElement(pSequence, pName, pType, false);
		// Long.MAX_VALUE is the XmlSchema value for maxOccurs "unbounded".
		element.setMaxOccurs(Long.MAX_VALUE);
		return element;
	}

	/**
	 * Sets pText, if not null, as the documentation of pAnnotated.
	 */
	public static void setDocumentation(XmlSchemaAnnotated pAnnotated, final Text pText) {
		// Null keeps any annotation already set; otherwise the new annotation replaces it.
		if (pText == null) {
			return;
		}
		XmlSchemaDocumentation documentation = new XmlSchemaDocumentation();
		// A one-node list wrapping pText; any index but 0 gives null, as the DOM NodeList contract
		// asks for indexes out of range.
		documentation.setMarkup(new NodeList() {
			@Override
			public Node item(int pIndex) {
				return pIndex == 0 ? pText : null;
			}

			@Override
			public int getLength() {
				return 1;
			}
		});
		XmlSchemaAnnotation annotation = new XmlSchemaAnnotation();
		annotation.getItems().add(documentation);
		pAnnotated.setAnnotation(annotation);
	}
}
