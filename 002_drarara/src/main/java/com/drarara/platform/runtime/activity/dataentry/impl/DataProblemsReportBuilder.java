package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Builder for {@link DataProblemsReport}.
 */
public class DataProblemsReportBuilder {
	/**
	 * Problems
	 */
	private final List<DataProblem> mProblems;

	/**
	 * Validations executed
	 */
	private final List<IDataValidation> mExecutedValidations;
	
	/**
	 * Max number of problems
	 */
	private final int mProblemsCountLimit;
	
	

	/**
	 * Activity task UUID
	 */
	private UUID mActivityTaskUUID;
	
	/**
	 * Constructor
	 * 
	 * @param pActivityTaskUUID Data  Activity task UUID.
	 * @param pMaxProblemsCount max number of problems
	 */
	public DataProblemsReportBuilder(UUID pActivityTaskUUID,int pMaxProblemsCount) {
		// Problems are kept in insertion order and the list is handed as is to the report, so
		// later additions show up in it.
		mProblems = new ArrayList<>();
		mExecutedValidations = new ArrayList<>();
		this.mProblemsCountLimit = pMaxProblemsCount;
		this.mActivityTaskUUID = pActivityTaskUUID;
	}
	/**
	 * Constructor
	 * 
	 * @param pActivityTaskUUID Data  Activity task UUID.
	 */
	public DataProblemsReportBuilder(UUID pActivityTaskUUID) {
		// Integer.MAX_VALUE means the problem count is in practice unlimited.
		this(pActivityTaskUUID,Integer.MAX_VALUE);
	}
	
	/**
	 * Adds a validation
	 * 
	 * @param pValidation the executed data validation.
	 * @return the builder for method chaining.
	 */
	public  DataProblemsReportBuilder addExecutedValidation(
			IDataValidation pValidation) {
		mExecutedValidations.add(pValidation);
		return this;
	}
	
	/**
	 * Adds validations
	 * 
	 * @param pValidation Collection of executed data validations.
	 * @return the builder for method chaining.
	 */
	public  DataProblemsReportBuilder addExecutedValidations(
			Collection<IDataValidation> pValidation) {
		mExecutedValidations.addAll(pValidation);
		return this;
	}

	/**
	 * Adds a problem
	 * 
	 * @param message The DataProblem.
	 * @return the builder for method chaining.
	 */
	public DataProblemsReportBuilder addProblem(DataProblem message) {
		// The limit is checked before adding, so a rejected problem leaves the list unchanged.
		assertProblemsCountLimit(1);
		mProblems.add(message);
		return this;
	}

	/**
	 * Adds the problems of a collection
	 * @param pProblems a collection of problems
	 * @return the builder for method chaining.
	 */
	public DataProblemsReportBuilder addProblems(
			Collection<DataProblem> pProblems) {
		// The whole collection is rejected if it would go past the limit; no partial add is done.
		assertProblemsCountLimit(pProblems.size());
		mProblems.addAll(pProblems);
		return this;
	}
	
	/**
	 * @return <code>true</code> if at least one problem was added.
	 */
	public boolean hasProblems() {
		return !mProblems.isEmpty();
	}
	
	
	/**
	 * Creation of the report.
	 * @return {@link DataProblemsReport}.
	 */
	public DataProblemsReport createReport() {
		return new DataProblemsReport(mActivityTaskUUID,mExecutedValidations, mProblems,mProblemsCountLimit);
	}
	
	/**
	 * @return <code>true</code> if the problems count has reached the count limit.
	 */
	public boolean isProblemsCountLimitReached() {
		// True both when the limit is exactly reached and when it is passed.
		if (mProblems.size() >= mProblemsCountLimit) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return List of {@link DataProblem}.
	 */
	public List<DataProblem> getProblems() {
		return mProblems;
	}
	
	/**
	 * @return List of {@link IDataValidation}.
	 */
	public List<IDataValidation> getExecutedValidations() {
		return mExecutedValidations;
	}
	
	/**
	 * Add report result of an other builder to the current one.
	 * @param report the builder whose problems and validations are appended.
	 * @return the builder for method chaining.
	 */
	public DataProblemsReportBuilder appendReport(DataProblemsReportBuilder report) {
		// Problems go through the limit check and may throw, but validations are appended without
		// any limit.
		this.addProblems(report.getProblems());
		this.mExecutedValidations.addAll(report.getExecutedValidations());
		return this;
	}
	
	/**
	 * Throws IllegalStateException when size plus pIncrement would go past the limit; with a limit
	 * of 3 and 2 problems, adding 1 passes but adding 2 throws.
	 */
	private void assertProblemsCountLimit(int pIncrement) {
		if (mProblems.size() + pIncrement > mProblemsCountLimit) {
			throw new IllegalStateException("ProblemsCountLimit Reached");
		}
	}
}
