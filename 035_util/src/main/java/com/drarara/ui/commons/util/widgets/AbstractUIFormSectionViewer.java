/*
 * Base class for a collapsible form section that holds child viewers and passes its input to them.
 * createSectionContent must come first: it creates the section with a twistie and title bar,
 * applies mExpanded, and returns a client composite laid out in mNumCol columns. For each input,
 * the stored expansion for getId() is read from doGetEditorStatus and applied. Every expansion the
 * user makes is written back to that status.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.ui.commons.util.MnemonicUtil;
import com.drarara.ui.commons.util.preferences.editor.EditorStatus;
import com.drarara.ui.commons.util.preferences.editor.SectionStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public abstract class AbstractUIFormSectionViewer<U, V> extends AbstractUIComponentViewer<U, V> {

	protected org.eclipse.ui.forms.widgets.Section mSection;
	/**
	 * Subclasses fill this list; doSetInput and dispose act only on the viewers in it.
	 */
	protected List<AbstractUIComponentViewer<?, V>> mChildComponents = new ArrayList<AbstractUIComponentViewer<?, V>>();
	protected boolean mExpanded;
	/** The stored expansion state of the editor that shows the current input, if it keeps one. */
	protected EditorStatus mEditorPref;
	private int mNumCol;

	/**
	 * pNumCol is the column count of the client grid, and pExpanded is the state used until a
	 * stored status applies.
	 */
	protected AbstractUIFormSectionViewer(UICompContext pConfig, U pComponentDef, int pNumCol, boolean pExpanded) {
		super(pConfig, pComponentDef);
		mExpanded = pExpanded;
		mNumCol = pNumCol;
	}

	protected abstract String getId();

	protected Composite createSectionContent(Composite pParent, String pSectionLabel) {
		mSection = getContext().createSection(pParent, ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
		mSection.setExpanded(mExpanded);
		mSection.setText(MnemonicUtil.escapeMnemonic(pSectionLabel));
		mSection.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent pE) {
				doExpansionStateChanged(pE);
			}
		});
		mSection.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
		Composite sectionComposite = getContext().createComposite(mSection);
		mSection.setClient(sectionComposite);
		sectionComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(mNumCol, 0));
		return sectionComposite;
	}

	/**
	 * Records the new expansion state of the section in the editor status of the input.
	 */
	protected void doExpansionStateChanged(ExpansionEvent pE) {
		if (mEditorPref != null) {
			mEditorPref.setSectionStatus(getId(), pE.getState());
		}
	}

	/**
	 * @return the editor status in which the expansion of the sections showing the input is kept;
	 *         null where the viewer keeps none (the section then opens as its definition says)
	 */
	protected EditorStatus doGetEditorStatus(V pInput) {
		return null;
	}

	@Override
	protected void doSetInput(V pInput) {
		// Until createSectionContent has run there is no section, so neither the stored expansion
		// nor the children are updated.
		if (mSection != null) {
			mEditorPref = doGetEditorStatus(pInput);
			final SectionStatus status = mEditorPref == null ? null : mEditorPref.getSectionStatus(getId());
			// Without a stored status the section keeps its current state, and setExpanded is
			// called only when the stored state differs from it.
			if (status != null && status.isExpanded() != mSection.isExpanded()) {
				mSection.setExpanded(status.isExpanded());
			}

			for (AbstractUIComponentViewer<?, V> viewer : mChildComponents) {
				viewer.setInput(pInput);
			}
		}

	}

	@Override
	public Control getControl() {
		return mSection;
	}

	public List<AbstractUIComponentViewer<?, V>> getChildComponents() {
		return mChildComponents;
	}

	@Override
	public void dispose() {
		// Children are disposed before this viewer's own bindings and enabled observable.
		for (AbstractUIComponentViewer<?, V> component : mChildComponents) {
			component.dispose();
		}
		super.dispose();
	}

	public void setExpanded(boolean pExpanded) {
		mSection.setExpanded(pExpanded);
	}

	@Override
	public void setVisible(boolean pVisible) {
		// Excluding the hidden section from its GridData stops the grid from reserving space for
		// it.
		if (mSection != null) {
			mSection.setVisible(pVisible);
			GridData data = (GridData) mSection.getLayoutData();
			data.exclude = !pVisible;
		}
	}

}
