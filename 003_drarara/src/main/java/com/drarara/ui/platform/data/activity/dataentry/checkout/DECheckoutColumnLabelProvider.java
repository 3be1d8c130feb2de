/*
 * Picks the text and image for a cell of a two-level tree from the depth of the element's tree
 * path. It delegates to one of two select-expression label providers built from the column
 * definition. Depth one uses the first-level provider and depth two the second-level one. Any
 * other depth, or a level that has no provider, falls back to the not-applicable label for text
 * and to the superclass for images.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.ui.commons.util.widgets.columnviewer.TreePathColumnLabelProvider;
import com.drarara.ui.platform.data.widgets.query.DefaultSelectExprColumnLabelProvider;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class DECheckoutColumnLabelProvider extends TreePathColumnLabelProvider {
  private DefaultSelectExprColumnLabelProvider mFirstLevelLAbelProvider = null;
  private DefaultSelectExprColumnLabelProvider mSecondLevelLAbelProvider = null;
  
  /**
   * An error column fills only the second level from its expression, so its top-level cells get
   * the fallback. Any other column fills the first level from its main expression.
   */
  public DECheckoutColumnLabelProvider(ISelectExprColumnDef pColumDef) {
    if(pColumDef instanceof DECheckoutErrorColumnDef){
      mSecondLevelLAbelProvider = new DefaultSelectExprColumnLabelProvider(pColumDef.getDataAccessExpression(),
                                                                            pColumDef.getDisplayType(),
                                                                            pColumDef.getHeight(),
                                                                            pColumDef.getWidth());
    }else{
      mFirstLevelLAbelProvider = new DefaultSelectExprColumnLabelProvider(pColumDef.getDataAccessExpression(),
                                                                          pColumDef.getDisplayType(),
                                                                          pColumDef.getHeight(),
                                                                          pColumDef.getWidth());

    }
    
    // A common column also gets a second-level provider from its second-level expression, with the
    // same display type and size. That expression is null when the column was built without a
    // second-level attribute.
    if(pColumDef instanceof DECheckoutCommonColumnDef){
      mSecondLevelLAbelProvider = new DefaultSelectExprColumnLabelProvider(
                                                              ((DECheckoutCommonColumnDef) pColumDef).getSecondLevelDataAccessExpression(),
                                                              pColumDef.getDisplayType(),
                                                              pColumDef.getHeight(),
                                                              pColumDef.getWidth());      
    }
  }
  
  public String getText(Object pElement, TreePath pTreePath) {
    // The segment count is the depth: a root row has a one-segment path and its child has two. For
    // example, an element at path [row, child] is labelled by the second-level provider.
    switch (pTreePath.getSegmentCount()) {
      case 1:
        if(mFirstLevelLAbelProvider != null){
          return mFirstLevelLAbelProvider.getText(pElement);
        }
        break;
      case 2: 
        if(mSecondLevelLAbelProvider != null){
          return mSecondLevelLAbelProvider.getText(pElement);
        }  
        break;
      default:
        break;
    }

    return DefaultSelectExprColumnLabelProvider.getNotApplicableLabel(RWT.getLocale());
  }
  
  @Override
  public Image getImage(Object pElement, TreePath pTreePath) {
    // Uses the same depth rule as getText, but an unmatched case defers to the superclass image
    // instead of a fixed label.
    switch (pTreePath.getSegmentCount()) {
      case 1:
        if(mFirstLevelLAbelProvider != null){
          return mFirstLevelLAbelProvider.getImage(pElement);
        }
        break;
      case 2:
        if(mSecondLevelLAbelProvider != null){
          return mSecondLevelLAbelProvider.getImage(pElement);
        }
        break;
      default:
        break;
    }
    return super.getImage(pElement, pTreePath);
  }  
}
