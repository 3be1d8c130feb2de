/*
 * Editor input for the single execution-list editor, identified by a fixed editor id and titled
 * from the session locale.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.ui.commons.util.editors.SingletonIdEditorInput;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class ExecutionEditorInput extends SingletonIdEditorInput {
	private static final String EDITOR_ID = "com.drarara.ui.platform.console.executionList";
	public ExecutionEditorInput() {
		super(EDITOR_ID);
	}

	@Override
	public String getEditorId() {
		return EDITOR_ID;
	}

	@Override
	public String getName() {
		return Messages.getString("GenericListEditor_Title",RWT.getLocale());
	}
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") final Class pAdapter) {
		// Image requests get the console plugin's image for this input, and any other adapter
		// falls through to the superclass.
		if (Image.class.equals(pAdapter)) {
			return ConsoleUIPlugin.instance().getImage(this, false);
		}
		return super.getAdapter(pAdapter);
	}

}
