/*
 * Wraps a validation message tied to one imported row, made in one of two ways. One constructor
 * resolves a message key from a fixed resource bundle and fills it with format arguments. The
 * other turns a throwable into a localized friendly message. The string constants are the message
 * keys used for import row problems.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.i18n.LocalizedFriendlyExceptionMessage;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.platform.runtime.activity.dataentry.ImportRowID;

public class ImportDataValidationMessage extends ValidationMessage<ImportRowID> {

  /**
   * Base name of the bundle that the first constructor hands to the superclass for resolving
   * message IDs such as the keys below.
   */
  static final String RESOURCE_BUNDLE = "com.drarara.platform.runtime.i18n.messages";

  static final String ImportDataRows_ConversionError = "ImportDataRows_ConversionError";

  static final String ImportDataRows_ConversionImpossible = "ImportDataRows_ConversionImpossible";
  static final String ImportDataRows_ConversionNumericImpossible =
      "ImportDataRows_ConversionNumericImpossible";
  static final String ImportDataRows_PersistException = "ImportDataRows_PersistException";
  static final String ImportDataRows_NullValueOnSourceID = "ImportDataRows_NullValueOnSourceID";
  static final String ImportDataRows_EmptyLine = "ImportDataRows_EmptyLine";
  static final String ImportDataRows_PrePersistError = "ImportDataRows_PrePersistError";

  /**
   * pMessageID should be a key present in RESOURCE_BUNDLE, and pMessageArgs fill that message's
   * placeholders in order.
   */
  public ImportDataValidationMessage(final ImportRowID pImportRow, Severity pSeverity, String pMessageID,
      Object ... pMessageArgs) {
    super(RESOURCE_BUNDLE, pImportRow, pSeverity, pMessageID, pMessageArgs);
  }

  /**
   * No bundle is passed on this path, because the text comes from the throwable through
   * LocalizedFriendlyExceptionMessage.
   */
  public ImportDataValidationMessage(final ImportRowID pImportRow, Severity pSeverity, Throwable pThrowable) {
    super(pImportRow, pSeverity, new LocalizedFriendlyExceptionMessage(pThrowable));
  }

}
