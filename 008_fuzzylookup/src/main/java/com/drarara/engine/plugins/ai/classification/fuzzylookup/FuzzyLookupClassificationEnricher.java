/*
 * Enriches each input row with the best reference match that a named fuzzy lookup rule finds for a
 * record. setUp reads the rule name, threshold and entity name once, and every row reuses them.
 * For each row, transformOneRow resolves the logical model from the row's data location and finds
 * the rule on the configured entity. getTopCandidate then builds a record ID and asks the service
 * for candidates, under a user auth built from the row if the thread has none, and keeps the first
 * one. That candidate's rounded score is checked against the threshold before the score, the rule
 * name and the referenced primary key go to whichever output fields are mapped.
 */
package com.drarara.engine.plugins.ai.classification.fuzzylookup;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.infra.security.SecurityContext;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityException;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;
import com.drarara.platform.product.ApplicationContextImpl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * IRowTransformer extension point for the AI Classification integration:
 * 
 * For a given data, calculates a <b>specific configured Lookup Fuzzy rule (score), 
 * that is greater or equal to a configured threshold <i>(threshold creation)</i></b>
 * 
 * And maps the candidate reference MatchId to the configured output data server parameter (MatchId String, MatchId Number, MatchId UUID)
 * 
 * In case of no candidate found or the score is less than the threshold value, an RuntimeException is thrown
 * 
 */
public class FuzzyLookupClassificationEnricher implements IRowTransformer { 

	// parameters
	public static final String PARAM_FUZZY_LOOKUP_RULE = "PARAM_FUZZY_LOOKUP_RULE";
	/**
	 * Read as an Integer and compared with the rounded-up score; a score equal to it passes.
	 */
	public static final String PARAM_CREATION_THRESHOLD = "PARAM_CREATION_THRESHOLD";
	public static final String PARAM_ENTITY_NAME = "PARAM_ENTITY_NAME";
	
	// input fields
	public static final String IN_USERNAME = "IN_USERNAME";
	/**
	 * Read only when the current security context has no user auth; roles are a comma-separated
	 * list.
	 */
	public static final String IN_USER_ROLES = "IN_USER_ROLES";
	public static final String IN_DATA_LOCATION = "IN_DATA_LOCATION";
	public static final String IN_VIEW_TYPE = "IN_VIEW_TYPE";
	public static final String IN_LOAD_ID = "IN_LOAD_ID";	
	/**
	 * Takes precedence over the IN_SOURCE_ID plus IN_PUBLISHER_ID pair when both are present.
	 */
	public static final String IN_RECORD_ID = "IN_RECORD_ID";
	public static final String IN_PUBLISHER_ID = "IN_PUBLISHER_ID";
	public static final String IN_SOURCE_ID = "IN_SOURCE_ID";	
	
	// output fields
	public static final String OUT_LOOKUP_SCORE = "OUT_LOOKUP_SCORE";
	public static final String OUT_FUZZY_LOOKUP_RULE_NAME = "OUT_FUZZY_LOOKUP_RULE_NAME";
	/**
	 * The three best-match outputs are exclusive: only the first mapped one, checked in the order
	 * string, number, UUID, receives the ID.
	 */
	public static final String OUT_BEST_MATCH_ID_STRING = "OUT_BEST_MATCH_ID_STRING";
	public static final String OUT_BEST_MATCH_ID_NUMBER = "OUT_BEST_MATCH_ID_NUMBER";
	public static final String OUT_BEST_MATCH_ID_UUID = "OUT_BEST_MATCH_ID_UUID";
	
	// vars
	private Integer threshold;
	/**
	 * These fields are assigned in setUp, so setUp must run before transform.
	 */
	private String fuzzyLookupRuleName;
	private FuzzyLookupRuleService service;
	private IRowTransformerSetupInfo setupInfo;
	private String entityName;
	
