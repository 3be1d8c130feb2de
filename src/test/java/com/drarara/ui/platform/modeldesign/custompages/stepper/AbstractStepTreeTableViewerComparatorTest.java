/*
 * Checks that the step comparator is antisymmetric for two steps with no position: comparing first
 * with second must give the opposite sign of comparing second with first. Both steps live in a
 * work unit of a fresh model domain whose realm is made writable. Try-with-resources closes the
 * work unit at the end.
 */
package com.drarara.ui.platform.modeldesign.custompages.stepper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.FormStep;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The order of the steps of a stepper in its tree (objects in memory: nothing is saved).
 */
public class AbstractStepTreeTableViewerComparatorTest {

	@Test
	void twoStepsWithoutPositionCompareTheSameBothWays() {
		try (IWorkUnit unit = newDomain().getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice")) {
			final FormStep first = new FormStep(unit.getObjMgr());
			final FormStep second = new FormStep(unit.getObjMgr());
			final AbstractStepTreeTableViewerComparator comparator = new AbstractStepTreeTableViewerComparator();

			// Only signs are compared, so any magnitude is accepted. When the steps compare equal,
			// both sides are 0, and -0 equals 0.
			assertEquals(-Integer.signum(comparator.compare(null, second, first)), Integer.signum(comparator.compare(null, first, second)));
		}
	}

	private static ModelDomain newDomain() {
		return new ModelDomain(() -> null) {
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
	}
}
