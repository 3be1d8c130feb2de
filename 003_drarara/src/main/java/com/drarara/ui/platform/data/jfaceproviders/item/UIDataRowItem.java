/*
 * Navigation node for one entity row shown in a form. The row passed in is kept as the displayed
 * object. The full row used for form editing is fetched on demand through the view item's data
 * manager, selecting every attribute of the resolved view. That view is the view item's own view
 * when the row's entity matches it, and otherwise the view of the same type mapped to the row's
 * entity. Child and lineage nodes, the form layout and the resolved view are each built on first
 * use and then cached, and refresh only reloads the form row.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.ui.IUIFormLayout;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ui.IUIDataInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The node representing a report row, opened in a form with child reports or a query.
 */
public class UIDataRowItem
   extends DataNavigationItem<IEntityDataRow, UIGenericNavigationItem, UIGenericNavigationItem>
   implements IUIDataInput
{

   /**The select * row*/
   private IEntityDataRow mFormEditionDataRow;

   private IRuntimeLabelProvider mLabelProvider;

   private UIViewItem mViewNode;
   
   /**
    * Built lazily by getLineageChilds and kept apart from mChilds, which hold the one-to-many
    * navigation nodes.
    */
   private List<UIGenericNavigationItem> mLineageChilds;

   private boolean mInViewList;
   private IUIFormLayout mFormLayout = null;
   private IView mRealView = null;
   
   /**
    * Children are passed as null so getChilds can build them on first call; the label provider
    * comes from the view item's UI model.
    */
   public UIDataRowItem(IEntityDataRow pObjectToDisplay, UIGenericNavigationItem pParent, UIViewItem pViewNode, boolean pInViewList)
   {
      super(pObjectToDisplay, pParent, null, pViewNode.getDataAccessContext());
      mViewNode = pViewNode;
      mLabelProvider = pViewNode.getUIModel().getLabelProvider();
      mInViewList = pInViewList;
   }

   /**
    * Dropping the parent makes isRootNode return true, so the row stands as its own root.
    */
   public void setForOpenInNewEditor() {
      mParent = null;
   }
   
   public IEntityDataRow getFormEditionDataRow()
   {
      if (mFormEditionDataRow == null)
      {
         refresh();
      }
      return mFormEditionDataRow;
   }

   public void refresh() {
      // On charge toutes les colonnes du nodeitem
      refresh(UIViewItem.getAllAttributeNames(getRealView(), getDataAccessContext()));
   }
   
   /**
    * For a layout labelled Order and a row whose display name is 1024, the result is "Order -
    * 1024".
    */
   public String getFormLabel()
   {
      return mLabelProvider.getLabel(mViewNode.getFormLayout(), getCurrentLocale()) + " - " + getLabel(getCurrentLocale());
   }


   /**
    * Returns the UIFormLayout to use to display this node.
    * In case of a child report, it's the child report layout
    */
   public IUIFormLayout getUIFormLayout()
   {
      if (mFormLayout == null)
      {
         mFormLayout = mViewNode.getFormLayout().getModel().getFormLayout(getRealView());
      }
      return mFormLayout;
   }

   /**
    * Example: a view item on entity A whose row belongs to entity B resolves to B's view with the
    * same view type as A's view, and the result is cached in mRealView.
    */
   private IView getRealView() {
      if (mRealView == null) {
         // view entity not equals data entity : we are on a child report
         IEntity entity = getObjectToDisplay().getEntity();
         if (entity.equals(mViewNode.getObjectToDisplay().getEntity()))
         {
            mRealView = mViewNode.getObjectToDisplay();
         }
         else
         {
            // find correct report for leaf item
            IUIModel model = mViewNode.getFormLayout().getModel();
            mRealView = model.getDataAccessModel()
                  .getEntityViewMapping(entity).getViewByType(mViewNode.getObjectToDisplay().getViewType());
         }
      }
      return mRealView;
   }

   /**
    * Returns the UIModel
    */
   public IUIModel getUIModel()
   {
      return mViewNode.getUIModel();
   }

   public boolean isRootNode()
   {
      if (getParent() == null)
      {
         return true;
      }
      return false;
   }

   /**
    * The locale is ignored; the label is the row's display name.
    */
   @Override
   public String getLabel(Locale pLocale)
   {
      return getLabel();
   }

   @Override
   public String getLabel() {
      return mObjectToDisplay.getDisplayName();
   }
   
   @Override
   public List<UIGenericNavigationItem> getChilds()
   {
      // Built from the view item's view, not the resolved view, keeping only one-to-many nodes
      // that are navigable and authorized by the security provider.
      if (mChilds == null)
      {
         mChilds = new ArrayList<UIGenericNavigationItem>();
         for (IOneToManyNode oneToMany : mViewNode.getObjectToDisplay().getOneToManyNodes())
         {
            if (oneToMany.isNavigable() && getDataAccessContext().getDataAccessSecurityProvider().isNavigationAuthorized(oneToMany))
            {
               mChilds.add(new UIGenericNavigationItem(oneToMany, this));
            }
         }
      }
      return mChilds;
   }

   public UIViewItem getViewNode()
   {
      return mViewNode;
   }

   public List<UIGenericNavigationItem> getLineageChilds()
   {
      if (mLineageChilds == null)
      {
         mLineageChilds = new ArrayList<UIGenericNavigationItem>();
         for (ILineageNode node : mViewNode.getObjectToDisplay().getLineageNodes())
         {
            // Lineage nodes must also have ONE_TO_MANY cardinality to become children.
            if (node.isNavigable() && getDataAccessContext().getDataAccessSecurityProvider().isNavigationAuthorized(node) && NavigationCardinality.ONE_TO_MANY.equals(node.getCardinality()))
            {
               mLineageChilds.add(new UIGenericNavigationItem(node, this));
            }
         }
      }
      return mLineageChilds;
   }

   public boolean isInViewList()
   {
      return mInViewList;
   }

   /**
    * Returns the attached IEntityDataRow.
    * If not already attached, load it from the server.
    */
   public IEntityDataRow getDataRow()
   {
      return getFormEditionDataRow();
   }

   /**
    * Get the query linked to the UIViewItem
    */
   public Query getQuery()
   {
      return mViewNode.getQuery();
   }

   /**
    * A null list falls back to the full refresh with all attributes. Otherwise the row is read
    * again by id with just the given select expressions, and the result replaces the cached form
    * row.
    */
   @Override
   public void refresh(List<String> pSelectExpr) {
      if (pSelectExpr == null) {
         refresh();
      } else {
         mFormEditionDataRow = mViewNode.getDataManager().getById(getObjectToDisplay(), pSelectExpr, false);
      }
   }
   
   /**
    * IEntityDataRow requests get the form row, which is loaded first if not yet cached; Query
    * requests get the view item's query; other types get null.
    */
   @SuppressWarnings("unchecked")
   @Override
   public <T> T getAdapter(Class<T> pInput)
   {
      if (IEntityDataRow.class.equals(pInput))
      {
         return (T) getDataRow();
      }
      if (Query.class.equals(pInput))
      {
         return (T) getQuery();
      }
      return null;
   }

   @Override
   public Object getItemToOpen(Object pRow)
   {
      return null;
   }
}
