/*
 * Publishes the current platform user's auth as the workbench source variable platformUser, so
 * expressions can test it. The constructor registers with the platform manager for status events,
 * and dispose removes that registration. getCurrentState includes the user only while the platform
 * is ready. Status changes fire source-changed notifications on the display's UI thread.
 */
package com.drarara.ui.platform.product.security;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.IPlatformStatusChangedListener;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.platform.setup.PlatformStatusChangedEvent;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class DrararaPlatformUserSourceProvider extends AbstractSourceProvider
        implements IPlatformStatusChangedListener {

    private static final String PLATFORM_USER = "platformUser"; //$NON-NLS-1$

    private static final String[] SOURCE_NAMES = { PLATFORM_USER };

    private IPlatformManager mPlatformManager;

    /**
     * Captured at construction; status events raised on other threads are marshalled onto this
     * display's thread.
     */
    private Display mDisplay = Display.getDefault();

    public DrararaPlatformUserSourceProvider() {
        mPlatformManager = CoreServicesLocator.instance().getPlatformManager();
        mPlatformManager.addPlatformStatusChangeListener(this);
    }

    @Override
    public void dispose() {
        mPlatformManager.removePlatformStatusChangeListener(this);
    }

    @Override
    public Map getCurrentState() {
        HashMap<String, Object> map = new HashMap<>();
        // Before the platform is ready, the map has no platformUser entry at all.
        if (mPlatformManager.isPlatformReady()) {
            map.put(PLATFORM_USER,
                    new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
                    .getCurrentUserAuth());
        }
        return map;
    }

    @Override
    public String[] getProvidedSourceNames() {
        return SOURCE_NAMES;
    }

    @Override
    public void platformStatusChanged(PlatformStatusChangedEvent pEvent) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Entering READY publishes the current user, and leaving READY publishes null;
                // changes between two other statuses fire nothing.
                if (PlatformStatus.PLATFORM_READY.equals(pEvent.getNewStatus())) {
                    fireSourceChanged(ISources.WORKBENCH, PLATFORM_USER,
                            new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
                            .getCurrentUserAuth());
                } else if (PlatformStatus.PLATFORM_READY.equals(pEvent.getOldStatus())) {
                    fireSourceChanged(ISources.WORKBENCH, PLATFORM_USER, null);

                }
            }
        };

        // Runs inline when already on the UI thread; otherwise asyncExec queues it, so listeners
        // see the change later.
        if (mDisplay.getThread().equals(Thread.currentThread())) {
            runnable.run();
        } else {
            mDisplay.asyncExec(runnable);
        }
    }
}
