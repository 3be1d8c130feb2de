/*
 * Acts as the bundle's plug-in object, and its constructor stores it in a static field so that
 * instance() can return it. It resolves view-type icons by building a path under /icons/viewtypes/
 * from the type's name and loading it through the plug-in's image registry. The IView overloads
 * first look up the view's type in the given registry. It also creates the data UI preference
 * store on first request, backed by the platform repository data source.
 */
package com.drarara.ui.platform.data;

import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.data.DefaultDataUIPreferenceStore;
import com.drarara.platform.infra.data.IDataUIPreferenceStore;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;

import javax.naming.NamingException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class DataActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.drarara.ui.platform.data"; //$NON-NLS-1$
	/** Path for View Types icons in the Data plugin */
	private static final String VIEW_TYPES_ICONS_PATH = "/icons/viewtypes/";
	// The shared instance
	private static DataActivator sInstance;

	/**
	 * Stays null until getDataUIPreferenceStore first succeeds.
	 */
	private DefaultDataUIPreferenceStore mDataUIPreferenceStore;


	/**
	 * The constructor
	 */
	public DataActivator() {
		// instance() returns null until the platform constructs this class.
		sInstance = this;
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static DataActivator instance() {
		return sInstance;
	}

	public ImageDescriptor getImageDescriptorForView(IBuiltInMetadataRegistry btRegistry, IViewType pView) {
		String path = iconPath(btRegistry, pView);
		return ImageRegistryUtil.getImageDescriptor(getImageRegistry(),getBundle(),path,path);
	}

	public Image getImageForView(IBuiltInMetadataRegistry btRegistry, IViewType pView) {
		String path = iconPath(btRegistry, pView);
		return ImageRegistryUtil.getImage(getImageRegistry(),getBundle(),path,path);
	}

	public ImageDescriptor getImageDescriptorForView(IBuiltInMetadataRegistry btRegistry, IView pView) {
		// Converts the view to its view type through the registry, so views of the same type get
		// the same icon path.
		return getImageDescriptorForView(btRegistry, btRegistry.getViewType(pView.getViewType()));
	}


	public Image getImageForView(IBuiltInMetadataRegistry btRegistry,
			IView pView) {
		return getImageForView(btRegistry, btRegistry.getViewType(pView.getViewType()));
	}

	private String iconPath(IBuiltInMetadataRegistry btRegistry,IViewType viewType) {
		// A view type named grid gives /icons/viewtypes/grid, with no file extension; the
		// btRegistry argument is not used.
		return new StringBuilder(VIEW_TYPES_ICONS_PATH).append(viewType.getName()).toString();
	}
	
	@Override
	protected void initializeImageRegistry(ImageRegistry pReg) {
		// Registers nothing beyond what the superclass does, so view icons are looked up on demand
		// instead.
		super.initializeImageRegistry(pReg);
		
	}

	public Image getImage(String imagePathWithoutExtension) {
		return ImageRegistryUtil.getImage(getImageRegistry(),getBundle(),imagePathWithoutExtension,imagePathWithoutExtension);
	}

	public IDataUIPreferenceStore getDataUIPreferenceStore() {
		if ( mDataUIPreferenceStore == null ) {
			try {
				// A NamingException from this lookup becomes an IllegalStateException and leaves
				// the field null, so a later call tries the lookup again.
				IPlatformDataSourceProvider dsProvider = ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance();
				// Preferences are read and written through a SQLDao over the preference DAO model,
				// on the repository data source.
				mDataUIPreferenceStore = new DefaultDataUIPreferenceStore(dsProvider.getRepositoryDatasource(), new SQLDao(new PreferenceDaoModelFactory().createDaoModel()));
			} catch (NamingException e) {
				throw new IllegalStateException("Could not access PlatformDataSourceProvider", e);
			}
		}
		return mDataUIPreferenceStore;
	}

}
