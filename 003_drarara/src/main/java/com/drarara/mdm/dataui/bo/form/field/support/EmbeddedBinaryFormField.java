/*
 * A form field for a long-binary attribute. createMainControl places a bound browser control and
 * an edit link side by side and passes both to ControlSwitchingHelper. readOnlyChanged updates
 * that helper with the current read-only flag. The edit link opens an upload dialog, and its
 * result replaces the attribute value only when the dialog closes with OK. The read-only view
 * dialog opens only when a binary value is present. dispose releases the binding before the base
 * class cleans up.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

public class EmbeddedBinaryFormField extends BaseCommonFormField {

	private Binding binding;
	private ControlSwitchingHelper controlSwitchingHelper;

	public EmbeddedBinaryFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(Composite parent) {
		Composite controlComposite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(controlComposite);
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2).applyTo(controlComposite);
		binding = getBindingFactory().createBoundBrowserText(getAttributePropertyName(getAttributeDescriptor()),
				controlComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(binding.getControl());
		Composite linkComposite = new Composite(controlComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(linkComposite);
		// The link area's height is hinted to one text line, so the link row does not stretch
		// vertically with the grabbing browser.
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(linkComposite);
		final Link textControl = new Link(linkComposite, SWT.NONE);
		WidgetUtil.layoutData(textControl);
		WidgetUtil.setLinkText(textControl,
				Messages.getString("PoupEmbeddedBinaryFormField_Edit", getLocaleContext().getLocale()));
		textControl.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openEditableDetailDialog(textControl);
			}
		});
		controlSwitchingHelper = new ControlSwitchingHelper(binding.getControl(), linkComposite, controlComposite);
		return controlComposite;
	}

	@Override
	protected void readOnlyChanged() {
		// readOnlyChanged can run before createMainControl has built the helper, hence the null
		// guard.
		if (controlSwitchingHelper != null) {
			controlSwitchingHelper.update(isReadOnly());
		}
		super.readOnlyChanged();
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {
		final UploadBinaryDialog dialog = new UploadBinaryDialog(parentShell, getDialogTitle(),
				getLocaleContext().getLocale());
		// The RAP callback form of open does not block, so execution continues below while the
		// dialog is showing.
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(int returnCode) {
				// Any other return code, such as cancel, leaves the attribute unchanged.
				if (returnCode == Window.OK) {
					ILongBinary uploadedBinary = dialog.getLongBinary();
					setAttributeValue(getAttributeDescriptor(), uploadedBinary);
				}
			}
		});

		// The current value is pushed into the dialog after open returns; this works because open
		// does not block. When the attribute is null, the dialog keeps its own initial state.
		ILongBinary binary = (ILongBinary) getAttributeValue(getAttributeDescriptor());
		if (binary != null) {
			dialog.setLongBinary(binary);
		}
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		ILongBinary binary = (ILongBinary) getAttributeValue(getAttributeDescriptor());
		// A null value opens no dialog at all.
		if (binary != null) {
			new ViewBinaryDialog(parentShell, getDialogTitle(), binary, getLocaleContext().getLocale()).open();
		}
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// In editable mode the button is always shown. In read-only mode it is hidden when compact
		// mode is on or there is no value. For example, read-only, not compact and non-empty shows
		// it.
		if (isReadOnly() && (isCompactModeEnabled() || isValueEmpty())) {
			return false;
		}
		return true;
	}

	@Override
	public void dispose() {
		// binding is null if createMainControl never ran.
		if (binding != null) {
			binding.dispose();
		}
		super.dispose();
	}

}
