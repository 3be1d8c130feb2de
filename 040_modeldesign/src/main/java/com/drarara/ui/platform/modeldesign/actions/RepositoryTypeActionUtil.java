package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.repository.domain.repository.RepositoryType;

/**
 * Helper class for getting the repository type of the loaded model
 *
 *
 */
public final class RepositoryTypeActionUtil {

    private RepositoryTypeActionUtil() {
        super();
    }

    /**
     * Cached for the whole JVM once a repository is found and never reset. A null result is not
     * cached, so the lookup retries on the next call.
     */
    private static RepositoryType sCurrentRepoType = null;

    /**
     * Retrieves the repository type information of the currently loaded model
     *
     * @return the repository type, or null if no repository was found
     */
    public static RepositoryType getRepositoryType() {
        if (sCurrentRepoType == null) {
            // A work unit is created only when no type is cached yet. It is not closed here.
            IWorkUnit wu = MDAContext.instance()
                    .getDomainManager()
                    .getRealm(RepositoryRealm.REALM_ID)
                    .createWorkUnit("RepoCheck", null); //$NON-NLS-1$
            Repository repo = RepositoryRealm.getRepository(wu.getObjMgr());

            // When no repository exists the cache stays null and the method returns null.
            if (repo != null) {
                sCurrentRepoType = repo.getRepositoryType();
            }
        }
        return sCurrentRepoType;
    }
}
