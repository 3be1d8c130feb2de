/*
 * Turns DAO queries and mapped objects into SQL with named parameters and runs it on the caller's
 * connection. Each public method gets the class mapping from the model, builds the statement text,
 * and collects values through param. Param names them P1, P2 and so on in the order they are
 * added, so a statement's text and its map are built in one pass. Filters become SQL through
 * condition, recursively for and and or filters. Reading uses the mapped table or a select
 * statement loaded as a resource; writing needs a table.
 */
package com.drarara.commons.dao.impl;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drarara.commons.dao.BooleanCondition;
import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.ISQLDao;
import com.drarara.commons.dao.PageCriteria;
import com.drarara.commons.dao.metadata.DAOClassMapping;
import com.drarara.commons.dao.metadata.DAOPropertyMapping;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.Assert;

/**
 * Reads and writes the objects of a DAO model with SQL statements with parameters. The objects of
 * a class mapped to a select statement are read only.
 */
public class SQLDao implements ISQLDao {

	/**
	 * The dialect's wrapped statement refers to these two names; they are added only after every P
	 * parameter.
	 */
	private static final String PAGE_START = "V_PAGE_START"; //$NON-NLS-1$

	private static final String PAGE_END = "V_PAGE_END"; //$NON-NLS-1$

	private final IDAOModel mModel;

	private final ClassLoader mClassLoader;

	/**
	 * @param pClassLoader the loader of the select statements of the classes mapped to one, null for
	 *            the loader of each class
	 */
	public SQLDao(IDAOModel pModel, ClassLoader pClassLoader) {
		// The model is required; when the class loader is null, source falls back to each mapped
		// class's own loader.
		mModel = Assert.assertArgumentNotNull(pModel, "pModel"); //$NON-NLS-1$
		mClassLoader = pClassLoader;
	}

	public SQLDao(IDAOModel pModel) {
		this(pModel, null);
	}

	@Override
	public <T> T getObject(Connection pConnection, Class<T> pClass, DAOQuery pQuery) {
		// Takes the first element of the list that getObjects reads, so the query's order decides
		// which object is returned; null when no row matches.
		List<T> objects = getObjects(pConnection, pClass, pQuery);
		return objects.isEmpty() ? null : objects.get(0);
	}

	@Override
	public <T> T getObject(Connection pConnection, Class<T> pClass, IFilterDefinition pFilter) {
		return getObject(pConnection, pClass, new DAOQuery(pFilter));
	}

