/*
 * Holds the data problems found for one activity task, together with the validations that ran and
 * a cap on the problem count. Accessors filter the problems by validation or by select expression,
 * and group them by row, validation, entity or constraint type through ListUtil. Static helpers
 * format attribute labels and join problem messages into a summary using DataProblemLabelProvider.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DataProblemsReport {
	private final List<DataProblem> mProblems;
	private final int mProblemsCountLimit;
	private final List<IDataValidation> mExecutedValidations;
	private final UUID mActivityTaskUUID;
	/**
	 * Equals Integer.MAX_VALUE, the cap that the two shorter constructors pass, so reports built
	 * through them are treated as uncapped.
	 */
	public static final int NOT_LIMITED = Integer.MAX_VALUE;

	public DataProblemsReport(UUID pActivityTaskUUID) {
		this(pActivityTaskUUID, Collections.<IDataValidation> emptyList(),
				Collections.<DataProblem> emptyList());
	}

	public DataProblemsReport(UUID pActivityTaskUUID,
			List<IDataValidation> executedValidations, List<DataProblem> problems) {
		this(pActivityTaskUUID, executedValidations, problems,
				Integer.MAX_VALUE);
	}

	public DataProblemsReport(UUID pActivityTaskUUID,
			List<IDataValidation> pExecutedValidations,
			List<DataProblem> pProblems, int pProblemsCountLimit) {
		super();
		// Both lists are copied and wrapped, so later changes to the caller's lists do not reach
		// the report, and the lists returned by the getters cannot be modified.
		mExecutedValidations = Collections
				.unmodifiableList(new ArrayList<IDataValidation>(
						pExecutedValidations));
		mProblems = Collections.unmodifiableList(new ArrayList<DataProblem>(
				pProblems));
		mProblemsCountLimit = pProblemsCountLimit;
		mActivityTaskUUID = pActivityTaskUUID;
	}

	public UUID getActivityTaskUUID() {
		return mActivityTaskUUID;
	}

	/**
	 * Keeps the problems whose validation the given collection contains, using that collection's
	 * contains method.
	 */
	public List<DataProblem> getProblemsForValidations(
			final Collection<IDataValidation> validations) {
		return ListUtil.filter(getDataProblems(),
				new Predicate<DataProblem>() {
					@Override
					public boolean apply(DataProblem pObject) {
						return validations.contains(pObject
								.getDataValidation());
					}
				});
	}

	/**
	 * Keeps a problem if at least one of its involved select expressions is in the given
	 * collection; for example, expressions {A, B} match the filter {B, C}.
	 */
	public List<DataProblem> getProblemsForSelectExpressions(
			final Collection<String> selectExpression) {
		return ListUtil.filter(getDataProblems(),
				new Predicate<DataProblem>() {
					@Override
					public boolean apply(DataProblem pObject) {
						return !Collections.disjoint(
								pObject.getInvolvedSelectExpressions(),
								selectExpression);
					}
				});
	}

	public int getProblemsCountLimit() {
		return mProblemsCountLimit;
	}

	/**
	 * True once the problem count equals or exceeds the cap; with a cap of 10 and 10 problems, the
	 * limit counts as reached.
	 */
	public boolean isProblemsCountLimitReached() {
		return mProblems.size() >= mProblemsCountLimit;
	}

	public List<DataProblem> getDataProblems() {
		return mProblems;
	}

	public List<IDataValidation> getExecutedValidations() {
		return mExecutedValidations;
	}

	/**
	 * A complex atomic attribute is shown with its complex attribute in parentheses, for example
	 * "Street (Address)"; any other attribute gets its plain label.
	 */
	public static String getAttributeLabel(IModel pLogicalModel,
			IAttribute pAttribute, Locale pLocale) {
		IModelLabelProvider labelProvider = pLogicalModel.getLabelProvider();
		if (pAttribute instanceof IComplexAtomicAttribute) {
			return MessageFormat.format("{0} ({1})",
					labelProvider.getLabel(pAttribute, pLocale),
					labelProvider.getLabel(((IComplexAtomicAttribute) pAttribute)
							.getComplexAttribute(), pLocale));

		} else {
			return labelProvider.getLabel(pAttribute, pLocale);
		}
	}

	/**
	 * Each map key collects the problems of one validated row; the other grouping methods work the
	 * same way with a different key.
	 */
	public Map<EntityRowID, List<DataProblem>> getProblemsGroupedByRecords() {
		return ListUtil
				.groupBy(
						getDataProblems(),
						new Function<DataProblem, EntityRowID>() {

							@Override
							public EntityRowID apply(DataProblem pElement) {
								return pElement.getValidatedRow();
							}
						});
	}

	public Map<IDataValidation, List<DataProblem>> getProblemsGroupedByDataValidations() {
		return ListUtil
				.groupBy(
						getDataProblems(),
						new Function<DataProblem, IDataValidation>() {

							@Override
							public IDataValidation apply(DataProblem pElement) {
								return pElement.getDataValidation();
							}
						});
	}

	public Map<IEntity, List<DataProblem>> getProblemsGroupedByEntity() {
		return ListUtil.groupBy(getDataProblems(),
				new Function<DataProblem, IEntity>() {

					@Override
					public IEntity apply(DataProblem pElement) {
						return pElement.getDataValidation().getEntity();
					}
				});
	}

	public Map<String, List<DataProblem>> getProblemsGroupedByContraintType() {
		return ListUtil.groupBy(getDataProblems(),
				new Function<DataProblem, String>() {

					@Override
					public String apply(DataProblem pElement) {
						return pElement.getDataValidation().getConstraintType();
					}
				});
	}

	public boolean hasProblems() {
		return !mProblems.isEmpty();
	}

	/**
	 * A single problem gives its message alone. Otherwise at most pMaxMsgCount messages are joined
	 * by line breaks, and a final "..." line marks any that were left out: 5 problems with a limit
	 * of 3 give three lines plus "...". An empty list gives "".
	 */
	public static String computeSummary(DataProblemLabelProvider labelProvider,
			List<DataProblem> pProblems, int pMaxMsgCount, Locale pLocale) {
		if (pProblems.size() == 1) {
			return labelProvider.getMessage(pProblems.get(0), pLocale);
		} else {
			StringBuilder summary = new StringBuilder();
			for (int i = 0; i < pProblems.size() && i < pMaxMsgCount; i++) {
				if (i != 0) {
					summary.append("\n");
				}
				summary.append(labelProvider
						.getMessage(pProblems.get(i), pLocale));
			}
			if (pProblems.size() > pMaxMsgCount) {
				summary.append("\n...");
			}
			return summary.toString();
		}

	}
}
