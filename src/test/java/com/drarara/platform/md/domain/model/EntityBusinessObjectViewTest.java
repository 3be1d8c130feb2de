/*
 * Tests that business object views built in memory have the expected root and owners. The first
 * test adds a form to an entity and reads that entity and form back from a new view's root. The
 * second test validates three views (one owned by an entity, one by an application, one with no
 * owner) against the UI-scope validators. Each test takes its work unit from a realm of a domain
 * built by newDomain.
 */
package com.drarara.platform.md.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.commons.validation.ValidationUtil;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Business object views added on an entity or in an application, as their wizards read them (objects in
 * memory: nothing is saved).
 */
public class EntityBusinessObjectViewTest {

	@Test
	void theNewViewShowsTheEntityWithItsFormAtItsRoot() {
		// A random realm ID gives each test a realm of its own, and try-with-resources closes the
		// work unit when the test ends.
		try (IWorkUnit unit = newDomain().getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice")) {
			final Entity supplier = newSupplier(unit);
			// The form exists before the view is added, and the assertions below expect the view's
			// root to show this same form.
			final Form form = supplier.addForm();

			final BOViewEntity root = supplier.addBusinessObjectView().getRootBOViewEntity();
			assertEquals(supplier, root.getEntity());
			assertEquals(form, root.getForm());
		}
	}

	@Test
	void aViewIsOwnedByItsEntityOrByItsApplication() {
		final ModelDomain domain = newDomain();
		try (IWorkUnit unit = domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice")) {
			final Entity supplier = newSupplier(unit);
			final Application application = supplier.getModel().addApplication();
			application.setName("SupplierApp");
			final BusinessObjectView onEntity = supplier.addBusinessObjectView();
			onEntity.setName("Suppliers");
			final BusinessObjectView inApplication = application.addBusinessObjectView();
			inApplication.setName("AllSuppliers");
			// Created straight in the object manager, this view has neither an owning entity nor
			// an owning application.
			final BusinessObjectView orphan = new BusinessObjectView(unit.getObjMgr());
			orphan.setName("Orphan");

			final List<String> errors = new ArrayList<>();
			for (final BusinessObjectView view : List.of(onEntity, inApplication, orphan)) {
				final ValidationReport report = new ValidationReport();
				// Each view gets its own report, so every error can be prefixed with the name of
				// the view it belongs to.
				ValidationUtil.validate(view, domain.getDomainMetaData().getValidationRegistry().getValidators(BusinessObjectView.class, Scope.UI),
						report, null);
				report.getErrorMessages().forEach(m -> errors.add(view.getName() + ": " + m.getMessage(Locale.ENGLISH)));
			}
			// Only the orphan is expected to fail, on both owners; comparing sets ignores the
			// order of the messages.
			assertEquals(Set.of("Orphan: Owner Application is mandatory for Orphan.", "Orphan: Entity is mandatory for Orphan."), Set.copyOf(errors));
			// The set comparison would also pass if a message were repeated, so the count checks
			// that there are exactly two.
			assertEquals(2, errors.size());
		}
	}

	private static Entity newSupplier(final IWorkUnit pUnit) {
		final Model model = new Model(pUnit.getObjMgr());
		model.setName("Purchasing");
		BuiltInTypeHelper.createBuiltInTypes(model);
		return model.addIdMatchedEntitySequenceGeneratedId("Supplier");
	}

	// a model domain whose edition realms are writable, with no repository
	public static ModelDomain newDomain() {
		// The data source supplier returns null.
		return new ModelDomain(() -> null) {
			@Override
			protected IMDARealm createRealm(final RealmID pRealmID) {
				return new ModelRealm(this, pRealmID) {
					@Override
					public boolean isReadOnly() {
						// Reporting the realm as writable lets the tests add models, entities and
						// views through its work units.
						return false;
					}
				};
			}
		};
	}
}
