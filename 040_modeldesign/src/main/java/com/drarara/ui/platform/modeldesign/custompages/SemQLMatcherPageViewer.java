package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

/**
 * This page manages and displays a matching rule and binning expressions.
 * <p>
 * The SemQLMatcherPageViewer is dedicated to SemQL-based Matchers.
 */
public class SemQLMatcherPageViewer extends AbstractUIPageViewer {

	/**
	 * Binning section.
	 */
	private UITableSectionViewer mBinningSection;
	/**
	 * Matching section.
	 */
	private UIFormSectionViewer mMatchingSection;

	private UIFormSectionViewer mDescriptionSection;

	public SemQLMatcherPageViewer(MDAUIComponentContext pContext, UIPageDef pComponentDef) {
		super(pContext, pComponentDef);
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer#doCreateContent(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void doCreateContent(Composite pPageComposite) {
		// Sections are created in display order: description, then binning, then matching. Each
		// one appends to the same page composite.
		mDescriptionSection = createFormSectionViewer("FormSection_SemQLMatcher_Description"); //$NON-NLS-1$
		mDescriptionSection.createContent(pPageComposite);
		
		// The binning table sits between the description and matching forms. The order of these
		// createContent calls fixes the layout order.
		UINavNodeDef uiNavaNode = getNavNodeDef("Node_AbstractMatcher_BinningExpressions"); //$NON-NLS-1$
		// 100 is passed through to createTableSectionViewer; its meaning is defined by that
		// method.
		mBinningSection = createTableSectionViewer("TableSection_MatcherBinningExpression_Binning", uiNavaNode, 100); //$NON-NLS-1$
		// Double-clicking a binning row does not open an editor for it.
		// Binning expressions are edited in place, not by opening an editor on double-click.
		mBinningSection.setOpenEditorOnDoubleClickedSubject(false);
		// Set before createContent so that the customizer applies when columns are built.
		mBinningSection.setTableSectionCustomizer(new MatchingBinningExpressionSectionCustomizer(getContext()));
		mBinningSection.createContent(pPageComposite);

		mMatchingSection = createFormSectionViewer("FormSection_SemQLMatcher_Matching"); //$NON-NLS-1$
		mMatchingSection.createContent(pPageComposite);
		
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer#doSetInput(com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	protected void doSetInput(IDomainSubject pInput) {
		// All three sections get the same subject. doCreateContent must have run first, or these
		// fields are null.
		mDescriptionSection.setInput(pInput);
		mBinningSection.setInput(pInput);
		mMatchingSection.setInput(pInput);
	}
}
