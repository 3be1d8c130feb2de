/*
 * Pairs a severity and the validated object with a localized text. The text is either built from a
 * resource bundle name, message key and arguments, or supplied as a ready delegate. Every message
 * and message-id lookup is forwarded to that text.
 */
package com.drarara.commons.validation;

import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocalizedMessage;

import java.util.Locale;

public class ValidationMessage<T> implements ILocalizedMessage {

	protected Severity mSeverity;
	protected T mObject;
	
	private ILocalizedMessage mLocalizedMessage;

	protected ValidationMessage(String pResourceBundleName, T pObject, Severity pSeverity, String pMessageID, Object... pMessageArgs){
	    // Uses the class loader of the runtime class, so a subclass resolves its bundle through
	    // its own loader.
	    mLocalizedMessage = new LocalizedMessage(this.getClass().getClassLoader(),pResourceBundleName, pMessageID, pMessageArgs);			
		this.mObject = pObject;
		this.mSeverity = pSeverity;
	}
	
	public ValidationMessage(T pObject, Severity pSeverity, ILocalizedMessage pDelegate){
		this.mLocalizedMessage = pDelegate;
		this.mObject = pObject;
		this.mSeverity = pSeverity;
	}

	public Severity getSeverity() {
		return mSeverity;
	}

	public T getObject() {
		return mObject;
	}

	@Override
    public String toString(){
	    StringBuilder builder = new StringBuilder();
		if(mSeverity != null){
			builder.append(mSeverity).append("\t");
		}else{
		    builder.append("<NULLSEV>\t");
		}
		if(mObject != null){
			builder.append(mObject).append("\t");
		}else{
		    // No tab follows this marker, so the message text comes straight after it.
		    builder.append("<NULLOBJ>");
		}
		// Uses the JVM default locale, whatever locale callers use elsewhere.
		builder.append(getMessage(Locale.getDefault()));
		return builder.toString();
	}

    @Override
    public String getMessage() {
        return mLocalizedMessage.getMessage();
    }

    @Override
    public String getMessage(Locale pLocale) {
        return mLocalizedMessage.getMessage(pLocale);
    }

    @Override
    public String getMessageId() {
        return mLocalizedMessage.getMessageId();
    }
}
