/*
 * Creates a plugin enricher on the owning entity and fills it in over two pages: plugin selection,
 * then the enricher condition. init attaches the new enricher to the entity at once with autoCalc
 * switched on, and titles the window from the class label. On finish, the chosen plugin's metadata
 * is read, and a named parameter entry and a named input entry are added for each mandatory field.
 * Only then is the work passed to the base finish. Any exception is shown in an error dialog, and
 * the wizard stays open.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.Parameter;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.rap.rwt.RWT;

public class PluginEnricherWizard extends AbstractDomainWizard<PluginEnricher>
{

    /**
     * Created in init and edited by both pages; getObject returns this same instance.
     */
    private PluginEnricher mObject;

    /**
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit,
     *      com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
    {
        super.init(pWorkUnit, pOwnerSubject);
        // The owner subject must be an Entity, or the cast fails here.
        Entity entity = (Entity) getOwnerSubject();
        mObject = entity.addPluginEnricher();
        mObject.setAutoCalc(true);
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
            metaModel.getClassLabel(PluginEnricher.class, RWT.getLocale())));
    }

    /**
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
     */
    @Override
    public void addPages()
    {
        super.addPages();
        addPage(new PluginEnricherPage());
        addPage(new AbstractEnricherConditionPage<PluginEnricher>(PluginEnricher.class));
    }

    @Override
    public boolean performFinish() {
        try {
	        // Metadata for the plugin chosen on the first page. When it is null, no entries are
	        // added and finish goes straight to the base class.
	        IRowTransformerMetadata metadata = mObject.getPluginMeta(RWT.getLocale());
	        if(metadata!=null)
	        {
	            List<Parameter> parameterList = metadata.getParameterList().getFields();
	            for (Field field:parameterList)
	            {
	                // Only mandatory parameters get an entry, and only its name is set here.
	                if (field.isMandatory())
	                {
	                    PluginEnricherParam param = mObject
	                        .addPluginEnricherParam();
	                    param.setParamName(field.getName());
	                }
	            }
	            List<Field> inputfields = metadata.getInputFieldList().getFields();
	            for (Field rf : inputfields)
	            {
	                // Mandatory input fields are handled the same way, each getting an input entry
	                // carrying just the field's name.
	                if (rf.isMandatory())
	                {
	                    PluginEnricherInput enricherInput = mObject.addPluginEnricherInput();
	                    enricherInput.setInputName(rf.getName());
	                }
	            }
	        }
        	return super.performFinish();
        }catch(Exception e)
        {
        	// Catches failures from the metadata lookup as well as from the base finish. Returning
        	// false keeps the wizard open so the user can retry.
        	ErrorDialog.openError(getShell(),
        			getWindowTitle(),
        			Messages.getString("PluginWizardError_Text",RWT.getLocale()),
        			new Status(Status.ERROR,
        					ModelDesignContext.instance().getBundle().getSymbolicName(),
        					e.getMessage(),
        					e));
        	return false;

        }
        		
    }
    /**
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
     */
    @Override
    public PluginEnricher getObject()
    {
        return mObject;
    }

}
