package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IDataValidation;

import java.util.Set;

/**
 * Configuration for Data Entry's validation.
 */
public class ValidationConfig {

	/**
	 * The list of "select expressions" to limit the list of exposed "problem
	 * origins" to.
	 */
	private Set<String> mLimitToSelectExpressions;

	/**
	 * Restricts which validations run. Null means no restriction is set here.
	 */
	private Set<IDataValidation> mLimitToValidations;

	/**
	 * Maximum number of messages allowed in each report: {@value #MAX_MSG_COUNT}.
	 */
	public static final int MAX_MSG_COUNT = 10000;

	/**
	 * Maximum number of problems in the report.
	 */
	private int mProblemsCountLimit = MAX_MSG_COUNT;

	/**
	 * Sets the maximum number of problems to output.
	 * <p>
	 * Defaults to {@value #MAX_MSG_COUNT} if not set. <b>Note</b> that {@value #MAX_MSG_COUNT} messages is already
	 * a lot of messages ...
	 *
	 * @param pMaxProblemsCount
	 *            the maximum number of problems
	 */
	public void setProblemsCountLimit(int pMaxProblemsCount) {
		// Only the upper bound is checked. Zero or negative values are accepted as given.
		if (pMaxProblemsCount > MAX_MSG_COUNT) {
			throw new IllegalArgumentException("Cannot configure more than " + MAX_MSG_COUNT);
		}
		this.mProblemsCountLimit = pMaxProblemsCount;
	}

	public int getProblemsCountLimit() {
		return mProblemsCountLimit;
	}

	/**
	 * Returns the list of "select expressions" to limit the list of exposed
	 * "problem origins" to.
	 * <p>
	 * An null or empty means that the problem will not be filtered.
	 * <p>
	 * For example; assuming we want to limit the output to Name attributes of a
	 * BO Name1.
	 * </p>
	 * Returns a List containing : "Menu.Name1" : when editing a Name1 scalar
	 * value directly <br>
	 * "SelectFrom(Menu)->Collect(Books.Name1)" : when editing a Book with a
	 * Name1 attribute <br>
	 * "SelectFrom(Menu,Menu->Collect(Books)->Typelect(Recipe)->SelectFrom())->Collect(Ingredients.Name1)"
	 * : when editing an Ingredient with a Name1 attribute <br>
	 * Selecting "SelectFrom(Menu)" will allow to retrieve all problems with
	 * anything on the Menu hierarchy. <br>
	 * 
	 * @return the list to limit the problem to.
	 */
	public Set<String> getLimitToSelectExpressions() {
		return mLimitToSelectExpressions;
	}

	/**
	 * Sets the list of "select expressions" to limit the list of exposed
	 * "problem origins" to.
	 * <p>
	 * An null or empty means that the problem will not be filtered.
	 * <p>
	 * For example; assuming we want to limit the output to Name attributes of a
	 * BO Name1.
	 * </p>
	 * Should set a List containing : "Menu.Name1" : when editing a Name1 scalar
	 * value directly <br>
	 * "SelectFrom(Menu)->Collect(Books.Name1)" : when editing a Book with a
	 * Name1 attribute <br>
	 * "SelectFrom(Menu,Menu->Collect(Books)->Typelect(Recipe)->SelectFrom())->Collect(Ingredients.Name1)"
	 * : when editing an Ingredient with a Name1 attribute <br>
	 * Selecting "SelectFrom(Menu)" will allow to retrieve all problems with
	 * anything on the Menu hierarchy. <br>
	 * 
	 * @param pLimitToSelectExpressions
	 *            the list to limit the problem to.
	 */
	public void setLimitToSelectExpressions(Set<String> pLimitToSelectExpressions) {
		this.mLimitToSelectExpressions = pLimitToSelectExpressions;
	}

	/**
	 * @return the mLimitToValidations
	 */
	public Set<IDataValidation> getLimitToValidations() {
		return mLimitToValidations;
	}

	/**
	 * @param pLimitToEnrichers
	 *            the mLimitToValidations to set
	 */
	public void setLimitToValidations(Set<IDataValidation> pLimitToEnrichers) {
		this.mLimitToValidations = pLimitToEnrichers;
	}

}
