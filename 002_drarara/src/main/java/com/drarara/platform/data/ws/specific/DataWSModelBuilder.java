/*
 * Builds a web service model and the XML Schema for its messages from the standard views of a data
 * access model. createWSModel makes a fresh schema, then adds a get-record and a get-list
 * operation for each exposed view and defines the key, record, list and filter types they use.
 * Each create method first looks its QName up in the schema, so a type shared by several views,
 * such as an LOV, a complex type or the filter type, is defined only once. The schema and its XSD
 * helper are instance fields replaced on each createWSModel call, and the create methods rely on
 * them already being set. Documentation text nodes come from one DOM document that is created
 * lazily and kept for the builder's lifetime.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.ws.generic.WebServiceModel;
import com.drarara.commons.ws.generic.WebServiceOperation;
import com.drarara.commons.ws.generic.WebServiceOperationOutput;
import com.drarara.commons.ws.generic.XSDUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaAttributeOrGroupRef;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaEnumerationFacet;
import org.apache.ws.commons.schema.XmlSchemaFacet;
import org.apache.ws.commons.schema.XmlSchemaForm;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSimpleContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.XmlSchemaUse;
import org.apache.ws.commons.schema.utils.NamespaceMap;
import org.w3c.dom.Document;
import org.w3c.dom.Text;

public class DataWSModelBuilder {

	/**
	 * Element, attribute and parameter names written into the generated schema;
	 * ORDER_BY_DESCENDING names the optional boolean attribute on each OrderByCriteria element,
	 * and MULTI_VALUE_ELEMENT_NAME names the repeated element of a multi-valued LOV type.
	 */
	public static final String ORDER_BY_CRITERIA = "OrderByCriteria";
	public static final String ORDER_BY_DESCENDING = "descending";
	public static final String USE_DEFAULT_ORDER_BY = "UseDefaultOrderBy";
	public static final String RECORD_KEY = "recordKey";
	public static final String MULTI_VALUE_ELEMENT_NAME = "value";
	public static final String PAGE_SIZE = "PageSize";
	public static final String START_INDEX = "StartIndex";
	public static final String SEMQL_CONDITION = "SemQLCondition";
	public static final String QUERY_PARAM = "query";

	/**
	 * Service namespace fixed by the constructor; it is the fixed base plus the model name, with
	 * an optional branch and edition suffix.
	 */
	private String mTargetNameSpace;

	private IDataAccessModel mDataAccessModel;

	/**
	 * Namespace of every generated schema type; in this code it always equals the service
	 * namespace.
	 */
	private String mParameterTypesTargetNamespace;
	/**
	 * Replaced at the start of each createWSModel call; every create method reads and writes this
	 * schema and the helper below.
	 */
	private XmlSchema mTypesSchema;
	private XSDUtil mXSD;

	/**
	 * Created on the first getDocumentation call and reused, so all documentation nodes belong to
	 * the same DOM document.
	 */
	private Document mXMLDocument;

	/**
	 * With the edition flag set, model Customer, branch 0 and edition 3 give a namespace ending in
	 * /Customer/0.3; without it, the namespace ends in /Customer.
	 */
	public DataWSModelBuilder(String pModelName, long pModelBranchID, long pModelEditionID, IDataAccessModel pDataAccessModel, boolean pIncludeEditionNumberInNS) {

		this.mTargetNameSpace = "http://www.drarara.com/xml/ws/1.0/data/" + pModelName;
		if (pIncludeEditionNumberInNS) {
			this.mTargetNameSpace = this.mTargetNameSpace + "/" + pModelBranchID + "." + pModelEditionID;
		}
		this.mDataAccessModel = pDataAccessModel;
		this.mParameterTypesTargetNamespace = this.mTargetNameSpace;
	}

	/**
	 * Exposes only the standard views mapped to the entity; for an entity named Person the service
	 * is named PersonDataAccess.
	 */
	public WebServiceModel createWSModelForEntity(final IEntity pEntity) {
		return createWSModel(pEntity.getName() + "DataAccess", getStandardViews(this.mDataAccessModel.getEntityViewMapping(pEntity).getViews()));
	}

	private List<IView> getStandardViews(List<IView> pViews) {

		// Keeps the views whose isStandard is true, in their original order.
		return ListUtil.filter(pViews, new Predicate<IView>() {
			@Override
			public boolean apply(IView pObject) {
				return pObject.isStandard();
			}
		});
	}

	/**
	 * Same as the entity variant but over every standard view of the data access model, under a
	 * caller-chosen service name.
	 */
	public WebServiceModel createGlobalWSModel(String pServiceName) {
		return createWSModel(pServiceName, getStandardViews(this.mDataAccessModel.getViews()));
	}

	/**
	 * Order matters: the schema, its unqualified form defaults and the xsd and tns prefixes must
	 * exist before the loop, because every create call below writes into mTypesSchema.
	 */
	private WebServiceModel createWSModel(String pServiceName, List<IView> pExposedViews) {

		WebServiceModel model = new WebServiceModel();
		model.setServiceTargetNameSpace(this.mTargetNameSpace);

		XmlSchemaCollection schemaCollection = new XmlSchemaCollection();
		this.mTypesSchema = new XmlSchema(this.mParameterTypesTargetNamespace, schemaCollection);
		this.mXSD = new XSDUtil(this.mTypesSchema);

		this.mTypesSchema.setAttributeFormDefault(XmlSchemaForm.UNQUALIFIED);
		this.mTypesSchema.setElementFormDefault(XmlSchemaForm.UNQUALIFIED);
		NamespaceMap nsContextMap = new NamespaceMap();
		nsContextMap.add("xsd", "http://www.w3.org/2001/XMLSchema");
		nsContextMap.add("tns", this.mTypesSchema.getTargetNamespace());
		this.mTypesSchema.setNamespaceContext(nsContextMap);

		model.setServiceName(pServiceName);

		for (IView view : pExposedViews) {

			// Both operations of a view receive the same single-entry map keyed by the IView
			// class, which is how their invokers are given the view.
			Map<Object, Object> invokerParameters = Collections.singletonMap(IView.class, (Object) view);

			// For view Customer this adds getCustomer_Record, taking recordKey of type
			// Customer_Key and returning Customer_Record.
			String operationName = "get" + view.getViewName() + "_Record";
			WebServiceOperation op = model.addOperation(operationName, GetRecordOperationInvoker.class, invokerParameters);
			op.addInputParameters(RECORD_KEY, getRecordKeyTypeQName(view), false);
			createRecordKeyType(view);

			op.setOutput(new WebServiceOperationOutput(getRecordTypeQName(view, this.mParameterTypesTargetNamespace), true));
			createRecordType(view);

			String listOperationName = "get" + view.getViewName() + "_List";
			WebServiceOperation listOp = model.addOperation(listOperationName, GetRecordListOperationInvoker.class, invokerParameters);

			// The filter type has one fixed name, so every view's list operation shares it and
			// createSemQLFilterType only builds it on the first view.
			QName queryQName = getSemQLFilterTypeQName();
			listOp.addInputParameters(QUERY_PARAM, queryQName, false);
			createSemQLFilterType();

			// For view Customer the list operation is getCustomer_List, returning Customer_List.
			listOp.setOutput(new WebServiceOperationOutput(getRecordListTypeQName(view, this.mParameterTypesTargetNamespace), false));
			createRecordListType(view);
		}

		// The schema is attached only after all views have added their types to it.
		model.setXMLSchema(this.mTypesSchema);
		return model;
	}

	/**
	 * Defines a sequence of repeated elements named after the record type, for example
	 * Customer_List holding Customer_Record elements; createRecordType runs first so the
	 * referenced type exists.
	 */
	private void createRecordListType(IView pView) {

		QName name = getRecordListTypeQName(pView, this.mParameterTypesTargetNamespace);
		XmlSchemaType type = this.mTypesSchema.getTypeByName(name);
		if (type == null) {
			// Create the sequence
			createRecordType(pView);
			XmlSchemaSequence seq = this.mXSD.createSequenceType(name.getLocalPart(), null);
			QName recordTypeQName = getRecordTypeQName(pView, this.mParameterTypesTargetNamespace);
			this.mXSD.addElementList(seq, recordTypeQName.getLocalPart(), recordTypeQName);
		}
	}

	/**
	 * Builds the shared filter type, whose xsd:sequence fixes element order: SemQLCondition, any
	 * number of OrderByCriteria, UseDefaultOrderBy, StartIndex and PageSize; reordering these
	 * statements changes the order requests must follow.
	 */
	private void createSemQLFilterType() {
		QName name = getSemQLFilterTypeQName();
		XmlSchemaType type = this.mTypesSchema.getTypeByName(name);
		if (type == null) {
			// Create the sequence
			XmlSchemaSequence seq = this.mXSD.createSequenceType(name.getLocalPart(), null);
			this.mXSD.addElement(seq, SEMQL_CONDITION, XSDUtil.XSD_STRING, false);

			XmlSchemaElement orderByCriteria = new XmlSchemaElement(this.mTypesSchema, false);
			orderByCriteria.setName(ORDER_BY_CRITERIA);
			orderByCriteria.setMinOccurs(0);
			orderByCriteria.setMaxOccurs(Long.MAX_VALUE);
			seq.getItems().add(orderByCriteria);

			// The second argument false makes this an anonymous local type, so OrderByCriteria
			// gets string content plus the descending attribute, which defaults to false.
			XmlSchemaComplexType orderByCriteriaType = new XmlSchemaComplexType(this.mTypesSchema, false);
			orderByCriteria.setType(orderByCriteriaType);

			XmlSchemaSimpleContent simpleContent = new XmlSchemaSimpleContent();
			orderByCriteriaType.setContentModel(simpleContent);
			XmlSchemaSimpleContentExtension extension = new XmlSchemaSimpleContentExtension();
			simpleContent.setContent(extension);
			extension.setBaseTypeName(XSDUtil.XSD_STRING);
			XmlSchemaAttribute descendingAttributes = new XmlSchemaAttribute(this.mTypesSchema, false);
			descendingAttributes.setName(ORDER_BY_DESCENDING);
			descendingAttributes.setUse(XmlSchemaUse.OPTIONAL);
			descendingAttributes.setDefaultValue("false");
			descendingAttributes.setSchemaTypeName(XSDUtil.XSD_BOOLEAN);
			List<XmlSchemaAttributeOrGroupRef> attributes = new ArrayList<>();
			attributes.add(descendingAttributes);
			extension.setAttributes(attributes);

			this.mXSD.addElement(seq, USE_DEFAULT_ORDER_BY, XSDUtil.XSD_BOOLEAN, false);
			this.mXSD.addElement(seq, START_INDEX, XSDUtil.XSD_LONG, false);
			this.mXSD.addElement(seq, PAGE_SIZE, XSDUtil.XSD_INT, false);
		}
	}

	/**
	 * Complex attributes get their complex type built and return its QName; LOV columns get their
	 * LOV type defined but still return xsd:string; all others map through their logical type.
	 */
	private QName getXSDTypeForViewAttribute(IViewAttribute<?> pViewAttr) {
		final IAttribute iAttribute = pViewAttr.getAttribute();
		if (iAttribute instanceof IComplexAttribute) {

			IComplexAttribute cplxAttr = (IComplexAttribute) iAttribute;
			QName complexTypeQName = createComplexTypeType(cplxAttr.getComplexType());
			return complexTypeQName;
		} else if (iAttribute instanceof IColumnAttribute && ((IColumnAttribute) iAttribute).getLov() != null) {
			IColumnAttribute colAttr = (IColumnAttribute) iAttribute;
			createLOVType(colAttr.getLov(), colAttr.isMultiValued());
			return getXSDType(LogicalDataType.STRING);
		} else {
			final LogicalDataType logicalType = pViewAttr.getLogicalType();
			return getXSDType(logicalType);
		}

	}

	/**
	 * Unlike view attributes, a definition attribute with an LOV is typed by the LOV type itself,
	 * single- or multi-valued.
	 */
	private QName getXSDTypeForDefinitionAttribute(IDefinitionAttribute pAttribute) {
		if (pAttribute.getLov() != null) {
			return createLOVType(pAttribute.getLov(), pAttribute.isMultiValued());
		}
		return getXSDType(pAttribute.getLogicalType());
	}

	/**
	 * DATETIME maps to xsd:date while TIMESTAMP maps to xsd:dateTime; LONG_TEXT and UUID become
	 * strings. A constant without a case falls out of the switch to the exception, and a null
	 * argument fails in the switch itself.
	 */
	public static QName getXSDType(LogicalDataType logicalType) {
		switch (logicalType) {
		case BINARY:
			return XSDUtil.XSD_BASE64;
		case BOOLEAN:
			return XSDUtil.XSD_BOOLEAN;
		case BYTE_INTEGER:
			return XSDUtil.XSD_BYTE;
		case DATETIME:
			return XSDUtil.XSD_DATE;
		case DECIMAL:
			return XSDUtil.XSD_DECIMAL;
		case INTEGER:
			return XSDUtil.XSD_INT;
		case LONG_INTEGER:
			return XSDUtil.XSD_LONG;
		case LONG_TEXT:
			return XSDUtil.XSD_STRING;
		case SHORT_INTEGER:
			return XSDUtil.XSD_SHORT;
		case STRING:
			return XSDUtil.XSD_STRING;
		case TIMESTAMP:
			return XSDUtil.XSD_DATETIME;
		case UUID:
			return XSDUtil.XSD_STRING;
		}
		throw new RuntimeException("Unsupported logical type: " + logicalType);
	}

	/**
	 * The key type holds one element per bind value of the view's by-ID binding; bind values
	 * without a view attribute are skipped, and each element is added with the flag true, unlike
	 * the record type's false.
	 */
	private void createRecordKeyType(IView pView) {

		QName name = getRecordKeyTypeQName(pView);
		XmlSchemaType type = this.mTypesSchema.getTypeByName(name);
		if (type == null) {
			// Create the sequence
			XmlSchemaSequence seq = this.mXSD.createSequenceType(name.getLocalPart(), null);
			final List<BindValue> bindValues = pView.getObjectByIDBinding().getBindValues();
			for (BindValue bindValue : bindValues) {
				IViewAttribute<?> iViewAttribute = bindValue.getViewAttribute();
				if (iViewAttribute != null) {
					XmlSchemaElement attrElement = this.mXSD.addElement(seq, iViewAttribute.getName(), getXSDTypeForViewAttribute(iViewAttribute), true);

					XSDUtil.setDocumentation(attrElement, getDocumentation(iViewAttribute));
				}
			}
		}

	}

	/**
	 * The record type holds one element per view attribute, in view order, each typed through
	 * getXSDTypeForViewAttribute and documented with its label.
	 */
	private void createRecordType(IView pView) {

		QName name = getRecordTypeQName(pView, this.mParameterTypesTargetNamespace);
		XmlSchemaType type = this.mTypesSchema.getTypeByName(name);
		if (type == null) {
			// Create the sequence
			XmlSchemaSequence seq = this.mXSD.createSequenceType(name.getLocalPart(), null);
			List<IViewAttribute<? extends IAttribute>> allAttributes = pView.getAttributes();
			for (IViewAttribute<? extends IAttribute> iViewAttribute : allAttributes) {
				// Complex atomic attributes are not exposed in the record type
				if (!(iViewAttribute.getAttribute() instanceof IComplexAtomicAttribute)) {
					XmlSchemaElement attrElement = this.mXSD.addElement(seq, iViewAttribute.getName(), getXSDTypeForViewAttribute(iViewAttribute), false);
					XSDUtil.setDocumentation(attrElement, getDocumentation(iViewAttribute));
				}
			}
		}

	}

	/**
	 * Returns the LOV type's QName whether it was just created or already present, so callers can
	 * use it either way.
	 */
	private QName createLOVType(ILov pLov, boolean pMultiValued) {
		if (!pMultiValued) {
			QName name = getLOVTypeQName(pLov, false);
			if (this.mTypesSchema.getTypeByName(name) == null) {
				// A top-level simple type restricting xsd:string, with one enumeration facet per
				// LOV value code, each documented with that value's label.
				XmlSchemaSimpleType lovType = new XmlSchemaSimpleType(this.mTypesSchema, true);
				lovType.setName(name.getLocalPart());
				XSDUtil.setDocumentation(lovType, getDocumentation(pLov));
				XmlSchemaSimpleTypeRestriction restriction = new XmlSchemaSimpleTypeRestriction();
				lovType.setContent(restriction);
				restriction.setBaseTypeName(XSDUtil.XSD_STRING);
				for (ILovValue lovValue : pLov.getLovValues()) {

					XmlSchemaEnumerationFacet enumValueFacet = new XmlSchemaEnumerationFacet(lovValue.getCode(), false);
					XSDUtil.setDocumentation(enumValueFacet, getDocumentation(lovValue));
					List<XmlSchemaFacet> items = restriction.getFacets();
					items.add(enumValueFacet);
				}

			}
			return name;

		} else {
			// The multi-valued type is a sequence of repeated value elements typed by the
			// single-valued LOV type; the recursive call defines that type too if it is missing.
			QName name = getLOVTypeQName(pLov, true);
			XmlSchemaType type = this.mTypesSchema.getTypeByName(name);
			if (type == null) {
				// Create the sequence
				XmlSchemaSequence seq = this.mXSD.createSequenceType(name.getLocalPart(), null);
				this.mXSD.addElementList(seq, MULTI_VALUE_ELEMENT_NAME, createLOVType(pLov, false));
			}
			return name;
		}

	}

	/**
	 * LOVs, LOV values, complex types and definition attributes take their labels from the model's
	 * label provider; everything else uses the data access model's provider. The JVM default
	 * locale is used.
	 */
	private Text getDocumentation(Object pRepresentedObject) {
		IRuntimeLabelProvider labelProvider = this.mDataAccessModel.getLabelProvider();
		if (pRepresentedObject instanceof ILov || pRepresentedObject instanceof ILovValue || pRepresentedObject instanceof IComplexType
				|| pRepresentedObject instanceof IDefinitionAttribute) {
			labelProvider = this.mDataAccessModel.getModel().getLabelProvider();
		}
		Locale docLocale = Locale.getDefault();
		String label = labelProvider.getLabel(pRepresentedObject, docLocale);
		String description = labelProvider.getDescription(pRepresentedObject, docLocale);
		String docContent = null;
		// Gives label: description when the description has text, otherwise just the label.
		if (StringUtils.hasText(description)) {
			docContent = label + ": " + description;
		} else {
			docContent = label;
		}

		if (this.mXMLDocument == null) {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

			try {
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				this.mXMLDocument = documentBuilder.newDocument();
			} catch (ParserConfigurationException e) {
				// A parser configuration failure is rethrown unchecked, so schema building stops.
				throw new RuntimeException(e);
			}
		}
		return this.mXMLDocument.createTextNode(docContent);
	}

	/**
	 * An LOV named Status gives Status_LOV, or Status_MultiValuedLOV when multi-valued.
	 */
	private QName getLOVTypeQName(ILov pLov, boolean pMultiValued) {
		if (pMultiValued) {
			return new QName(this.mParameterTypesTargetNamespace, pLov.getName() + "_MultiValuedLOV");
		}
		return new QName(this.mParameterTypesTargetNamespace, pLov.getName() + "_LOV");
	}

	/**
	 * For a complex type Address this defines Address_Type with the type's documentation and one
	 * element per definition attribute; those attributes may in turn define LOV types.
	 */
	private QName createComplexTypeType(IComplexType pComplexType) {
		QName qname = getComplexTypeTypeQName(pComplexType, this.mParameterTypesTargetNamespace);
		if (this.mTypesSchema.getTypeByName(qname) == null) {
			XmlSchemaSequence seq = this.mXSD.createSequenceType(qname.getLocalPart(), getDocumentation(pComplexType));
			List<IDefinitionAttribute> attributes = pComplexType.getDefinitionAttributes();
			for (IDefinitionAttribute iDefinitionAttribute : attributes) {
				XmlSchemaElement attrElement = this.mXSD.addElement(seq, iDefinitionAttribute.getName(), getXSDTypeForDefinitionAttribute(iDefinitionAttribute), false);
				XSDUtil.setDocumentation(attrElement, getDocumentation(iDefinitionAttribute));
			}
		}
		return qname;
	}

	/**
	 * Appends _Type to the complex type's name in the given namespace.
	 */
	private QName getComplexTypeTypeQName(IComplexType pComplexType, String pNamespace) {

		return new QName(pNamespace, pComplexType.getName() + "_Type");
	}

	private QName getRecordListTypeQName(IView pView, String pParameterTypesTargetNamespace) {
		return new QName(pParameterTypesTargetNamespace, pView.getViewName() + "_List");
	}

	private QName getRecordTypeQName(IView pView, String pParameterTypesTargetNamespace) {
		return new QName(pParameterTypesTargetNamespace, getRecordTypeName(pView));
	}

	/**
	 * Public and static so the record type name, view name plus _Record, can be computed without a
	 * builder.
	 */
	public static String getRecordTypeName(IView pView) {
		return pView.getViewName() + "_Record";
	}

	/**
	 * One fixed name per namespace, shared by every list operation.
	 */
	public QName getSemQLFilterTypeQName() {
		return new QName(this.mParameterTypesTargetNamespace, "SemQLFilterQueryType");
	}

	/**
	 * View name plus _Key, for example Customer_Key.
	 */
	public QName getRecordKeyTypeQName(IView pView) {
		return new QName(this.mParameterTypesTargetNamespace, pView.getViewName() + "_Key");
	}

}
