/*
 * Lets a user edit a domain object's property as free text in a multi-line input dialog, where the
 * property is picked by a UI component definition resolved at construction. openDialog reads the
 * current value through the bean property name, shows it, and writes the dialog value back through
 * that same nested property. The dialog message is a localized title built from the property
 * label, the class label and the object's string form.
 */
package com.drarara.ui.platform.modeldesign.widgets.semql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TextEditExpressionHelper implements IEditExpressionHelper<IDomainSubject> {

	private final String propName;
	private final UIMetaModel uiMetaModel;
	private UIPropComponentDef componentDef;

	/**
	 * The component ID must resolve to a UIPropComponentDef because of the cast; its bean property
	 * name is cached for every read and write.
	 */
	public TextEditExpressionHelper(UIMetaModel uiMetaModel, String pComponentID) {
		this.componentDef = (UIPropComponentDef) uiMetaModel.getComponentDef(pComponentID);
		this.propName = componentDef.getBeanPropName();
		this.uiMetaModel = uiMetaModel;
	}

	@Override
	public boolean openDialog(Shell parentShell, IDomainSubject item, boolean enabled) {
		InputDialog dialog = new InputDialog(parentShell, Messages.getString("TextEditExpressionHelper_Title", RWT.getLocale()), //$NON-NLS-1$
				getEditorTitle(item), getExpressionText(item), null) {
			@Override
			protected int getInputTextStyle() {
				// When editing is disabled the text stays visible but read-only, so the expression
				// can be viewed and not changed.
				return enabled ? SWT.MULTI | SWT.BORDER : SWT.MULTI | SWT.BORDER | SWT.READ_ONLY;
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Control control = super.createDialogArea(parent);
				GridData gd = (GridData) this.getText()
						.getLayoutData();
				// The cast requires the text field's layout data to be GridData; a height hint of
				// 150 gives the multi-line field room.
				gd.heightHint = 150;
				return control;
			}
		};

		// Both conditions must hold, so a read-only dialog closed with OK still returns false and
		// leaves the property untouched.
		if (dialog.open() == Window.OK && enabled) {
			setExpressionText(item, dialog.getValue());
			return true;
		}

		return false;
	}

	private String getEditorTitle(IDomainSubject pDblickedITem) {
		Locale locale= RWT.getLocale();
		String propLabel = componentDef.getLabel(locale);
		String classLabel = this.uiMetaModel.getMetaModel().getClassLabel(pDblickedITem.getClass(), locale);
		String dn = pDblickedITem.toString();
		// Reuses the SemQL helper's title key, passing property label, class label and toString as
		// its three arguments.
		return Messages.getString("MDEditSemQLExpressionHelper_Title", RWT.getLocale(), propLabel, classLabel, dn);
	}

	private void setExpressionText(IDomainSubject pDblClickedItem, String pExpressionText) {
		InvocationUtils.setNestedProperty(pDblClickedItem, this.propName, pExpressionText);
	}

	/**
	 *
	 * Fonction d'accès à l'expression de l'objet passé en
	 * paramètre.
	 *
	 * @param pDblClickedItem Objet dont on veut éditer l'expression.
	 * @return le <code>String</code> correspondant à l'expression.
	 */
	private String getExpressionText(IDomainSubject pDblClickedItem) {
		return (String) InvocationUtils.getNestedProperty(pDblClickedItem, this.propName);
	}

}
