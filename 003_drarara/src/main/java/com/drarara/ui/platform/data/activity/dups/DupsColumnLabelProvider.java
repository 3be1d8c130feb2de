/*
 * Renders one duplicates column in a tree where golden rows are parents of their master rows. A
 * cell's text and image come from either the golden or the master select-expression label
 * provider, chosen by the row. Its colours and font come from a theme variant chosen by the row:
 * golden, master primary key, master value matching its parent golden, or unused master value.
 * Theme fonts and colours are looked up once per variant and property, then cached in
 * mResourceMap.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.runtime.activity.ActivityUtil;
import com.drarara.ui.platform.data.widgets.query.DefaultSelectExprColumnLabelProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.theme.CssColor;
import org.eclipse.rap.rwt.internal.theme.CssFont;
import org.eclipse.rap.rwt.internal.theme.SimpleSelector;
import org.eclipse.rap.rwt.internal.theme.ThemeUtil;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;

public final class DupsColumnLabelProvider extends CellLabelProvider
{
   /**
    * These variant names are used as CSS class selectors on TreeItem when the theme is queried,
    * prefixed with a dot.
    */
   private final static String VARIANT_TREEITEM_DUPS_MASTER_UNUSED = "dupsMasterUnused"; //$NON-NLS-1$
   private final static String VARIANT_TREEITEM_DUPS_MASTER_SURVIVOR = "dupsMasterSurvivor"; //$NON-NLS-1$
   private final static String VARIANT_TREEITEM_DUPS_MASTER_ID = "dupsMasterID"; //$NON-NLS-1$
   private final static String VARIANT_TREEITEM_DUPS_GOLDEN = "dupsGolden"; //$NON-NLS-1$
   
   private final DefaultSelectExprColumnLabelProvider mMasterLabelProvider;
   private final DefaultSelectExprColumnLabelProvider mGoldenLabelProvider;
   private DupsColumnDef mDupsColumnDef;

   /**
    * A lazily filled cache keyed by variant and property, such as "dupsGolden/background-color",
    * shared by treeItemColor and treeItemFont.
    */
   private Map<String, Resource> mResourceMap;

   public DupsColumnLabelProvider(final DupsColumnDef pDupsColumnDef)
   {
      super();
      mDupsColumnDef = pDupsColumnDef;
      mGoldenLabelProvider = new DefaultSelectExprColumnLabelProvider(pDupsColumnDef.getDataAccessExpression(), pDupsColumnDef.getDisplayType(), pDupsColumnDef.getHeight(), pDupsColumnDef.getWidth());
      // The master provider exists only when the column has a master expression, and getText and
      // getImage handle the null case for master rows.
      mMasterLabelProvider = (pDupsColumnDef.getMasterSelectExpression() != null) ?new DefaultSelectExprColumnLabelProvider(pDupsColumnDef.getMasterDataAccessExpression(), pDupsColumnDef.getDisplayType(), pDupsColumnDef.getHeight(), pDupsColumnDef.getWidth()): null;
      mResourceMap = new HashMap<>();
   }

   @Override
   public void update(final ViewerCell pCell)
   {
      final TreePath treePath = pCell.getViewerRow().getTreePath();
      final Object element = pCell.getElement();
      
      pCell.setText(getText(element, treePath));
      pCell.setImage(getImage(element, treePath));

      // Elements that are not data rows get no variant, so their background, foreground and font
      // are set to null and take default styling.
      final String variant = variant(element, treePath);
      if (variant != null)
      {
         pCell.setBackground(treeItemColor(variant, "background-color")); //$NON-NLS-1$
         pCell.setForeground(treeItemColor(variant, "color")); //$NON-NLS-1$
         pCell.setFont(treeItemFont(variant));
      }
      else
      {
         pCell.setBackground(null);
         pCell.setForeground(null);
         pCell.setFont(null);
      }
   }

   private Font treeItemFont(final String variant)
   {
      final String property = "font"; //$NON-NLS-1$
      final String key = variant + "/" + property; //$NON-NLS-1$
      Font font = (Font) mResourceMap.get(key);
      if (font == null)
      {
         // The theme is queried on TreeItem with the selector ".dupsGolden" for the golden
         // variant. The value is cast to CssFont and converted to an SWT Font.
         final CssFont qxFont = (CssFont) ThemeUtil.getCssValue("TreeItem", property, new SimpleSelector(new String[]{"." + variant})); //$NON-NLS-1$
         font = CssFont.createFont(qxFont);
         mResourceMap.put(key, font);
      }
      return font;
   }

   private Color treeItemColor(final String variant, final String property)
   {
      final String key = variant + "/" + property; //$NON-NLS-1$
      Color color = (Color) mResourceMap.get(key);
      if (color == null)
      {
         final CssColor qxColor = (CssColor) ThemeUtil.getCssValue("TreeItem", property, new SimpleSelector(new String[]{"." + variant})); //$NON-NLS-1$
         color = CssColor.createColor(qxColor);
         mResourceMap.put(key, color);
      }
      return color;
   }

   public String getText(final Object pElement, TreePath pTreePath)
   {
      if(pElement instanceof IDataRow)
      {
         final IDataRow datarow = (IDataRow) pElement;
         final Locale locale = RWT.getLocale();
         // Golden rows use the golden expression. Master rows use the master expression, or the
         // not-applicable label when the column has no master expression.
         if(isGolden(datarow))
         {
            return mGoldenLabelProvider.getText(pElement);
         }else if(mMasterLabelProvider != null){
            return mMasterLabelProvider.getText(pElement);
         }else{
            return DefaultSelectExprColumnLabelProvider.getNotApplicableLabel(locale);
         }
      }
      return ""; //$NON-NLS-1$
   }

   public Image getImage(Object pElement, TreePath pTreePath)
   {
      if(pElement instanceof IDataRow)
      {
         final IDataRow datarow = (IDataRow) pElement;
         if(isGolden(datarow))
         {
            return mGoldenLabelProvider.getImage(pElement);
         }else if(mMasterLabelProvider != null){
            return mMasterLabelProvider.getImage(pElement);
         }else{
            return null;
         }
      }
      return null;
   }

   private boolean isUsedMasterValue(final IDataRow pMasterDataRow, final IDataRow pParentGolden)
   {
      if(mDupsColumnDef.getMasterSelectExpression() == null)
      {
         return false;
      }
      // The master row's value under the master expression is compared, allowing nulls, with the
      // parent golden's value under the golden expression. For example, master "Smith" under
      // golden "Smith" counts as used.
      final Object masterData = pMasterDataRow.getValue(mDupsColumnDef.getMasterSelectExpression());
      final Object goldenData = pParentGolden.getValue(mDupsColumnDef.getSelectExpression());
      if(ObjectUtils.nullSafeEquals(masterData, goldenData))
      {
         return true;
      }
      return false;
   }

   public String variant(Object pElement, TreePath pTreePath)
   {
      if(pElement instanceof IDataRow)
      {
         final IDataRow datarow = (IDataRow) pElement;
         // The order matters. The golden check comes first, then primary-key columns, which give
         // every master row the ID variant whatever its value; only then are values compared.
         if(isGolden(datarow))
         {
            return VARIANT_TREEITEM_DUPS_GOLDEN;
         }else if(mDupsColumnDef.getViewAttribute().getAttribute() instanceof IPKAttribute){
            return VARIANT_TREEITEM_DUPS_MASTER_ID;
         }else {
            // The parent segment of the tree path is taken as the golden row, so master rows must
            // sit directly under a golden row.
            final IDataRow parentGolden = (IDataRow) pTreePath.getParentPath().getLastSegment();
            if(isUsedMasterValue(datarow, parentGolden))
            {
               return VARIANT_TREEITEM_DUPS_MASTER_SURVIVOR;
            }else{
               return VARIANT_TREEITEM_DUPS_MASTER_UNUSED;
            }
         }
      }
      return null;
   }

   
   
   protected boolean isGolden(final IDataRow pDataRow)
   {
      return ActivityUtil.isGolden(pDataRow);
   }

   @Override
   public void dispose()
   {
      super.dispose();
   }

}
