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
 * The SemQLMatcherPageViewer is dedicated to SemQL-based Matchers.
 */
public class SemQLMatcherPageViewer extends AbstractUIPageViewer {

	private UITableSectionViewer mBinningSection;
	private UIFormSectionViewer mMatchingSection;
	private UIFormSectionViewer mDescriptionSection;

	public SemQLMatcherPageViewer(MDAUIComponentContext pContext, UIPageDef pComponentDef) {
		super(pContext, pComponentDef);
	}

	@Override
	protected void doCreateContent(Composite pPageComposite) {
		mDescriptionSection = createFormSectionViewer("FormSection_SemQLMatcher_Description");
		mDescriptionSection.createContent(pPageComposite);

		// The binning table sits between the description and matching forms. The order of these
		// createContent calls fixes the layout order.
		final UINavNodeDef uiNavaNode = getNavNodeDef("Node_AbstractMatcher_BinningExpressions");
		this.mBinningSection = createTableSectionViewer("TableSection_MatcherBinningExpression_Binning", uiNavaNode,
				100);
		// Binning expressions are edited in place, not by opening an editor on double-click.
		mBinningSection.setOpenEditorOnDoubleClickedSubject(false);

		// Set before createContent so that the customizer applies when columns are built.
		mBinningSection.setTableSectionCustomizer(new MatchingBinningExpressionSectionCustomizer(getContext()));

		mBinningSection.createContent(pPageComposite);

		mMatchingSection = createFormSectionViewer("FormSection_SemQLMatcher_Matching");
		mMatchingSection.createContent(pPageComposite);

	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {
		mDescriptionSection.setInput(pInput);
		mBinningSection.setInput(pInput);
		mMatchingSection.setInput(pInput);
	}

}
