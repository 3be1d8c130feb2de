package com.drarara.mdm.dataui.domain.fuzzylookup;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;

/**
 * Finds, with a fuzzy lookup rule of an entity, the records of the referenced entity that match a
 * record. The platform binds its implementation into the application context.
 */
public interface FuzzyLookupRuleService {

	/**
	 * @param viewType the view of the data location in which the record is read
	 * @param recordID the record to match
	 * @param loadId the load that holds the record, when it is read in a load
	 * @return the candidate referenced records, the best first; each data map holds the score of
	 *         the candidate under "FuzzyLookupScore"
	 */
	DataPage<DataRow> listCandidateRefs(DataLocationName dataLocation, DataAccessViewType viewType, FuzzyLookupRule rule,
			RecordID recordID, LoadId loadId);

}
