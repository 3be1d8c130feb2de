/*
 * Wizard page that shows two metamodel-defined components of a consolidator attribute: the custom
 * ranking expression editor and the SkipNulls setting. Both are created in createControl by the
 * WizardPageViewer passed to the constructor, and released in dispose.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.ui.commons.mda.widgets.UIExpressionTextViewer;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class DefineFLCCustomRankingPage extends WizardPage
{

	private UIMetaModel mMetaModel;
	private WizardPageViewer mWizardPageViewer;
	

	// Sub-viewers
	private UIExpressionTextViewer customRankingViewer = null;
	private AbstractUIComponentViewer<?, IDomainSubject> skipNullsCompViewer;

	public DefineFLCCustomRankingPage(UIMetaModel pMetaModel, WizardPageViewer pWizardPageViewer)
	{
		super("CustomRankingExpression");
		mMetaModel = pMetaModel;
		mWizardPageViewer = pWizardPageViewer;
	}

	@Override
	public void createControl(Composite pParent)
	{

		// Create the composite that will wrap all the components
		Composite pageComposite = new Composite(pParent, SWT.NONE);
		pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));
		setControl(pageComposite);

		// The inner composite holds the components. Its GridData fills horizontally but does not
		// grab extra vertical space.
		Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
		componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));


		// Create the components
		final UIComponentDef customRankingExpressionCompDef = mMetaModel.getComponentDef("ConsolidatorAttribute.CustomRankingExpression");
		// The cast requires the ConsolidatorAttribute.CustomRankingExpression component def to
		// yield a UIExpressionTextViewer, otherwise a ClassCastException is thrown here.
		// setNbLine(13) is then applied to the expression editor.
		customRankingViewer = (UIExpressionTextViewer) mWizardPageViewer.createComponent(componentsComposite, customRankingExpressionCompDef);
		customRankingViewer.setNbLine(13);
		
		final UIComponentDef skipNullsCompDef = mMetaModel.getComponentDef("ConsolidatorAttribute.SkipNulls");
		skipNullsCompViewer = mWizardPageViewer.createComponent(componentsComposite, skipNullsCompDef);
	}
	
	@Override
	public void dispose()
	{
		// The null checks cover a page disposed before createControl ran. Sub-viewers are disposed
		// before super.dispose().
		if (customRankingViewer !=null) customRankingViewer.dispose();
		if (skipNullsCompViewer !=null) skipNullsCompViewer.dispose();
		super.dispose();
	}
	

}
