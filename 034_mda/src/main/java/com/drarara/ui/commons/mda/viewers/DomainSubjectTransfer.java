/*
 * Drag-and-drop transfer that carries a domain subject, or a collection of them, as a plain Java
 * reference inside the running process. javaToNative checks the payload and stores the object
 * itself in the TransferData with a result flag of 1. nativeToJava hands that same reference back
 * only when the type matches and the flag is 1. The single type id is registered once under a
 * fixed name when the class is initialized, and callers use the one shared instance.
 */
package com.drarara.ui.commons.mda.viewers;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

import java.util.Collection;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Implementation of a Transfer for the transfer of a domain subject
 *
 */
public class DomainSubjectTransfer extends Transfer {

  private static final String[] TYPE_NAME = { "domainSubject" }; //$NON-NLS-1$
  /**
   * Registered during class initialization; every type check below compares against this single
   * id.
   */
  private static final int[] TYPE_ID = { registerType(TYPE_NAME[0]) };
  private static final DomainSubjectTransfer instance = new DomainSubjectTransfer();

  /**
   * Shared instance of the domainSubject transfer.
   * @return Shared instance of the domainSubject transfer.
   */
  public static DomainSubjectTransfer instance() {
    return instance;
  }

  /* (non-Javadoc)
 * @see org.eclipse.swt.dnd.Transfer#getSupportedTypes()
 */
  @Override
  public TransferData[] getSupportedTypes() {
    final TransferData data = new TransferData();
    data.type = TYPE_ID[0];
    return new TransferData[] { data };
  }

  /* (non-Javadoc)
 * @see org.eclipse.swt.dnd.Transfer#isSupportedType(org.eclipse.swt.dnd.TransferData)
 */
  @Override
  public boolean isSupportedType(final TransferData pTransferData) {
    // A TransferData counts as supported only when its type equals the id registered for this
    // transfer.
    if (pTransferData.type == TYPE_ID[0]) {
      return true;
    } else {
      return false;
    }
  }

  /* (non-Javadoc)
 * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
 */
  @Override
  protected int[] getTypeIds() {
    return TYPE_ID;
  }

  /* (non-Javadoc)
 * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
 */
  @Override
  protected String[] getTypeNames() {
    return TYPE_NAME;
  }

  /* (non-Javadoc)
 * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
 */
  @Override
  public void javaToNative(final Object object, final TransferData transferData) {
    // A collection passes only if every element is a domain subject, so an empty collection
    // passes. Any other object must itself be a domain subject. DND.error throws, so invalid data
    // never reaches transferData.
    if (object instanceof Collection) {
      for (Object one : ((Collection<?>) object)) {
        if (!(one instanceof IDomainSubject)) {
          DND.error(DND.ERROR_INVALID_DATA);
        }
      }
    } else {
      if (!(object instanceof IDomainSubject)) {
        DND.error(DND.ERROR_INVALID_DATA);
      }
    }

    // The reference is stored as is, not converted to bytes; result 1 is the flag nativeToJava
    // checks.
    transferData.data = object;
    transferData.result = 1;
  }

  /* (non-Javadoc)
 * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
 */
  @Override
  public Object nativeToJava(final TransferData pTransferData) {
    // Returns null for another type, for missing data or for a result other than 1.
    if (isSupportedType(pTransferData) && pTransferData.data != null) {
      if (pTransferData.result != 1) {
        return null;
      }

      return pTransferData.data;
    }

    return null;
  }
}
