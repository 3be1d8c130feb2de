package com.drarara.platform.md.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * A business object view added on an entity, as its wizard reads it (objects in memory: nothing is saved).
 */
public class EntityBusinessObjectViewTest {

	@Test
	void theNewViewShowsTheEntityWithItsFormAtItsRoot() {
		final ModelDomain domain = new ModelDomain(() -> null) {
			@Override
			protected IMDARealm createRealm(final RealmID pRealmID) {
				return new ModelRealm(this, pRealmID) {
					@Override
					public boolean isReadOnly() {
						return false;
					}
				};
			}
		};
		try (IWorkUnit unit = domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice")) {
			final Model model = new Model(unit.getObjMgr());
			model.setName("Purchasing");
			BuiltInTypeHelper.createBuiltInTypes(model);
			final Entity supplier = model.addIdMatchedEntitySequenceGeneratedId("Supplier");
			final Form form = supplier.addForm();

			final BOViewEntity root = supplier.addBusinessObjectView().getRootBOViewEntity();
			assertEquals(supplier, root.getEntity());
			assertEquals(form, root.getForm());
		}
	}
}
