package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.drarara.mdm.ws.data.soap.generic package.
 * <p>
 * An ObjectFactory allows you to programtically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * QNames for top-level elements that have no root class of their own; they must stay in the
	 * namespace declared in package-info.
	 */
	private final static QName _CountQuery_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService",
			"CountQuery");
	private final static QName _EntityName_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService",
			"EntityName");
	private final static QName _RowQuery_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService",
			"RowQuery");
	private final static QName _CountQueryResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService",
			"CountQueryResponse");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.drarara.mdm.ws.data.soap.generic
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link NewRowTarget }
	 * 
	 */
	public NewRowTarget createNewRowTarget() {
		return new NewRowTarget();
	}

	/**
	 * Create an instance of {@link DataQuery }
	 * 
	 */
	public DataQuery createDataQuery() {
		return new DataQuery();
	}

	/**
	 * Create an instance of {@link PersistRowResponse }
	 * 
	 */
	public PersistRowResponse createPersistRowResponse() {
		return new PersistRowResponse();
	}

	/**
	 * Create an instance of {@link NamedValue }
	 * 
	 */
	public NamedValue createNamedValue() {
		return new NamedValue();
	}

	/**
	 * Create an instance of {@link CheckoutRowsResponse }
	 * 
	 */
	public CheckoutRowsResponse createCheckoutRowsResponse() {
		return new CheckoutRowsResponse();
	}

	/**
	 * Create an instance of {@link RemoveRowFromTxResponse }
	 * 
	 */
	public RemoveRowFromTxResponse createRemoveRowFromTxResponse() {
		return new RemoveRowFromTxResponse();
	}

	/**
	 * Create an instance of {@link RemoveRowFromTx }
	 * 
	 */
	public RemoveRowFromTx createRemoveRowFromTx() {
		return new RemoveRowFromTx();
	}

	/**
	 * Create an instance of {@link DataEntryRow }
	 * 
	 */
	public DataEntryRow createDataEntryRow() {
		return new DataEntryRow();
	}

	/**
	 * Create an instance of {@link CheckoutRows }
	 * 
	 */
	public CheckoutRows createCheckoutRows() {
		return new CheckoutRows();
	}

	/**
	 * Create an instance of {@link PersistRow }
	 * 
	 */
	public PersistRow createPersistRow() {
		return new PersistRow();
	}

	/**
	 * Create an instance of {@link RowQueryResponse }
	 * 
	 */
	public RowQueryResponse createRowQueryResponse() {
		return new RowQueryResponse();
	}

	/**
	 * Create an instance of {@link DataRow }
	 * 
	 */
	public DataRow createDataRow() {
		return new DataRow();
	}

	/**
	 * Create an instance of {@link SelectExpr }
	 * 
	 */
	public SelectExpr createSelectExpr() {
		return new SelectExpr();
	}

	/**
	 * Create an instance of {@link QuerySource }
	 * 
	 */
	public QuerySource createQuerySource() {
		return new QuerySource();
	}

	/**
	 * Create an instance of {@link NewRowTarget.IntoRow }
	 * 
	 */
	public NewRowTarget.IntoRow createNewRowTargetIntoRow() {
		return new NewRowTarget.IntoRow();
	}

	/**
	 * Create an instance of {@link DataQuery.OrderByCriteria }
	 * 
	 */
	public DataQuery.OrderByCriteria createDataQueryOrderByCriteria() {
		return new DataQuery.OrderByCriteria();
	}

	/**
	 * Create an instance of {@link DataQuery.PageCriteria }
	 * 
	 */
	public DataQuery.PageCriteria createDataQueryPageCriteria() {
		return new DataQuery.PageCriteria();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DataQuery }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", name = "CountQuery")
	public JAXBElement<DataQuery> createCountQuery(DataQuery value) {
		// DataQuery is wrapped here because it is not a root element; the same type is emitted as
		// CountQuery or RowQuery only by choosing the QName.
		return new JAXBElement<DataQuery>(_CountQuery_QNAME, DataQuery.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", name = "EntityName")
	public JAXBElement<String> createEntityName(String value) {
		// The null scope marks a global element rather than one local to a type.
		return new JAXBElement<String>(_EntityName_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DataQuery }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", name = "RowQuery")
	public JAXBElement<DataQuery> createRowQuery(DataQuery value) {
		// Same payload type as CountQuery; only the element name tells the two requests apart.
		return new JAXBElement<DataQuery>(_RowQuery_QNAME, DataQuery.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", name = "CountQueryResponse")
	public JAXBElement<Long> createCountQueryResponse(Long value) {
		// A count response is a bare long wrapped in this element.
		return new JAXBElement<Long>(_CountQueryResponse_QNAME, Long.class, null, value);
	}

}
