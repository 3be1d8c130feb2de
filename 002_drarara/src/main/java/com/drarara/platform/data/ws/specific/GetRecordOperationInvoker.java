/*
 * Fetches one record of the view by its key. The "recordKey" element is unmarshalled against the
 * attributes of the view's object-by-ID binding. Those values become an equality condition with
 * one named binding per key attribute, and the query runs as a page of at most two rows. The first
 * row, limited to the attributes readable under the data-access security provider, is marshalled
 * into the reply, and no match returns null.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataPage;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetRecordOperationInvoker extends
		AbstractDataManagerOperationInvoker {

	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger mLogger = LoggerFactory.getLogger(this.getClass());

	@Override
	protected Element doInvoke(Document pReturnDocument,
			Element pReturnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> pOperationParameters) {

		IRuntimeSecurityProviders secuProviders = this
				.createRuntimeSecuProviders();
		IDataAccessModelSecurityProvider dataAccessSecuProvider = secuProviders
				.getDataAccessSecurityProvider();

		Element recordKey = pOperationParameters.get("recordKey");

		// The order of the bind values fixes the order of the key attributes, and with it the KEY_
		// index each attribute receives.
		List<BindValue> bindValues = getView().getObjectByIDBinding()
				.getBindValues();
		List<IViewAttribute<? extends IAttribute>> keyViewAttributes = ListUtil
				.transform(
						bindValues,
						new Function<BindValue, IViewAttribute<? extends IAttribute>>() {
							@Override
							public IViewAttribute<? extends IAttribute> apply(
									BindValue pElement) {
								return pElement.getViewAttribute();
							}

						});

		// nCopies supplies one TRUE flag per key attribute, so the flag list always has the same
		// length as keyViewAttributes.
		Map<IViewAttribute<? extends IAttribute>, Object> keyAttrValues = DataRecordParsing
				.unmarshallRecord(recordKey, keyViewAttributes,
						Collections.nCopies(keyViewAttributes.size(),
								Boolean.TRUE));

		Query query = new Query(getView());

		List<IViewAttribute<? extends IAttribute>> selectedAttributes = dataAccessSecuProvider
				.getReadableAttributes(getView().getAttributes());
		initSelectExpressions(query, selectedAttributes);

		StringBuilder condition = new StringBuilder();
		String bindingPrefix = "KEY_";
		// With key attributes A and B this builds "A = :KEY_0 and B = :KEY_1" and binds KEY_0 and
		// KEY_1. With no key attributes the condition is an empty string.
		for (int i = 0; i < keyViewAttributes.size(); i++) {
			IViewAttribute<? extends IAttribute> iViewAttribute = keyViewAttributes
					.get(i);
			if (i > 0) {
				condition.append(" and ");
			}
			String attrName = iViewAttribute.getName();
			String bindingName = new StringBuilder(String.valueOf(bindingPrefix))
					.append(i).toString();
			condition.append(attrName).append(" = :").append(bindingName);

			// A key attribute that is missing from the unmarshalled map is bound to null.
			Object value = keyAttrValues.get(iViewAttribute);
			query.addBinding(bindingName, value);

		}
		query.setCondition(condition.toString());

		IDataManager dataManager = getDataManager(dataAccessSecuProvider);
		// A page size of 2 is just enough to detect a key matching several rows without reading
		// every match.
		IDataPage result = dataManager
				.getDataPage(query, new PageCriteria(0L, 2));

		List<IDataRow> rows = result.getRows();
		if (rows.size() == 0) {
			// No match returns null instead of the reply element.
			return null;
		} else {
			if (rows.size() >= 1) {
				// When the key is not unique, the code only logs a warning and the first row
				// returned is used.
				if (rows.size() > 1) {
					mLogger.warn("GetRecord query return more than 1 record returning the first one.");
				}
				DataRecordParsing.marshallRecord(pReturnDocument, pReturnElement, rows.get(0),
						selectedAttributes);
			}
			return pReturnElement;
		}

	}
}
