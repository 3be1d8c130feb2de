package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.datamgr.InvalidSemQLQueryException;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;

import java.util.List;

/**
 * Create JDBC-compliant select queries
 * 
 */
public interface ISQLQueryBuilder {

  /**
   * Create a {@link ISQLQuery} from the specified {@link Query} that enables query status management based on row-level privileges.
   * 
   * @return the {@link ISQLQuery} related to the specified query
   */
  public abstract ISQLQuery buildSelectQuery(final Query pQuery, final PageCriteria pQueryPageCriteria,
      final InternalRowLevelPrivQuery pRowLevelPrivQuery)
      throws InvalidSemQLQueryException, DataAccessPermissionDeniedException;

  /**
   * Create a {@link ISQLQuery} from the specified {@link Query} that enables query status management based on row-level privileges.
   * 
   * @return the {@link ISQLQuery} related to the specified query
   */
  public abstract ISQLQuery buildSelectQuery(final Query pQuery, final InternalRowLevelPrivQuery pRowLevelPrivQuery)
      throws InvalidSemQLQueryException, DataAccessPermissionDeniedException;

  /**
   * Create a count {@link ISQLQuery} from the specified {@link Query} that enables query status management based on row-level privileges.
   * 
   * @return the {@link ISQLQuery} related to the specified query
   */
  public abstract ISQLQuery buildCountQuery(final Query pQuery, final InternalRowLevelPrivQuery pRowLevelPrivQuery)
      throws InvalidSemQLQueryException, DataAccessPermissionDeniedException;

  /**
   * Creates the query to fetch the Entity row with the specified technical and physical ID
   */
  public abstract ISQLQuery buildGetByIdQuery(final IView pView, final EntityDataRow pEntityDataRow,
      final List<String> pV_AndPE_IDs, final InternalRowLevelPrivQuery pRowLevelPrivQuery)
      throws InvalidSemQLQueryException, DataAccessPermissionDeniedException;

  /**
   * Builds the query fetching the row reached from the given data row through the navigation node
   * along the view path.
   */
  public ISQLQuery buildGetReferencedQuery(final INavigationNode pNode, final EntityDataRow pEntityDataRow,
      final List<String> pViewPath, final InternalRowLevelPrivQuery pRowLevelPrivQuery)
      throws InvalidSemQLQueryException, DataAccessPermissionDeniedException;

  /**
   * When true, queries built afterwards carry no default ORDER BY.
   */
  public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy);
}
