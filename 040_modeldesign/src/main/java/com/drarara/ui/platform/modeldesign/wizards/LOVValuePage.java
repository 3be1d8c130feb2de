/*
 * Wizard page for a LOVValue that lists four fields and puts input focus on the code field. Both
 * lists of component definitions are read from uiMetaModel on first use and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class LOVValuePage
  extends AbstractDomainWizardPage
{
  private List<UIComponentDef> mComponentDefs = null;
  private UIComponentDef mFocusedComp = null;

  public LOVValuePage()
  {
    super("LOVTypeNamePage", LOVValue.class); //$NON-NLS-1$
  }

  @Override
  public List<UIComponentDef> getComponents()
  {
    // Built once; the code field is also stored as the focused component, so both methods return
    // the same definition.
    if (mComponentDefs == null)
    {
      mComponentDefs = new ArrayList<UIComponentDef>();
      mFocusedComp = uiMetaModel.getComponentDef("LOVValue.Code"); //$NON-NLS-1$
      mComponentDefs.add(uiMetaModel.getComponentDef("LOVValue.autoCalc")); //$NON-NLS-1$
      // Display order: autoCalc, code, then the LOVType label and description.
      mComponentDefs.add(mFocusedComp);
      mComponentDefs.add(uiMetaModel.getComponentDef("LOVType.Label")); //$NON-NLS-1$
      mComponentDefs.add(uiMetaModel.getComponentDef("LOVType.Description")); //$NON-NLS-1$
    }
    return mComponentDefs;
  }

  @Override
  public UIComponentDef getFocusedComponent()
  {
    // Covers the case where focus is requested before getComponents has run.
    if (mFocusedComp == null)
    {
      mFocusedComp = uiMetaModel.getComponentDef("LOVValue.Code"); //$NON-NLS-1$
    }
    return mFocusedComp;
  }

}
