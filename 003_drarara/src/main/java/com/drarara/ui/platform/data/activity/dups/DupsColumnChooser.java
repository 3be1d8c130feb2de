/*
 * Chooses table columns for a duplicates view, where each column pairs a golden view attribute
 * with the master view attribute of the same name. setGoldenAndMasterView must be called before
 * any column is created. It installs an attribute provider over the golden view, built with the
 * security provider, and records the master view. createViewerColDefForAttribute then turns each
 * chosen attribute into a DupsColumnDef that carries both expressions.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.widgets.query.AttrProviderBaseViewerColDefChooser;

import org.eclipse.swt.widgets.Shell;

/**
 * The column chooser for Dups activity.
 * 
 */
public class DupsColumnChooser extends AttrProviderBaseViewerColDefChooser
{
   private IRuntimeLabelProvider mDataAccessLabelProvider;
   private IDataAccessModelSecurityProvider mSecuProvider;
   private SemQLDataAccessAttrProvider mGoldenAttrProvider;
   private IView mMasterView;
   private DataAccessExpressionBuilder mExpressionBuilder;

   public DupsColumnChooser(final Shell pParentShell, final DataAccessExpressionBuilder expressionBuilder, final IRuntimeLabelProvider pDataAccessLabelProvider, final IDataAccessModelSecurityProvider pSecuProvider)
   {
      super(pParentShell);
      mExpressionBuilder = expressionBuilder;
      mDataAccessLabelProvider = pDataAccessLabelProvider;
      mSecuProvider = pSecuProvider;
      // Attribute labels in the chooser come from the same runtime label provider that is later
      // passed to each column definition.
      setSemQLAttrLabelProvider(new SemQLDataAccessAttrLabelProvider(pDataAccessLabelProvider));
   }
   
   public void setGoldenAndMasterView(final IView pGoldenView, final IView pMasterView)
   {
      mGoldenAttrProvider = new SemQLDataAccessAttrProvider(pGoldenView, mSecuProvider);
      setAttributeProvider(mGoldenAttrProvider);
      mMasterView = pMasterView;
   }
   
   @Override
   public IViewerColumnDef createViewerColDefForAttribute(final ISemQLAttr pSemQLAttr)
   {
      // The cast expects every attribute to come from the SemQLDataAccessAttrProvider installed by
      // setGoldenAndMasterView.
      final SemQLViewAttribute dataAccessAttribute = (SemQLViewAttribute) pSemQLAttr;
      final IViewAttribute<?> goldenAttr = dataAccessAttribute.getViewAttribute();
      IViewAttribute<? extends IAttribute> masterAttr;
      try{
         // The master attribute is matched by the golden attribute's name. If no such attribute
         // exists, or the user may not read it, it is null, and the column then has no master
         // expression.
         masterAttr = mMasterView.getAttribute(goldenAttr.getName());
         if (!mSecuProvider.isReadAuthorized(masterAttr))
         {
            masterAttr = null;
         }
      }catch(NoSuchViewAttributeException e){
         masterAttr = null;
      }
      
      return new DupsColumnDef(mDataAccessLabelProvider, mExpressionBuilder, goldenAttr, masterAttr);
   }
}
