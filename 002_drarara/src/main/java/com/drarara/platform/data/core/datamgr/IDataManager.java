package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;

import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interface of UI like data operations. UI Data read facade.
 */
public interface IDataManager {
  /**
   * Logger.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(IDataManager.class);

  /**
   * The expression text used to ask for a row count.
   */
  String COUNT_EXPR = "count(1)";

  /* *********************************************************
   * Data queries
   * ======================================================== */


  /**
   * Gets a row by the ID of the given row.
   *
   * @param pDataRow        The row whose ID is used.
   * @param pAttributeNames The attributes to retrieve.
   * @param pIncludeRowID
   * @return The row
   */
  IEntityDataRow getById(IEntityDataRow pDataRow, List<String> pAttributeNames, boolean pIncludeRowID)
      throws DataAccessException;

  /**
   * Gets the referenced row.
   *
   * @param pDataRow The row to use to get referenced row.
   * @param pNode    The node to follow to get the referenced row.
   * @return The row
   */

  IEntityDataRow getReferenced(IEntityDataRow pDataRow, INavigationNode pNode, List<String> pAttributeNames, boolean pIncludeRowID)
      throws DataAccessException;


  /**
   * Gets the row referenced through the given nodes.
   *
   * @param pDataRow The row to start from.
   * @param pNodes   The nodes to follow to get the referenced row.
   * @param pIncludeRowID
   * @return The row.
   */
  IEntityDataRow getReferenced(IEntityDataRow pDataRow, List<? extends INavigationNode> pNodes, List<String> pAttributeNames, boolean pIncludeRowID)
      throws DataAccessException;

  /**
   * Gets the data rows matching the {@link Query}.
   *
   * @param pQuery The query
   * @return The rows.
   */
  List<IDataRow> getAllRows(Query pQuery) throws DataAccessException;

  /**
   * Gets the number of rows for the given query.
   *
   * @param pQuery The query.
   * @return The number of rows
   */
  long getRowCount(Query pQuery) throws DataAccessException;


  /**
   * Gets a page of the data rows matching the {@link Query}.
   *
   * @param pQuery The query
   * @param pCriteria The page criteria
   * @return the data page.
   */
  IDataPage getDataPage(Query pQuery, PageCriteria pCriteria) throws DataAccessException;

  /**
   * Declares no DataAccessException, unlike the other query methods here.
   */
  IDataRow queryRow(Query pQuery);

  /**
   * Exports data
   *
   * @param pColumns The columns to export
   * @param pData    The data
   * @param pExportOptions
   * @param pOutputStream
   */
  void exportData(List<String> pColumns, List<IDataRow> pData, DataExportOptions pExportOptions, OutputStream pOutputStream)
      throws DataAccessException;

  /**
   * Cancels the operation running on the given {@link Thread}.
   *
   * @param pThread
   */
  void cancel(Thread pThread);

  IEntityDataRow getById(EntityRowID pRowID);

  /**
   * Overloads of getById that look up a row by its EntityRowID. The extra parameters control which
   * attributes must be present and whether filtering applies.
   */
  IEntityDataRow getById(EntityRowID pRowID, Set<String> pMustHaveAttributes);

  IEntityDataRow getById(EntityRowID pRowID, Set<String> pMustHaveAttributes, boolean pFilterFiltered);


}
