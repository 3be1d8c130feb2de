package com.drarara.ui.platform.product;

import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.MDASessionContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SingletonUtil;

/**
 * Shared per session (UISession in RWT)
 * 
 * Prefer this class to store complex session informations.
 */
public class SessionContext
{
   /**
    * Plain HashMaps, not synchronized: access is assumed to come from the session's UI thread.
    */
   private Map<String, Object> mSessionCache = new HashMap<>();
   private ModelEdition mModelEdition;
   private Map<Class<?>, Object> mSessionExtension = new HashMap<>();

   /**
    * Cache objects named by Strings. Can be used as a simple session.
    * 
    * @return the cache.
    */
   public Map<String, Object> getSessionCache()
   {
      return mSessionCache;
   }

   /** Current user */
   private String mCurrentUser;

   /**
    * Constructor.
    */
   protected SessionContext()
   {
      // load the user in the request thread at the construction of the session
      RWT.requestThreadExec(() -> {
         // Runs on the request thread because the user name is held in the request's security
         // context; the UI thread may not see it.
         mCurrentUser = SecurityContextHolder.getUserName();
      });
   }

   /**
    * Returns the current user name, as retrieved on SessionContext creation.
    * 
    * @return the current user name.
    */
   public String getCurrentUser()
   {
      // Fixed at construction; a later change of the authenticated user is not reflected here.
      return mCurrentUser;
   }

   /**
    * Sets the current edited model
    * 
    * @param pModelEdition
    *           New Model edition
    */
   public void setCurrentModelEdition(ModelEdition pModelEdition)
   {
      mModelEdition = pModelEdition;
   }

   /**
    * Returns the current model edition
    * 
    * @return the current model edition
    */
   public ModelEdition getCurrentModelEdition()
   {
      return mModelEdition;
   }

   /**
    * Work unit is owned by the model's realm manager and tagged with the session user; pass it to
    * closeWorkUnit when done.
    */
   public IWorkUnit createModelWorkUnit(ModelEdition pModelEdition, PersistenceLock pAuthorizedLock)
   {
      return MDASessionContext
               .instance()
               .getWorkUnitMgr(ModelDomain.getRealmID(pModelEdition))
               .createWorkUnit(getCurrentUser(), pAuthorizedLock);

   }

   public IWorkUnit createRepositoryWorkUnit(PersistenceLock pAuthorizedLock)
   {
      return MDASessionContext.instance()
            .getWorkUnitMgr(RepositoryRealm.REALM_ID)
            .createWorkUnit(getCurrentUser(), pAuthorizedLock);
   }

   /**
    * The realm is taken from the work unit itself, so it closes with the same manager that created
    * it.
    */
   public void closeWorkUnit(IWorkUnit pWorkUnit)
   {
      MDASessionContext
               .instance()
               .getWorkUnitMgr(pWorkUnit.getRealmID())
               .closeWorkUnit(pWorkUnit);
   }

   /**
    * One SessionContext per UI session, created lazily by RWT on first call.
    */
   public static SessionContext instance()
   {
      return SingletonUtil.getSessionInstance(SessionContext.class);
   }

   /**
    * Gets a singleton of the given extension in the session.
    * 
    * @param pExtensionClass
    *           extension class
    * @return the extension singleton
    */
   public <T> T getSessionExtension(Class<T> pExtensionClass)
   {
      @SuppressWarnings("unchecked")
      T ext = (T) mSessionExtension.get(pExtensionClass);
      if (ext == null)
      {
         try
         {
            // Needs a public no-argument constructor; any creation failure is rethrown unchecked.
            // Each class gets one instance per session.
            ext = pExtensionClass.newInstance();
            mSessionExtension.put(pExtensionClass, ext);
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
      return ext;
   }

   /**
    * @return The current session locale.
    */
   public Locale getLocale()
   {
      return RWT.getLocale();
   }
}
