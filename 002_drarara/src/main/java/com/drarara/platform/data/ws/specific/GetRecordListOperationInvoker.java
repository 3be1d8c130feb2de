/*
 * Runs a record-list query on the view and writes the rows into the reply element. doInvoke reads
 * the child elements of the "query" parameter to set the SemQL condition, ordering and paging on a
 * Query. It then limits the selected columns to the attributes that the data-access security
 * provider reports as readable. Finally it fetches either one page or all rows through the data
 * manager and marshals them with DataRecordParsing. The private converters return null for absent
 * text, so an element with no text leaves the default in place.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataPage;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetRecordListOperationInvoker extends
		AbstractDataManagerOperationInvoker {

	@Override
	protected Element doInvoke(Document pReturnDocument,
			Element pReturnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> pOperationParameters) {

		IRuntimeSecurityProviders secuProviders = this
				.createRuntimeSecuProviders();
		IDataAccessModelSecurityProvider dataAccessSecuProvider = secuProviders
				.getDataAccessSecurityProvider();

		// The "query" entry must be present, since a null element would throw a
		// NullPointerException at getChildNodes.
		Element queryElement = pOperationParameters.get("query");

		Long startIndex = null;
		Integer pageSize = null;

		Query query = new Query(getView());
		NodeList childNodes = queryElement.getChildNodes();

		// Only element children are read, so text and whitespace nodes are skipped and unknown
		// element names are ignored. For a repeated SemQLCondition, StartIndex or PageSize the
		// last one wins, while each OrderByCriteria adds a criterion in document order.
		for (int i = 0; i < childNodes.getLength(); i++) {

			Node node = childNodes.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) {

				Element elem = (Element) node;

				if (elem.getNodeName().equals("SemQLCondition")) {
					String semQLCond = DOMUtil.getTextValue(elem);
					// A null text value leaves the query without a condition from this element.
					if (semQLCond != null) {
						query.setCondition(semQLCond);
					}
				} else if (elem.getNodeName().equals("StartIndex")) {
					startIndex = toLong(DOMUtil.getTextValue(elem));
				} else if (elem.getNodeName().equals("PageSize")) {
					pageSize = toInteger(DOMUtil.getTextValue(elem));
				} else if (elem.getNodeName().equals("OrderByCriteria")) {
					Boolean descending = toBoolean(elem
							.getAttribute("descending"));
					// A null from toBoolean sorts ascending, so only a value converted to true
					// sorts descending.
					query.addOrderByCriteria(DOMUtil.getTextValue(elem),
							descending != null && descending);
				} else if (elem.getNodeName().equals("UseDefaultOrderBy")) {
					// An element with no text falls back to false through the two-argument
					// toBoolean.
					query.setUseDefaultOrderBy(toBoolean(
							DOMUtil.getTextValue(elem), false));
				}
			}
		}

		IDataManager dataManager = getDataManager(dataAccessSecuProvider);

		// The same readable list feeds both the select expressions and the marshalling, so the
		// reply columns match the selected ones.
		List<IViewAttribute<? extends IAttribute>> selectedAttributes = dataAccessSecuProvider
				.getReadableAttributes(getView().getAttributes());
		initSelectExpressions(query, selectedAttributes);

		List<IDataRow> rows = null;

		// Paging happens only when PageSize is given, so a StartIndex alone is ignored and all
		// rows are returned. For example, PageSize 50 with no StartIndex becomes PageCriteria(0,
		// 50).
		if (pageSize != null) {

			if (startIndex == null) {
				startIndex = 0L;
			}

			IDataPage dataPage = dataManager.getDataPage(query,
					new PageCriteria(startIndex, pageSize));
			rows = dataPage.getRows();

		} else {
			rows = dataManager.getAllRows(query);
		}

		DataRecordParsing.marshalRecordList(pReturnDocument, pReturnElement,
				rows, selectedAttributes, getView());

		return pReturnElement;
	}

	/**
	 * Returns null for absent text so callers can tell a missing value apart from false.
	 */
	private Boolean toBoolean(String pTextValue) {
		if (pTextValue == null) {
			return null;
		}
		return XMLConversionUtils.convertFromXSDBoolean(pTextValue);
	}

	/**
	 * Returns pDefaultValue when the text is null.
	 */
	private boolean toBoolean(String pTextValue, boolean pDefaultValue) {
		Boolean b = toBoolean(pTextValue);
		if (b == null) {
			return pDefaultValue;
		}
		return b.booleanValue();
	}

	/**
	 * Passes null through so an absent PageSize stays unset.
	 */
	private Integer toInteger(String pXMLRep) {
		if (pXMLRep == null) {
			return null;
		}
		return XMLConversionUtils.convertFromXSDInt(pXMLRep);

	}

	/**
	 * Passes null through so an absent StartIndex can later default to 0.
	 */
	private Long toLong(String pXMLRep) {
		if (pXMLRep == null) {
			return null;
		}
		return XMLConversionUtils.convertFromXSDLong(pXMLRep);
	}
}
