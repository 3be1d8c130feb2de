/*
 * Walks every class of the model domain's metamodel. For each class whose form page or table page
 * is a custom page, it loads the viewer class named there and checks that it extends
 * AbstractUIPageViewer and has the public constructor the page kind needs. Form pages need
 * (MDAUIComponentContext, UIPageDef), and table pages also take a UINavNodeDef. getConstructor
 * throws NoSuchMethodException when that constructor is absent, which fails the test. The fixed
 * count of 19 also fails the test when a custom page is added or removed without updating it.
 */
package com.drarara.ui.platform.modeldesign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.metadata.ui.UICustomPageDef;
import com.drarara.commons.mda.metadata.ui.UICustomTablePageDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import org.junit.jupiter.api.Test;

/**
 * The page viewers of the model design that its UI metamodel names: each one is a page viewer with
 * the constructor through which the MDA editor (034 AbstractPage) builds it.
 */
public class ModelDesignPagesTest {

	@Test
	void everyCustomPageLoadsWithTheConstructorThatTheEditorCalls() throws Exception {
		final ModelDomain domain = new ModelDomain(() -> null);
		final UIMetaModel ui = domain.getDomainMetaData().getUIMetaModel();
		int pages = 0;
		for (final Class<?> c : domain.getMetaModel().getClasses()) {
			if (ui.getFormPageDefs(c) instanceof UICustomPageDef) {
				final Class<?> viewer = load(((UICustomPageDef) ui.getFormPageDefs(c)).getCustomPageViewerClass());
				viewer.getConstructor(MDAUIComponentContext.class, UIPageDef.class);
				pages++;
			}
			if (ui.getTablePageDef(c) instanceof UICustomTablePageDef) {
				final Class<?> viewer = load(((UICustomTablePageDef) ui.getTablePageDef(c)).getCustomPageViewerClass());
				viewer.getConstructor(MDAUIComponentContext.class, UIPageDef.class, UINavNodeDef.class);
				pages++;
			}
		}
		assertEquals(19, pages);
	}

	private static Class<?> load(final String pName) throws ClassNotFoundException {
		// Passing false loads the class without initialising it, so its static initialisers do not
		// run.
		final Class<?> viewer = Class.forName(pName, false, ModelDesignPagesTest.class.getClassLoader());
		assertTrue(AbstractUIPageViewer.class.isAssignableFrom(viewer), pName);
		return viewer;
	}
}
