/*
 * Tests HistoryActionsManager inside a RAP service context on the current thread. A proxy
 * UISession answers getLocale, isBound and getAttribute from a map, and returns null for any other
 * method. Its attribute is an image provider that gives no image descriptors. The test records A,
 * B and C, steps back twice, removes C and steps forward, and expects B, A, B to be restored.
 */
package com.drarara.ui.commons.util.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.internal.service.ServiceContext;
import org.eclipse.rap.rwt.service.UISession;
import org.eclipse.swt.graphics.Image;
import org.junit.jupiter.api.Test;

/**
 * The back/forward history of the data entry form: deleted rows leave it while the user is somewhere in the middle.
 */
public class HistoryActionsManagerTest {

	@Test
	void removingAnEntryAheadKeepsTheCurrentPosition() {
		final DefaultGlobalImageProvider images = new DefaultGlobalImageProvider(null) {
			@Override
			public ImageDescriptor getImageDescriptor(final String pImageKey) {
				return null;
			}
		};
		// The context must be set before the manager and toolbar are built, and it is disposed in
		// the finally block so it does not stay on the thread.
		ContextProvider.setContext(new ServiceContext(null, null, (UISession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UISession.class },
				(pProxy, pMethod, pArgs) -> Map.of("getLocale", Locale.ENGLISH, "isBound", true, "getAttribute", images).get(pMethod.getName()))));
		try {
			final List<String> restored = new ArrayList<>();
			final HistoryActionsManager<String> history = new HistoryActionsManager<>(new HistoryManagerConfiguration<String>() {
				@Override
				public void restoreState(final String pState) {
					restored.add(pState);
				}

				@Override
				public String getMenuTextForState(final String pState) {
					return pState;
				}

				@Override
				public Image getMenuImageForState(final String pState) {
					return null;
				}
			});
			final ToolBarManager toolbar = new ToolBarManager();
			// The first two toolbar items are expected to be the back and forward actions, in that
			// order.
			history.fillToolbar(toolbar);
			final IAction back = ((ActionContributionItem) toolbar.getItems()[0]).getAction();
			final IAction forward = ((ActionContributionItem) toolbar.getItems()[1]).getAction();

			history.recordState("A");
			history.recordState("B");
			history.recordState("C");
			// The first back restores B and the second restores A, leaving the position at A.
			back.run();
			back.run();
			// C lies ahead of the current position, so removing it must not shift that position,
			// and forward is then expected to restore B.
			history.removeFomHistory("C");
			forward.run();

			assertEquals(List.of("B", "A", "B"), restored);
		} finally {
			ContextProvider.disposeContext();
		}
	}
}
