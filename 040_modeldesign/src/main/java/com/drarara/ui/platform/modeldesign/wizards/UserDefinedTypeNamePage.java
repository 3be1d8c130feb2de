/*
 * Supplies the fields of a user-defined type page: autoCalc, Name and Label, then the referenced
 * built-in type, Length, Precision and Scale, with Name focused. Both the list and the focused
 * component are fetched from uiMetaModel on first use and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page to define a user-defined type name.
 *
 */
public class UserDefinedTypeNamePage
	extends		AbstractDomainWizardPage
{

	private List<UIComponentDef>    mComponentDefs = null;
    private UIComponentDef          mFocusedComp = null;


    public UserDefinedTypeNamePage()
	{
	    super("UserDefinedTypeNamePage",
	          UserDefinedType.class);
	}

    @Override
    public List<UIComponentDef> getComponents()
    {
        if(mComponentDefs == null)
        {
            mComponentDefs = new ArrayList<UIComponentDef>();

            // Fills the focus cache too, so the list and getFocusedComponent return one Name
            // definition. If getFocusedComponent ran first, this fetches the same id again.
            mFocusedComp = uiMetaModel.getComponentDef("UserDefinedType.Name");

            // Component Defs for name page
            mComponentDefs.add(uiMetaModel.getComponentDef("UserDefinedType.autoCalc"));
            mComponentDefs.add(mFocusedComp);
            mComponentDefs.add(uiMetaModel.getComponentDef("UserDefinedType.Label"));
            // Component Defs to display the Type that the UDT references
            mComponentDefs.add(uiMetaModel.getComponentDef("UserDefinedType.UserDefinedTypeReferencesBuiltInType"));
            // Length, Precision and Scale are always listed, whatever built-in type is referenced.
            mComponentDefs.add(uiMetaModel.getComponentDef("UserDefinedType.Length"));
            mComponentDefs.add(uiMetaModel.getComponentDef("UserDefinedType.Precision"));
            mComponentDefs.add(uiMetaModel.getComponentDef("UserDefinedType.Scale"));

        }
        // The same cached list is returned on every call, in the order built above.
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent()
    {
        if(mFocusedComp == null)
        {
            mFocusedComp = uiMetaModel.getComponentDef("UserDefinedType.Name");
        }
        return mFocusedComp;
    }

}
