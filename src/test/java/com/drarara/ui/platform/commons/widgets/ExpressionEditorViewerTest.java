/*
 * Checks that a SemQL condition the parser rejects gives exactly one parsing message and an error
 * status in the editor viewer. The test first installs a RAP service context whose UI session
 * answers only the locale and the bound flag. It then builds and drives the viewer inside a
 * data-binding realm that always reports itself current, and disposes the context afterwards
 * whatever the outcome.
 */
package com.drarara.ui.platform.commons.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;

import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.internal.service.ServiceContext;
import org.eclipse.rap.rwt.service.UISession;
import org.junit.jupiter.api.Test;

/**
 * The SemQL editor that the model design's property sections open: the text typed is parsed and its errors listed.
 */
public class ExpressionEditorViewerTest {

	@Test
	void aConditionTypedWithAnErrorShowsTheParserMessage() {
		// The proxy session answers getLocale with English and isBound with true, and every other
		// method answers null because the map has no entry for it.
		ContextProvider.setContext(new ServiceContext(null, null, (UISession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UISession.class }, (pProxy, pMethod, pArgs) -> Map.of("getLocale", Locale.ENGLISH, "isBound", true).get(pMethod.getName()))));
		// Because isCurrent always returns true, observable values created by the viewer can be
		// read and set on the test thread.
		final Realm realm = new Realm() {
			@Override
			public boolean isCurrent() {
				return true;
			}
		};
		try {
			Realm.runWithDefault(realm, () -> {
				// The column provider knows FirstName, so the attribute name resolves and the
				// reported error concerns the rest of the condition.
				final SQLAttrColumnProvider attributes = new SQLAttrColumnProvider();
				attributes.addSemQLAttrColumn(null, "FirstName", "FIRST_NAME", null);
				final ExpressionEditorViewer viewer = new ExpressionEditorViewer(attributes, null, new BindVariableProvider(), null, null,
						ElementType.CONDITION, false);
				viewer.setSemQLElementType(ElementType.CONDITION);
				viewer.setExpression("FirstName is not nul");
				// Parsing is triggered directly with the same text rather than waiting for
				// setExpression to update the messages.
				viewer.updateParsingResult("FirstName is not nul");
				assertEquals(1, viewer.getParsingMessages().size());
				assertEquals(IStatus.ERROR, viewer.getParsingStatus().getValue().getSeverity());
			});
		} finally {
			// Disposing in finally keeps the installed context from staying on this thread for
			// later tests.
			ContextProvider.disposeContext();
		}
	}
}
