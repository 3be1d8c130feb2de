/*
 * Supplies the labels and icons for the application structure tree. The raw-entities model item
 * gets a localized name and a folder icon. Entity items are passed to the UI item label provider.
 * Every other element gets its text from the runtime label provider of the current logical model,
 * and its image from a provider keyed by the element's class.
 */
package com.drarara.ui.platform.data.views;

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

public final class ApplicationStructureLabelProvider extends LabelProvider {

  private final RuntimeClassesImageProvider mImgProvider =
      new RuntimeClassesImageProvider();
  private final UIItemLabelProvider mUiItemLabelProvider = new UIItemLabelProvider();
  private final DataUIContext mDataUIContext;

  public ApplicationStructureLabelProvider(DataUIContext uicontext) {
    mDataUIContext = uicontext;
  }

  /**
   * Resolved on each call through the UI context, so it follows whatever logical model the context
   * currently holds.
   */
  IRuntimeLabelProvider getRTLabelProvider() {
    return mDataUIContext.getDataAccessContext().getLogicalModel().getLabelProvider();
  }

  @Override
  public String getText(Object pElement) {
    if (pElement instanceof UIModelItem) {
      return Messages.getString("ApplicationStructureLabelProvider_RawEntitiesFolder",
          RWT.getLocale());
    } else if (pElement instanceof UIEntityItem) {
      return mUiItemLabelProvider.getText(pElement);
    }

    // Labels come in the session locale.
    return getRTLabelProvider().getLabel(pElement, RWT.getLocale());
  }

  @Override
  public Image getImage(Object pElement) {
    if (pElement instanceof UIModelItem) {
      return DataIcons.ENTITY_FOLDER.getImage();
    } else if (pElement instanceof UIEntityItem) {
      return mUiItemLabelProvider.getImage(pElement);
    }
    // The image is chosen by runtime class, so all elements of one class share an icon.
    return mImgProvider.getImage(pElement.getClass());
  }

}
