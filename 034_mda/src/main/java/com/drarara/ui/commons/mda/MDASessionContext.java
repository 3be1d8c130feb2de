/*
 * Holds per-UI-session state for the MDA layer: a string-keyed cache map and one WorkUnitMgr per
 * realm, from which work units are created for the current user. RAP's SingletonUtil supplies one
 * instance per UI session and builds it with the private constructor. That constructor subscribes
 * the instance to the plugin preference store and to the UI session. A preference change to null
 * or an empty string evicts the cache entry with the same key. Before the session is destroyed,
 * the preference listener is removed again.
 */
package com.drarara.ui.commons.mda;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SingletonUtil;
import org.eclipse.rap.rwt.service.UISessionEvent;
import org.eclipse.rap.rwt.service.UISessionListener;

public class MDASessionContext implements IPropertyChangeListener, UISessionListener {

    private Map<String, Object> mSessionCache;

    private Map<RealmID, WorkUnitMgr> mWorkUnitMgrCache = new HashMap<RealmID, WorkUnitMgr>();

    /**
     * Needs a current RAP UI session and a started MDAUIContext, because both registrations
     * dereference them.
     */
    private MDASessionContext() {
        this.mSessionCache = new HashMap<String, Object>();
        MDAUIContext.instance().getPreferenceStore().addPropertyChangeListener(this);
        RWT.getUISession().addUISessionListener(this);
    }

    public Map<String, Object> getSessionCache() {
        return this.mSessionCache;
    }

    public static MDASessionContext instance() {
        return SingletonUtil.getSessionInstance(MDASessionContext.class);
    }

    public String getCurrentUser() {
        return MDAUIContext.instance().getMDASecurityProvider().getUsername();
    }

    /**
     * Builds one manager per RealmID on first request and caches it; keys are compared with
     * RealmID equals/hashCode. The method is synchronized so concurrent calls in one session share
     * the same manager.
     */
    public synchronized WorkUnitMgr getWorkUnitMgr(RealmID pRealmID) {
        WorkUnitMgr mgr = this.mWorkUnitMgrCache.get(pRealmID);
        if (mgr == null) {
            MDADomainManager domainMgr = MDAContext.instance().getDomainManager();
            IMDARealm realm = domainMgr.getRealm(pRealmID);
            domainMgr.getMetadata(pRealmID.getDomainID());
            mgr = new WorkUnitMgr(realm);
            this.mWorkUnitMgrCache.put(pRealmID, mgr);
        }
        return mgr;
    }

    /**
     * The unit's owner is the security provider's username, so this throws when no security
     * provider has been set.
     */
    public WorkUnit createWorkUnit(RealmID pRealmID, PersistenceLock pAuthorizedLock) {
        return getWorkUnitMgr(pRealmID).createWorkUnit(getCurrentUser(), pAuthorizedLock);
    }

    /**
     * Example: property "k" changed to "" or to null drops the mSessionCache entry "k"; any other
     * new value leaves the cache untouched.
     */
    public void propertyChange(PropertyChangeEvent pEvent) {
        if (pEvent.getNewValue() == null || pEvent.getNewValue().toString().length() == 0) {
            this.mSessionCache.remove(pEvent.getProperty());
        }

    }

    public void beforeDestroy(UISessionEvent pEvent) {
        MDAUIContext context = MDAUIContext.instance();
        if (context != null) {
            context.getPreferenceStore().removePropertyChangeListener(this);
        }
    }

}
