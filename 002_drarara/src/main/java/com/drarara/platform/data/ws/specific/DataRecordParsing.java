/*
 * Converts data rows to and from XML DOM elements for a web service, driven by a list of view
 * attributes. Marshalling creates one record element per row, tagged by DataWSModelBuilder,
 * holding one child element per selected attribute with a non-null value. Complex attributes get a
 * wrapper element filled with their atomic parts. Leaf values are rendered by valueToXML unless
 * their column has an LOV. Unmarshalling looks up child elements by attribute simple name and
 * parses their text with xmlToValue; both switches handle the same twelve logical types.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DataRecordParsing {
	
	public DataRecordParsing() {

	}
	
	/**
	 * Records are appended in row order, each filled before it is attached to the parent; an empty
	 * row list leaves the parent untouched.
	 */
	public static void marshalRecordList(Document pDocument, Element pParentElement,
			List<IDataRow> pRows,
			List<IViewAttribute<? extends IAttribute>> pSelectedAttributes,
			IView pView) {
		for (IDataRow iDataRow : pRows) {
			Element xmlRecord = pDocument.createElement(DataWSModelBuilder.getRecordTypeName(pView));
			marshallRecord(pDocument, xmlRecord, iDataRow, pSelectedAttributes);
			pParentElement.appendChild(xmlRecord);
		}
	}
	

	public static void marshallRecord(Document pDocument, Element pXmlRecordElement, IDataRow pEntityDataRow, List<IViewAttribute<? extends IAttribute>> pSelectedAttributes) {
		// create one element per attribute.
		for (IViewAttribute<? extends IAttribute> iViewAttribute : pSelectedAttributes) {
			IAttribute iAttribute = iViewAttribute.getAttribute();
			// Atomic parts of a complex attribute are written only inside their complex parent's
			// wrapper element, never as top-level children of the record.
			if (iAttribute instanceof IComplexAtomicAttribute) {
				continue;
			} else if (iViewAttribute instanceof IComplexViewAttribute){
				// The wrapper is appended even when every atomic value is null, giving an empty
				// element.
				Element attributeElement = pDocument.createElement(iViewAttribute.getName());
				marshalComplexAttribute(pDocument, attributeElement, (IComplexViewAttribute)iViewAttribute, pEntityDataRow);
				pXmlRecordElement.appendChild(attributeElement);
			} else {
				String elementName = iViewAttribute.getName();
				marshalNonComplexAttribute(pDocument, pXmlRecordElement,  pEntityDataRow, iViewAttribute,
						elementName);
			}
		}
	}

	public static void marshalNonComplexAttribute(Document pDocument,
			Element pXmlRecordElement, IDataRow pEntityDataRow,
			IViewAttribute<? extends IAttribute> iViewAttribute,
			String elementName) {
		
		// The row is read by the view attribute's name even when the element is named differently.
		// A null value writes no element at all, so on input an absent element means no value.
		Object value = pEntityDataRow.getValue(iViewAttribute.getName());
		if (value != null) {
			IAttribute iAttribute = iViewAttribute.getAttribute();
			Element attributeElement = pDocument.createElement(elementName);
			// LOV columns bypass the logical-type conversion and write the stored value as text.
			if (iAttribute instanceof IColumnAttribute && ((IColumnAttribute)iAttribute).getLov() != null) {
				marshalLOVValue(pDocument, attributeElement, iViewAttribute, value);
			} else {
				Text xmlText = pDocument.createTextNode(valueToXML(value, iViewAttribute.getLogicalType()));
				attributeElement.appendChild(xmlText);
			}
			pXmlRecordElement.appendChild(attributeElement);
		}
	}

	public static void marshalComplexAttribute(Document pDocument,
			Element pAttributeElement, IComplexViewAttribute pIViewAttribute,
			IDataRow pEntityDataRow) {
		
		List<IComplexAtomicViewAttribute> viewAttr = pIViewAttribute.getComplexAtomicViewAttributes();
		for (IComplexAtomicViewAttribute atoAttribute : viewAttr) {
			// Inner elements take the definition attribute's name, so one complex definition gives
			// the same child tags under any view attribute name.
			String elementName = atoAttribute.getAttribute().getDefinitionAttribute().getName();
			marshalNonComplexAttribute(pDocument, pAttributeElement, pEntityDataRow, (IViewAttribute) atoAttribute, elementName);
		}
	}
	
	// set text value based on LOV.
	public static void marshalLOVValue(Document pDocument, Element pAttributeElement,
			IViewAttribute<? extends IAttribute> pIViewAttribute,  Object pValue) {
		// LOV values must already be strings; any other type fails this cast with a
		// ClassCastException.
		String enumTextValue = (String)pValue;
		pAttributeElement.appendChild(pDocument.createTextNode(enumTextValue));
	}

	public static String valueToXML(Object pValue, LogicalDataType pLogicalType) {
		// A null logical type throws NullPointerException at the switch; any type not listed
		// reaches the default and throws RuntimeException.
		switch (pLogicalType) {
		case BINARY: {
			// Binary values arrive wrapped in an ILongBinary, so the raw bytes are taken out
			// before Base64 encoding.
			ILongBinary longBinary = (ILongBinary) pValue;
			byte[] bytes = longBinary.getBytes();
			return XMLConversionUtils.convertToBase64(bytes);
		}
		case BOOLEAN:
			return XMLConversionUtils.convertToXSDBoolean((Boolean) pValue);
		case BYTE_INTEGER:
			return XMLConversionUtils.convertToXSDByte((Byte) pValue);
		case DATETIME:
			return XMLConversionUtils.convertToXSDDate((Date) pValue);
		case DECIMAL:
			return XMLConversionUtils.convertToXSDDecimal((BigDecimal) pValue);
		case INTEGER:
			return XMLConversionUtils.convertToXSDInt((Integer) pValue);
		case LONG_INTEGER:
			return XMLConversionUtils.convertToXSDLong((Long) pValue);
		case LONG_TEXT:
			// Long text is likewise wrapped and unwrapped to a plain string with no XSD
			// conversion.
			ILongText lTextValue = (ILongText) pValue;
			return lTextValue.getAsString();
		case SHORT_INTEGER:
			return XMLConversionUtils.convertToXSDShort((Short) pValue);
		case STRING:
			return (String) pValue;
		case TIMESTAMP:
			return XMLConversionUtils.convertToXSDDateTime((Date) pValue);
		case UUID:
			return ((UUID) pValue).toString();
		default:
			throw new RuntimeException("Unsupported");
		}
	}

	public static Object xmlToValue(String pXMLValue, LogicalDataType pLogicalType) {
		switch (pLogicalType) {
		case BINARY:
			return XMLConversionUtils.convertFromXSDBase64(pXMLValue);
		case BOOLEAN:
			return XMLConversionUtils.convertFromXSDBoolean(pXMLValue);
		case BYTE_INTEGER:
			return XMLConversionUtils.convertFromXSDByte(pXMLValue);
		case DATETIME:
			return XMLConversionUtils.convertFromXSDDate(pXMLValue);
		case DECIMAL:
			return XMLConversionUtils.convertFromXSDDecimal(pXMLValue);
		case INTEGER:
			return XMLConversionUtils.convertFromXSDInt(pXMLValue);
		case LONG_INTEGER:
			return XMLConversionUtils.convertFromXSDLong(pXMLValue);
		// Long text comes back as a plain String, not an ILongText, and string values pass through
		// unchanged.
		case LONG_TEXT:
			return pXMLValue;
		case SHORT_INTEGER:
			return XMLConversionUtils.convertFromXSDShort(pXMLValue);
		case STRING:
			return pXMLValue;
		case TIMESTAMP:
			return XMLConversionUtils.convertFromXSDDateTime(pXMLValue);
		case UUID:
			// UUID.fromString throws IllegalArgumentException for text not in the standard
			// hyphenated form.
			return UUID.fromString(pXMLValue);
		default:
			throw new RuntimeException("Unsupported");
		}
	}
	
	 public static Map<IViewAttribute<? extends IAttribute>, Object> unmarshallRecord(Element pRecordElement, List<IViewAttribute<? extends IAttribute>> pExpectedAttributes, List<Boolean> pMandatory) {
		 
		 // Lookups use each attribute's simple name, collected in the same order as
		 // pExpectedAttributes.
		 List<String> elementNames = ListUtil.transform(pExpectedAttributes, new Function<IViewAttribute<? extends IAttribute>, String>() {
			@Override
			public String apply(IViewAttribute<? extends IAttribute> pElement) {
				return pElement.getSimpleName();
			}
		});
		 
		 // pMandatory is handed on unchanged to DOMUtil together with the names, in their order.
		 Map<String, Element> elements = DOMUtil.getChildElements(pRecordElement, elementNames, pMandatory);
		 Map<IViewAttribute<? extends IAttribute>, Object> values = new HashMap<IViewAttribute<? extends IAttribute>, Object>();
         for (IViewAttribute<? extends IAttribute> attr : pExpectedAttributes) {
				Element elem = elements.get(attr.getSimpleName());
				// An attribute whose element is missing gets no key in the result map, so callers
				// can tell absent from present by containsKey.
				if (elem != null) {
					Object value = DataRecordParsing.xmlToValue(DOMUtil.getTextValue(elem), attr.getLogicalType());
					values.put(attr, value);
				}
			}
		 return values;
	 }

}
