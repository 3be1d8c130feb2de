/*
 * Specializes the DDL preview page for deployment by giving it localized title and description
 * texts, leaving the rest to ShowDDLPage with the given data location.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewDeployedModelEditionShowDDLPage extends ShowDDLPage
{
    public NewDeployedModelEditionShowDDLPage(String pPageName, DataLocation dataLocation)
    {
        super(pPageName, dataLocation);
        this.setTitle(Messages.getString("NewDeployedModelEditionShowDDLPage_Title", RWT.getLocale()));
        this.setDescription(Messages.getString("NewDeployedModelEditionShowDDLPage_Description", RWT.getLocale()));
    }
}
