/*
 * Turns each DataProblem into user-facing text: a short localized message, a longer localized
 * description, the record's display name and the entity label. The two inner message classes
 * branch on the runtime type of the problem's validation in a fixed order. They take labels from
 * the logical model or the data access model, and row values from the data manager. Text is built
 * lazily: getLocalizedMessage and getLocalizedDescription return objects that do their lookups
 * each time getMessage is called with a locale, including the data manager reads for concurrent
 * change problems. getMessage and getDescription build and resolve in one step.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.i18n.AbstractLocalizedMessage;
import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IAttributeValueLengthValidation;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.IIDHubCollisionDataValidation;
import com.drarara.platform.data.core.datamgr.IIDTxCollisionDataValidation;
import com.drarara.platform.data.core.datamgr.IPrePersistDataValidation;
import com.drarara.platform.data.core.datamgr.IRequiredSourceIDValidation;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds three collaborators for the life of the provider. The logical model supplies entity,
 * constraint and attribute labels, the data access model supplies view attribute labels, and the
 * data manager reads the rows that a concurrent change problem refers to.
 */
public class DataProblemLabelProvider {
	private final IModel mLogicalModel;
	private final IDataAccessModel mDataAccessModel;
	private final IDataManager mDataManager;
	public DataProblemLabelProvider(IModel logicalModel,
			IDataAccessModel dataAccessModel, IDataManager dataManager) {
		super();
		mLogicalModel = logicalModel;
		mDataAccessModel = dataAccessModel;
		mDataManager = dataManager;
	}

	/**
	 * Resolves the short message at once; each call builds a new message object, so any data
	 * manager reads inside it are repeated on every call.
	 */
	public String getMessage(DataProblem error, Locale locale) {
		return getLocalizedMessage(error).getMessage(locale);
	}

	/**
	 * Returns a deferred message; nothing is looked up until getMessage(Locale) is called on the
	 * returned object.
	 */
	public ILocalizedMessage getLocalizedMessage(DataProblem error) {
		return new ErrorMessageForDataValidation(error);
	}

	/**
	 * Several validation kinds have no description, and for those the resolved text is "" rather
	 * than null.
	 */
	public ILocalizedMessage getLocalizedDescription(DataProblem error) {
		return new ErrorDescriptionForDataValidation(error);
	}

	public String getDescription(DataProblem error, Locale locale) {
		return getLocalizedDescription(error).getMessage(locale);
	}

	/**
	 * Comes straight from the problem; no model lookup is made.
	 */
	public String getRecordDisplayName(DataProblem error) {
		return error.getValidatedRowDisplayName();
	}

	/**
	 * The entity comes from the problem, and its label comes from the logical model's label
	 * provider in the given locale.
	 */
	public String getEntityLabel(DataProblem error, Locale pLocale) {
		return mLogicalModel.getLabelProvider().getLabel(error.getEntity(),
				pLocale);
	}

	/**
	 * Wraps a view attribute label so that it is looked up only when the enclosing message is
	 * formatted, in that message's locale.
	 */
	private static ILocalizedMessage localizedAttributeLabel(
			final IDataAccessModel dataAccessModel,
			final IViewAttribute<? extends IAttribute> pAttribute) {
		return new AbstractLocalizedMessage() {

			@Override
			public String getMessage(Locale pLocale) {
				return dataAccessModel.getLabelProvider().getLabel(pAttribute,
						pLocale);
			}
		};
	}

