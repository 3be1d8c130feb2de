/*
 * Provides a SemQL condition editor for filtering duplicate records. An expression editor viewer
 * set to the CONDITION element type fills the composite, and its text is bound to a writable
 * string value through a data binding context that uses the viewer's own validator. Callers read
 * the condition directly from the viewer and collect validation status from the binding context.
 * dispose releases that context before the widget itself.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Defines the filtering of the dups records using an advanced semQL condition
 */
public class WithDupsAdvancedFilterDefComposite extends WithDupsFilterDefComposite{

    private ExpressionEditorViewer mExpressionViewer;
    private IDataAccessContext mDataAccessContext;
    private ISemQLAttributeLabelProvider mSemQLAttrLabelProvider;
    private ISemQLAttrProvider mAttrProvider;
    private DataBindingContext mDBC;
    /**
     * Binding target that starts empty and only receives text that passes validation; getCondition
     * reads the viewer, not this value.
     */
    private WritableValue mCondition = new WritableValue("",String.class);

    public WithDupsAdvancedFilterDefComposite(Composite pStackedLayoutComposite, 
            IDataAccessContext pContext,
            ISemQLAttrProvider pAttrProvider,
            ISemQLAttributeLabelProvider pSemQLAttrLabelProvider) {
        super(pStackedLayoutComposite);
        this.mDataAccessContext = pContext;
        this.mAttrProvider = pAttrProvider;
        this.mSemQLAttrLabelProvider = pSemQLAttrLabelProvider;
        // Called from the constructor, so the three fields it uses must be assigned above it; a
        // subclass override would run before that subclass's own fields are initialized.
        createContent(this);
    }

    /**
     * Fills the composite with an expression viewer to define the condition
     * @param pThis
     */
	protected void createContent(Composite pThis)	{

        // Created first because the binding below registers with it, and dispose relies on it
        // being non-null once content exists.
        this.mDBC = new DataBindingContext();

        //GridLayout
        GridLayout layout = new GridLayout();
        // Zero margins let the viewer take the composite's full area.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        pThis.setLayout(layout);


        // Condition Attribute
        this.mExpressionViewer = new ExpressionEditorViewer(
                this.mAttrProvider, 
                this.mDataAccessContext.getFunctionProvider(),
                this.mDataAccessContext.getBindVariableProvider(),
                this.mSemQLAttrLabelProvider,
                null, SemQLParser.ElementType.CONDITION, false);
        this.mExpressionViewer.setSemQLElementType(SemQLParser.ElementType.CONDITION);
        Composite viewerCompo  = this.mExpressionViewer.createContent(pThis);
        viewerCompo .setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // control value updates based on the viewer's validator
        IValidator expressionValidator = this.mExpressionViewer.getExpressionValidator();
        UpdateValueStrategy updateStrategey = new UpdateValueStrategy();
        // The validator runs before each value is set; text that fails it leaves mCondition
        // unchanged and appears as an error status through getValidationStatusProviders.
        updateStrategey.setBeforeSetValidator(expressionValidator);
        this.mDBC.bindValue(this.mExpressionViewer.createExpressionTextObservable(), this.mCondition, updateStrategey, null);

    }

    @Override
    public String getCondition() {
        // Returns the viewer's current text, even when that text fails validation.
        return this.mExpressionViewer.getExpression();
    }

    public void setCondition(String pCondition) {
        // Writes into the viewer; the binding then pushes the text to mCondition if it passes
        // validation.
        this.mExpressionViewer.setExpression(pCondition);
    }


    @Override
    public IObservableList getValidationStatusProviders() {
        return this.mDBC.getValidationStatusProviders();
    }

    @Override
    public void dispose() {
        // mDBC is assigned only in createContent, so it is null if construction stopped earlier.
        if ( this.mDBC != null ){
            this.mDBC.dispose();
        }
        super.dispose();
    }
}
