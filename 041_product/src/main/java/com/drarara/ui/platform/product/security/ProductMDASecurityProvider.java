/*
 * Decides MDA access for a domain class in three steps. It first walks parent references up to the
 * top owner class, then picks the platform privilege whose class set contains that owner. It then
 * asks the current user's security helper for the access on that privilege and converts the result
 * by enum name. Owners that belong to no set get READ_WRITE for admins and DENIED otherwise.
 * getUsername reads the same current user auth.
 */
package com.drarara.ui.platform.product.security;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The MDASecurityProvider used by product for authorizations.
 *
 */
public class ProductMDASecurityProvider implements IMDASecurityProvider {

    /**
     * Top owner classes grouped by the privilege that governs them; the constructor fills these
     * sets and getPlatformAccessType only reads them.
     */
    private Set<Class<?>> mMDRootClasses = new HashSet<>();
    private Set<Class<?>> mJobClasses = new HashSet<>();
    private Set<Class<?>> mDLClasses = new HashSet<>();
    private Set<Class<?>> platformAdmin = new HashSet<>();

    public ProductMDASecurityProvider() {

        // MD_MODELS
        mMDRootClasses.add(RootModel.class);
        mMDRootClasses.add(Model.class);
        mMDRootClasses.add(BuiltInType.class);

        //JOBS
        mJobClasses.add(JobDefinition.class);
        mJobClasses.add(JobInstance.class);
        mJobClasses.add(JobLog.class);

        //DATALOCATION
        mDLClasses.add(DataLocation.class);
        
        //Platform_ADMIN
        platformAdmin.add(AbstractNotificationServer.class);
        platformAdmin.add(VariableValueProvider.class);
        platformAdmin.add(RestClient.class);
    }

   
    public MDAAccessType getAccessType(Class<? extends IDomainSubject> pClass) {
        // Converts by name, so every PlatformAccessType constant that can be returned needs an
        // MDAAccessType constant with the same name, or valueOf throws.
        return MDAAccessType.valueOf(getPlatformAccessType(pClass).name());
    }
    
    private PlatformAccessType getPlatformAccessType(Class<? extends IDomainSubject> pClass) {
        SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
        // The checks use the top owner, not pClass itself; a class whose parent chain ends at
        // JobDefinition is therefore governed by APP_MANAGEMENT.
        Class<?> rootClass = getMDATopParentOwnerClass(pClass);
        if (mMDRootClasses.contains(rootClass)) {
            return helper.getAccessType(PlatformPriv.APP_DESIGN);
        }else if (mDLClasses.contains(rootClass)) {
            return helper.getAccessType(PlatformPriv.APP_MANAGEMENT);
        }else if (mJobClasses.contains(rootClass)) {
            return helper.getAccessType(PlatformPriv.APP_MANAGEMENT);
        }else if (platformAdmin.contains(rootClass)) {
            return helper.getAccessType(PlatformPriv.PLATFORM_ADMIN);
        }else {
            // Default access rights for classes not mapped to a privilege.
            return helper.isAdmin()?PlatformAccessType.READ_WRITE:PlatformAccessType.DENIED;
        }
    }

    private Class<?> getMDATopParentOwnerClass(Class<? extends Object> pClass) {
        // Metadata is looked up once for the starting class and reused for every step up the
        // chain.
        IMDADomainMetadata prov = MDAContext.instance().getDomainManager().getMetadata(pClass);
        Class<?> currentClass = pClass;
        RefDef refDef = prov.getMetaModel().getToParentRefDef(pClass);
        // Follows to-parent references until a class has none; that class is the top owner, and a
        // class with no parent is its own owner.
        while (refDef!=null) {
            currentClass = refDef.getToClass();
            refDef = prov.getMetaModel().getToParentRefDef(currentClass);
        }
        return currentClass;
    }

   
    @Override
    public String getUsername() {
        // Builds a fresh helper on each call and returns the current user's name.
        return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth().userName();
    }

}
