package com.drarara.mdm.runtime.model.dataaccess;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a join conditions to be later generated into an SQL
 * join clause.
 */
public class JoinClause {
	/**
	 * The table to join with specified by its full name.<br/>
	 * If this join clause actually specifies a subquery (as opposed to a table)
	 * then the mTableName field is <code>null</code>. In this case, the actual
	 * subquery is specified by the {@link #mSubQuerySQL} field.
	 */
	private String mTableName;
	/**
	 * The alias to use for the table this join is on.<br/>
	 * if this is <code>null</code>, this table will not be aliases
	 */
	private String mTableAlias;
	/**
	 * The join type.
	 */
	private JoinType mJoinType;
	/**
	 * The join "on" condition.
	 */
	private String mJoinCondition;
	/**
	 * if the join clause actually specifies a subquery (as opposed to a table.
	 * Then this is set to true.<br/>
	 * If this flag is set to <code>true</code>, the subquery itself is defined by the {@link #mSubQuerySQL}.
	 */
	private boolean mSubQueryClause = false;
	
	/**
	 * The subquery SQL string.
	 */
	private String mSubQuerySQL;
	/**
	 * Optional additional joins on this join clause
	 */
	private List<JoinClause> mJoinClauses = new ArrayList<>();

	/**
	 * Creates a Join clause for an actual table.
	 * @param pTableName A fully qualified table name.
	 * @param pTableAlias An alias to be used to identify the table.
	 * @param pJoinCondition The on condition to define the join.<br/>
	 * This condition should reference tables using their aliases if they are aliased.
	 * @param pJoinType The join type used in the join clause. 
	 */
	public JoinClause(String pTableName, String pTableAlias, String pJoinCondition, JoinType pJoinType) {
		// A table-based clause keeps mSubQueryClause false, so setTableName is allowed and
		// setSubQuerySQL always throws.
		this.mTableName = pTableName;
		this.mTableAlias = pTableAlias;
		this.mJoinCondition = pJoinCondition;
		this.mJoinType = pJoinType;
	}
	

	/**
	 * Creates a Join clause without a table name.
	 * This constructor is used when the join clause does not correspond to a
	 * table. 
	 * @param pSubQueryClause If <code>true</code>, this join clause is not actually 
	 * a table.<br/>
	 * In this case, the subquery that defines it must
	 * be set using the {@link #setSubQuerySQL(String)} method.
	 * @param pJoinCondition The on condition to define the join.
	 * @param pJoinType The join type used in the join clause. 
	 */
	public JoinClause(boolean pSubQueryClause, String pJoinCondition, JoinType pJoinType) {
		// mTableName and mTableAlias stay null here. When pSubQueryClause is true, the SQL stays
		// null until setSubQuerySQL is called. When it is false, the clause names neither a table
		// nor a subquery.
		this.mSubQueryClause = pSubQueryClause;
		this.mJoinCondition = pJoinCondition;
		this.mJoinType = pJoinType;
	}
	/**
	 * Returns an alias defined for the table linked with this join clause.
	 * @return the alias defined for the table linked with this join clause.
	 */
	public String getTableAlias() {
		return mTableAlias;
	}

	/**
	 * Returns a fully qualified table name. When a join clause is static, 
	 * the tableName specifiesthe table this join clause is defined on.
	 *  <br/>
	 * Note: This method returns <code>null</code> if this join clause defines a
	 * subquery clause.
	 *  
	 * @see #isSubQueryClause()
	 * @return the fully qualified table name on which this join is performed
	 */
	public String getTableName() {
		return mTableName;
	}

	/**
	 * Gets the "on" join condition.
	 * @return the "on" join condition.
	 */
	public String getJoinCondition() {
		return mJoinCondition;
	}
	/**
	 * Returns the join type associated with this join clause.
	 * @return the join type associated with this join clause.
	 */
	public JoinType getJoinType() {
		return mJoinType;
	}
	/**
	 * Returns the list of {@link JoinClause} chained with this join.
	 * @return  the list of {@link JoinClause} chained with this join.
	 */
	public List<JoinClause> getJoinClauses() {
		// Returns the live list, so adding to it has the same effect as addJoinClause.
		return mJoinClauses;
	}
	
	/**
	 * Adds a {@link JoinClause} chained with this join clause.
	 * @param pJoinClause the joinClause to add.
	 */
	public void addJoinClause(JoinClause pJoinClause) {
		// Insertion order is kept, and no null or duplicate check is made.
		this.mJoinClauses.add(pJoinClause);
	}
	
	/**
	 * Indicates if this join clause actually specifies a subquery
	 * (as opposed to a table).
	 * @return <code>true</code> if this join clause defines a subquery.
	 * <code>false</code> if it corresponds to a real table (or no table at all)
	 */
	public boolean isSubQueryClause() {
		return mSubQueryClause;
	}

	/**
	 * Returns the subquery SQL string when {@link #isSubQueryClause()} is <code>true</code>.
	 * @return the subquery SQL string when {@link #isSubQueryClause()} is <code>true</code>, otherwise <code>null</code>.
	 */
	public String getSubQuerySQL() {
		return mSubQuerySQL;
	}

	/**
	 * Sets the subquery SQL string.<br/>
	 * The subquery is only used when {@link #isSubQueryClause()} is <code>true</code>.
	 * Otherwise, this operation is not allowed.
	 * @param pSubQuery the subquery SQL string.
	 */
	public void setSubQuerySQL(String pSubQuery) {
		// The flag has no setter and is fixed at construction, so only clauses built as
		// subquery-based can ever hold SQL.
		if(!this.isSubQueryClause()) {
			throw new RuntimeException("Join clause is not sub-query-based. You cannot use setSubQuerySQL()");
		}
		this.mSubQuerySQL = pSubQuery;
	}
	
	/**
	 * Sets the join table name.<br/>
	 * This operation is allowed only if {@link #isSubQueryClause()} is <code>false</code>
	 * @param pNewName fully qualified table name.
	 */
	public void setTableName(String pNewName) {
		// Keeps subquery clauses free of a table name, so getTableName stays null for them.
		if(this.isSubQueryClause()) {
			throw new RuntimeException("Join clause is not sub-query-based. You cannot use setSubQuerySQL()");			
		}
		this.mTableName = pNewName;
	}
	/**
	 * Sets the table alias. Call with <code>null</code> to unalias this table.
	 * @param pNewAlias table alias.
	 */
	public void setTableAlias(String pNewAlias) {
		this.mTableAlias = pNewAlias;
	}
}
