package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.base.Strings;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

/**
 * This page is used to define a selected DisplayCard or a newly created one.
 */
public class DisplayCardFullPage extends AbstractDomainWizardPage<DisplayCard> {

    /** The list of components building this page. */
    private List<UIComponentDef> mComponentDefs = null;

    /** The component that gets the focus. */
    private UIComponentDef mFocusedComp = null;

    /** The selected DisplayCard, or the created one */
    private DisplayCard displayCard = null;
    
    /** Whether a new DisplayCard has been created by this page */
    private boolean hasCreatedADisplayCard = false;

    /**
     * Constructor.
     */
    public DisplayCardFullPage() {
        super(DisplayCard.class);
        setDescription(Messages.getString("Wizards_CreateAppComponents_DisplayCard_Description", RWT.getLocale())); //$NON-NLS-1$
    }

    @Override
    public List<UIComponentDef> getComponents() {
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("DisplayCard.SecondaryTextExpression")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DisplayCard.AvatarImageValue")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DisplayCard.PrimaryImageValue")); //$NON-NLS-1$
        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("DisplayCard.PrimaryTextExpression"); //$NON-NLS-1$
        }
        return mFocusedComp;
    }
    
    @Override
    protected DisplayCard getDomainObjectForPage() {
    	// Without a selected card, a new one is created lazily when the page first asks for its
    	// object.
    	if (displayCard == null) {
    		createNewDisplayCard();
    	}
    	return displayCard;
    }
    
    @Override
    public boolean isPageComplete() {
    	// The page is complete only when a card exists and its primary text expression is not
    	// empty.
    	if (super.isPageComplete() && displayCard != null && ! Strings.isNullOrEmpty(displayCard.getPrimaryTextExpression())) {
    		return true;
    	}
    	return false;
    }

    /**
     * This method is used by the caller, to get the created display card. (used only if needed during the lifetime of the page).
     * @return the selected or created display card, or null if none
     */
	public DisplayCard getCreatedDisplayCard() {
		return displayCard;
	}

	private CreateApplicationComponentsOnEntityWizard getCallingWizard() {
		// This page must be used inside that wizard; any other wizard fails the cast.
		return (CreateApplicationComponentsOnEntityWizard) getWizard();
	}

	private Entity getEntityFromWizard() {
		return getCallingWizard().getObject();
	}

	public boolean hasCreatedADisplayCard() {
		return hasCreatedADisplayCard;
	}

	public void setDisplayCard(DisplayCard selectedDisplayCard) {
		// Removing first ensures a card this page created is not left on the entity when switching
		// to a selected one.
		removeCreatedDisplayCardIfAny();
		this.displayCard = selectedDisplayCard;
		updateInput();
	}

	public void createNewDisplayCard() {
		// Do we have a previously created card
		removeCreatedDisplayCardIfAny();
		// Create a display card on the entity
		this.displayCard = getEntityFromWizard().addDisplayCard();
		// Set a default primary text expression
		this.displayCard.setPrimaryTextToPkExpression();
		
		// Marks the card as owned by this page so a later selection or re-creation removes it.
		this.hasCreatedADisplayCard = true;		
	}
	
	public void removeCreatedDisplayCardIfAny() {
		if (hasCreatedADisplayCard && displayCard != null) {
			getEntityFromWizard().removeDisplayCard(this.displayCard);
		}
		// The flag is cleared even when nothing was removed, so the current card is treated as not
		// created here.
		this.hasCreatedADisplayCard = false;		
	}
}
