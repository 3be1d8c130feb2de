/*
 * A JFace wizard page that shows the components of one UI metadata section. Construction loads the
 * section's components. It drops description and documentation fields unless they are asked for,
 * and it applies forced enabling to the listed component IDs. It then picks the component that
 * gets the initial focus. A flag set later can make the page report no previous page.
 */
package com.drarara.ui.commons.mda.wizards;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UISectionDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * <p>
 * MDAFormSectionBasedWizardPage class.
 * </p>
 *
 * @param <T>
 *            a T object.
 */
public class MDAFormSectionBasedWizardPage<T extends IDomainSubject> extends AbstractDomainWizardPage<T> {
    /**
     * Bean property names treated as description fields; components bound to either one are left
     * out when addDescription is false.
     */
    private static final Set<String> PROP_NAME_DESCRIPTION = ImmutableSet.of("description", "documentation");
    private static final String PROP_NAME_AUTO_CALC = "autoCalc";



	private UISectionDef mSectionDef;
    private UIMetaModel mMetaData;
    private List<UIComponentDef> mComponents;
    private UIComponentDef mFocusComponent;

    /**
     * Read on each getPreviousPage call, so changing it takes effect the next time the wizard asks
     * for the previous page.
     */
    private boolean forcePreventBackButton = false;



	/**
     * <p>
     * Constructor for MDAFormSectionBasedWizardPage.
     * </p>
     *
     * @param pMetadata
     *            a {@link com.drarara.commons.mda.metadata.ui.UIMetaModel}
     *            object.
     * @param pSectionID
     *            a {@link java.lang.String} object.
     * @param forceEnabled
     *            an array of {@link java.lang.String} objects.
     */
    public MDAFormSectionBasedWizardPage(UIMetaModel pMetadata, String pSectionID, String... forceEnabled) {
        // Passes addDescription as false, so components bound to description or documentation are
        // filtered out.
        this(pSectionID, pMetadata, pMetadata.getSectionDef(pSectionID), false, forceEnabled);
    }

    /**
     * <p>
     * Constructor for MDAFormSectionBasedWizardPage.
     * </p>
     *
     * @param pMetadata
     *            a {@link com.drarara.commons.mda.metadata.ui.UIMetaModel}
     *            object.
     * @param pSectionID
     *            a {@link java.lang.String} object.
     * @param addDescription
     *            a boolean.
     * @param forceEnabled
     *            an array of {@link java.lang.String} objects.
     */
    public MDAFormSectionBasedWizardPage(UIMetaModel pMetadata, String pSectionID, boolean addDescription, String... forceEnabled) {
        this(pSectionID, pMetadata, pMetadata.getSectionDef(pSectionID), addDescription, forceEnabled);
    }



	public void setForcePreventBackButton(boolean forcePreventBackButton) {
		this.forcePreventBackButton = forcePreventBackButton;
	}


	@Override
	public IWizardPage getPreviousPage() {
		// Returning null means the wizard has no previous page for this page, which keeps the user
		// from going back.
		if (forcePreventBackButton)
			return null;
		return super.getPreviousPage();
	}

	private MDAFormSectionBasedWizardPage(String pSectionID, UIMetaModel pMetadata, UISectionDef pSectionDef, boolean addDescription, String... forceEnabled) {
        // The section's object class becomes the page's domain type in the superclass.
        super(pSectionID, pSectionDef.getObjectClass());
        mMetaData = pMetadata;
        mSectionDef = pSectionDef;
        // A set of component IDs; duplicate IDs collapse, and an empty varargs list matches no
        // component.
        Set<String> forceEnabledAsSet = Sets.newHashSet(forceEnabled);
        if (!addDescription) {
            mComponents = new ArrayList<UIComponentDef>();
            for (UIComponentDef compDef : mMetaData.getSectionComponents(mSectionDef)) {
                if (!PROP_NAME_DESCRIPTION.contains(compDef.getBeanPropName())) {
                    // A component whose ID is listed is replaced by the result of
                    // forceEnabled(true); all others are kept as they are, in section order.
                    mComponents.add(forceEnabledAsSet.contains(compDef.getComponentID()) ? compDef.forceEnabled(true) : compDef);
                }
            }
        } else {
            mComponents = new ArrayList<UIComponentDef>(mMetaData.getSectionComponents(mSectionDef));
        }
        // An empty list throws, so mFocusComponent is always set once construction succeeds.
        // Example: [autoCalc, name] focuses name, while a lone [autoCalc] focuses autoCalc.
        if (mComponents.size() > 0) {
            if (mComponents.size() == 1) {
                mFocusComponent = mComponents.get(0);
            } else {
                // Do not give the initial focus to a leading auto-calculation component
                if (mComponents.get(0).getBeanPropName().equals(PROP_NAME_AUTO_CALC)) {
                    mFocusComponent = mComponents.get(1);
                } else {
                    mFocusComponent = mComponents.get(0);
                }
            }
        } else {
            throw new RuntimeException("Section " + pSectionID + " is empty cannot use an empty section");
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<UIComponentDef> getComponents() {
        // Returns the list field itself, so callers see and share the same list instance.
        return mComponents;
    }

    /** {@inheritDoc} */
    @Override
    public UIComponentDef getFocusedComponent() {
        return mFocusComponent;
    }
}
