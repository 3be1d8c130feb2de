package com.drarara.commons.mda.validation;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;

import java.util.Locale;

/**
 * A validation message of the MDA framework about a property of a domain subject. The message of
 * the bundle com.drarara.commons.mda.validation.messages gets the label of the property and the
 * display name of the object as arguments, labels taken in the locale of the message.
 */
public class MDAValidationMessage extends ValidationMessage<IDomainSubject> {

	/**
	 * The bundle is loaded through this class's class loader, so it is found next to this class.
	 */
	private static final LocalizationSupport sMessages = new LocalizationSupport(
			"com.drarara.commons.mda.validation.messages", MDAValidationMessage.class.getClassLoader()); //$NON-NLS-1$

	private final MdaPropertyHandle mProperty;

	public MDAValidationMessage(final IDomainSubject pObject, Severity pSeverity, final String pMessageID,
			final MetaModel pMetaModel, final MdaPropertyHandle pProperty) {
		// The text is built anew on every call. The label follows the locale asked for, and the
		// display name is the object's name at that moment.
		super(pObject, pSeverity, new ILocalizedMessage() {
			@Override
			public String getMessage() {
				// Without a locale, the JVM default locale is used.
				return getMessage(Locale.getDefault());
			}

			@Override
			public String getMessage(Locale pLocale) {
				return sMessages.getMessage(pMessageID,
						new Object[] { pMetaModel.getLabel(pProperty, pLocale), pObject.getDisplayName() }, pLocale);
			}

			@Override
			public String getMessageId() {
				return pMessageID;
			}
		});
		// The property is kept apart from the text so that callers can locate the field the
		// message is about.
		mProperty = pProperty;
	}

	/**
	 * @return the property the message is about
	 */
	public MdaPropertyHandle getProperty() {
		return mProperty;
	}
}
