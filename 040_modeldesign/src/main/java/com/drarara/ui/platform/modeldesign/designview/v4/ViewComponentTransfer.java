/*
 * Carries view components through SWT drag and drop by storing the Java object itself in
 * TransferData.data instead of serializing it, so the data only makes sense inside the same
 * running application. One type name is registered once when the class loads, and the shared
 * instance is reached through instance(). javaToNative accepts a single ViewComponent or a List
 * and marks the data with result 1. nativeToJava hands the object back only when the type matches,
 * data is present and that marker is set.
 */
package com.drarara.ui.platform.modeldesign.designview.v4;

import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewComponent;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public class ViewComponentTransfer extends Transfer {
  private static final String TYPE_NAME[] = {"viewComponent"};

  /**
   * Static fields initialise in source order, so TYPE_NAME is filled before registerType reads it,
   * and the id is fixed for the life of the class.
   */
  private static final int TYPE_ID[] = {registerType(TYPE_NAME[0])};

  private static final ViewComponentTransfer instance = new ViewComponentTransfer();

  public static ViewComponentTransfer instance() {
    return instance;
  }

  public TransferData[] getSupportedTypes() {
    TransferData data = new TransferData();
    data.type = TYPE_ID[0];
    return new TransferData[] {data};
  }

  /** @see Transfer#isSupportedType(TransferData) */
  public boolean isSupportedType(final TransferData pTransferData) {
    if (pTransferData.type == TYPE_ID[0]) {
      return true;
    }
    return false;
  }

  /** @see Transfer#getTypeIds() */
  protected int[] getTypeIds() {
    return TYPE_ID;
  }

  /** @see Transfer#getTypeNames() */
  protected String[] getTypeNames() {
    return TYPE_NAME;
  }

  /** @see Transfer#javaToNative(Object, TransferData) */
  public void javaToNative(final Object object, final TransferData transferData) {
    // DND.error throws, so any other object type never reaches the assignment below.
    if (!(object instanceof List) && !(object instanceof ViewComponent)) {
      DND.error(DND.ERROR_INVALID_DATA);
    }
    transferData.data = object;
    // nativeToJava checks for this value of 1, so data that was not written here is refused.
    transferData.result = 1;
  }

  /** @see Transfer#nativeToJava(TransferData) */
  public Object nativeToJava(final TransferData pTransferData) {
    if (isSupportedType(pTransferData) && pTransferData.data != null) {
      if (pTransferData.result != 1) {
        return null;
      }
      return pTransferData.data;
    }
    return null;
  }
}
