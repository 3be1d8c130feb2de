/*
 * Keeps the current query of a paginated DAO-backed data provider as a DAOQueryAdapter and pushes
 * every change to the inherited setQuery. The adapter combines a base filter and order (from
 * setBaseQuery) with a user filter and order (from setQuery, setFilter and setOrderBy) and a page
 * range. getGlobalQuery merges them through DAOQueryUtil.applyBaseFilter. Each change yields a new
 * adapter copy, and computeChangeImpact compares two adapters to say whether the count, the page
 * data or both must be refetched.
 */
package com.drarara.ui.platform.data.widgets.dao;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.DAOQueryUtil;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.PageCriteria;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.ui.commons.util.widgets.pagination.AbstractPaginatedDataProvider;
import com.drarara.ui.commons.util.widgets.pagination.QueryAdapter;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

/**
 * Abstract base class to manage an active DAOQuery with pagination.
 */
public abstract class AbstractDAOQueryManager extends
   AbstractPaginatedDataProvider
{
   /**
    * Its change methods each return a modified copy and leave the receiver as it was, so a
    * previous adapter stays usable for comparison in computeChangeImpact.
    */
   public static class DAOQueryAdapter implements QueryAdapter
   {

      private IFilterDefinition mBaseFilter;

      private OrderBy mBaseOrderBy;

      private IFilterDefinition mFilterDefinition;

      private OrderBy mOrderBy;

      private PageCriteria mPageCriteria;


      /**
       * Copies only references, so the copy shares its filter, order and page objects with the
       * source.
       */
      private DAOQueryAdapter(DAOQueryAdapter pDaoQueryAdapter)
      {
         super();
         mBaseFilter = pDaoQueryAdapter.mBaseFilter;
         mBaseOrderBy = pDaoQueryAdapter.mBaseOrderBy;
         mFilterDefinition = pDaoQueryAdapter.mFilterDefinition;
         mOrderBy = pDaoQueryAdapter.mOrderBy;
         mPageCriteria = pDaoQueryAdapter.mPageCriteria;
      }

      /**
       * Constructor.
       */
      public DAOQueryAdapter(PageCriteria pPageCriteria)
      {
         mPageCriteria = pPageCriteria;
      }

      @Override
      public long getStartIndex()
      {
         return mPageCriteria.getStartIndex();
      }

      @Override
      public int getPageSize()
      {
         return mPageCriteria.getPageSize();
      }

      @Override
      public QueryChangeImpact computeChangeImpact(QueryAdapter pPreviousQuery)
      {
         // The previous query must also be a DAOQueryAdapter or the cast throws
         // ClassCastException. Comparing the merged global queries means a base filter change is
         // detected too.
         DAOQuery prevGlobal =
            ((DAOQueryAdapter)pPreviousQuery).getGlobalQuery();
         DAOQuery thisGlobal = getGlobalQuery();

         boolean countObsolete = false;
         boolean dataObsolete = false;
         // A filter change invalidates both the count and the data, while an order or page change
         // invalidates only the data. For example, going from start 0 to start 50 with the same
         // filter keeps the count and marks the data obsolete.
         if (!ObjectUtils.nullSafeEquals(prevGlobal.getFilter(),
            thisGlobal.getFilter()))
         {
            countObsolete = true;
            dataObsolete = true;
         }
         else if (!ObjectUtils.nullSafeEquals(prevGlobal.getOrderBy(),
            thisGlobal.getOrderBy())
            || !ObjectUtils.nullSafeEquals(prevGlobal.getPageCriteria(),
               thisGlobal.getPageCriteria()))
         {
            dataObsolete = true;
         }
         return new QueryChangeImpact(countObsolete, dataObsolete);
      }

      /**
       * Tell whether custom query restriction is applied on this query.
       */
      public boolean isFiltered()
      {
         // Only the user filter is checked; a base filter alone does not make the query count as
         // filtered.
         if (mFilterDefinition != null)
            return true;
         return false;
      }

      /**
       * Compute the DAOQuery applying filter and orderBy, including all base configurations and requested page range.
       */
      public DAOQuery getGlobalQuery()
      {
         return applyBaseInfo(new DAOQuery(mFilterDefinition, mOrderBy,
            mPageCriteria));
      }

      /**
       * Applies base filter and base orderBy information to the provided DAOQuery
       */
      protected DAOQuery applyBaseInfo(DAOQuery pDaoQuery)
      {
         return DAOQueryUtil.applyBaseFilter(pDaoQuery, mBaseFilter,
            mBaseOrderBy);
      }

      @Override
      public DAOQueryAdapter copyWithNewPage(long pStartIndex, int pPageSize)
      {
         DAOQueryAdapter copied = new DAOQueryAdapter(this);
         // Only the page range differs; the filters and orders are carried over from this adapter.
         copied.mPageCriteria = new PageCriteria(pStartIndex, pPageSize);
         return copied;
      }


      public DAOQueryAdapter changeBaseQuery(IFilterDefinition pBaseFilter,
         OrderBy pBaseOrderBy)
      {
         DAOQueryAdapter copied = new DAOQueryAdapter(this);
         copied.mBaseFilter = pBaseFilter;
         copied.mBaseOrderBy = pBaseOrderBy;
         return copied;
      }

      public DAOQueryAdapter changeQuery(IFilterDefinition pFilterDefinition,
         OrderBy pOrderBy)
      {
         DAOQueryAdapter copied = new DAOQueryAdapter(this);
         copied.mFilterDefinition = pFilterDefinition;
         copied.mOrderBy = pOrderBy;
         return copied;
      }


      public DAOQueryAdapter changeOrderBy(OrderBy pOrderBy)
      {
         DAOQueryAdapter copied = new DAOQueryAdapter(this);
         copied.mOrderBy = pOrderBy;
         return copied;
      }


      public DAOQueryAdapter changeFilter(IFilterDefinition pFilterDefinition)
      {
         DAOQueryAdapter copied = new DAOQueryAdapter(this);
         copied.mFilterDefinition = pFilterDefinition;
         return copied;
      }

   }



   private DAOQueryAdapter mQueryAdapter;

   /**
    * Constructor. Applies the data page size from the app preferences.
    */
   public AbstractDAOQueryManager()
   {
      // The page size must be set before the adapter is built, because the initial PageCriteria,
      // starting at index 0, reads getPageSize.
      setPageSize(DataPreferenceHelper.getPageSize());
      mQueryAdapter =
         new DAOQueryAdapter(new PageCriteria(0L, getPageSize()));
   }

   /**
    * Each setter swaps the stored adapter for a modified copy and hands it to the inherited
    * setQuery(QueryAdapter), which is a different overload from the two-argument setQuery below.
    */
   public void setBaseQuery(IFilterDefinition pBaseFilter, OrderBy pBaseOrderBy)
   {
      mQueryAdapter = mQueryAdapter.changeBaseQuery(pBaseFilter, pBaseOrderBy);
      setQuery(mQueryAdapter);
   }

   public void setQuery(IFilterDefinition pFilterDefinition, OrderBy pOrderBy)
   {
      mQueryAdapter = mQueryAdapter.changeQuery(pFilterDefinition, pOrderBy);
      setQuery(mQueryAdapter);
   }


   public void setFilter(IFilterDefinition pFilterDefinition)
   {
      mQueryAdapter = mQueryAdapter.changeFilter(pFilterDefinition);
      setQuery(mQueryAdapter);
   }

   public void setOrderBy(OrderBy pOrderBy)
   {
      mQueryAdapter = mQueryAdapter.changeOrderBy(pOrderBy);
      setQuery(mQueryAdapter);
   }

   /**
    * @return the current query ordering
    */
   public OrderBy getOrderBy()
   {
      // Returns only the user ordering, not the base one; the sort listener in DAOViewerColFactory
      // builds its next ordering from this value.
      return mQueryAdapter.mOrderBy;
   }

}
