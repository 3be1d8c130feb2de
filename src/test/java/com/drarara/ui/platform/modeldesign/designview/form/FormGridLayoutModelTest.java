package com.drarara.ui.platform.modeldesign.designview.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.domain.model.FormSection;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
		// The UI code needs a service context with a session. This proxy answers getLocale with
		// English and isBound with true, and any other call with null.
		ContextProvider.setContext(new ServiceContext(null, null, (UISession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UISession.class }, (pProxy, pMethod, pArgs) -> Map.of("getLocale", Locale.ENGLISH, "isBound", true).get(pMethod.getName()))));
		final MDADomainManager domains = MDAContext.instance().getDomainManager();
		final ModelDomain domain = new ModelDomain(() -> null);
		// The domain is registered globally, so the finally block must unregister it and dispose
		// the context, or later tests on this thread would see them.
		domains.registerDomain(domain);
		try {
			final ObjMgr objMgr = new ObjMgr(domain.getMetaModel(), null, null, () -> false);
			final FormSection dragged = new FormSection(objMgr);
			final FormSection target = new FormSection(objMgr);
			final FormGridLayoutModel model = new FormGridLayoutModel(null);
			// A section dropped on a cell belonging to another section must yield an empty list.
			assertEquals(List.of(), model.copy(List.of(dragged), new GridPosition(1, 1, target)));
		} finally {
			domains.unregisterDomain(ModelDomain.DOMAIN_ID);
			ContextProvider.disposeContext();
		}
	}
}
