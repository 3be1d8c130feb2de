package com.drarara.mdm.runtime.model.security;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;

import java.util.List;
import java.util.Set;

/**
 * Interface for reading the security accesses on the logical model.
 * 
 */
public interface ILogicalModelSecurityProvider {
    
    /**
     * The role name for the data admin, see {@link #isDataAdmin()}
     */
    String DRARARA_ADMIN_ROLE="drararaAdmin"; 
    
    /**
     * Preferred aggregate of the user's authorizations; several single getters below are
     * deprecated alongside it.
     */
    LogicalModelAuthorizations getLogicalModelAuthorizations();
    
    @Deprecated
    IModel getModel();
    
    String getUsername();
    
    @Deprecated
    Set<String> getRoleNames();
    
    @Deprecated
    boolean isDataAdmin();
    
    /**
     * @param pEntity
     * @return true if the current user has the read access on pEntity.
     */
    boolean isReadAuthorized(final IEntity pEntity);
    
    /**
     * @param pEntity
     * @return true if the current user has the write access on pEntity.
     */
    boolean isWriteAuthorized(final IEntity pEntity );
    
    /**
     * @return true if the current user has the access on the model.
     */
    boolean isModelAuthorized();
    
    @Deprecated
    boolean isApplicationAuthorized(final String pApplicationName);
    
    boolean isLineageAuthorized(final String pLineageName);
    
    boolean isCertificationQueueAuthorized(final String pCertificationQueueName);
    
    boolean isEntitiesListAuthorized(final String pEntitiesListName);
    
    boolean isDashboardAuthorized(final String pDashboardName);
    
    /**
     * The per-operation checks on an entity correspond to the scopes held in EntityAuthorization.
     */
    boolean isExportAuthorized(final IEntity pEntity);
    
    boolean isCreateAuthorized(final IEntity pEntity);
    
    boolean isCheckoutAuthorized(final IEntity pEntity);
    
    boolean isRemoveAuthorized(final IEntity pEntity);
    
    /**
     * Older access path to the combined scopes of an entity.
     */
    @Deprecated
    EntityAuthorization getEntityAuthorization(final IEntity pEntity);
    
    @Deprecated
    AttributeAuthorization getAttributeAuthorization(final IAttribute pAttribute);
    
    boolean isReadAuthorized(final IAttribute pAttribute);
    
    @Deprecated
    boolean isWorkflowAdmin(IHumanWorkflow pWorkflow);
    
    boolean isTaskActionAuthorized(IHumanTask pTask);
    
    @Deprecated
    boolean isStartAuthorized(IHumanWorkflow pWorkflow);
    
    <WT extends IHumanWorkflow> List<WT> getStartableWorkflows(List<WT> pWorkflows);
    
    /**
     * @param pTasks
     * @return the tasks the user is allowed to claim
     */
    List<IHumanTask> getClaimableTask(List<IHumanTask> pTasks);
    
    boolean isWriteAuthorized(IAttribute pAttribute);
    
    @Deprecated
    boolean isDupsManagementAuthorized(IEntity pEntity);
    
    boolean isErrorsNavigationAuthorized(String pErrorsNavigationName);
}
