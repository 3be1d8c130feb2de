/*
 * Declares a static conversion from source metadata and row lists to a coordinate with measure. A
 * private helper builds one row in fixed order: year, month, day, entity, publisher id, metric id,
 * count.
 */
package com.drarara.pulse.pivot.query.support;

import com.drarara.pulse.pivot.meta.PivotSourceMetaData;

import java.util.Arrays;
import java.util.List;

public class CoordinateChange {
	public static CoordinateNodesWithMeasure recordToCoordinate(PivotSourceMetaData metaData, List<List<Object>> data){


		return null;
	}

	private List<Object> record(String year, String month, String day, String entity,
			String publisherId, String metricId, Number recordsCount) {
		return Arrays.asList(
				year,
				month,
				day,
				entity,
				publisherId,
				metricId,
				recordsCount
			);
	}


}
