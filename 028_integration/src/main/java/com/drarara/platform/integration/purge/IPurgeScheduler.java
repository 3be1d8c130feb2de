/*
 * Management view that exposes only the purge scheduler's component status.
 */
package com.drarara.platform.integration.purge;

import com.drarara.platform.management.monitoring.ComponentStatus;

public interface IPurgeScheduler {
    ComponentStatus getStatus();
}