	@Override
	public <T> List<T> getObjects(Connection pConnection, Class<T> pClass, DAOQuery pQuery) {
		DAOClassMapping mapping = mModel.getClassMapping(pClass);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		List<String> columns = new ArrayList<String>();
		// Selects columns in the mapping's property order; the read loop relies on this, setting
		// property i from result column i + 1.
		for (DAOPropertyMapping property : mapping.getProperties()) {
			columns.add(property.getColumnName());
		}
		StringBuilder sql = new StringBuilder("select ").append(String.join(", ", columns)).append(" from ").append(source(mapping)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		appendWhere(pConnection, sql, mapping, pQuery.getFilter(), params);
		// An order with no properties adds no clause. Each property is mapped to its column, so
		// [name asc, id desc] on columns NAME and ID gives ' order by NAME asc, ID desc'.
		if (pQuery.getOrderBy() != null && !pQuery.getOrderBy().getProps().isEmpty()) {
			sql.append(" order by "); //$NON-NLS-1$
			List<OrderByProp> props = pQuery.getOrderBy().getProps();
			for (int i = 0; i < props.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(mapping.getProperty(props.get(i).getPropertyName()).getColumnName()) //$NON-NLS-1$ //$NON-NLS-2$
						.append(props.get(i).isAscending() ? " asc" : " desc"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		String statement = sql.toString();
		PageCriteria page = pQuery.getPageCriteria();
		// Paging wraps the whole ordered statement. Both indexes are shifted by one, so start
		// index 20 binds V_PAGE_START as 21.
		if (page != null) {
			statement = DBMeta.getDialect(pConnection).wrapForPagination(statement, columns, PAGE_START, PAGE_END);
			params.put(PAGE_START, BigDecimal.valueOf(page.getStartIndex() + 1));
			params.put(PAGE_END, BigDecimal.valueOf(page.getEndIndex() + 1));
		}
		List<T> objects = new ArrayList<T>();
		// Nested finally blocks close the result set and the statement even when binding, reading
		// or creating an object fails.
		SQLStmt stmt = new SQLStmt(pConnection, statement);
		try {
			stmt.bindParams(params);
			SQLResultSet rs = stmt.executeQuery();
			try {
				while (rs.next()) {
					T object = newInstance(pClass);
					for (int i = 0; i < mapping.getProperties().size(); i++) {
						mapping.getProperties().get(i).setDBValue(object, rs.getObject(i + 1));
					}
					objects.add(object);
				}
			} finally {
				rs.close();
			}
		} finally {
			stmt.close();
		}
		return objects;
	}

	@Override
	public long countObjects(Connection pConnection, Class<?> pClass, IFilterDefinition pFilter) {
		DAOClassMapping mapping = mModel.getClassMapping(pClass);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Uses the same source and where clause as getObjects; a null filter counts every row.
		StringBuilder sql = new StringBuilder("select count(*) from ").append(source(mapping)); //$NON-NLS-1$
		appendWhere(pConnection, sql, mapping, pFilter, params);
		Object count = SQLUtils.querySingleValue(pConnection, sql.toString(), params);
		// Accepts whatever numeric type the driver returns for count(*).
		return ((Number) count).longValue();
	}

	@Override
	public void insert(Connection pConnection, Object pObject) {
		// Inserts every mapped property, key included, binding the values as P1, P2 and so on in
		// column order.
		DAOClassMapping mapping = writableMapping(pObject);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		List<String> columns = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		for (DAOPropertyMapping property : mapping.getProperties()) {
			columns.add(property.getColumnName());
			values.add(param(params, property.getDBValue(pObject, pConnection)));
		}
		SQLUtils.executeUpdate(pConnection, "insert into " + mapping.getTableName() + " (" + String.join(", ", columns) + ") values (" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ String.join(", ", values) + ")", params); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public int update(Connection pConnection, Object pObject) {
		return update(pConnection, pObject, null);
	}

	@Override
	public int update(Connection pConnection, Object pObject, IFilterDefinition pCondition) {
		DAOClassMapping mapping = writableMapping(pObject);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		List<String> assignments = new ArrayList<String>();
		for (DAOPropertyMapping property : mapping.getProperties()) {
			// Key columns are never assigned because they locate the row; properties not marked
			// updatable keep their stored values.
			if (property.isUpdatable() && !property.isPk()) {
				assignments.add(property.getColumnName() + " = " + param(params, property.getDBValue(pObject, pConnection))); //$NON-NLS-1$
			}
		}
		StringBuilder sql = new StringBuilder("update ").append(mapping.getTableName()).append(" set ").append(String.join(", ", assignments)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The key and pCondition add to the same map, so with one assignment and a one-column key
		// the set clause binds :P1 and the where clause :P2.
		sql.append(" where ").append(pkCondition(pConnection, mapping, pObject, params)); //$NON-NLS-1$
		// Because pCondition is joined with and, the update changes 0 rows when the row no longer
		// meets it, and the caller sees that in the returned count.
		if (pCondition != null) {
			sql.append(" and ").append(condition(pConnection, mapping, pCondition, params)); //$NON-NLS-1$
		}
		return SQLUtils.executeUpdate(pConnection, sql.toString(), params);
	}

	@Override
	public int delete(Connection pConnection, Object pObject) {
		DAOClassMapping mapping = writableMapping(pObject);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Deletes by the key only; pkCondition throws before any SQL runs when no property is a
		// key.
		return SQLUtils.executeUpdate(pConnection, "delete from " + mapping.getTableName() + " where " + pkCondition(pConnection, mapping, pObject, params), params); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the SQL condition of pFilter on the columns of pMapping; its values go to pParams
	 */
	String condition(Connection pConnection, DAOClassMapping pMapping, IFilterDefinition pFilter, Map<String, Object> pParams) {
		// Constant conditions become '1 = 1' and '1 = 0' so they can sit anywhere inside a larger
		// condition.
		if (pFilter == BooleanCondition.TRUE) {
			return "1 = 1"; //$NON-NLS-1$
		} else if (pFilter == BooleanCondition.FALSE) {
			return "1 = 0"; //$NON-NLS-1$
		} else if (pFilter instanceof AbstractJunctionFilter) {
			List<IFilterDefinition> filters = ((AbstractJunctionFilter) pFilter).getFilters();
			boolean and = pFilter instanceof AndFilter;
			// An empty and is always met and an empty or never, which keeps empty parentheses out
			// of the SQL.
			if (filters.isEmpty()) {
				return and ? "1 = 1" : "1 = 0"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			List<String> conditions = new ArrayList<String>();
			for (IFilterDefinition filter : filters) {
				conditions.add(condition(pConnection, pMapping, filter, pParams));
			}
			// Parenthesises each junction so nesting keeps its grouping: And(a = 1, Or(b = 2, c =
			// 3)) gives '(A = :P1 and (B = :P2 or C = :P3))'.
			return "(" + String.join(and ? " and " : " or ", conditions) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else if (pFilter instanceof IPropFilterDefinition) {
			IPropFilterDefinition propFilter = (IPropFilterDefinition) pFilter;
			DAOPropertyMapping property = pMapping.getProperty(propFilter.getPropertyName());
			// Converts a non-null value with the property's own conversion before binding.
			Object value = propFilter.getValue() == null ? null : property.toDBValue(propFilter.getValue(), pConnection);
			String column = property.getColumnName();
			switch (propFilter.getOperator()) {
			case EQUALS:
				// A null value gives 'is null' or 'is not null', because '= null' matches no row
				// in SQL.
				return value == null ? column + " is null" : column + " = " + param(pParams, value); //$NON-NLS-1$ //$NON-NLS-2$
			case NOT_EQUALS:
				return value == null ? column + " is not null" : column + " <> " + param(pParams, value); //$NON-NLS-1$ //$NON-NLS-2$
			case LT:
				return column + " < " + param(pParams, value); //$NON-NLS-1$
			case LTE:
				return column + " <= " + param(pParams, value); //$NON-NLS-1$
			case GT:
				return column + " > " + param(pParams, value); //$NON-NLS-1$
			default:
				return column + " >= " + param(pParams, value); //$NON-NLS-1$
			}
		}
		// Any other filter kind reaches here, and so does a null filter, which is why callers
		// check for null first.
		throw new IllegalArgumentException("Unsupported filter " + pFilter); //$NON-NLS-1$
	}

	private void appendWhere(Connection pConnection, StringBuilder pSQL, DAOClassMapping pMapping, IFilterDefinition pFilter, Map<String, Object> pParams) {
		// A null filter leaves out the where clause, so every row is read or counted.
		if (pFilter != null) {
			pSQL.append(" where ").append(condition(pConnection, pMapping, pFilter, pParams)); //$NON-NLS-1$
		}
	}

	private String pkCondition(Connection pConnection, DAOClassMapping pMapping, Object pObject, Map<String, Object> pParams) {
		List<String> conditions = new ArrayList<String>();
		for (DAOPropertyMapping property : pMapping.getProperties()) {
			if (property.isPk()) {
				conditions.add(property.getColumnName() + " = " + param(pParams, property.getDBValue(pObject, pConnection))); //$NON-NLS-1$
			}
		}
		// Refuses a class with no key property, since nothing would locate its row.
		if (conditions.isEmpty()) {
			throw new IllegalArgumentException("No primary key mapped for " + pMapping.getMappedClass().getName()); //$NON-NLS-1$
		}
		return String.join(" and ", conditions); //$NON-NLS-1$
	}

	private static String param(Map<String, Object> pParams, Object pValue) {
		// Derives the name from the map's size, so with P1 and P2 present the next value is bound
		// as :P3.
		String name = "P" + (pParams.size() + 1); //$NON-NLS-1$
		pParams.put(name, pValue);
		return ":" + name; //$NON-NLS-1$
	}

	private String source(DAOClassMapping pMapping) {
		// Uses a mapped table as it is; otherwise reads the class's select statement again on each
		// call.
		if (pMapping.getTableName() != null) {
			return pMapping.getTableName();
		}
		Class<?> mappedClass = pMapping.getMappedClass();
		ClassLoader loader = mClassLoader != null ? mClassLoader : mappedClass.getClassLoader();
		// Looks the resource up beside the class: package a.b with resource q.sql gives a/b/q.sql.
		String resource = mappedClass.getPackage().getName().replace('.', '/') + '/' + pMapping.getViewSQLRes();
		java.io.InputStream stream = loader.getResourceAsStream(resource);
		if (stream == null) {
			throw new IllegalStateException("No select statement " + resource + " for " + mappedClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Reads the statement as UTF-8 and wraps it as a derived table with alias Q$V so it can
		// stand where a table name does.
		return "(" + new String(IOUtil.toByteArrayAndClose(stream), java.nio.charset.StandardCharsets.UTF_8) + ") Q$V"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private DAOClassMapping writableMapping(Object pObject) {
		DAOClassMapping mapping = mModel.getClassMapping(Assert.assertArgumentNotNull(pObject, "pObject").getClass()); //$NON-NLS-1$
		// Classes mapped to a select statement have no table name, so insert, update and delete
		// refuse them.
		if (mapping.getTableName() == null) {
			throw new IllegalArgumentException(pObject.getClass().getName() + " is read only"); //$NON-NLS-1$
		}
		return mapping;
	}

	private static <T> T newInstance(Class<T> pClass) {
		try {
			Constructor<T> constructor = pClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, such as a missing no-argument constructor, becomes an
			// unchecked exception that names the class.
			throw new IllegalStateException("Cannot create a " + pClass.getName(), e); //$NON-NLS-1$
		}
	}
}
