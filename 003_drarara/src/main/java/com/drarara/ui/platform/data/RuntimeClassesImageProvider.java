/*
 * Maps a runtime model class to its icon: folders, business object views and entities each have
 * one, and any other class gets the missing-icon image.
 */
package com.drarara.ui.platform.data;

import com.drarara.mdm.runtime.model.logical.IAppFolder;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;
import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.swt.graphics.Image;

public class RuntimeClassesImageProvider {

    public Image getImage(java.lang.Class<?> pClass) {
        // isAssignableFrom also matches implementations and subtypes; the checks run in this
        // order, so a class implementing more than one of these interfaces gets the first match's
        // icon.
        if (IAppFolder.class.isAssignableFrom(pClass)) {
            return DataIcons.FOLDER.getImage();
        } else if (IBusinessObjectView.class.isAssignableFrom(pClass)) {
            return DataIcons.BUSINESSOBJECTVIEW.getImage();
        } else if (IEntity.class.isAssignableFrom(pClass)) {
            return DataIcons.ENTITY.getImage();
        } else {
            return ImageRegistryUtil.getMissingIconImage();
        }
    }
}
