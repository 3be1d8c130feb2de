/*
 * Gives text and icons for the application structure tree. The raw-entities model item gets a
 * fixed localized folder name and the entity-folder icon. Entity items are delegated to the shared
 * UIItemLabelProvider. Every other element takes its text from the logical model's runtime label
 * provider and its image from its runtime class.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.RuntimeClassesImageProvider;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.UIEntityItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIModelItem;
import com.drarara.ui.platform.data.jfaceproviders.label.UIItemLabelProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider used by the panel which displays the application structure.
 */
public final class ApplicationStructureLabelProvider extends LabelProvider {

	private final RuntimeClassesImageProvider mImgProvider;
	private final UIItemLabelProvider mUiItemLabelProvider;
	private final DataUIContext mDataUIContext;

	public ApplicationStructureLabelProvider(DataUIContext uicontext) {
		mImgProvider = new RuntimeClassesImageProvider();
		mUiItemLabelProvider = new UIItemLabelProvider();
		mDataUIContext = uicontext;
	}

	/**
	 * Looked up from the UI context on each call rather than kept in a field, so it follows that
	 * context's current data access context and logical model.
	 */
	IRuntimeLabelProvider getRTLabelProvider() {
		return mDataUIContext.getDataAccessContext().getLogicalModel().getLabelProvider();
	}

	@Override
	public String getText(Object pElement) {
		if (pElement instanceof UIModelItem) {
			return Messages.getString("ApplicationStructureLabelProvider_RawEntitiesFolder",
					RWT.getLocale()); //$NON-NLS-1$
		} else if (pElement instanceof UIEntityItem) {
			return mUiItemLabelProvider.getText(pElement);
		}

		// The runtime label provider receives the current RAP session locale along with the
		// element.
		return getRTLabelProvider().getLabel(pElement, RWT.getLocale());
	}

	@Override
	public Image getImage(Object pElement) {
		if (pElement instanceof UIModelItem) {
			return DataIcons.ENTITY_FOLDER.getImage();
		} else if (pElement instanceof UIEntityItem) {
			return mUiItemLabelProvider.getImage(pElement);
		} else {
			// The image is chosen by the element's class alone, so all elements of one class share
			// an icon. A null element throws NullPointerException here.
			return mImgProvider.getImage(pElement.getClass());
		}
	}
}