	// exceptions
	public static final String ERROR_CLASSIFICATION_SCORE = "The minimum classification score was not reached.";
	public static final String ERROR_NO_RESULT = "No result found.";
	public static final String ERROR_NO_FUZZY_RULES = "No fuzzy lookup rule with name %s found.";
	public static final String ERROR_NO_ENTITY = "No entity with name %s found.";
	public static final String UNHANDLED_DATATYPE = "Unhandled data type: %s";
	/**
	 * Formatted with three names: the record ID field, then the source and publisher fields.
	 */
	public static final String ERROR_INCORRECT_INPUTS = "Either %s or ( %s and %s ) must be defined";
	
	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		
		// Kept so transformOneRow can ask which output fields are mapped.
		this.setupInfo = setupInfo;
		// Resolved once per setUp through the public getter, so a subclass can supply a different
		// service.
		this.service = this.getFuzzyLookupRuleService();
		this.fuzzyLookupRuleName = setupInfo.getParameterAsString(PARAM_FUZZY_LOOKUP_RULE);
		this.threshold = setupInfo.getParameterAsInteger(PARAM_CREATION_THRESHOLD);
		this.entityName = setupInfo.getParameterAsString(PARAM_ENTITY_NAME);
	}
	
	@Override
	public void tearDown() { }
	
	public FuzzyLookupRuleService getFuzzyLookupRuleService() {
		
		// default
		return ApplicationContextImpl.instance().getFuzzyLookupRuleService();
	}
	
	public IModel getModel(DataLocationName dataLoc) {
		
		// Looked up again for every row, because each row carries its own data location.
		return ApplicationContextImpl.instance().getDataLocationLogicalModelProvider().getLogicalModel(dataLoc);
	}
	
	public FuzzyLookupRule getFuzzyLookupRule(IModel model) {
				
		try {
			// Matches rule names by exact, case-sensitive equality and keeps the first match on
			// the configured entity.
			final Optional<FuzzyLookupRule> fuzzyRule = model.getEntity(entityName)
					.getFuzzyLookupRules()
					.stream()
					.filter(fuzzyLookupRule -> fuzzyLookupRule.getName().equals(fuzzyLookupRuleName))
					.findFirst();
			if(fuzzyRule.isEmpty()) {
				throw new RuntimeException(String.format(ERROR_NO_FUZZY_RULES, fuzzyLookupRuleName));
			}
			return fuzzyRule.get();
		} catch (NoSuchEntityException e) {
			// Only a missing entity is translated here; a missing rule is reported by the
			// empty-Optional check above.
			throw new RuntimeException(String.format(ERROR_NO_ENTITY, entityName));
		}		
	}
	
	public IEntity getEntityFromModel(IModel model) {
		
		// Unlike getFuzzyLookupRule, this does not translate NoSuchEntityException.
		return model.getEntity(entityName);
	}

	/**
	 * Converts a record ID string to the primary key's logical type, testing text, then UUID, then
	 * number; for example "42" on a number key becomes BigDecimal 42 before ObjectUtils normalises
	 * it. Malformed UUID or number strings fail in UUID.fromString or the BigDecimal constructor.
	 */
	public static Object stringToCorrectDataType(String stringValue, IPKAttribute pkAttribute) {

		final LogicalDataType dataType = pkAttribute.getLogicalType();
		if(dataType.isText()) {
			return stringValue;
		} else if (dataType.isUUID()) {
			return UUID.fromString(stringValue);			
		} else if (dataType.isNumber()) {
			return ObjectUtils.numberToBigDecimal(new BigDecimal(stringValue));
		} else {
			throw new RuntimeException(String.format(UNHANDLED_DATATYPE, dataType));    
		}            
	}		
	
	/**
	 * Identifies the source record either by the entity's primary key with a typed value, or by a
	 * composite of SourceID and PublisherID strings, which needs both inputs.
	 */
	private RecordID createRecordId(IDataRow row, IEntity entity) {
		if(row.containsValue(IN_RECORD_ID)) {
			final IPKAttribute pkAttribute = entity.getPKAttribute();
			return RecordID.create(
					pkAttribute.getName(), 
					stringToCorrectDataType(row.getValueAsString(IN_RECORD_ID), pkAttribute)
			);
		} else if(row.containsValue(IN_SOURCE_ID) && row.containsValue(IN_PUBLISHER_ID)) {
			return RecordID.create(
					Map.of(
						"SourceID", row.getValueAsString(IN_SOURCE_ID), 
						"PublisherID", row.getValueAsString(IN_PUBLISHER_ID) 
					)
			);
		} else {
			throw new RuntimeException(String.format(ERROR_INCORRECT_INPUTS, IN_RECORD_ID, IN_SOURCE_ID, IN_PUBLISHER_ID));    
		}
	}
	
	private IDataRow transformOneRow(IDataRow row) {
		
		final DataRow outputDataRow = new DataRow();
		
		// logical data model and fuzzy lookup rule
		final String dataLoc = row.getValueAsString(IN_DATA_LOCATION);
		// The row's data location string must be a value DataLocationName.valueOf accepts.
		final DataLocationName dataLocation = DataLocationName.valueOf(dataLoc);
		final IModel model = getModel(dataLocation);		
		final FuzzyLookupRule fuzzyRule = getFuzzyLookupRule(model);
				
		// top candidate
		final com.drarara.mdm.datahub.dataaccess.DataRow topCandidate = getTopCandidate(row, model, fuzzyRule, dataLocation);

		// add score output, meaning the topCandidate found score which is superior or equal to threshold		
		if(	topCandidate.dataMap().asMap().containsKey("FuzzyLookupScore")) {
			final BigDecimal value = (BigDecimal) topCandidate.dataMap().asMap().get("FuzzyLookupScore");
			// setScale with RoundingMode.UP rounds away from zero, so 79.2 becomes 80 and passes a
			// threshold of 80.
			final Integer score = value.setScale(0, RoundingMode.UP).intValue(); // round to bigger number (80.9 -> 81)

			if(score < threshold) {
				throw new RuntimeException(ERROR_CLASSIFICATION_SCORE);
			}
			if (setupInfo.isMappedOutputField(OUT_LOOKUP_SCORE)) {
				outputDataRow.setValue(OUT_LOOKUP_SCORE, score);
			}
			// add lookup fuzzy rule				
			if (setupInfo.isMappedOutputField(OUT_FUZZY_LOOKUP_RULE_NAME)) {
				outputDataRow.setValue(OUT_FUZZY_LOOKUP_RULE_NAME, fuzzyLookupRuleName);
			}
			// add candidate referenced internal ID
			final IEntity refEntity = model.getEntity(fuzzyRule.getReferencedEntityName());
			// The ID comes from the candidate's record ID map, keyed by the referenced entity's
			// primary key name, not by the configured entity's key.
			final String idAttributeName = refEntity.getPKAttribute().getName();
			// A candidate without a record ID fails here with a NullPointerException.
			final Object refId = Objects.requireNonNull(topCandidate.recordID()).asMap().get(idAttributeName);
			
			if (setupInfo.isMappedOutputField(OUT_BEST_MATCH_ID_STRING)) {
				// refId is written as found, with no conversion to the output's named type.
				outputDataRow.setValue(OUT_BEST_MATCH_ID_STRING, refId);
			} else if (setupInfo.isMappedOutputField(OUT_BEST_MATCH_ID_NUMBER)) {
				outputDataRow.setValue(OUT_BEST_MATCH_ID_NUMBER, refId);
			} else if (setupInfo.isMappedOutputField(OUT_BEST_MATCH_ID_UUID)) {
				outputDataRow.setValue(OUT_BEST_MATCH_ID_UUID, refId);
			}
		}
		
		return outputDataRow;
	}

	private com.drarara.mdm.datahub.dataaccess.DataRow getTopCandidate(IDataRow row, IModel model, FuzzyLookupRule fuzzyRule,
			DataLocationName dataLocation) {

		// The load ID, view type and record ID are all read from the row before any lookup.
		final Long loadId = row.getValueAsLong(IN_LOAD_ID);
		final String viewTypeName = row.getValueAsString(IN_VIEW_TYPE);		
		final IEntity entity = getEntityFromModel(model);
		final RecordID recordId = createRecordId(row, entity);
		DataPage<com.drarara.mdm.datahub.dataaccess.DataRow> candidates = null;
		
		// set user auth context with row data when none is present
		final SecurityContext securityContext = SecurityContextHolder.getSecurityContext();
		
		// An existing user auth is used as it is; the row's user is applied only when none is set.
		if (Objects.isNull(securityContext.getUserAuth())) {
			String userName = row.getValueAsString(IN_USERNAME);
			String userRoles = row.getValueAsString(IN_USER_ROLES);
			UserAuth userAuth = UserAuth.create(userName, 
			        Arrays.stream(userRoles.split(",")).collect(Collectors.toSet()));
			try {
				// Any exception from setting the context or from the lookup itself surfaces as a
				// RuntimeException with this fixed message.
				SecurityContextHolder.setContextWithUserAuth(userAuth);
				candidates = this.service.listCandidateRefs(dataLocation, DataAccessViewType.valueOf(viewTypeName), fuzzyRule, recordId, LoadId.valueOf(loadId));				
			} catch(Exception e) {
				 throw new RuntimeException("Error setting security context");
			} finally {
				// Clearing in finally stops the row's user auth from staying on the thread for
				// later rows.
				SecurityContextHolder.clearContext();
			}
		} else {
			candidates = this.service.listCandidateRefs(dataLocation, DataAccessViewType.valueOf(viewTypeName), fuzzyRule, recordId, LoadId.valueOf(loadId));			
		}

		// The page is only inspected, never re-sorted; an empty page ends the row and the batch.
		if(candidates.getElements().isEmpty()) {
			// no match found
			throw new RuntimeException(ERROR_NO_RESULT);
		}
		
		// The first element of the returned page is taken as the top candidate.
		return candidates.getElements().get(0);
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
		// One output row per input row, in input order; any exception from a row propagates and
		// ends the whole batch with no partial result.
		final ArrayList<IDataRow> outputDataRowList = new ArrayList<>();
		for (IDataRow row : dataRowsBatch) {
			outputDataRowList.add(transformOneRow(row));			
		}		
		return outputDataRowList;
	}	
}
