/*
 * Builds the SQL FROM fragment of a view query: a table name or a parenthesized sub-query,
 * followed by its alias and any join clauses. The sub-query flag is fixed by the constructor and
 * decides which setter may be used, so the table and query factories pick the mode first and then
 * fill the source and alias. toSql and toString render the fragment, and buildJoinClause recurses
 * into each join's own joins.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import java.util.ArrayList;
import java.util.List;

public class FromClause {

	// Fields for table-based from clause
	private String mTableName;
	private String mTableAlias;

	// Field for sub-query-based from clause
	private final List<JoinClause> mJoinClauses = new ArrayList<>();
	/**
	 * Set only by the constructor; toSql reads it to choose between the table name and the
	 * sub-query SQL.
	 */
	private boolean mSubQueryClause = false;
	private String mSubQuerySQL;

	public FromClause(final boolean pSubQueryClause) {
		mSubQueryClause = pSubQueryClause;
	}

	public String getTableName() {
		return mTableName;
	}

	public String getTableAlias() {
		return mTableAlias;
	}

	public List<JoinClause> getJoinClauses() {
		return mJoinClauses;
	}

	public void addJoinClause(final JoinClause pJoinClause) {
		mJoinClauses.add(pJoinClause);
	}

	public boolean isSubQueryClause() {
		return mSubQueryClause;
	}

	public String getSubQuerySQL() {
		return mSubQuerySQL;
	}

	/**
	 * Throws unless the clause was created in sub-query mode.
	 */
	public void setSubQuerySQL(final String pSubQuerySQL) {
		if (!isSubQueryClause()) {
			throw new RuntimeException(
					"From clause is not sub-query-based. You cannot use setSubQuerySQL()");
		}

		this.mSubQuerySQL = pSubQuerySQL;
	}

	/**
	 * Throws when the clause was created in sub-query mode.
	 */
	public void setTableName(final String pTableName) {
		if (isSubQueryClause()) {
			throw new RuntimeException(
					"From clause is not sub-query-based. You cannot use setSubQuerySQL()");
		}

		this.mTableName = pTableName;
	}

	public void setTableAlias(final String pTableAlias) {
		this.mTableAlias = pTableAlias;
	}

	public static FromClause table(final String tableName,
			final String tableAlias) {
		final FromClause fromClause = new FromClause(false);
		fromClause.setTableAlias(tableAlias);
		fromClause.setTableName(tableName);
		return fromClause;
	}

	public static FromClause query(final String sqlQuery, final String alias) {
		final FromClause clause = new FromClause(true);
		clause.setSubQuerySQL(sqlQuery);
		clause.setTableAlias(alias);
		return clause;
	}

	/**
	 * Example: table("T","t") with one inner join to U u on c renders "T t inner join U u on (c)".
	 */
	public String toSql() {
		final StringBuilder builder = new StringBuilder();
		if (!isSubQueryClause()) {
			builder.append(getTableName()).append(" ");
		} else {
			builder.append("(").append(getSubQuerySQL()).append(") ");
		}
		builder.append(getTableAlias());
		// Add join clause(s)
		for (final JoinClause jc : getJoinClauses()) {
			builder.append(buildJoinClause(jc));
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		return toSql();
	}

	/**
	 * Joins are nested recursively: the joined source and its own joins go inside parentheses
	 * before the ON condition, as " left join (T t inner join U u on (c1)) on (c2)". Any other
	 * join type throws.
	 */
	private static String buildJoinClause(final JoinClause pJc) {
		final StringBuilder builder = new StringBuilder();
		builder.append(" ");
		switch (pJc.getJoinType()) {
		case INNER_JOIN:
			builder.append("inner join");
			break;
		case LEFT_JOIN:
			builder.append("left join");
			break;
		case RIGHT_JOIN:
			builder.append("right join");
			break;
		default:
			throw new RuntimeException(new StringBuilder()
					.append("Unsupported JoinType").append(pJc.getJoinType())
					.toString());

		}
		// PostgreSQL takes no parentheses around a lone "T t": only a source with its own joins is nested
		final boolean nested = !pJc.getJoinClauses().isEmpty();
		builder.append(nested ? " (" : " ");
		if (!pJc.isSubQueryClause()) {
			builder.append(pJc.getTableName()).append(" ");
		} else {
			builder.append("(")
					.append(pJc.getSubQuerySQL()).append(") ");
		}
		builder.append(pJc.getTableAlias());

		// Each nested join adds its own leading space, so nested joins render with two spaces
		// before the join keyword.
		for (final JoinClause jc : pJc.getJoinClauses()) {
			builder.append(" ");
			builder.append(buildJoinClause(jc));
		}

		// When the source has its own joins, this closes the parenthesis opened before the source,
		// then adds the ON condition.
		builder.append(nested ? ") on (" : " on (").append(pJc.getJoinCondition())
				.append(")");
		return builder.toString();
	}

}
