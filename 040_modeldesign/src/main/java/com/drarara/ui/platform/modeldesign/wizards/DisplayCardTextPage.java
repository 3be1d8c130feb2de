/*
 * Builds the component list for a display card's text page: the primary text expression, which is
 * also the focused component, followed by the secondary text expression. Both are fetched by key
 * from the inherited UI metamodel and cached after the first call.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard page to enter the text expressions of a display card.
 * 
 */
public class DisplayCardTextPage extends AbstractDomainWizardPage {

  private List<UIComponentDef> mComponentDefs = null;
  private UIComponentDef mFocusedComp = null;
  
	public DisplayCardTextPage() {
		super(DisplayCard.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
    
	    // The list is built only once. Later calls hand back the same mutable list, so any change
	    // a caller makes to it stays.
	    if(mComponentDefs == null){
	      mComponentDefs = new ArrayList<UIComponentDef>();
	      mComponentDefs.add(getFocusedComponent());
        mComponentDefs.add(uiMetaModel.getComponentDef("DisplayCard.SecondaryTextExpression"));
	    }
	    return mComponentDefs;
	}

  @Override
  public UIComponentDef getFocusedComponent() {
    if(mFocusedComp == null){
      mFocusedComp = uiMetaModel.getComponentDef("DisplayCard.PrimaryTextExpression");
    }
    return mFocusedComp;
  }
}
