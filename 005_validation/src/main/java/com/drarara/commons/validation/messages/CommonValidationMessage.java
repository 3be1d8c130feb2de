package com.drarara.commons.validation.messages;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;

import java.util.Locale;

/**
 * <p>
 * Implementation of common validation messages.
 * </p>
 */
public class CommonValidationMessage extends ValidationMessage<Object> {

  /**
   * Base name of the resource bundle that the message IDs below are looked up in; it has to stay
   * in step with the bundle's package and file name.
   */
  private static final String RESOURCE_BUNDLE =
      "com.drarara.commons.validation.messages.res.CommonValidationMessage";

  /**
   * Each constant's value is used as a key in that bundle, so renaming the value without also
   * renaming the bundle entry breaks the lookup.
   */
  private static final String Common_InvalidNumberFormat = "Common_InvalidNumberFormat";
  private static final String UnexpectedValidationError = "UnexpectedValidationError";

  /**
   * Private constructor.
   */
  private CommonValidationMessage(final Object pObject, final Severity pSeverity,
      final String pMessageID, final Object... pMessageArgs) {
    super(RESOURCE_BUNDLE, pObject, pSeverity, pMessageID, pMessageArgs);
  }

  /**
   * Returns the Common_InvalidNumberFormat message constant
   * 
   * @param numberAsString The invalid value
   */
  public static CommonValidationMessage invalidNumberFormat(final String numberAsString) {
    // The rejected string is passed both as the object the message is about and as its only format
    // argument, so the text can quote it.
    return new CommonValidationMessage(numberAsString, Severity.ERROR,
        Common_InvalidNumberFormat, numberAsString);
  }

  /**
   * Returns the UnexpectedValidationError message constant
   * 
   * @param pValidatingObject The object to validate
   * @param pValidatorUsed The validator used for validation
   * @param ex The exception raised during validation
   */
  public static CommonValidationMessage unexpectedValidationError(final Object pValidatingObject,
      final IValidator pValidatorUsed, RuntimeException ex) {
    // The arguments go in this order: the object, then the validator's simple class name, then the
    // exception's message in the default locale. The bundle pattern depends on this order.
    return new CommonValidationMessage(pValidatingObject, Severity.ERROR,
        UnexpectedValidationError, pValidatingObject, pValidatorUsed.getClass().getSimpleName(),
        ExceptionUtil.getFriendlyMessage(ex, Locale.getDefault()));
  }
}