	/**
	 * Builds the longer text that goes with a problem; the validation is read once from the
	 * problem at construction.
	 */
	private class ErrorDescriptionForDataValidation extends
			AbstractLocalizedMessage {
		private final IDataValidation mDataValidation;
		private final DataProblem mDataProblem;

		private ErrorDescriptionForDataValidation(DataProblem pDataProblem) {
			super();
			mDataProblem = pDataProblem;
			mDataValidation = pDataProblem.getDataValidation();
		}

		/**
		 * Pre-persist validations are handled first, so a validation that is also one of the later
		 * types gets the pre-persist text. An unlisted pre-persist type throws a RuntimeException,
		 * while non-pre-persist types that match none of the branches below yield "".
		 */
		@Override
		public String getMessage(Locale pLocale) {
			if (mDataValidation instanceof IPrePersistDataValidation) {
				if (mDataValidation instanceof IRequiredSourceIDValidation) {
					return "";
				} else if (mDataValidation instanceof IAttributeValueLengthValidation) {
					IViewAttribute<? extends IAttribute> attribute = ((IAttributeValueLengthValidation) mDataValidation)
							.getViewAttribute();
					DataTypeInfo typeInfo = attribute.getDataTypeInfo();
					// A multi-valued attribute with a list of values has no description here. Any
					// other attribute gets a description that names the attribute and gives the
					// maximum length from its type info.
					if (typeInfo.getLov() != null && typeInfo.isMultiValued()) {
						return "";
					} else {
						return Messages
								.getString(
										"DataValidation_ValueExceedsMaximumLength_ErrorDescription",
										pLocale, localizedAttributeLabel(
												mDataAccessModel, attribute),
										typeInfo.getLength());
					}
				} else if (mDataValidation instanceof IIDTxCollisionDataValidation) {
					return Messages
							.getString("DataValidation_PKCollisionInTransaction_ErrorDescription",
									pLocale);
				} else if (mDataValidation instanceof IIDHubCollisionDataValidation) {
					return Messages
							.getString("DataValidation_PKCollisionInHub_ErrorDescription",
									pLocale);
				} else {
					throw new RuntimeException(
							"Unexpected pre persist validation");
				}
			} else {
				// Stays null unless a branch below fills it, and the final check turns a detail
				// without text into "".
				String detail = null;
				if (mDataValidation instanceof IUniqueKeyValidation) {
					detail = mLogicalModel.getLabelProvider().getDescription(
							((IUniqueKeyValidation) mDataValidation)
									.getUniqueKey(), pLocale);
				} else if (mDataValidation instanceof ICheckValidation) {
					detail = mLogicalModel.getLabelProvider().getDescription(
							((ICheckValidation) mDataValidation)
									.getCheckConstraint(), pLocale);
				} else if (mDataValidation instanceof IPluginValidation) {
					detail = mLogicalModel.getLabelProvider().getDescription(
							((IPluginValidation) mDataValidation)
									.getPluginValidator(), pLocale);
				} else if (mDataValidation instanceof IConcurrentChangeValidation) {
					// The problem carries the conflicting view attributes and the hub row ID under
					// the keys declared by IConcurrentChangeValidation; this cast relies on a set
					// being stored under that key.
					@SuppressWarnings("unchecked")
					Set<IViewAttribute<?>> conflictingAttributes = (Set<IViewAttribute<?>>) mDataProblem
							.getValue(IConcurrentChangeValidation.CONFLICTING_ATTRIBUTES_PARAM);

					// Both rows are read with the conflicting attributes plus the Updator and
					// UpdateDate columns, so the same row objects serve both the merge check and
					// the message arguments.
					Set<String> selectExpressions = QueryUtil
							.toSelectExpressions(conflictingAttributes);
					selectExpressions.add("UpdateDate");
					selectExpressions.add("Updator");

					IEntityDataRow sdeRow = null;
					IEntityDataRow hubRow = null;
					boolean canRead = true;
					// The first read fetches the validated row and the second fetches the hub row
					// whose ID is stored on the problem. If access is denied, both rows are read
					// again below with only the Updator and UpdateDate columns.
					try {
						sdeRow = mDataManager.getById(
								mDataProblem.getValidatedRow(),
								selectExpressions, true);
						hubRow = mDataManager
								.getById(
										(EntityRowID) mDataProblem
												.getValue(IConcurrentChangeValidation.HUB_ROW_ID_PARAM),
										selectExpressions, true);
					} catch (DataAccessPermissionDeniedException e) {
						// Without read access to the conflicting attributes the rows cannot be
						// compared, so the problem is reported as not fixable.
						canRead = false;
						sdeRow = mDataManager
								.getById(
										mDataProblem.getValidatedRow(),
										QueryUtil
												.toSelectExpressions(
														"Updator",
														"UpdateDate"),
										true);
						hubRow = mDataManager
								.getById(
										(EntityRowID) mDataProblem
												.getValue(IConcurrentChangeValidation.HUB_ROW_ID_PARAM),
										QueryUtil
												.toSelectExpressions(
														"Updator",
														"UpdateDate"),
										true);
					}
					// The problem is fixable only when the attributes could be read and
					// DataEntryInternalUtils reports that the two rows' values can be merged. Both
					// messages name who last updated the hub row and when.
					if (canRead && DataEntryInternalUtils.canMergeRowValues(sdeRow,
							hubRow, conflictingAttributes)) {
						detail = Messages
								.getString(
										"DataValidation_ConcurrentChangeValidatorFixableErrorDescription",
										pLocale,
										hubRow.getValue("Updator"),
										hubRow.getValue("UpdateDate"));
					} else {
						detail = Messages
								.getString(
										"DataValidation_ConcurrentChangeValidatorNotFixableErrorDescription",
										pLocale,
										hubRow.getValue("Updator"),
										hubRow.getValue("UpdateDate"));
					}
				}
				// Null or blank details become "", so a missing label description never reaches
				// the caller as null.
				if (StringUtils.hasText(detail)) {
					return detail;
				} else {
					return "";
				}
			}

		}

	}

