package com.drarara.mdm.dashboard.runtime.domain;

import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp;

import java.util.Optional;

/**
 * Gives the dashboard applications that the platform holds, by name.
 */
public interface DashboardAppProvider {

	/**
	 * The result is empty when the platform holds no application with that name.
	 */
	Optional<DashboardApp> getApplication(DashboardApp.Name name);

}
