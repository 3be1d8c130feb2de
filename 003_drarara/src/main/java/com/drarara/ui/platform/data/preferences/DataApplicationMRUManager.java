/*
 * Converts each DataApplicationMRU to the single string that MRUManager keeps in the preference
 * store, and back again, checking on the way back that the stored edition and application still
 * exist. objectToString joins the edition's string ID, the application name and the latest flag
 * with "//". stringToObject splits that string, reloads the edition, moves to the branch's latest
 * edition when the flag is set, and checks the application name against the deployed model through
 * a short-lived work unit. A null result marks an entry that can no longer be resolved.
 */
package com.drarara.ui.platform.data.preferences;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.prefs.MDAMRUManager;
import com.drarara.ui.commons.util.preferences.MRUManager;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Manages the Data options Most recently used and allows storage and retrieval. 
 */

public class DataApplicationMRUManager extends MRUManager<DataApplicationMRU>{

	/** Separator for the managed string of MRU objects. */
	private static final String SEP = "//";
	
	public DataApplicationMRUManager(IPreferenceStore pPrefStore, String pPrefKey){
		super(pPrefStore, pPrefKey);
	}
	   
    @Override
    protected String objectToString(DataApplicationMRU pObject) {
        // Given an edition ID written as ID, application Customers and latest true, the result is
        // ID//Customers//true. The name part is never null here, because the MRU constructor
        // replaces a blank name with APP_DEFAULT.
        String dataEditionID=MDAMRUManager.toStringID(pObject.getDataEdition());
        StringBuilder builder=new StringBuilder(dataEditionID);
        builder.append(SEP);
        builder.append(pObject.getApplicationName());
        builder.append(SEP);
        builder.append(pObject.isLatest());
        return builder.toString();
    }

    @Override
    protected DataApplicationMRU stringToObject(String pObjectID) {
        // Strings with one, two or three parts all load. A missing name part leaves the
        // application null, and a missing flag part leaves latest false.
        String[] result =StringUtils.split(pObjectID, SEP);
        DataEdition dataEdition=MDAMRUManager.loadFromStringID(result[0], RepositoryRealm.REALM_ID,DataEdition.class);
        // If the edition can no longer be loaded, the whole entry cannot be used.
        if(dataEdition==null){
            return null;
        }
        
        String applicationName=null;
        boolean latest=false;
        if(result.length>=2){
            if(result.length==3){
                latest= Boolean.parseBoolean(result[2]);
            }
            // When latest is set, the stored edition only serves to find its branch. The
            // application check below then runs against the branch's latest edition.
            if(latest){
                dataEdition=dataEdition.getDataBranch().getLatestDataEdition();
            }
            // The literal text "null" counts as no name, so applicationName stays null and the
            // constructor puts APP_DEFAULT in its place.
            if(StringUtils.hasText(result[1]) && !String.valueOf((Object)null).equals(result[1])){
                if(!appNameExists(dataEdition, result[1])){
                    return null;
                }
                applicationName=result[1];
            }
        }
        return new DataApplicationMRU(dataEdition, applicationName, latest);
    }
    
    /**
     * Looks the name up in the model of the edition's deployed model edition. The work unit is
     * opened for that model's realm and is closed in finally even when the lookup throws.
     */
    private boolean appNameExists(DataEdition pDataEdition, String pAppName) {
       ModelEdition med=pDataEdition.getDeployedModelEdition().getModelEdition();
       WorkUnitMgr wuMgr=  MDAContext.instance().getDomainManager().createWorkUnitMgr(ModelDomain.getRealmID(med));
       WorkUnit wu= wuMgr.createWorkUnit(getClass().getName(),null);
       try {
            Model model=ModelRealm.getModel(wu, med.getModelUUID());
            return model.getApplication(pAppName)!=null;
       }finally {
        wu.close();
       }
    }
   
   
}
