/*
 * Panel for editing a complex filter as one SemQL condition text. An ExpressionEditorViewer in
 * condition mode fills the panel. Its text is bound to the condition property of the current
 * ComplexFilter through the inherited data binding context, using the editor's own validator.
 * bindConditionToFilterPojo holds at most one binding at a time and disposes the old one before
 * binding again.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.preferences.userfilters.ComplexFilter;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ComplexFilterDefinitionComposite extends FilterDefinitionComposite {
	private ComplexFilter mFilter;

	private ExpressionEditorViewer mExpressionEditorViewer;

	private Binding mConditionBinding;

	private SemQLDataAccessAttrProvider mSemQLAttributeProvider;

	private IValidator mExpressionValidator;

	private IDataAccessContext mDataAccessContext;

	private ISemQLAttributeLabelProvider mSemQLAttributeLabelProvider;
	
	/**
	 * The providers must be set before initControl, because the editor is built from them.
	 */
	public ComplexFilterDefinitionComposite(IDataAccessContext pDataAccessContext,Composite pParent, int pStyle, SemQLDataAccessAttrProvider pSemQLAttributeProvider, ISemQLAttributeLabelProvider pSemQLAttributeLabelProvider) {
		super(pParent, pStyle);
		this.mSemQLAttributeProvider = pSemQLAttributeProvider;
		this.mDataAccessContext = pDataAccessContext;
		this.mSemQLAttributeLabelProvider = pSemQLAttributeLabelProvider;
		initControl();
	}

	@Override
	public void setFilter(QueryConditionBuilder pFilter) {
		if(pFilter instanceof ComplexFilter) {
			this.mFilter = (ComplexFilter) pFilter;
			bindConditionToFilterPojo();
		}
		this.mFilter = null;
	}

	/**
	 * Uses 10-pixel horizontal and 5-pixel vertical margins. The editor's validator is kept for
	 * the binding. At construction no filter is set yet, so the bind call here creates no binding.
	 */
	private void initControl() {
		GridLayoutFactory.fillDefaults().margins(10, 5).applyTo(this);
		this.mExpressionEditorViewer = new ExpressionEditorViewer(mSemQLAttributeProvider, mDataAccessContext.getFunctionProvider(), mDataAccessContext.getBindVariableProvider(), mSemQLAttributeLabelProvider, null,
				SemQLParser.ElementType.CONDITION, false);
		this.mExpressionEditorViewer.setSemQLElementType(SemQLParser.ElementType.CONDITION);
		Composite control = this.mExpressionEditorViewer.createContent(this);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.mExpressionValidator = this.mExpressionEditorViewer.getExpressionValidator();
		bindConditionToFilterPojo();
	}

	/**
	 * The before-set validator runs on text-to-model updates only, so a condition that fails
	 * validation is not written to the filter. Model-to-text updates use the default strategy,
	 * since null is passed.
	 */
	private void bindConditionToFilterPojo() {
		if (this.mConditionBinding != null) {
			this.mConditionBinding.dispose();
			this.mConditionBinding = null;
		}
		if (this.mFilter != null) {
			UpdateValueStrategy updateStrategey = new UpdateValueStrategy();
			updateStrategey.setBeforeSetValidator(this.mExpressionValidator);
			this.mConditionBinding =getDataBindingContext().bindValue(this.mExpressionEditorViewer.createExpressionTextObservable(), PojoObservables.observeValue(this.mFilter, "condition"), updateStrategey, null);//$NON-NLS-1$
		}
	}

	@Override
	public boolean setFocus() {
		return this.mExpressionEditorViewer.setFocus();
	}

	/**
	 * Read-only is done by disabling the editor, which also blocks edits that would reach the
	 * bound filter.
	 */
	@Override
	public void setReadonly(boolean readonly) {
		this.mExpressionEditorViewer.setEnabled(!readonly);
	}
}
