/*
 * Starts the product UI bundle. It keeps the bundle context and itself in static fields, then
 * installs this product's image provider, table toolbar factory and security provider into the
 * shared MDAUIContext. It also registers enum-based icon decorations for several log, load and
 * model classes. The AbstractUIPlugin base class fills the image registry on demand, and here that
 * means the bundle's class and enum icon folders plus the about-dialog logo and two perspective
 * icons keyed by perspective id. Stopping clears the static fields, so instance() and getContext()
 * return null afterwards.
 */
package com.drarara.ui.platform.product;

import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationLog;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.image.IMDAImageProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.ImageDecoratorRegistry;
import com.drarara.ui.platform.product.security.ProductMDASecurityProvider;
import com.drarara.ui.platform.workbench.widgets.WorkbenchToolbarsFactory;

import java.net.URL;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator
 */
public class ProductUIActivator extends AbstractUIPlugin {

	/** Singleton */
	private static ProductUIActivator sInstance;

	/** Bundle context */
	private static BundleContext context;

	/**
	 * Created in start, so it is null until the bundle has started.
	 */
	private IMDAImageProvider mImageProvider;

	public static final String ABOUT_DIALOG_LOGO_IMAGE_KEY = "AboutDialogLogo";

	/**
	 * @return the bundle context
	 */
	static BundleContext getContext() {
		return context;
	}

	@Override
	public void start(final BundleContext bundleContext) throws Exception {

		// Set before super.start, so getContext() and instance() already work during the rest of
		// start.
		context = bundleContext;
		sInstance = this;

		super.start(bundleContext);

		// Built after super.start; the provider reads this plugin's image registry and bundle.
		mImageProvider = new ProductImageProvider(this);

		// Register the Image Provider
		MDAUIContext.instance().setMDAImageProvider(mImageProvider);
		MDAUIContext.instance().setTableSectionToolbarFactory(
				new WorkbenchToolbarsFactory());

		MDAUIContext.instance().setMDASecurityProvider(
				new ProductMDASecurityProvider());

		registerDecorators();
	}

	public static Bundle getFrontendBundle() {
		// A linear scan of all installed bundles by symbolic name, returning null when none
		// matches.
		for (Bundle bundle : context.getBundles()) {
			if ("com.drarara.mdm.frontend".equals(bundle
					.getSymbolicName())) {
				return bundle;
			}
		}

		return null;
	}

	private void registerDecorators() {
		ImageDecoratorRegistry registry = MDAUIContext.instance()
				.getImageDecoratorRegistry();

		// Each class is decorated by the enum held in the named attribute: most use status, Entity
		// uses entityType, and the two notification classes use their own status attributes.
		registry.registerEnumBasedDecoration(JobLog.class,
				2, "status");

		registry.registerEnumBasedDecoration(AbstractTaskLog.class,
				2, "status");

		registry.registerEnumBasedDecoration(ModelEdition.class,
				2, "status");

		registry.registerEnumBasedDecoration(DataLocation.class,
				2, "status");

		registry.registerEnumBasedDecoration(IntegrationLoad.class,
				2,
				"status");

		registry.registerEnumBasedDecoration(IntegrationBatch.class,
				2,
				"status");

		registry.registerEnumBasedDecoration(Entity.class,
				3, "entityType");

		registry.registerEnumBasedDecoration(DataNotification.class,
				2,
				"processingStatus");

		registry.registerEnumBasedDecoration(DataNotificationLog.class,
				2,
				"executionStatus");

		// Opts ContinuousLoad out of inherited decorations.
		registry.preventInheritDecorations(ContinuousLoad.class);
	}

	@Override
	protected void initializeImageRegistry(final ImageRegistry pReg) {

		// Class icons are added before enum icons, and both use file-name keys, so where names
		// clash the later put replaces the earlier one.
		super.initializeImageRegistry(pReg);

		ProductImageProvider.initClassImages(getContext(), pReg);
		ProductImageProvider.initEnumValueImages(getContext(), pReg);
		
		String resName =  "/icons/about-dialog-logo.png";
		URL logoUrl = context.getBundle().getResource(resName);
		pReg.put(ABOUT_DIALOG_LOGO_IMAGE_KEY, ImageDescriptor.createFromURL(logoUrl));
		
		resName = "/icons/perspectives/ModelDesign.gif";
		logoUrl = context.getBundle().getResource(resName);
		// Perspective icons are keyed by perspective id instead of by file name, so code that
		// reads them looks them up with the same constants.
		pReg.put(DrararaWorkbenchAdvisor.DESIGN_MODEL_PERSPECTIVE_ID, ImageDescriptor.createFromURL(logoUrl));
		
		resName = "/icons/perspectives/engine.gif";
		logoUrl = context.getBundle().getResource(resName);
		pReg.put(DrararaWorkbenchAdvisor.DATA_ADMIN_PERSPECTIVE_ID, ImageDescriptor.createFromURL(logoUrl));

	}

	@Override
	public void stop(final BundleContext bundleContext) throws Exception {
		super.stop(bundleContext);

		// Cleared after super.stop, so instance() returns null from then on.
		sInstance = null;
		context = null;
	}

	public static ProductUIActivator instance() {
		return sInstance;
	}

	/**
	 * @return the mImageProvider
	 */
	public IMDAImageProvider getImageProvider() {
		return mImageProvider;
	}

	/**
	 * Saves the preference store only while the platform is running
	 * (Result of {@link InternalPlatform#isRunning()}).
	 */
	@Override
	@Deprecated
	protected void savePreferenceStore() {
		if (InternalPlatform.getDefault().isRunning()) {
			super.savePreferenceStore();
		}
	}

}
