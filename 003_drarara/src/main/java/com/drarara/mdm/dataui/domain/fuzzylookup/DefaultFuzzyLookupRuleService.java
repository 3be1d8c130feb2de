/*
 * Finds the latest root-branch edition of the data location, builds a data access context for the
 * current user, and runs two queries in it. The first reads the looked-up record by its ID,
 * selecting the attributes that the rule's condition names after Record1. The second runs that
 * condition over the golden view of the referenced entity, with those values bound. Candidates
 * come back with the first similarity call as their score, at most MAX_CANDIDATES of them, and the
 * work unit is closed on every exit.
 */
package com.drarara.mdm.dataui.domain.fuzzylookup;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderServiceImpl;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.runtime.datactx.DataAccessContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the candidates of a fuzzy lookup rule in the latest data edition of the data location, for
 * the signed-in user: the golden records of the referenced entity for which the rule's condition
 * holds, where Record1 names the record looked up (read in the view given) and Record2 the
 * candidate. A candidate's score is that of the first similarity function (SEM_..._SIMILARITY,
 * from 0 to 100) of the condition, 100 when it has none; the best come first.
 */
public class DefaultFuzzyLookupRuleService implements FuzzyLookupRuleService {

	/**
	 * The interface documents this same key for the score, so both must change together.
	 */
	static final String SCORE = "FuzzyLookupScore";

	private static final int MAX_CANDIDATES = 100;

	/**
	 * Captures the dotted path after Record1., e.g. Record1.Address.City gives Address.City; the
	 * word boundary keeps it from matching inside a longer word such as MyRecord1.
	 */
	private static final Pattern RECORD1 = Pattern.compile("\\bRecord1\\.([\\w.]+)");

	/**
	 * Matches a call such as SEM_X_SIMILARITY ( up to and including its opening parenthesis, where
	 * firstSimilarity starts its depth count.
	 */
	private static final Pattern SIMILARITY = Pattern.compile("\\bSEM_\\w*SIMILARITY\\s*\\(");

	private final MDADomainManager mDomainManager;
	private final RuntimeGenerationService mGenerationService;
	private final IPlatformDataSourceProvider mDataSourceProvider;
	private final ThreadSafeInterpreter mInterpreter;
	private final IFunctionProvider mFunctionProvider;

	public DefaultFuzzyLookupRuleService(final MDADomainManager pDomainManager, final RuntimeGenerationService pGenerationService,
			final IPlatformDataSourceProvider pDataSourceProvider, final ThreadSafeInterpreter pInterpreter,
			final IFunctionProvider pFunctionProvider) {
		mDomainManager = pDomainManager;
		mGenerationService = pGenerationService;
		mDataSourceProvider = pDataSourceProvider;
		mInterpreter = pInterpreter;
		mFunctionProvider = pFunctionProvider;
	}

