package com.drarara.commons.dao;

import java.util.ArrayList;
import java.util.List;

import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;

/**
 * Combinations of DAO queries.
 */
public final class DAOQueryUtil {

	private DAOQueryUtil() {
	}

	/**
	 * @param pBaseFilter a condition that the objects must meet too, or null
	 * @param pBaseOrderBy an order for the ties of the query's order, or null
	 * @return pQuery restricted by pBaseFilter, its order followed by the properties of pBaseOrderBy
	 *         that it does not sort on, on the same page
	 */
	public static DAOQuery applyBaseFilter(DAOQuery pQuery, IFilterDefinition pBaseFilter, OrderBy pBaseOrderBy) {
		IFilterDefinition filter = pQuery.getFilter();
		if (pBaseFilter != null) {
			// The base filter comes first in the and, and the query's own filter follows it.
			filter = filter == null ? pBaseFilter : new AndFilter(pBaseFilter, filter);
		}
		OrderBy orderBy = pQuery.getOrderBy();
		if (pBaseOrderBy != null) {
			// Works on a copy, so the query's OrderBy is left unchanged.
			List<OrderByProp> props = new ArrayList<OrderByProp>(orderBy == null ? new ArrayList<OrderByProp>() : orderBy.getProps());
			for (OrderByProp baseProp : pBaseOrderBy.getProps()) {
				// The query's direction wins. For example, a query ordered by name desc with a
				// base of name asc, id asc gives name desc, id asc.
				if (!isSorted(props, baseProp.getPropertyName())) {
					props.add(baseProp);
				}
			}
			orderBy = new OrderBy(props.toArray(new OrderByProp[0]));
		}
		// The query's page is kept unchanged.
		return new DAOQuery(filter, orderBy, pQuery.getPageCriteria());
	}

	/**
	 * The order after a click on the column of pPropertyName: the same order with this property's
	 * direction reversed when it sorts first, else this property ascending first, then the other
	 * properties of pCurrent.
	 */
	public static OrderBy computeClickOrderBy(OrderBy pCurrent, String pPropertyName) {
		List<OrderByProp> props = new ArrayList<OrderByProp>();
		List<OrderByProp> current = pCurrent == null ? new ArrayList<OrderByProp>() : pCurrent.getProps();
		// Only the first sort property toggles. For example, with name asc, id desc, a click on
		// name gives name desc, id desc, and a click on id gives id asc, name asc.
		if (!current.isEmpty() && current.get(0).getPropertyName().equals(pPropertyName)) {
			props.add(current.get(0).isAscending() ? OrderByProp.desc(pPropertyName) : OrderByProp.asc(pPropertyName));
		} else {
			props.add(OrderByProp.asc(pPropertyName));
		}
		for (OrderByProp prop : current) {
			// Drops the clicked property from its old position so it appears once.
			if (!prop.getPropertyName().equals(pPropertyName)) {
				props.add(prop);
			}
		}
		return new OrderBy(props.toArray(new OrderByProp[0]));
	}

	private static boolean isSorted(List<OrderByProp> pProps, String pPropertyName) {
		for (OrderByProp prop : pProps) {
			if (prop.getPropertyName().equals(pPropertyName)) {
				return true;
			}
		}
		return false;
	}
}
