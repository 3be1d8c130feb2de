/*
 * Fetches the page records and the total count for an AbstractDAOQueryManager from an ISQLDao.
 * Each call runs its DAO lookup inside SQLUtils.execute, with a callback that receives a JDBC
 * Connection from the configured DataSource and builds the DAOQuery from the adapter it is given.
 */
package com.drarara.ui.platform.data.widgets.dao;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.ISQLDao;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.ui.commons.util.widgets.pagination.QueryAdapter;

import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

/**
 * Extends {@link AbstractDAOQueryManager} to query a {@link ISQLDao} to get the pageable records.
 */
public class DAOQueryManager extends AbstractDAOQueryManager
{

   private ISQLDao mDAO;

   private DataSource mDataSource;

   private Class<?> mManagedClass;



   /**
    * Constructor.
    * 
    * @param pDAO
    *           the {@link ISQLDao} to query.
    * @param pDataSource
    *           the {@link DataSource} used by the DAO.
    * @param pManagedClass
    *           the DAO managed class.
    * 
    */
   public DAOQueryManager(ISQLDao pDAO, DataSource pDataSource,
      Class<?> pManagedClass)
   {
      mDAO = pDAO;
      mDataSource = pDataSource;
      mManagedClass = pManagedClass;
   }

   @Override
   protected List<?> queryPageRecords(final QueryAdapter pQueryAdapter)
   {
      // The page query uses the full global query, so the base and user filters, the ordering and
      // the page range all apply.
      return SQLUtils.execute(mDataSource,
         new ITransactionCallback<List<?>>()
         {
   
            @Override
            public List<?> doInTransaction(Connection pConnection)
            {
               // Both callbacks cast the adapter, so only DAOQueryAdapter instances can be passed
               // here.
               DAOQuery daoQuery =
                  ((DAOQueryAdapter)pQueryAdapter).getGlobalQuery();
               return mDAO.getObjects(pConnection, mManagedClass, daoQuery);
            }
         });
   }

   @Override
   protected long countRecords(final QueryAdapter pQueryAdapter)
   {
      // The count passes only the merged filter of the global query, without ordering or paging,
      // so it covers all pages.
      return SQLUtils.execute(mDataSource, new ITransactionCallback<Long>()
      {

         @Override
         public Long doInTransaction(Connection pConnection)
         {
            DAOQuery daoQuery =
               ((DAOQueryAdapter)pQueryAdapter).getGlobalQuery();
            return mDAO.countObjects(pConnection, mManagedClass,
               daoQuery.getFilter());
         }
      });
   }

}
