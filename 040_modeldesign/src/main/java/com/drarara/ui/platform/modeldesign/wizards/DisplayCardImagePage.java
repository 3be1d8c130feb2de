/*
 * Builds the component list for a display card's image page: the primary image, which is also the
 * focused component, followed by the avatar image. Both definitions are looked up by key from the
 * inherited UI metamodel and kept after the first call, so later calls return the same objects.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard page to choose the images of a display card.
 * 
 */
public class DisplayCardImagePage extends AbstractDomainWizardPage {

  private List<UIComponentDef> mComponentDefs = null;
  private UIComponentDef mFocusedComp = null;
  
	public DisplayCardImagePage() {
		super(DisplayCard.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
	    if(mComponentDefs == null){
	      mComponentDefs = new ArrayList<UIComponentDef>();
	      // This is the cached definition from getFocusedComponent, so the focused entry is the
	      // same object that heads the list.
	      mComponentDefs.add(getFocusedComponent());
        mComponentDefs.add(uiMetaModel.getComponentDef("DisplayCard.AvatarImageValue"));
	    }
	    return mComponentDefs;
  }

  @Override
  public UIComponentDef getFocusedComponent() {
    if(mFocusedComp == null){
      mFocusedComp = uiMetaModel.getComponentDef("DisplayCard.PrimaryImageValue");
    }
    return mFocusedComp;
  }
}
