/*
 * Defines the wizard page that edits a new data location's fields. It blocks completion when the
 * chosen model edition targets a different database type than the selected data source. The page
 * edits the DataLocation object handed in by its wizard, so the values entered here are the ones
 * the wizard later submits. isPageComplete first defers to the generic form validation and only
 * then runs checkDeployableTarget. That check looks up the data source, opens a short-lived model
 * work unit to read the model, compares the two database types, and sets or clears the page error
 * message.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.NoSuchPlatformDataSourceException;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceNotAllowedForUsageException;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.eclipse.rap.rwt.RWT;
import org.slf4j.LoggerFactory;

public class NewDataLocationPage extends AbstractMDAWizardPage
{
    private IWorkUnit mWorkUnit;
    private DataLocation dataLocation;
    private UIComponentDef mNameComp;
    private UIComponentDef mDataSourceCompDef;
    private boolean targetValid = false;


    public NewDataLocationPage(IWorkUnit pWorkUnit,
            DataLocation pDataLocation)
    {
        super("NewDataLocationPage", DataLocation.class);
        mWorkUnit = pWorkUnit;
        this.dataLocation = pDataLocation;

    }

    public void setTargetValid(boolean targetValid)
    {
        this.targetValid = targetValid;
    }

    /**
     * Returns true when there is nothing to compare yet or the types match, and returns false with
     * an error message only on a mismatch. isPageComplete calls it on each check, so every call
     * opens and closes a model work unit and reads the data source's metadata.
     */
    private boolean checkDeployableTarget()
    {

        try
        {
            // Until both a model edition and a data source name are set there is nothing to
            // compare, so the page is not blocked.
            if (dataLocation.getModelEdition() == null || dataLocation.getDataSourceName() == null)
            {
                return true;
            }

            DataSource ds = CoreServicesLocator.instance()
                    .getPlatformDataSourceProvider()
                    .getDataSource(
                            PlatformDataSourceUsage.DATA_LOCATION,
                            dataLocation.getPlatformDataSourceName());

            // A separate model work unit is needed to read the model; the finally block closes it
            // even when reading the model or the database metadata throws.
            IWorkUnit modelWorkUnit = SessionContext.instance()
                    .createModelWorkUnit(dataLocation.getModelEdition(), null);
            try
            {
                Model model = ModelRealm.getModel(
                        modelWorkUnit,
                        dataLocation.getModelEdition()
                                .getModelUUID());
                DBType targetDbType = DBMeta.getMeta(ds)
                        .getDBType();
                // The types are compared by their names; for example, a model whose target type
                // name differs from the type DBMeta reports for the data source yields the error
                // message naming the reported type.
                if (!model.getTargetDatabaseType()
                        .name()
                        .equals(targetDbType.name()))
                {
                    // Page in error
                    setErrorMessage(Messages.getString(
                            "NewDeployedModelEditionInvalidDatabase",
                            RWT.getLocale(),
                            targetDbType));
                    return false;
                } else
                {
                    // Clearing the message on a match removes an error left by an earlier
                    // mismatch.
                    setErrorMessage(null);
                }
            } finally
            {
                modelWorkUnit.close();
            }
            return true;
        } catch (NoSuchPlatformDataSourceException
                | PlatformDataSourceNotAllowedForUsageException e1)
        {
            // A data source that cannot be found or is not allowed for data locations is only
            // logged, and the page stays completable.
            LoggerFactory.getLogger(NewDeployedModelEditionWizard.class)
                    .warn("Could not retrieve datalocation datasource", e1);
            return true;
         
        }

    }


    @Override
    public boolean isPageComplete()
    {

        // The generic form check runs first, so the database lookup only happens for otherwise
        // valid input; any exception from the lookup becomes the page error and marks the page
        // incomplete.
        boolean mdaValid = super.isPageComplete();
        if(mdaValid) {
                try
                {
                
                return checkDeployableTarget();
            } catch (
                Exception e) {
                setErrorMessage(e.getMessage());
                return false;
            }
        }
        return mdaValid;
    }

    @Override
    public List<UIComponentDef> getComponents()
    {

        // The list is rebuilt on each call, and the name component is kept for
        // getFocusedComponent; every entry except autoCalc is forced enabled.
        List<UIComponentDef> comps = new ArrayList<UIComponentDef>();
        comps.add(getUIMetaModel().getComponentDef("DataLocation.autoCalc"));
        mNameComp = getUIMetaModel()
                .getComponentDef("DataLocation.Name")
                .forceEnabled(true);
        comps.add(mNameComp);

        comps.add(getUIMetaModel().getComponentDef("DataLocation.Label")
                .forceEnabled(true));

        mDataSourceCompDef = getUIMetaModel()
                .getComponentDef("DataLocation.DataSourceName")
                .forceEnabled(
                true);

        comps.add(mDataSourceCompDef);

        comps.add(getUIMetaModel().getComponentDef("DataLocation.Description")
                .forceEnabled(true));

        comps.add(getUIMetaModel().getComponentDef("DataLocation.LocationType")
                .forceEnabled(true));

        comps.add(getUIMetaModel().getComponentDef("DataLocation.DataLocationDeploysModelEdition")
                .forceEnabled(true));

        return comps;

    }


    @Override
    public UIComponentDef getFocusedComponent()
    {
        // Null until getComponents has run.
        return mNameComp;
    }

    @Override
    protected IWorkUnit getWorkUnit()
    {
        return mWorkUnit;
    }

    @Override
    protected IDomainSubject getDomainObjectForPage()
    {
        return dataLocation;
    }
}
