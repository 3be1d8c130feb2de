/*
 * Chooses the SWT image shown for each kind of business-object view element. A node's image comes
 * from the data plug-in singleton, which is given the built-in metadata registry. A transition's
 * image depends on whether its navigation node is a lineage node, and a business-object view's
 * image depends on whether its id is entity based. The registry is the only state and is fixed at
 * construction.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.swt.graphics.Image;

public final class DefaultBusinessObjectViewImageProvider
		implements
			BusinessObjectViewImageProvider {
	private final IBuiltInMetadataRegistry builtInRegistry;

	public DefaultBusinessObjectViewImageProvider(
			IBuiltInMetadataRegistry builtInRegistry) {
		// Fails fast on a null registry, since every node image lookup passes it on.
		Assert.assertArgumentNotNull(builtInRegistry, "builtInRegistry");
		this.builtInRegistry = builtInRegistry;
	}

	/*
	 * (non-Javadoc)
	 * @see com.drarara.mdm.dataui.bo.BusinessObjectViewImageProvider#
	 * getImage(com.drarara.mdm.dataui.bo.NodeDescriptor)
	 */
	@Override
	public Image getImage(NodeDescriptor nodeDescriptor) {
		return getImageForView(nodeDescriptor.getDataAccessView(),
				builtInRegistry);
	}

	/**
	 * Static so that code without a provider instance can resolve a view image with its own
	 * registry; the instance getImage for nodes routes through here.
	 */
	public static Image getImageForView(
			IView view,
			IBuiltInMetadataRegistry metadataRegistry) {
		return DataActivator.instance().getImageForView(metadataRegistry, view);
	}

	/*
	 * (non-Javadoc)
	 * @see com.drarara.mdm.dataui.bo.BusinessObjectViewImageProvider#
	 * getImage(com.drarara.mdm.dataui.bo.TransitionDescriptor)
	 */
	@Override
	public Image getImage(TransitionDescriptor transitionDescriptor) {
		INavigationNode navigationNode = transitionDescriptor
				.getDataAccessNavigationNode();

		// Lineage nodes get their own icon; any other navigation node, including null, falls
		// through to the plain transition icon.
		if (navigationNode instanceof ILineageNode) {
			return DataIcons.TRANSITION_LINEAGE.getImage();
		}

		return DataIcons.TRANSITION.getImage();
	}

	/*
	 * (non-Javadoc)
	 * @see com.drarara.mdm.dataui.bo.BusinessObjectViewImageProvider#
	 * getImage(com.drarara.mdm.dataui.bo.BusinessObjectViewDescriptor)
	 */
	@Override
	public Image getImage(BusinessObjectViewDescriptor boViewDescriptor) {

		if (LogicalBusinessObjectViewId.isEntityBased(boViewDescriptor.getId())) {
			return DataIcons.ENTITY.getImage();
		}
		return DataIcons.BUSINESSOBJECTVIEW.getImage();

	}

}
