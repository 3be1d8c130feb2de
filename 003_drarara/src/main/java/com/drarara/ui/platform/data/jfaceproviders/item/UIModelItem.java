/*
 * Invisible root of the navigation tree, built from a data access context. The constructor copies
 * the context's entity view mappings and sorts them by entity name. It then adds one entity item
 * for each mapping whose entity the logical-model security provider lets the user read.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The root node holding all navigation tree top level elements. It's an invisible node.
 * Its the tree root.
 */
public class UIModelItem
   extends DataNavigationItem<IUIModel, Object, UIEntityItem>
{

   public UIModelItem(IDataAccessContext pDataAccessContext)
   {
      super(pDataAccessContext.getUIModel(), null, new ArrayList<UIEntityItem>(), pDataAccessContext);

      // Sorting a copy leaves the context's own collection in its original order.
      List<IEntityViewMapping> sortedList = new ArrayList<IEntityViewMapping>(pDataAccessContext.getDataAccessModel().getEntityViewMappings());
      Collections.sort(sortedList, new Comparator<IEntityViewMapping>()
      {

          public int compare(IEntityViewMapping pEntityViewMapping1, IEntityViewMapping pEntityViewMapping2)
          {
              // When either mapping or either entity is null, the first argument is reported as
              // smaller.
              if (pEntityViewMapping1 == null || pEntityViewMapping2 == null)
              {
                  return -1;
              }
              if (pEntityViewMapping1.getEntity() == null || pEntityViewMapping2.getEntity() == null)
              {
                  return -1;
              }

              String name1 = pEntityViewMapping1.getEntity().getName();
              String name2 = pEntityViewMapping2.getEntity().getName();
              // Null names sort before named entities. Otherwise names compare with
              // String.compareTo, which is case-sensitive, so "Zone" sorts before "address".
              if (name1 == null && name2 == null)
              {
                  return 0;
              }
              else if (name1 == null && name2 != null)
              {
                  return -1;
              }
              else if (name1 != null & name2 == null)
              {
                  return 1;
              }
              else
              {
                  return name1.compareTo(name2);
              }
          };

      });

      // Authorization is checked after sorting, so the children keep name order.
      for (IEntityViewMapping mapping :  sortedList)
      {
         if (getDataAccessContext().getLogicalModelSecurityProvider().isReadAuthorized(mapping.getEntity()))
         {
            UIEntityItem entityNode = new UIEntityItem(mapping, this);
            mChilds.add(entityNode);
         }
      }
   }


}
