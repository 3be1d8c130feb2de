/*
 * Checks what FormGridLayoutModel.copy gives for a drop. A section dropped on a cell of another
 * section copies nothing, and an attribute dropped on grid space outside its section is copied
 * into a different section while the original stays put. Each test installs a RAP service context
 * with a proxy UI session and registers a model domain in the shared domain manager, then
 * unregisters the domain and disposes the context in finally, so neither is left over for the next
 * test.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.domain.model.EntityBusinessObjectViewTest;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.internal.service.ServiceContext;
import org.eclipse.rap.rwt.service.UISession;
import org.junit.jupiter.api.Test;

/**
 * The grid layout of a form view: what a drop on a grid cell copies there.
 */
public class FormGridLayoutModelTest {

	@Test
	void aSectionCopiedOntoACellOfAnotherSectionCopiesNothing() {
		// The proxy looks up each called method's name in a map: it answers English for getLocale,
		// true for isBound, and null for any other method.
		ContextProvider.setContext(new ServiceContext(null, null, (UISession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UISession.class }, (pProxy, pMethod, pArgs) -> Map.of("getLocale", Locale.ENGLISH, "isBound", true).get(pMethod.getName()))));
		final MDADomainManager domains = MDAContext.instance().getDomainManager();
		final ModelDomain domain = new ModelDomain(() -> null);
		domains.registerDomain(domain);
		try {
			// The sections here come from an object manager built directly on the domain's meta
			// model, with no work unit behind it.
			final ObjMgr objMgr = new ObjMgr(domain.getMetaModel(), null, null, () -> false);
			final FormSection dragged = new FormSection(objMgr);
			final FormSection target = new FormSection(objMgr);
			final FormGridLayoutModel model = new FormGridLayoutModel(null);
			// The third argument is the section the cell belongs to, here a section other than the
			// dragged one.
			assertEquals(List.of(), model.copy(List.of(dragged), new GridPosition(1, 1, target)));
		} finally {
			domains.unregisterDomain(ModelDomain.DOMAIN_ID);
			ContextProvider.disposeContext();
		}
	}

	@Test
	void anAttributeCopiedOntoEmptyGridSpaceStaysInItsSection() throws Exception {
		ContextProvider.setContext(new ServiceContext(null, null, (UISession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UISession.class }, (pProxy, pMethod, pArgs) -> Map.of("getLocale", Locale.ENGLISH, "isBound", true).get(pMethod.getName()))));
		final MDADomainManager domains = MDAContext.instance().getDomainManager();
		final ModelDomain domain = EntityBusinessObjectViewTest.newDomain();
		domains.registerDomain(domain);
		// A random realm name gives each run a realm of its own in the registered domain.
		try (IWorkUnit unit = domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice")) {
			// This realm counts every thread as current, so the domain objects and the model can
			// be used directly on the test thread.
			Realm.runWithDefault(new Realm() {
				@Override
				public boolean isCurrent() {
					return true;
				}
			}, () -> {
				final FormView view = new FormView(unit.getObjMgr());
				final FormSection section = view.addFormSection();
				// The section spans 6 by 4 cells from (1, 1), and the drop goes to (1, 8) with no
				// section given, which is past that span in its second coordinate.
				section.setGridX(1);
				section.setGridY(1);
				section.setGridWidth(6);
				section.setGridHeight(4);
				final FormAttribute attribute = section.addFormAttribute();
				attribute.setName("FirstName");
				final FormGridLayoutModel model = new FormGridLayoutModel(unit);
				model.setDomainSubject(view);
				final FormAttribute copy = (FormAttribute) model.copy(List.of(attribute), new GridPosition(1, 8, null)).get(0);
				// The copy is not added to the original's section, which still holds only the
				// attribute it had.
				assertEquals(List.of(attribute), section.getAttributes());
				assertEquals("FirstName", copy.getName());
				assertNotEquals(section, copy.getFormSection());
			});
		} finally {
			domains.unregisterDomain(ModelDomain.DOMAIN_ID);
			ContextProvider.disposeContext();
		}
	}
}
