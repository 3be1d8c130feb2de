/*
 * Describes one database table for an editable grid and turns that description into SQL. Callers
 * configure columns, groups, column inputs, a where clause and ordering; checkColumns then takes
 * the JDBC types from the first result set and appends the remaining result-set columns as hidden
 * ones. The SELECT, INSERT, UPDATE and DELETE texts are each built once and cached. Building the
 * UPDATE and DELETE texts also records which row positions feed each placeholder, and the matching
 * configureStatementFor methods bind values in that recorded order. Primary key columns, given or
 * read from database metadata, form the WHERE part of UPDATE and DELETE and are never updatable.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.widgets.grid.IColumnInput;
import com.drarara.ui.commons.util.widgets.grid.IDBGridColumn;
import com.drarara.ui.commons.util.widgets.grid.IFieldEditor;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class DBGridInput {

  private String mTableName;

  /**
   * Ordered columns; a column's position here is its index for every getter and its position in
   * row arrays. Configured columns come first, then any hidden ones appended by checkColumns.
   */
  private List<Column> mColumns = new ArrayList<Column>();

  /**
   * Maps each group to its columns; keys compare by identity, as ColumnGroup does not override
   * equals or hashCode.
   */
  private Map<ColumnGroup, List<IDBGridColumn>> mColumnGroupsMap = new HashMap<ColumnGroup, List<IDBGridColumn>>();

  /**
   * The same groups in insertion order, also indexed by each group's name through this function,
   * which getGroup uses.
   */
  private IndexedList<String, ColumnGroup> mColumnGroups = new IndexedList<String, ColumnGroup>(
      new Function<DBGridInput.ColumnGroup, String>() {
        @Override
        public String apply(ColumnGroup pElement) {
          return pElement.getName();
        }

      });

  private DataSource mDataSource;

  /**
   * Key column names, matched against column names without regard to case.
   */
  private Set<String> mPkColNames = new HashSet<String>();

  /**
   * Count of configured columns, or of all result-set columns when none were configured; columns
   * past this count are hidden.
   */
  private int mDisplayedColumnCount = 0;

  /**
   * Cached SQL texts, null until first built and never reset, so configuration changed after a
   * text is built does not reach it.
   */
  private String mQuery = null;

  private String mUpdate = null;

  /**
   * Row positions bound, in order, to the UPDATE placeholders: SET columns first, then key
   * columns.
   */
  private List<Integer> mUpdateIndice = new ArrayList<Integer>();

  private String mDelete = null;

  /**
   * Row positions of the key columns bound to the DELETE placeholders.
   */
  private List<Integer> mDeleteIndice = new ArrayList<Integer>();

  private String mInsert = null;

  private String mWhereClause = null;

  private String mOrderBy = null;

  /**
   * Column inputs from defineColumnInput; their column names are added to the SELECT when not
   * already configured.
   */
  private List<NewColRow> mNewColRows = new ArrayList<DBGridInput.NewColRow>();

  public class ColumnGroup {
    private String mName;
    private String mLabel;

    public String getName() {
      return mName;
    }

    public void setName(String pName) {
      mName = pName;
    }

    public String getLabel() {
      return mLabel;
    }

    public void setLabel(String pLabel) {
      mLabel = pLabel;
    }
  }

  Map<ColumnGroup, List<IDBGridColumn>> getColumnGroupsMap() {
    return mColumnGroupsMap;
  }

  List<NewColRow> getNewColRows() {
    return mNewColRows;
  }

  /**
   * Set on the first checkColumns call so later result sets do not change the columns again.
   */
  private boolean mChecked = false;

  /**
   * Creates a DBGridInput.
   * 
   * @param pTableName
   *          The name of the table that will be edited.
   * @param pDataSource
   *          The DataSource where the rows will be edited.
   */
  public DBGridInput(String pTableName, DataSource pDataSource) {
    this(pTableName, pDataSource, null);
  }

  /**
   * Creates a DBGridInput as a parameterizable table.
   * 
   * @param pTableName
   *          The name of the table that will be edited.
   * @param pDataSource
   *          The DataSource where the rows will be edited.
   * @param pPkColNames
   *          Names of the primary key columns in the table. When
   *          <code>null</code>, they are read from the database metadata.
   */
  public DBGridInput(String pTableName, DataSource pDataSource,
      Set<String> pPkColNames) {
    assert pTableName != null;
    assert pDataSource != null;
    mTableName = pTableName;
    mDataSource = pDataSource;
    if (pPkColNames != null) {
      // The given set is stored as is, not copied.
      mPkColNames = pPkColNames;
    } else {
      Connection conn = null;
      ResultSet rs = null;
      try {
        conn = pDataSource.getConnection();
        // Null catalog and schema leave those out of the search; rows are read for the table name
        // exactly as passed.
        rs = conn.getMetaData().getPrimaryKeys(null, null, pTableName);
        while (rs.next()) {
          mPkColNames.add(rs.getString(/* COLUMN_NAME */4));
        }
      } catch (SQLException e) {
        // SQL failures here and while closing are rethrown unchecked as IllegalStateException.
        throw new IllegalStateException(e);
      } finally {
        if (rs != null) {
          try {
            rs.close();
          } catch (SQLException e) {
            throw new IllegalStateException(e);
          }
        }
        if (conn != null) {
          try {
            conn.close();
          } catch (SQLException e) {
            throw new IllegalStateException(e);
          }
        }
      }
    }
  }

  public String getWhereClause() {
    return mWhereClause;
  }

  public void setWhereClause(String pWhereClause) {
    mWhereClause = pWhereClause;
  }
  
  public String getOrderBy() {
    return mOrderBy;
  }

  public void setOrderBy(String pOrderBy) {
    mOrderBy = pOrderBy;
  }

  public IDBGridColumn addColumn(String pColName, String pColLabel) {
    return addColumn(pColName, pColLabel, false);
  }

  /**
   * Must run before column types matter: until then configured columns have type -1, which canEdit
   * rejects, so isUpdatable and isInsertable return false for all of them.
   */
  void checkColumns(SQLResultSet pRs) {
    if (!mChecked) {
      mChecked = true;
      List<String> colNames = pRs.getOrderedColumnNames();
      if (mColumns.isEmpty()) {
        // With no configured columns, every result-set column becomes a displayed, insertable and
        // updatable column named and labelled after itself; result-set indices are 1-based, hence
        // i - 1.
        for (int i = 1; i <= colNames.size(); i++) {
          String name = colNames.get(i - 1);
          mColumns.add(new Column(i - 1, name, name, pRs
              .getJdbcColumnType(i), true, true, pRs.getJdbcColumnTypeName(i)));
        }
        mDisplayedColumnCount = mColumns.size();
      } else {
        // Take the types of the configured columns from the result set and
        // append the remaining result set columns as hidden ones.

        mDisplayedColumnCount = mColumns.size();
        // Configured columns are matched by position, which relies on the query listing them
        // first, as getQuerySQL does. For example, configured [NAME] and result set [NAME, ID]
        // give NAME its type and append ID at index 1, neither insertable nor updatable.
        // Configured columns without a matching result-set column keep type -1.
        for (int i = 0; i < colNames.size(); i++) {
          int colIndex = i + 1;
          if (i < mDisplayedColumnCount) {
            Column column = mColumns.get(i);
            column.colType = pRs.getJdbcColumnType(colIndex);
            column.typeLabel = pRs.getJdbcColumnTypeName(colIndex);
          } else {
            String name = colNames.get(colIndex - 1);
            mColumns.add(new Column(i, name, name, pRs.getJdbcColumnType(
                colIndex), false, false, pRs.getJdbcColumnTypeName(colIndex)));
          }
        }

      }

    }
  }

  /**
   * Binds parameters in mUpdateIndice order, so getUpdateSQL must have been called first; a Blob
   * value is sent as its binary stream.
   */
  void configureStatementForUpdate(PreparedStatement pStmt, Object[] row)
      throws SQLException {
    for (int i = 0; i < mUpdateIndice.size(); i++) {
      Object obj = row[mUpdateIndice.get(i)];
      if (obj instanceof Blob) {
        configureStatement(pStmt, ((Blob) obj).getBinaryStream(), i + 1);
      } else {
        configureStatement(pStmt, obj, i + 1);
      }
    }
  }
  
  /**
   * Parameter index i is 1-based; an InputStream goes through setBinaryStream and any other value
   * through setObject.
   */
  private void configureStatement(PreparedStatement pStmt, Object pObj, int i) throws SQLException {
    if (pObj instanceof InputStream) {
      pStmt.setBinaryStream(i, (InputStream) pObj);
    } else {
      pStmt.setObject(i, pObj);
    }
  }

  /**
   * Binds key values in mDeleteIndice order, which only getDeleteSQL fills.
   */
  void configureStatementForDelete(PreparedStatement pStmt, Object[] row)
      throws SQLException {
    for (int i = 0; i < mDeleteIndice.size(); i++) {
      Object obj = row[mDeleteIndice.get(i)];
      configureStatement(pStmt, obj, i + 1);
    }
  }

  /**
   * Binds every column in list order, matching the column list of getInsertSQL; row must have at
   * least getAllColumnCount entries.
   */
  void configureStatementForInsert(PreparedStatement pStmt, Object[] row)
      throws SQLException {
    for (int i = 0; i < mColumns.size(); i++) {
      Object obj = row[i];
      configureStatement(pStmt, obj, i + 1);
    }
  }

  String getTableName() {
    return mTableName;
  }

  DataSource getDataSource() {
    return mDataSource;
  }

  String getDeleteSQL() {
    // For example, columns [ID, NAME] with key ID on table T give "DELETE FROM T WHERE ID = ?" and
    // record index 0.
    if (mDelete == null) {
      // WHERE pk1 = ? AND pk2....
      StringBuilder builder = new StringBuilder();
      builder.append("DELETE FROM ").append(getTableName());
      // PK required to edit
      builder.append(" WHERE ");
      boolean and = false;
      for (int i = 0; i < getAllColumnCount(); i++) {
        if (isPkColumn(i)) {
          if (and) {
            builder.append(" AND ");
          } else {
            and = true;
          }
          builder.append(getColumnName(i)).append(" = ?");
          // Indices are recorded only while the text is first built; later calls return the cached
          // text without adding them again.
          mDeleteIndice.add(i);
        }
      }
      mDelete = builder.toString();
    }
    return mDelete;
  }

  String getUpdateSQL() {
    // For example, with ID as key, NAME a VARCHAR column configured updatable and AGE an INTEGER
    // column on table T, this gives "UPDATE T SET NAME = ? WHERE ID = ?" with indices [1, 0]; AGE
    // is skipped because canEdit rejects INTEGER.
    if (mUpdate == null) {
      // SET ?, ?, WHERE pk1 = ? AND pk2....
      StringBuilder builder = new StringBuilder();
      builder.append("UPDATE ").append(getTableName());
      boolean set = false;
      boolean and = false;
      StringBuilder whereClause = new StringBuilder();
      List<Integer> whereClauseIndice = new ArrayList<Integer>();

      for (int i = 0; i < getAllColumnCount(); i++) {
        if (isUpdatable(i)) {
          if (!set) {
            builder.append(" SET ");
            set = true;
          } else {
            builder.append(',');
          }
          builder.append(getColumnName(i)).append(" = ? ");

          mUpdateIndice.add(i);
        } else {
          // isUpdatable returns false for every key column, so all key columns land here and none
          // reach the SET list.
          if (isPkColumn(i)) {
            // PK required to edit
            if (and) {
              whereClause.append(" AND ");
            } else {
              and = true;
            }
            whereClause.append(getColumnName(i)).append(" = ?");
            whereClauseIndice.add(i);
          }
          // Else not editable
        }
      }
      builder.append("WHERE ").append(whereClause.toString());
      // Key indices follow the SET indices so the binding order matches the placeholder order.
      mUpdateIndice.addAll(whereClauseIndice);
      mUpdate = builder.toString();
    }
    return mUpdate;
  }

  String getQuerySQL() {
    // For example, configured [NAME], key ID and a column input for FK on table T give "SELECT
    // NAME,ID,FK FROM T". The extra names come from a HashSet, so their order is not fixed, and
    // checkColumns later appends them as hidden columns.
    if (mQuery == null) {
      StringBuilder builder = new StringBuilder();
      builder.append("SELECT ");
      if (!mColumns.isEmpty()) {
        Set<String> notUsedCols = new HashSet<String>(mPkColNames);
        for (NewColRow colRow : mNewColRows) {
          notUsedCols.add(colRow.col);
        }
        String col = mColumns.get(0).colName;
        // This removal matches exact case, unlike isPkColumn.
        notUsedCols.remove(col);
        builder.append(col);
        for (int i = 1; i < mColumns.size(); i++) {
          col = getColumnName(i);
          notUsedCols.remove(col);
          builder.append(',').append(col);
        }
        for (String unusedCol : notUsedCols) {
          builder.append(',').append(unusedCol);
        }
      } else {
        builder.append('*');
      }
      builder.append(" FROM ").append(mTableName);
      // The where clause and ordering are added only when StringUtils.hasText accepts them.
      if (StringUtils.hasText(mWhereClause)) {
        builder.append(" WHERE ").append(mWhereClause);
      }
      if (StringUtils.hasText(mOrderBy)) {
        builder.append(" ORDER BY ").append(mOrderBy);
      }
      mQuery = builder.toString();
    }
    return mQuery;
  }

  String getInsertSQL() {
    // Needs at least one column, since getColumnName(0) is read unconditionally. For example,
    // columns ID, NAME and AGE on T give "INSERT INTO T (ID,NAME,AGE) VALUES (?,?,? )".
    if (mInsert == null) {
      // INSERT INTO name (col1, col2) VALUES (?, ?)
      StringBuilder builder = new StringBuilder();
      builder.append("INSERT INTO ").append(getTableName());
      builder.append(" (").append(getColumnName(0));
      for (int i = 1; i < getAllColumnCount(); i++) {
        builder.append(',').append(getColumnName(i));
      }
      builder.append(")");
      builder.append(" VALUES (");
      for (int i = 0; i < getAllColumnCount() - 1; i++) {
        builder.append("?,");
      }
      builder.append("? )");
      mInsert = builder.toString();
    }
    return mInsert;
  }

  int getDisplayedColumnCount() {
    return mDisplayedColumnCount;
  }

  /**
   * Case-insensitive search that returns the first match, or -1 when no column matches.
   */
  int getColIndex(String pName) {
    for (int i = 0; i < mColumns.size(); i++) {
      if (getColumnName(i).equalsIgnoreCase(pName)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Defines the input of a column. The column is added to the query when it is
   * not one of the configured columns.
   * 
   * @param pCol
   *          The column name.
   * @param pInput
   *          The column input.
   */
  public void defineColumnInput(String pCol, IColumnInput pInput) {
    mNewColRows.add(new NewColRow(pCol, pInput));
  }

  /**
   * A blank row sized to all columns, hidden ones included, with every cell null.
   */
  Object[] getNewRow() throws SQLException {
    Object[] row = new Object[mColumns.size()];
    return row;
  }

  int getAllColumnCount() {
    return mColumns.size();
  }

  String getColumnLabel(int pColIndex) {
    return mColumns.get(pColIndex).colLabel;
  }

  String getColumnName(int pColIndex) {
    return mColumns.get(pColIndex).colName;
  }

  int getColumnType(int pColIndex) {
    return mColumns.get(pColIndex).colType;
  }

  String getColumnTypeName(int pColIndex) {
    return mColumns.get(pColIndex).typeLabel;
  }

  boolean isPkColumn(int pCol) {
    // The result set may name a column in another case than the given key names.
    for (String pkColName : mPkColNames) {
      if (pkColName.equalsIgnoreCase(mColumns.get(pCol).colName)) {
        return true;
      }
    }
    return false;
  }

  boolean isUpdatable(int pCol) {
    // Key columns are read-only; other columns also need an editable JDBC type.
    if (isPkColumn(pCol)) {
      // Only ReadWrite if not PK Column
      return false;
    }
    return canEdit(pCol, mColumns.get(pCol).updatable);
  }

  private boolean canEdit(int pCol, boolean pConfiguredValue) {
    // Only CHAR, NUMERIC, VARCHAR, TIMESTAMP, BLOB and CLOB honour the configured flag; any other
    // type, including the -1 set before checkColumns, gives false.
    switch (getColumnType(pCol)) {
    case Types.CHAR:
    case Types.NUMERIC:
    case Types.VARCHAR:
    case Types.TIMESTAMP:
    case Types.BLOB:
    case Types.CLOB:
      return pConfiguredValue;
    default:
      return false;
    }
  }

  boolean isInsertable(int pCol) {
    return canEdit(pCol, mColumns.get(pCol).insertable);
  }

  /**
   * For configured columns, colType and typeLabel start as -1 and an empty string until
   * checkColumns fills them.
   */
  private class Column implements IDBGridColumn {
    String colName;
    String colLabel;
    int colType;
    boolean insertable;
    boolean updatable;
    String typeLabel;
    private IFieldEditor fieldEditor;
    /**
     * Fixed at creation to the column's position in mColumns.
     */
    private int mColIndex;

    public Column(int pColIndex, String pColName, String pColLabel, int pColType,
        boolean pInsertable, boolean pUpdatable, String pTypeLabel) {
      mColIndex = pColIndex;
      colName = pColName;
      colLabel = pColLabel;
      colType = pColType;
      insertable = pInsertable;
      updatable = pUpdatable;
      typeLabel = pTypeLabel;
    }

    @Override
    public String getColLabel() {
      return colLabel;
    }

    @Override
    public String getColName() {
      return colName;
    }

    @Override
    public void setFieldEditor(IFieldEditor pFieldEditor) {
      fieldEditor = pFieldEditor;
    }

    @Override
    public IFieldEditor getFieldEditor() {
      return fieldEditor;
    }

    @Override
    public int getColIndex() {
      return mColIndex;
    }

  }

  /**
   * Pairs a column name with the input given to defineColumnInput.
   */
  class NewColRow {
    String col;
    IColumnInput input;

    public NewColRow(String pCol, IColumnInput pInput) {
      col = pCol;
      input = pInput;
    }
  }

  public IDBGridColumn addColumn(String pColName, String pColLabel, boolean pReadOnly) {
    // A read-only column is neither insertable nor updatable.
    return addColumn(pColName, pColLabel, ! pReadOnly, ! pReadOnly);
  }

  public IDBGridColumn addColumn(String pColName, String pColLabel,
      boolean pInsertable, boolean pUpdatable) {
    // A null label falls back to the column name.
    if (pColLabel == null) {
      pColLabel = pColName;
    }
    Column col = new Column(mColumns.size(), pColName, pColLabel, -1, pInsertable,
        pUpdatable, "");
    mColumns.add(col);
    return col;
  }

  IFieldEditor getFieldEditor(int pColIndex) {
    return mColumns.get(pColIndex).getFieldEditor();
  }

  boolean hasColumnGroups() {
    return !mColumnGroups.isEmpty();
  }

  public ColumnGroup addGroup(String pName, String pLabel) {
    ColumnGroup group = new ColumnGroup();
    group.setName(pName);
    group.setLabel(pLabel);
    mColumnGroups.add(group);
    mColumnGroupsMap.put(group, new ArrayList<IDBGridColumn>());
    return group;
  }

  ColumnGroup getGroup(String pName) {
    return mColumnGroups.getByIndex(pName);
  }

  /**
   * Add a column to a group.
   * 
   * @param pGroup
   *          A group (obtain it with {@link #addGroup(String, String)}).
   * @param pColumn
   *          A column (obtain it with {@link #addColumn(String, String)},
   *          {@link #addColumn(String, String, boolean)} or
   *          {@link #addColumn(String, String, boolean, boolean)}).
   */
  public void addColumnToGroup(ColumnGroup pGroup, IDBGridColumn pColumn) {
    // contains compares by identity, as Column does not override equals, so only columns created
    // by this instance are accepted.
    if (!mColumns.contains(pColumn)) {
      throw new RuntimeException("Couldn't find column " + pColumn.getColName()
          + " to add to group : " + pGroup.getName());
    }
    // The group must come from addGroup on this instance, because map keys compare by identity.
    if (!mColumnGroupsMap.containsKey(pGroup)) {
      throw new RuntimeException("Couldn't find group " + pGroup.getName());
    }
    // No duplicate check is made, so adding a column twice lists it twice.
    mColumnGroupsMap.get(pGroup).add(pColumn);
  }

  List<ColumnGroup> getGroups() {
    return mColumnGroups;
  }

}
