package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

import java.util.Locale;

/**
 * A choice among the constants of an enum property, all of them or those a getter of the object
 * returns.
 *
 * @param <E> the enum of the property
 */
public class UIEnumDef<E extends Enum<E>> extends UIPropComponentDef {

	/**
	 * Null offers every constant. The default UI model sets it only when the object class has a
	 * public get<Property>Candidates() without parameters.
	 */
	private final String mCandidatesMethodName;

	/**
	 * @param pCandidatesMethodName the getter, without parameters, of the constants offered, null
	 *            to offer all
	 */
	public UIEnumDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef, String pCandidatesMethodName) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
		mCandidatesMethodName = pCandidatesMethodName;
	}

	public String getCandidatesMethodName() {
		return mCandidatesMethodName;
	}

	/**
	 * @return every constant of the enum
	 */
	public Enum<?>[] getEnumConstants() {
		// Class.getEnumConstants gives null when the property type is not an enum.
		return (Enum<?>[]) getBeanPropType().getEnumConstants();
	}

	public String getEnumLabel(Enum<?> pValue, Locale pLocale) {
		// A null value gets an empty label without a model lookup, so an unset property shows
		// blank.
		return pValue == null ? "" : getMetaModel().getEnumValDef(pValue, pLocale).getLabel(); //$NON-NLS-1$
	}

	public String getEnumDescription(Enum<?> pValue, Locale pLocale) {
		return pValue == null ? "" : getMetaModel().getEnumValDef(pValue, pLocale).getDescription(); //$NON-NLS-1$
	}
}