	@Override
	public DataPage<DataRow> listCandidateRefs(final DataLocationName pDataLocation, final DataAccessViewType pViewType,
			final FuzzyLookupRule pRule, final RecordID pRecordID, final LoadId pLoadId) {
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(getClass().getSimpleName())) {
			final List<DataLocation> locations = unit.getObjects(DataLocation.class, new PropFilter("Name", pDataLocation.nameString())); //$NON-NLS-1$
			// An unknown name fails here; when several locations match, the first one is used.
			if (locations.isEmpty()) {
				throw new IllegalArgumentException("No data location named " + pDataLocation); //$NON-NLS-1$
			}
			// the latest edition of the root branch (0)
			final DataEdition edition = locations.get(0).getDataBranch(0).getLatestDataEdition();
			final ModelVariableValueProviderServiceImpl variables = new ModelVariableValueProviderServiceImpl();
			variables.setMDADomainManager(mDomainManager);
			// The context carries the current thread's user name and roles, so both queries run as
			// that user.
			final DataAccessContext context = new DataAccessContext(mDataSourceProvider, edition, mInterpreter, mFunctionProvider,
					SecurityContextHolder.getUserName(), SecurityContextHolder.getUserRoles(),
					mGenerationService.getRuntimeModelProvider(new LazySemProgressMonitor(), edition.getDeployedModelEdition().getModelEdition()),
					null, null, variables);
			// The rule is matched by its name and referenced entity name, not by identity, and the
			// first entity that holds it wins.
			final IEntity entity = context.getLogicalModel().getEntities().stream()
					.filter(e -> e.getFuzzyLookupRules().stream().anyMatch(r -> r.getName().equals(pRule.getName())
							&& r.getReferencedEntityName().equals(pRule.getReferencedEntityName())))
					.findFirst().orElseThrow(() -> new IllegalArgumentException("No entity has the fuzzy lookup rule " + pRule.getName())); //$NON-NLS-1$
			// Views that need a load are read in that load's context, so pLoadId must then be
			// non-null or longValue throws.
			final IDataManager dataManager = pViewType.isRequiringLoadId()
					? context.getLoadDataAccessContext(pLoadId.longValue()).getDataManager()
					: context.getDataManager();

			// the record: the values of the Record1 attributes of the condition
			final Query record = new Query(context.getDataAccessModel().getView(entity, pViewType.name()));
			// For a key with parts A and B this builds "A = :A and B = :B", binding each part
			// under its own name.
			final Map<String, Object> keys = new HashMap<>();
			final StringBuilder byID = new StringBuilder();
			for (final Map.Entry<String, Object> key : pRecordID.asMap().entrySet()) {
				byID.append(byID.length() == 0 ? "" : " and ").append(key.getKey()).append(" = :").append(key.getKey()); //$NON-NLS-1$ //$NON-NLS-2$
				keys.put(key.getKey(), key.getValue());
			}
			record.setCondition(byID.toString());
			record.setBindValues(keys);
			final List<String> attributes = new ArrayList<>();
			final Matcher attribute = RECORD1.matcher(pRule.getCondition());
			while (attribute.find()) {
				if (!attributes.contains(attribute.group(1))) {
					attributes.add(attribute.group(1));
				}
			}
			// The primary key goes first; repeated Record1 paths were skipped above, so each path
			// is selected once.
			attributes.add(0, entity.getPKAttribute().getName());
			record.setSelectExpressions(attributes);
			// Only one row is fetched, and an ID that matches nothing gives an empty page rather
			// than an error.
			final List<IDataRow> rows = dataManager.getDataPage(record, new PageCriteria(0L, 1)).getRows();
			if (rows.isEmpty()) {
				return new DataPage<>(List.of());
			}

			// the candidates: the condition with the record's values bound for its Record1 attributes
			final Map<String, Object> values = new LinkedHashMap<>();
			final StringBuffer condition = new StringBuffer();
			final Matcher recordAttribute = RECORD1.matcher(pRule.getCondition());
			while (recordAttribute.find()) {
				// Record1.Address.City becomes :R1_Address_City, bound to that record value; a
				// path that repeats reuses the same bind.
				final String bind = "R1_" + recordAttribute.group(1).replace('.', '_'); //$NON-NLS-1$
				values.put(bind, rows.get(0).getValue(recordAttribute.group(1)));
				recordAttribute.appendReplacement(condition, ":" + bind); //$NON-NLS-1$
			}
			recordAttribute.appendTail(condition);
			// The candidate is the row of the golden view itself, so Record2.Name = :R1_Name
			// becomes Name = :R1_Name.
			final String semql = condition.toString().replaceAll("\\bRecord2\\.", ""); //$NON-NLS-1$ //$NON-NLS-2$
			final IEntity referenced = context.getLogicalModel().getEntity(pRule.getReferencedEntityName());
			// The score is both selected and sorted on; with no similarity call it is the constant
			// 100 for every candidate.
			final String score = firstSimilarity(semql);
			final Query candidates = new Query(context.getDataAccessModel().getGoldenView(referenced));
			candidates.setCondition(semql);
			candidates.setBindValues(values);
			candidates.setSelectExpressions(List.of(referenced.getPKAttribute().getName(), score));
			candidates.addOrderByCriteria(new OrderByCriteria(score, true));
			final List<DataRow> result = new ArrayList<>();
			// Candidates are always read through the main data manager, even when the record came
			// from a load.
			for (final IDataRow candidate : context.getDataManager().getDataPage(candidates, new PageCriteria(0L, MAX_CANDIDATES)).getRows()) {
				final Object value = candidate.getValue(score);
				// A null score becomes 0, and any other score is parsed from its text into a
				// BigDecimal.
				result.add(new DataRow(RecordID.create(referenced.getPKAttribute().getName(), candidate.getValue(referenced.getPKAttribute().getName())),
						DataMap.create(Map.of(SCORE, value == null ? BigDecimal.ZERO : new BigDecimal(value.toString())))));
			}
			return new DataPage<>(result);
		}
	}

	/**
	 * @return the first similarity function call of the condition, or 100
	 */
	static String firstSimilarity(final String pCondition) {
		final Matcher call = SIMILARITY.matcher(pCondition);
		if (!call.find()) {
			return "100"; //$NON-NLS-1$
		}
		// The count starts at the call's opening parenthesis: for "SEM_X_SIMILARITY(a, f(b)) > 80"
		// the depth goes 1, 2, 1, 0, and the text up to that closing parenthesis is returned.
		int depth = 0;
		for (int i = call.end() - 1; i < pCondition.length(); i++) {
			depth += pCondition.charAt(i) == '(' ? 1 : pCondition.charAt(i) == ')' ? -1 : 0;
			if (depth == 0) {
				return pCondition.substring(call.start(), i + 1);
			}
		}
		// A call whose closing parenthesis never comes also falls back to 100.
		return "100"; //$NON-NLS-1$
	}
}
