package com.drarara.platform.product.active;

import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.platform.integration.polling.IIntegrationBatchPoller;
import com.drarara.platform.product.ApplicationContext;

import java.util.Map;

/**
 * Bind/unbind pairs take a service reference plus a properties map; the maps are never read here.
 */
public class SchedulerManager {
  
   public void bindApplicationContext(ApplicationContext applicationContext, 
                                      Map props) {
     // Binding the context starts continuous loads and the data notification service, whose trigger
     // checks the active notifications from its construction; unbinding stops neither.
     applicationContext.getContinuousLoadService()
                       .start();
     applicationContext.getDataNotificationService();
   }
  
   public void unbindApplicationContext(ApplicationContext applicationContext, 
                                        Map props) {
     // nothing to release when the context goes away
   }
  
  public void bindPurgeScheduler(IPurgeScheduler scheduler, Map props) {
    scheduler.setActive(true);
  }
  
  public void unbindPurgeScheduler(IPurgeScheduler scheduler, Map props) {
    // Unbind calls stop() rather than setActive(false), so the asymmetry with bind is deliberate
    // to this class.
    scheduler.stop();
  }
  
  public void bindPoller(IIntegrationBatchPoller poller, Map props) {
    poller.setActive(true);
  }
  
  public void unbindPoller(IIntegrationBatchPoller poller, Map props) {
    poller.stop();
  }
  
}
