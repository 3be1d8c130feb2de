/*
 * Lets an editor pick an image for one bean property of a domain object. The constructor looks up
 * the component definition by id and keeps its bean property name. openDialog reads that property,
 * opens ImageLibrariesDialog with it, and on OK writes the dialog's URL back into the same
 * property. currentImage and imageChoosed are protected hooks, so subclasses can change how the
 * value is read or stored while the final openDialog keeps the flow.
 */
package com.drarara.ui.platform.commons.gallery;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class ImageLibrariesExpressionHelper implements IEditExpressionHelper<IDomainSubject> {
	private ImageRepository imageRepository;
	private IDomainSubject mdaObject;
	protected String propName;
	private UIMetaModel uiMetaModel;


	public ImageLibrariesExpressionHelper(ImageRepository imageRepository, UIMetaModel uiMetaModel, String pComponentID) {
		this.imageRepository = imageRepository;
		this.uiMetaModel = uiMetaModel;
		// The cast requires the definition for this id to be a UIPropComponentDef; any other kind
		// throws ClassCastException.
		UIPropComponentDef componentDef = (UIPropComponentDef)uiMetaModel.getComponentDef(pComponentID);
		propName = componentDef.getBeanPropName();
	}

	@Override
	public final boolean openDialog(Shell parentShell, IDomainSubject item, boolean enabled) {
		// Kept in a field; it is the object the chosen URL is written back to.
		mdaObject = item;
		ImageLibrariesDialog dialog = new ImageLibrariesDialog(parentShell, currentImage(item), imageRepository);
		int retCode = dialog.open();
		// On Cancel the property is left untouched and false is returned.
		if (retCode == Window.OK) {
			imageChoosed(mdaObject, dialog.getImageUrl());
		}

		return retCode == Window.OK;
	}

	@Override
	public final Image getIcon() {
		return CommonIcons.IMAGELIBS.getImage();
	}

	@Override
	public final String getTooltipKey() {
		return "UIInterpretedValueViewer_EditImgTooltip";
	}

	protected String currentImage(IDomainSubject mdaInstance) {
		// The cast requires the property to hold a String or null.
		return (String) InvocationUtils.getNestedProperty(mdaInstance, propName);
	}

	protected void imageChoosed(IDomainSubject mdaInstance, String imageUrl) {
			InvocationUtils.setNestedProperty(mdaInstance, propName, imageUrl);
	}

	/**
	 * Always true for this helper.
	 */
	public boolean forceMinimized() {
		return true;
	}
}
