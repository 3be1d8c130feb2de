package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * The definition of an element of the UI model: a component that shows a property or reference of
 * an object, a section or a page. A component is identified by "Class.Property" or "Class.RefName";
 * sections and pages by their own IDs. Its label is the one of its property in the model, or the
 * message of its ID in the bundle of the model.
 */
public class UIComponentDef implements Cloneable {

	private final UIMetaModel mUIMetaModel;
	private final String mComponentID;
	private final Class<?> mObjectClass;
	private final String mBeanPropName;
	private final Class<?> mBeanPropType;
	private boolean mEnabled = true;
	private String mEnabledExpression;
	/**
	 * Starts empty rather than null, so getEnabledDependencies can clone it without a check.
	 */
	private String[] mEnabledDependencies = new String[0];

	/**
	 * @param pObjectClass the class of the objects shown
	 * @param pBeanPropName the property shown, null for a section or page
	 * @param pBeanPropType the type of the property, null for a section or page
	 */
	public UIComponentDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType) {
		mUIMetaModel = pUIMetaModel;
		mComponentID = pComponentID;
		mObjectClass = pObjectClass;
		mBeanPropName = pBeanPropName;
		mBeanPropType = pBeanPropType;
	}

	public UIMetaModel getUIMetaModel() {
		return mUIMetaModel;
	}

	protected MetaModel getMetaModel() {
		return mUIMetaModel.getMetaModel();
	}

	public String getComponentID() {
		return mComponentID;
	}

	/**
	 * @return the class of the objects shown, typed as the caller needs
	 */
	@SuppressWarnings("unchecked")
	public <T> Class<T> getObjectClass() {
		// Unchecked cast: a wrong T is not caught here, only where the caller uses the class.
		return (Class<T>) mObjectClass;
	}

	public String getBeanPropName() {
		return mBeanPropName;
	}

	public Class<?> getBeanPropType() {
		return mBeanPropType;
	}

	/**
	 * @return true when the user may change the value
	 */
	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	/**
	 * @return the Groovy expression on the object {@code it} that tells whether the component is
	 *         enabled, null if it does not depend on the object
	 */
	public String getEnabledExpression() {
		return mEnabledExpression;
	}

	/**
	 * @return the properties (paths) of the object the enabled expression reads
	 */
	public String[] getEnabledDependencies() {
		// Returns a copy, so callers cannot change this definition's dependencies.
		return mEnabledDependencies.clone();
	}

	/**
	 * Makes the component enabled when pCondition holds on the object.
	 */
	public void setEnabledCondition(Condition pCondition) {
		// A null condition clears both the expression and the dependencies, leaving mEnabled alone
		// to decide.
		mEnabledExpression = pCondition == null ? null : pCondition.getExpression();
		mEnabledDependencies = pCondition == null ? new String[0] : pCondition.getDependencies();
	}

	/**
	 * @return a copy of this definition, enabled or not as pEnabled says and without enabled
	 *         condition; this definition is left as it is
	 */
	public UIComponentDef forceEnabled(boolean pEnabled) {
		UIComponentDef copy = copy();
		copy.mEnabled = pEnabled;
		copy.mEnabledExpression = null;
		copy.mEnabledDependencies = new String[0];
		return copy;
	}

	/**
	 * @return a copy of this definition enabled when pCondition holds on the object; this
	 *         definition is left as it is
	 */
	public UIComponentDef forceEnabled(Condition pCondition) {
		UIComponentDef copy = copy();
		// The copy's flag is false whatever this definition's flag is.
		copy.mEnabled = false;
		copy.setEnabledCondition(pCondition);
		return copy;
	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares the dependencies array until it is
	 * replaced. setEnabledCondition and forceEnabled replace the array rather than write into it.
	 * CloneNotSupportedException cannot occur, since the class is Cloneable.
	 */
	private UIComponentDef copy() {
		try {
			return (UIComponentDef) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the message of the key pKey in the bundle of the model, null if there is none
	 */
	protected String message(String pKey, Locale pLocale) {
		LocalizationSupport support = getMetaModel().getLocalizationSupport();
		// The key is checked first, so a missing message, or a model without a bundle, gives null
		// and lets the caller fall back.
		return support != null && support.containsMessageID(pKey, pLocale) ? support.getMessage(pKey, new Object[0], pLocale) : null;
	}

	/**
	 * @return the label of the property shown, or of the ID, or else of the class of the objects
	 */
	public String getLabel(Locale pLocale) {
		// Order: the bundle message of the ID, then the model's label of the property, then the
		// label of the class. The bare ID is used only when there is no class.
		String msg = message(mComponentID, pLocale);
		if (msg != null) {
			return msg;
		}
		if (mBeanPropName != null && mObjectClass != null) {
			return getMetaModel().getLabel(MdaPropertyHandle.create(mObjectClass, mBeanPropName), pLocale);
		}
		return mObjectClass != null ? getMetaModel().getClassLabel(mObjectClass, pLocale) : mComponentID;
	}

	public String getDescription(Locale pLocale) {
		String msg = message(mComponentID + ".description", pLocale); //$NON-NLS-1$
		if (msg != null) {
			return msg;
		}
		if (mBeanPropName != null && mObjectClass != null) {
			return getMetaModel().getDescription(MdaPropertyHandle.create(mObjectClass, mBeanPropName), pLocale);
		}
		// With no class and no description message, the description is the label, which may be the
		// ID itself.
		return mObjectClass != null ? getMetaModel().getClassDescription(mObjectClass, pLocale) : getLabel(pLocale);
	}

	/**
	 * @return the label in the default locale
	 */
	public String getLabel() {
		return getLabel(Locale.getDefault());
	}

	public String getDescription() {
		return getDescription(Locale.getDefault());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mComponentID + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
