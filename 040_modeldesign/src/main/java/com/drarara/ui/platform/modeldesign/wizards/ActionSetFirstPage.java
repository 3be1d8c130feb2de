/*
 * Action set wizard page that shows three metadata components (autoCalc, name and label) and,
 * after them, a labelled checkbox. The owning wizard reads that checkbox through
 * isCreateDefaultActions when it finishes. Both the component list and the focused component are
 * resolved lazily from the UI metamodel.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * First page of the {@link ActionSet} creation wizard.
 */
public class ActionSetFirstPage extends AbstractDomainWizardPage<ActionSet> {

	/**
	 * Filled on the first getComponents call and reused afterwards.
	 */
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	private Button defaultCheckButton;

	/**
	 * Action set wizard page constructor.
	 */
	protected ActionSetFirstPage() {
		super(ActionSet.class);
		setTitle(Messages.getString("ActionSetWizard_FirstPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("ActionSetWizard_FirstPage_Description", RWT.getLocale()));
	}

	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mComponentDefs.add(uiMetaModel
					.getComponentDef("ActionSet.autoCalc"));
			// Going through getFocusedComponent puts the same Name definition instance in the list
			// and in the focus field, whichever method runs first.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel
					.getComponentDef("ActionSet.Label"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel
					.getComponentDef("ActionSet.Name");
		}
		return mFocusedComp;
	}
	
	@Override
	protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) {
		Label createDefaultActionsLabel = getToolkit().createLabel(genericComponentComposite,
				Messages.getString("ActionSetWizard_FirstPage_CreateDefaultActionsLabel", RWT.getLocale()));
		createDefaultActionsLabel.setToolTipText(Messages.getString("ActionSetWizard_FirstPage_CreateDefaultActionsDescription", RWT.getLocale()));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(createDefaultActionsLabel);
		getToolkit().adapt(createDefaultActionsLabel);
		// The checkbox has no text of its own; the label beside it carries the caption and the
		// tooltip.
		defaultCheckButton = getToolkit().createButton(genericComponentComposite, null, SWT.CHECK);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(defaultCheckButton);
	}

	public boolean isCreateDefaultActions() {
		// defaultCheckButton is set only in createControlAfterMDAComps, so this throws
		// NullPointerException if called before the page control is created.
		return defaultCheckButton.getSelection();
	}

}
