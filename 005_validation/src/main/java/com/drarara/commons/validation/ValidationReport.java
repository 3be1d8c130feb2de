/*
 * Collects validation messages and keeps them indexed eight ways: one list of all messages and one
 * per severity, plus matching maps from the validated object to its messages. addMessage is the
 * single place that fills these indexes, and appendReport and the one-message constructor both go
 * through it. purge empties all of them together so they stay in step. Counting, severity ranking
 * and text formatting are built on the lists, and getValidationLinks picks out messages whose
 * object is a ValidationLink.
 */
package com.drarara.commons.validation;

import com.drarara.commons.util.collections.ListUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ValidationReport {
    /**
     * Prefix put before each line by formatErrorMessages and toString, and used whenever a null
     * prefix is passed.
     */
    public static final String DEFAULT_LINE_START_PREFIX = "- ";
    /**
     * Empty report that cannot be modified
     */
    public static ValidationReport EMPTY_REPORT= new ValidationReport() {
        private void notModifiable(){
            throw new UnsupportedOperationException("EMPTY_REPORT cannot be modified");
        }
        @Override
        public void addMessage(ValidationMessage<?> pMessage){
            notModifiable();
        }
        @Override
        public void purge(){
            notModifiable();
        };
            
    };
    
    /**
     * All messages in insertion order, whatever their object or severity.
     */
    private final List<ValidationMessage<?>> mMessages;
    private final List<ValidationMessage<?>> mInfoMessages;
    private final List<ValidationMessage<?>> mErrorMessages;
    private final List<ValidationMessage<?>> mWarningMessages;

    /**
     * Keyed by the message object through its equals and hashCode, so equal objects share one
     * list; messages with a null object are not indexed in any of these maps.
     */
    private final Map<Object, List<ValidationMessage<?>>> mMessagesByObj;
    private final Map<Object, List<ValidationMessage<?>>> mInfoMessagesByObj;
    private final Map<Object, List<ValidationMessage<?>>> mErrorMessagesByObj;
    private final Map<Object, List<ValidationMessage<?>>> mWarningMessagesByObj;

    public ValidationReport() {
        mMessages = new ArrayList<>();
        mInfoMessages = new ArrayList<>();
        mErrorMessages = new ArrayList<>();
        mWarningMessages = new ArrayList<>();

        mMessagesByObj = new HashMap<>();
        mInfoMessagesByObj = new HashMap<>();
        mErrorMessagesByObj = new HashMap<>();
        mWarningMessagesByObj = new HashMap<>();
    }

    public ValidationReport(ValidationMessage<?> pMessage) {
        this();
        addMessage(pMessage);
    }
    
    /**
     * Add a new message to report, nulls are not allowed
     * @param pMessage the message to add to the report
     */
    public void addMessage(ValidationMessage<?> pMessage){

        if (pMessage == null) {
            throw new RuntimeException("Validation Message cannot be null");
        }

        mMessages.add(pMessage);
        Object obj = pMessage.getObject();
        if(obj != null) {
            mMessagesByObj.computeIfAbsent(obj, key -> new ArrayList<ValidationMessage<?>>()).add(pMessage);
        }

        // A null severity makes this switch throw NullPointerException, after the message has
        // already gone into mMessages and mMessagesByObj.
        switch (pMessage.getSeverity()) {
            case ERROR:
                mErrorMessages.add(pMessage);
                if(obj != null) {
                    if(!mErrorMessagesByObj.containsKey(obj)) {
                        mErrorMessagesByObj.put(obj, new ArrayList<ValidationMessage<?>>());
                    }
                    mErrorMessagesByObj.get(obj).add(pMessage);
                }

                break;
            case WARNING:
                mWarningMessages.add(pMessage);
                if(obj != null) {
                    if(!mWarningMessagesByObj.containsKey(obj)) {
                        mWarningMessagesByObj.put(obj, new ArrayList<ValidationMessage<?>>());
                    }
                    mWarningMessagesByObj.get(obj).add(pMessage);
                }

                break;
            case INFO:
                mInfoMessages.add(pMessage);
                if(obj != null) {
                    if(!mInfoMessagesByObj.containsKey(obj)) {
                        mInfoMessagesByObj.put(obj, new ArrayList<ValidationMessage<?>>());
                    }
                    mInfoMessagesByObj.get(obj).add(pMessage);
                }

                break;
            default:
                throw new RuntimeException("Unsupported severity: " + pMessage.getSeverity());
        }
    }

	/**
	 * Returns the live internal list, not a copy, so additions made through it skip the per-object
	 * maps but do show up in the counts.
	 */
	public List<ValidationMessage<?>> getErrorMessages() {
		return mErrorMessages;
	}

    /**
     * Get errors for a given object
     * @param pObject the object to search errors for
     * @return list of ValidationMessage related to pObject, never null
     */
    public List<ValidationMessage<?>> getErrorMessages(Object pObject){
        // Lookup relies on equals of pObject; an object without errors has no map entry.
        return ListUtil.nullToEmpty(mErrorMessagesByObj.get(pObject));
    }
	
	public int getErrorsCount() {
		return mErrorMessages.size();
	}

	public List<ValidationMessage<?>> getInfoMessages() {
		return mInfoMessages;
	}
	
    /**
     * Get infos for a given object
     * @param pObject the object to search infos for
     * @return list of ValidationMessage related to pObject, never null
     */
    public List<ValidationMessage<?>> getInfoMessages(Object pObject){
        return ListUtil.nullToEmpty(mInfoMessagesByObj.get(pObject));
    }
	
	public List<ValidationMessage<?>> getMessages() {
		return mMessages;
	}
	
    /**
     * Get messages (ignoring severity) for a given object
     * @param pObject the object to search messages for
     * @return list of ValidationMessage related to pObject, never null
     */
    public List<ValidationMessage<?>> getMessages(Object pObject){
        return ListUtil.nullToEmpty(mMessagesByObj.get(pObject));
    }
    
	
	public List<ValidationMessage<?>> getWarningMessages() {
		return mWarningMessages;
	}
	
    /**
     * Get warnings for a given object
     * @param pObject the object to search warnings for
     * @return list of ValidationMessage related to pObject, never null
     */
    public List<ValidationMessage<?>> getWarningMessages(Object pObject){
        return ListUtil.nullToEmpty(mWarningMessagesByObj.get(pObject));
    }

	public int getWarningsCount() {
		return mWarningMessages.size();
	}

	public int getInfosCount() {
		return mInfoMessages.size();
	}
	
	public int getMessagesCount() {
		return mMessages.size();
	}
	
	/**
	 * Walks messages in insertion order and keeps each object that is a ValidationLink, so a link
	 * attached to several messages appears once per message.
	 */
	public List<ValidationLink> getValidationLinks(){
	    return mMessages.stream()
	            .map(it -> it.getObject() instanceof ValidationLink ? (ValidationLink) it.getObject(): null)
	            .filter(Objects::nonNull)
	            .collect(Collectors.toList());
	}
	
	/**
	 * Clears the report
	 */
	public void purge(){
	    // Every list and map is cleared together so no index keeps messages the others have
	    // dropped.
	    mMessages.clear();
	    mErrorMessages.clear();
	    mWarningMessages.clear();
	    mInfoMessages.clear();
	    mMessagesByObj.clear();
	    mErrorMessagesByObj.clear();
	    mWarningMessagesByObj.clear();
	    mInfoMessagesByObj.clear();
	}

    /**
     * Lists all error messages, each with its object and that object's simple class name, cut off
     * after pMaxErrors lines.
     */
    public String formatErrorMessages(int pMaxErrors, Locale pLocale) {
        List<ValidationMessage<?>> errorMessages = getMessages(Severity.ERROR);
        return formatMessages(errorMessages, pMaxErrors, pLocale, true, DEFAULT_LINE_START_PREFIX);
    }
    /**
     * Returns the same live lists as the severity getters; a null pSeverity throws
     * NullPointerException at the switch.
     */
    public List<ValidationMessage<?>> getMessages(Severity pSeverity){
        switch (pSeverity) {
            case ERROR:
                return getErrorMessages();
            case WARNING:
                return getWarningMessages();
            case INFO:
                return getInfoMessages();
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Example: 7 messages with pMaxMessagesCount 5 give five lines joined by newlines, then a
     * final line of three dots; with a count of 0 and any messages, only a newline and the dots
     * remain.
     */
    private static String formatMessages(List<ValidationMessage<?>> pMessages, int pMaxMessagesCount, Locale pLocale, boolean pIncludeObject, String pLineStartPrefix) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pMessages.size() && i < pMaxMessagesCount; i++) {
            if (i != 0) {
                builder.append("\n");
            }
            ValidationMessage<?> errorMessage = pMessages.get(i);
            // A null prefix falls back to the default, while an empty one yields lines with no
            // prefix.
            if(pLineStartPrefix == null) {
                builder.append(DEFAULT_LINE_START_PREFIX);
            }else {
                builder.append(pLineStartPrefix);
            }
            if (pIncludeObject) {
                Object object = errorMessage.getObject();
                // MessageFormat renders a null object as null, and numeric objects through the
                // default locale's number format, e.g. 1234 as 1,234 in English locales.
                builder.append(MessageFormat.format("{0} ({1}): {2}", object, object == null ? null : object.getClass().getSimpleName(), errorMessage.getMessage(pLocale)));
            } else {
                builder.append(errorMessage.getMessage(pLocale));
            }
        }
        // Signals that messages were dropped; a count equal to the list size prints no marker.
        if (pMessages.size() > pMaxMessagesCount) {
            builder.append("\n...");
        }
        return builder.toString();
    }

    /**
     * Serialize the given pMessages line by line, without line prefix.
     * @param pMessages those messages to serialize
     * @param pLocale used to serialize the message
     */
    public static String formatMessages(List<ValidationMessage<?>> pMessages, Locale pLocale) {
        // Integer.MAX_VALUE means no truncation, so the dots line cannot be added.
        return formatMessages(pMessages, Integer.MAX_VALUE, pLocale, false,"");
    }

    public boolean hasErrors() {
        return !getErrorMessages().isEmpty();
    }
    
    public Severity getMaxSeverity() {
        // Checks ERROR, then WARNING, then INFO, so the highest level present wins; an empty
        // report gives null.
        if (!getErrorMessages().isEmpty()) {
            return Severity.ERROR;
        } else if (!getWarningMessages().isEmpty()) {
            return Severity.WARNING;
        }else if (!getInfoMessages().isEmpty()) {
            return Severity.INFO;
        }else {
            return null;
        }
    }
    
    @Override
    public String toString() {
        StringBuilder values = new StringBuilder("Validation Report:\n");
        values.append(getErrorsCount()).append(" Errors\n");
        values.append(getWarningsCount()).append(" Warnings\n");
        values.append(getInfosCount()).append(" Infos\n");
        
        // The sum guard ensures getMaxSeverity is not null here, so getMessages gets a real
        // severity; only the top severity's first five messages are listed.
        if(getErrorsCount() + getWarningsCount() + getInfosCount() > 0){
            values.append(formatMessages(getMessages(getMaxSeverity()), 5,Locale.getDefault(), true,DEFAULT_LINE_START_PREFIX));
        }
        return values.toString();
    }

    public void appendReport(ValidationReport pReportToAppend) {
        // A null report is ignored; the others' messages are re-added one by one in the same
        // order, so each is indexed here by its own severity and object.
        if(pReportToAppend != null){
            for(ValidationMessage<?> mess : pReportToAppend.getMessages()){
               addMessage(mess); 
            }
        }
        
    }
    
}
