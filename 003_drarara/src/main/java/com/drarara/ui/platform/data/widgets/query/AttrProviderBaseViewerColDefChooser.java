/*
 * Column chooser that works on SemQL attributes from a settable attribute provider. chooseColumns
 * turns each current column's ID into a SemQL attribute and opens a wizard preselected with those
 * attributes. On OK it builds a fresh column definition for each chosen attribute through the
 * subclass's createViewerColDefForAttribute. The attribute and label providers are read when the
 * wizard opens and during ID lookups, so they need to be set before a chooser is used.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.ui.commons.util.widgets.columnviewer.AbstractColumnDefChooser;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.activity.dups.AttrProviderBasedColumnChooserWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class AttrProviderBaseViewerColDefChooser extends AbstractColumnDefChooser {

  private ISemQLAttrProvider mAttributeProvider;
  private ISemQLAttributeLabelProvider mLabelProvider;
  private Shell mParentShell;

  public AttrProviderBaseViewerColDefChooser(Shell pParentShell) {
    mParentShell = pParentShell;
  }

  public ISemQLAttributeLabelProvider getLabelProvider() {
    return mLabelProvider;
  }

  public void setSemQLAttrLabelProvider(ISemQLAttributeLabelProvider pLabelProvider) {
    mLabelProvider = pLabelProvider;
  }

  public void setAttributeProvider(ISemQLAttrProvider pAttributeProvider) {
    mAttributeProvider = pAttributeProvider;
  }

  public ISemQLAttrProvider getAttributeProvider() {
    return mAttributeProvider;
  }

  @Override
  public List<? extends IViewerColumnDef> chooseColumns(List<? extends IViewerColumnDef> pCurrentColumns) {

    // The list keeps the current column order when it is passed to the wizard as the initial
    // selection.
    List<ISemQLAttr> initialSemQLAttr = new ArrayList<>();

    for (IViewerColumnDef colDefs : pCurrentColumns) {
      initialSemQLAttr.add(getSemQLAttribute(colDefs));
    }
    AttrProviderBasedColumnChooserWizard wizard = new AttrProviderBasedColumnChooserWizard(mAttributeProvider,
        initialSemQLAttr, mLabelProvider);
    WizardDialog dlg = new WizardDialog(mParentShell, wizard);
    dlg.setPageSize(500, 400);
    if (dlg.open() == Dialog.OK) {
      List<ISemQLAttr> semQLAttrs = wizard.getSelectedAttributes();
      List<IViewerColumnDef> newCols = new ArrayList<>();
      // The new column list follows the order the wizard returns, and every column is rebuilt
      // rather than reused, so nothing held by the old definitions is carried over.
      for (ISemQLAttr iSemQLAttr : semQLAttrs) {
        newCols.add(createViewerColDefForAttribute(iSemQLAttr));
      }
      return newCols;
    }

    // Cancelling or closing the dialog returns the caller's own list, so the columns stay exactly
    // as they were.
    return pCurrentColumns;

  }

  /**
   * Column IDs are treated as qualified expression names and resolved against the attribute
   * provider.
   */
  protected ISemQLAttr getSemQLAttribute(IViewerColumnDef pViewerColDef) {
    return SemQLAttrUtil.validateQualifiedName(getAttributeProvider(), pViewerColDef.getColumnID(),
        AttributeType.EXPRESSION);
  }

  @Override
  protected IViewerColumnDef getColumnDef(String pColumnID) {
    ISemQLAttr semQLAttr =
        SemQLAttrUtil.validateQualifiedName(getAttributeProvider(), pColumnID, AttributeType.EXPRESSION);
    return createViewerColDefForAttribute(semQLAttr);
  }

  protected abstract IViewerColumnDef createViewerColDefForAttribute(ISemQLAttr pSemQLAttr);
}
