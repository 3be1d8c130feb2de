package com.drarara.ui.commons.util.rwt;

import java.io.IOException;
import java.io.StringWriter;

import org.eclipse.rap.json.JsonObject;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;

public final class JSUtil {

	private JSUtil() {

	}

	/**
	 * Needs a current RWT UI session, as RWT.getClient() is used.
	 */
	public static void updateWebPageTitle(String title) {
		JavaScriptExecutor jsExecutor = RWT.getClient().getService(JavaScriptExecutor.class);

		StringWriter jsWriter = new StringWriter();
		jsWriter.write("document.title = ");
		try {
			// Write the title as a JSON string literal so that it is properly escaped
			JsonObject.valueOf(title).writeTo(jsWriter);
		} catch (IOException e) {
		}
		// The statement is still sent if the literal failed to write, which then yields
		// "document.title = ;".
		jsWriter.write(";");
		jsExecutor.execute(jsWriter.toString());
	}
}
