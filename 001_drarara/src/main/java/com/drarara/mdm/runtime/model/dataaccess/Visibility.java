package com.drarara.mdm.runtime.model.dataaccess;

/**
 * AbstractViewAttribute reports PUBLIC by default. BuiltInViewAttribute takes its value from the
 * constructor.
 */
public enum Visibility {
	/**
	 * {@link #PUBLIC} view elements are meant to be public and part of the View's API.
	 * They are editable by default unless some other mechanism take place.
	 */
	PUBLIC,
	/**
	 * {@link #INTERNAL} view elements are not meant to be part of the view's API and are therefore 
	 * only accessible to read.
	 */
	INTERNAL;
}
