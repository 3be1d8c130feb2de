package com.drarara.ui.platform.product;

import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.platform.infra.data.DefaultDataUIPreferenceStore;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;
import com.drarara.ui.platform.workbench.DrararaActionBarAdvisor;

import java.io.ByteArrayInputStream;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the admin workbench window: no cool bar nor status line, the perspective switcher and
 * the user menu in the header that the presentation's window composer builds, and the header logo
 * of the platform preferences.
 */
public class DrararaWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * Key of the configurer data that holds the header logo, read by AdminWindowComposer.
	 */
	public static final String HEADER_LOGO_DATA = "HeaderLogo"; //$NON-NLS-1$

	public DrararaWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new DrararaActionBarAdvisor(configurer);
	}

	/**
	 * The menu bar and perspective bar flags are read by the window composer: they show the
	 * perspective buttons and the view, import, export and preferences entries of the user menu.
	 */
	@Override
	public void preWindowOpen() {
		final IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// The menu bar and perspective bar flags are kept on because the window composer reads
		// them.
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(false);
		configurer.setShowMenuBar(true);
		configurer.setShowPerspectiveBar(true);

		// The preferences are read from the repository's data source each time a window opens.
		final DefaultDataUIPreferenceStore preferences = new DefaultDataUIPreferenceStore(
				CoreServicesLocator.instance().getRepositoryDataSourceProvider().getRepositoryDatasource(),
				new SQLDao(new PreferenceDaoModelFactory().createDaoModel()));
		// The logo bytes are stored as a stream under HEADER_LOGO_DATA, the key the window
		// composer uses.
		configurer.setData(HEADER_LOGO_DATA, new ByteArrayInputStream(preferences.getLogoImageData()));

		// Runs in preWindowOpen, before the window's contents are created.
		DefaultGlobalImageProvider.initializeInstance(ProductUIActivator.instance());
	}

	/**
	 * Once the page exists, activating an editor switches to its preferred perspective (when the
	 * general preference links them).
	 */
	@Override
	public void postWindowOpen() {
		// The active page exists only once the window is open, so the listener is registered here
		// rather than in preWindowOpen.
		ProductPreferredPerspectivePartListener.registerListener(getWindowConfigurer().getWindow().getActivePage());
	}
}
