/*
 * Checks that updateQueryCondition joins the original query's condition and an enabled filter's
 * condition with and, wrapping each in parentheses. The filter therefore restricts both sides of
 * the or.
 */
package com.drarara.ui.platform.data.wizards.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The condition that the filters enabled on a table add to the condition of the table's query.
 */
public class DefineFilterWizardTest {

	@Test
	void anEnabledFilterRestrictsEveryBranchOfTheQueryCondition() {
		new ApplicationContextImpl().start();
		final IView view = (IView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IView.class },
				(pProxy, pMethod, pArgs) -> null);
		final Query original = new Query(view);
		original.setCondition("Country = 'FR' or Country = 'DE'");
		final AbstractFilter filter = new AbstractFilter(view, "Large customers", null) {
			@Override
			public QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider) {
				return new QueryCondition("Revenue > 1000");
			}
		};
		// The copy receives the new condition, while the original stays unchanged and is passed in
		// as well.
		final Query query = original.makeMutableCopy();
		// The filter counts as enabled because its id is in the set.
		DefineFilterWizard.updateQueryCondition(query, List.of(filter), Set.of(filter.getFilterID()), original);
		// Here "Country = 'FR' or Country = 'DE'" and "Revenue > 1000" give the asserted text.
		// Without the parentheses, and would bind tighter than or and restrict only the DE branch.
		assertEquals("(Country = 'FR' or Country = 'DE') and (Revenue > 1000)", query.getCondition());
	}
}
