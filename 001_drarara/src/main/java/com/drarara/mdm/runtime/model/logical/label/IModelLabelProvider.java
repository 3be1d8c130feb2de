package com.drarara.mdm.runtime.model.logical.label;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.NoSuchConstraintException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchUniqueKeyException;

import java.io.Serializable;
import java.util.Locale;

/**
 * Label provider for logical model objects. The string constants are resource key codes used to
 * look up each kind of localized text, so renaming one changes which resource is read.
 */
public interface IModelLabelProvider extends IRuntimeLabelProvider, Serializable {

	/** Resource Key Code : Description ||| Description */
	public static final String DESCRIPTION = "Description";

	/** Resource Key Code : Label ||| Label */
	public static final String LABEL = "Label";

	/** Resource Key Code : PluralLabel ||| PluralLabel */
	public static final String PLURAL_LABEL = "PluralLabel";

	/** Resource Key Code : ToRoleLabel ||| ToRoleLabel */
	public static final String TO_ROLE_LABEL = "ToRoleLabel";

	/** Resource Key Code : FromRoleLabel ||| FromRoleLabel */
	public static final String FROM_ROLE_LABEL = "FromRoleLabel";

	/** Resource Key Code : FromRolePluralLabel ||| FromRolePluralLabel */
	public static final String FROM_ROLE_PLURAL_LABEL = "FromRolePluralLabel";

	/** Resource Key Code : SearchTip ||| SearchTip */
	public static final String SEARCH_TIP = "SearchTip";

	/**
	 * Returns the label used to reference a reference from the referenced entity
	 *
	 * @return a label
	 */
	String getFromRoleLabel(IReference pReference, Locale pLocale);

	/**
	 * Returns the plural label used to reference a reference from the referenced
	 * entity
	 *
	 * @return a label
	 */
	String getFromRolePluralLabel(IReference pReference, Locale pLocale);

	/**
	 * Returns the label used to reference a target entity
	 *
	 * @return a label
	 */
	String getToRoleLabel(IReference pReference, Locale pLocale);

	/**
	 * Returns the search tip of a search form.
	 *
	 * @param pLocale is the locale of the search form.
	 * @return search tip of the search form.
	 */
	String getSearchTip(ISearchForm pSearchForm, Locale pLocale);

	/**
	 * This method is used to get the label of data validation <br\>
	 * </br>
	 *
	 */
	String getDataValidationLabel(IDTDataValidation pDtDataValidation, Locale pLocale)
			throws NoSuchAttributeException, NoSuchUniqueKeyException, NoSuchConstraintException, NoSuchLovException;

	/**
	 * This method is used to get the description of data validation.<br\>
	 * </br>
	 *
	 */
	String getDataValidationDescription(IDTDataValidation pDtDataValidation, Locale pLocale);

	/**
	 * Returns the label of attribute <br/>
	 * </br>
	 * If the attribute is a complex attribute, it will localize and flat the label.
	 *
	 * @return the attribute's label.
	 */
	String getQualifiedAttributeLabel(IAttribute pAttribute, Locale pLocale);

}