	/**
	 * Builds the one-line message for a problem; like the description, it reads the validation
	 * once and resolves the text per locale on demand.
	 */
	private class ErrorMessageForDataValidation extends
			AbstractLocalizedMessage {

		private final DataProblem mDataProblem;
		private final IDataValidation mDataValidation;

		private ErrorMessageForDataValidation(DataProblem pDataProblem) {
			super();
			mDataProblem = pDataProblem;
			mDataValidation = pDataProblem.getDataValidation();
		}

		/**
		 * Checks pre-persist validations first, then design-time ones, then concurrent changes.
		 * Any other validation type throws a RuntimeException naming its class, and an unlisted
		 * subtype in the first two groups also throws.
		 */
		@Override
		public String getMessage(Locale pLocale) {
			if (mDataValidation instanceof IPrePersistDataValidation) {
				if (mDataValidation instanceof IRequiredSourceIDValidation) {
					return Messages
							.getString("DataValidation_MissingRequiredSourceID_ErrorMessage",
									pLocale,
									localizedAttributeLabel(
											mDataAccessModel,
											((IRequiredSourceIDValidation) mDataValidation)
													.getSourceIDAttr()));
				} else if (mDataValidation instanceof IAttributeValueLengthValidation) {
					IViewAttribute<? extends IAttribute> attribute = ((IAttributeValueLengthValidation) mDataValidation)
							.getViewAttribute();
					DataTypeInfo typeInfo = attribute.getDataTypeInfo();
					// Same split as in the description: a multi-valued list attribute gets the
					// too-many-values message and any other attribute gets the maximum length
					// message, both naming the attribute.
					if (typeInfo.getLov() != null && typeInfo.isMultiValued()) {
						return Messages
								.getString(
										"DataValidation_TooManyValuesSelected_ErrorMessage",
										pLocale, localizedAttributeLabel(
												mDataAccessModel, attribute));
					} else {
						return Messages
								.getString(
										"DataValidation_ValueExceedsMaximumLength_ErrorMessage",
										pLocale, localizedAttributeLabel(
												mDataAccessModel, attribute));
					}
				} else if (mDataValidation instanceof IIDTxCollisionDataValidation) {
					return Messages
							.getString("DataValidation_PKCollisionInTransaction_ErrorMessage",
									pLocale);
				} else if (mDataValidation instanceof IIDHubCollisionDataValidation) {
					return Messages
							.getString("DataValidation_PKCollisionInHub_ErrorMessage",
									pLocale);
				} else {
					throw new RuntimeException(
							"Unexpected pre persist validation");
				}

			} else if (mDataValidation instanceof IDTDataValidation) {
				// A required source ID check can arrive as either a pre-persist or a design-time
				// validation, and both branches produce the same message.
				if (mDataValidation instanceof IRequiredSourceIDValidation) {
					return Messages
							.getString("DataValidation_MissingRequiredSourceID_ErrorMessage",
									pLocale,
									localizedAttributeLabel(
											mDataAccessModel,
											((IRequiredSourceIDValidation) mDataValidation)
													.getSourceIDAttr()));
				} else if (mDataValidation instanceof IMandatoryValidation) {
					// Attribute labels here come from DataProblemsReport.getAttributeLabel, so a
					// complex atomic attribute is shown as "attribute (complex attribute)".
					return Messages
							.getString(
									"DataValidation_MandatoryErrorMessage",
									pLocale,
									DataProblemsReport
											.getAttributeLabel(
													mLogicalModel,
													((IMandatoryValidation) mDataValidation)
															.getAttribute(),
													pLocale));
				} else if (mDataValidation instanceof IForeignKeyValidation) {
					return Messages
							.getString(
									"DataValidation_FKErrorMessage",
									pLocale,
									DataProblemsReport
											.getAttributeLabel(
													mLogicalModel,
													((IForeignKeyValidation) mDataValidation)
															.getAttribute(),
													pLocale));
				} else if (mDataValidation instanceof ILovValidation) {
					return Messages
							.getString(
									"DataValidation_LOVValidationErrorMessage",
									pLocale,
									DataProblemsReport
											.getAttributeLabel(
													mLogicalModel,
													((ILovValidation) mDataValidation)
															.getAttribute(),
													pLocale));
				} else if (mDataValidation instanceof IUniqueKeyValidation) {
					// Constraint-level validations name the unique key, check constraint or plugin
					// validator by its label from the logical model's label provider.
					return Messages
							.getString(
									"DataValidation_UniqueKeyValidationErrorMessage",
									pLocale,
									mLogicalModel
											.getLabelProvider()
											.getLabel(
													((IUniqueKeyValidation) mDataValidation)
															.getUniqueKey(),
													pLocale));
				} else if (mDataValidation instanceof ICheckValidation) {
					return Messages
							.getString(
									"DataValidation_CheckConstraintErrorMessage",
									pLocale,
									mLogicalModel
											.getLabelProvider()
											.getLabel(
													((ICheckValidation) mDataValidation)
															.getCheckConstraint(),
													pLocale));
				} else if (mDataValidation instanceof IPluginValidation) {
					return Messages
							.getString(
									"DataValidation_PluginValidatorErrorMessage",
									pLocale,
									mLogicalModel
											.getLabelProvider()
											.getLabel(
													((IPluginValidation) mDataValidation)
															.getPluginValidator(),
													pLocale));
				} else {
					throw new RuntimeException(
							"Unexpected design-time validation");
				}
			} else if (mDataValidation instanceof IConcurrentChangeValidation) {

				// Only the Updator and UpdateDate columns of the hub row are read here, so the
				// short message needs no permission on the conflicting attributes.
				IEntityDataRow hubRow = mDataManager
						.getById(
								(EntityRowID) mDataProblem
										.getValue(IConcurrentChangeValidation.HUB_ROW_ID_PARAM),
								new HashSet<String>(Arrays.asList(new String[] {
										"Updator",
										"UpdateDate" })),
								true);
				return Messages
						.getString(
								"DataValidation_ConcurrentChangeValidatorErrorMessage",
								pLocale,
								hubRow.getValue("Updator"),
								hubRow.getValue("UpdateDate"));
			} else {
				throw new RuntimeException("Unexpected data validation ["
						+ mDataValidation.getClass() + "]");
			}
		}
	}
}
