/*
 * Compares two attribute providers on the model of a DataLocationFixture by their sorted qualified
 * attribute names. One is the provider that the entity's SemQL attribute mapping returns for
 * validator inputs. The other is built directly over the entity's SD view with public attributes
 * only.
 */
package com.drarara.mdm.runtime.model.semql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider.ExposedAttributesStrategy;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The attributes that the getting-started model's validators may use, by where they run.
 */
class SemQLAttrMappingTest {

	private static List<String> names(final ISemQLAttrProvider pProvider) {
		// The names are sorted so that two providers compare equal whatever order they return
		// their attributes in.
		return pProvider.getChildren((ISemQLAttr) null).stream().map(ISemQLAttr::getQualifiedName).sorted().toList();
	}

	@Test
	void aPreConsolidationValidatorSeesTheSourceDataOfItsEntity() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture()) {
			final IDataAccessModel model = fixture.getProvider().getDataAccessModel();
			// Both sides come from the same data access model and entity. Equal lists therefore
			// tie the validator inputs to exactly the public attributes of the SD view, no more
			// and no fewer.
			final ISemQLAttrMapping mapping = fixture.getProvider().getSemQLModel().getSemQLAttrMapping(fixture.getEmployee());
			// The integration job validates the source records before consolidation: their Status and BatchID among others.
			assertEquals(names(new SemQLDataAccessAttrProvider(model, model.getEntityViewMapping(fixture.getEmployee()).getViewByType("SD"),
					ExposedAttributesStrategy.publicOnly())), names(mapping.getValidatorInputsStrictAttrProvider(false, true, false)));
		}
	}
}
