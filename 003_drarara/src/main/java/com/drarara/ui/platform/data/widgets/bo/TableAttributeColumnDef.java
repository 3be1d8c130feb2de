/*
 * Describes one grid column backed by a table-view attribute and the data-access expression built
 * from it. The static getColumnsDefs builds one instance per readable attribute of a table view.
 * Each instance then takes its column id, label, tooltip, size and display type from the
 * attribute, and its select expression, sort expression and logical type from the expression.
 * Labels come from the model label provider when the attribute asks for a custom label, otherwise
 * from the expression through DataAccessExprLabelUtil.
 */
package com.drarara.ui.platform.data.widgets.bo;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.ITableAttribute;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.DataAccessExprLabelUtil;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.Image;

public class TableAttributeColumnDef implements ISelectExprColumnDef
{
   /**
    * Label provider for {@link IView}
    */
   private IRuntimeLabelProvider mDataAccessLabelProvider;

   /**
    * Corresponding {@link ITableAttribute}
    */
   private ITableAttribute mTableAttribute;

   /**
    * Select expression to compute 
    */
   private DataAccessExpr mDataAccessExpr;

   /**
    * Label provider for {@link IModel}
    */
   private IModelLabelProvider mModelLabelProvider;

   /**
    * Constructor.
    * @param pDataAccessModel {@link IDataAccessModel}
    * @param pAttr {@link ITableAttribute}
    * @param pDataAccessExpr {@link DataAccessExpr}
    */
   public TableAttributeColumnDef(IDataAccessModel pDataAccessModel,
      ITableAttribute pAttr, DataAccessExpr pDataAccessExpr)
   {
      // Two label providers are kept: the data-access one for labels derived from the expression
      // and the model one for custom attribute labels.
      mDataAccessLabelProvider = pDataAccessModel.getLabelProvider();
      mModelLabelProvider = pDataAccessModel.getModel().getLabelProvider();
      mTableAttribute = pAttr;
      mDataAccessExpr = pDataAccessExpr;
   }

   /**
    * @return the mDataAccessExpr
    */
   @Override
   public DataAccessSelectExpression getDataAccessExpression()
   {
      return mDataAccessExpr;
   }

   /**
    * @see com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef#getColumnID()
    */
   @Override
   public String getColumnID()
   {
      // The attribute name is the column id, so two attributes with the same name in one view
      // would give duplicate ids.
      return mTableAttribute.getName();
   }

   /**
    * @see com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef#getColumnLabel(java.util.Locale)
    */
   @Override
   public String getColumnLabel(Locale pLocale)
   {
      // The custom label wins only when the attribute is present and flagged. For example, a
      // column whose attribute has isUseCustomLabel false is titled from the expression through
      // DataAccessExprLabelUtil.
      if (mTableAttribute != null && mTableAttribute.isUseCustomLabel())
      {
         return mModelLabelProvider.getLabel(mTableAttribute, pLocale);
      }

      return DataAccessExprLabelUtil.getLabel(mDataAccessLabelProvider,
         pLocale, mDataAccessExpr);
   }

   /**
    * @see com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef#getColumnTooltip(java.util.Locale)
    */
   @Override
   public String getColumnTooltip(Locale pLocale)
   {
      // Makes the same choice as getColumnLabel, so the label and tooltip always come from the
      // same source.
      if (mTableAttribute != null && mTableAttribute.isUseCustomLabel())
      {
         return mModelLabelProvider.getDescription(mTableAttribute, pLocale);
      }

      return DataAccessExprLabelUtil.getDescription(mDataAccessLabelProvider,
         pLocale, mDataAccessExpr);
   }

   /**
    * @see com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef#getColumnImage
    */
   public Image getColumnImage(Locale pLocale)
   {
      // Every column of this kind shows the same generic column icon, whatever the locale.
      return CommonIcons.COLUMN.getImage();
   }



   /**
    * {@inheritDoc}
    */
   @Override
   public String getSelectExpression()
   {
      // The select and sort text both come from the built expression, not from the attribute's own
      // SemQL string.
      return mDataAccessExpr.getExpression();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IViewAttribute<? extends IAttribute> getViewAttribute()
   {
      return mDataAccessExpr.getViewAttribute();
   }

   /**
    * {@inheritDoc}
    */
   @Override

   public String getSortExpression()
   {
      return mDataAccessExpr.getSortExpression();
   }

   /**
    * Compute {@link ISelectExprColumnDef} for given {@link ITableView}
    * @param pExpressionBuilder expression builder
    * @param pDataAccessModel {@link IDataAccessModel}
    * @param pTableView {@link ITableView}
    * @param pView {@link IView}
    * @return list of {@link ISelectExprColumnDef}
    */
   public static List<ISelectExprColumnDef> getColumnsDefs(
      DataAccessExpressionBuilder pExpressionBuilder,
      IDataAccessModel pDataAccessModel, ITableView pTableView, IView pView)
   {
      // A null table view yields an empty list, never null.
      ArrayList<ISelectExprColumnDef> result =
         new ArrayList<ISelectExprColumnDef>();

      if (pTableView != null)
      {
         for (ITableAttribute attr : pTableView.getAttributes())
         {
            // Each attribute's SemQL expression is resolved against pView, and attributes whose
            // expression is not readable are skipped. The result can therefore be shorter than the
            // attribute list, but it keeps the attributes' order.
            DataAccessExpr dataAccessExpr =
               pExpressionBuilder.createExpression(pView,
                  attr.getSemQLExpression());

            if (dataAccessExpr.isReadable())
            {
               result.add(new TableAttributeColumnDef(pDataAccessModel, attr,
                  dataAccessExpr));
            }
         }
      }

      return result;
   }

   /**
    * @see com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef#getHeight()
    */
   @Override
   public Integer getHeight()
   {
      return mTableAttribute.getHeight();
   }

   /**
    * @see com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef#getWidth()
    */
   @Override
   public Integer getWidth()
   {
      return mTableAttribute.getWidth();
   }

   /**
    * @see com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef#getDisplayType()
    */
   @Override
   public IViewerColumnDef.DisplayType getDisplayType()
   {
      // With no explicit display type, boolean expressions render as CKB and every other type as
      // SLF. An explicit type is mapped by name, so its toString must match a DisplayType constant
      // or valueOf throws IllegalArgumentException. For example, an attribute display type that
      // prints as CKB maps to DisplayType.CKB.
      if (mTableAttribute.getDisplayType() == null)
      {
         if (mDataAccessExpr.getLogicalType() == LogicalDataType.BOOLEAN)
         {
            return IViewerColumnDef.DisplayType.CKB;
         }
         
         return IViewerColumnDef.DisplayType.SLF;
      }
      else
      {
         return IViewerColumnDef.DisplayType.valueOf(mTableAttribute.getDisplayType()
            .toString());
      }
   }
}
