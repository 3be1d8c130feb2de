/*
 * Registers the repository domain and builds a data notification with two literal parameters, one
 * of which the named query does not have. It then refreshes the notification against a query with
 * three parameters. Expected result: CUSTOMER_NAME keeps its value, REMOVED_FROM_QUERY is gone,
 * p_low_batch_id becomes the variable LOW_BATCH_ID, and MAX_ROWS takes its default, 100, as a
 * literal.
 */
package com.drarara.ui.platform.admin.custompages.datanotif;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.datahub.TestRepositories;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParam;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The refresh of a data notification's query parameters from the named query of the logical model
 * (the job of RefreshDataNotificationNamedQueryParamAction).
 */
public class DataNotificationNamedQueryParametersRefresherTest {

	private MDADomainManager mDomains;

	/**
	 * Unregisters the domain that createRepository registered, so each test starts without it.
	 */
	@AfterEach
	void unregister() {
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Test
	void keepsTheValuesGivenAndFillsTheNewParametersFromVariablesOrDefaults() throws Exception {
		mDomains = TestRepositories.createRepository();
		try (IWorkUnit unit = mDomains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			final DataNotification notification = new DataNotification(unit.getObjMgr());
			param(notification, "CUSTOMER_NAME", "Acme");
			// This name is not a parameter of the query; its absence from the expected map shows
			// the refresh removes it.
			param(notification, "REMOVED_FROM_QUERY", "x");

			// CUSTOMER_NAME and p_low_batch_id have no default, while MAX_ROWS has a default of
			// "100".
			DataNotificationNamedQueryParametersRefresher.INSTANCE.refresh(notification,
					new LNamedQuery("Customers", List.of(new LNamedQuery.Param("CUSTOMER_NAME", null),
							new LNamedQuery.Param("p_low_batch_id", null), new LNamedQuery.Param("MAX_ROWS", "100"))));

			final Map<String, String> params = new TreeMap<>();
			for (final DataNotificationNamedQueryParam param : notification.getQueryParams()) {
				// Each parameter becomes "TYPE value", so a type and a value can be checked with
				// one string per name.
				params.put(param.getParamName(), param.getParamType() + " " + param.getParamValue());
			}
			assertEquals(Map.of("CUSTOMER_NAME", "LITERAL Acme", "p_low_batch_id", "VARIABLE LOW_BATCH_ID",
					"MAX_ROWS", "LITERAL 100"), params);
		}
	}

	/**
	 * Every parameter added by this helper is a LITERAL with the given name and value.
	 */
	private static void param(final DataNotification pNotification, final String pName, final String pValue) {
		final DataNotificationNamedQueryParam param = pNotification.addDataNotificationNamedQueryParam();
		param.setParamName(pName);
		param.setParamType(DataNotificationNamedQueryParameterType.LITERAL);
		param.setParamValue(pValue);
	}
}
