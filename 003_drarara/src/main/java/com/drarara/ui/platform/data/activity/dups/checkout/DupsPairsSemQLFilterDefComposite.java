/*
 * Shows a filter editor for duplicate-pair searches: a SemQL condition editor, plus a checkbox
 * that chooses whether all pairs or any pair must match. The constructor stores the providers and
 * builds the widgets. setFilter then links them to a DupsPairsSemQLConditionBuilder: the checkbox
 * writes the condition type straight to the builder, and data binding copies the editor text into
 * the builder's condition property. setFilter must run before the user toggles the checkbox,
 * because the listener uses the builder that setFilter installs.
 */
package com.drarara.ui.platform.data.activity.dups.checkout;

import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsSemQLConditionBuilder;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class DupsPairsSemQLFilterDefComposite extends FilterDefinitionComposite {

  private Button matchAllPairsCheckbox;
  private ExpressionEditorViewer expressionViewer;
  private ISemQLAttributeLabelProvider mSemQLAttrLabelProvider;
  private ISemQLAttrProvider dupsConditionAttrProvider;
  private final IFunctionProvider functionProvider;
  private final IBindVariableProvider bindVariableProvider;
  private DupsPairsSemQLConditionBuilder conditionBuilder;

  private Binding conditionBinding;
  private IObservableValue conditionObservable;

  public DupsPairsSemQLFilterDefComposite(Composite pParent, ISemQLAttrProvider pSemQLAttrProvider,
          ISemQLAttributeLabelProvider pSemQLAttrLabelProvider, IFunctionProvider pFunctionProvider,
          IBindVariableProvider pBindVariableProvider) {
	
    super(pParent, SWT.NONE);

    functionProvider = pFunctionProvider;
    bindVariableProvider = pBindVariableProvider;
    dupsConditionAttrProvider = pSemQLAttrProvider;
    mSemQLAttrLabelProvider = pSemQLAttrLabelProvider;
    // Runs after the providers are assigned, because the expression viewer is built from them.
    createContent(this);
  }

  protected final void createContent(Composite pThis) {

    GridLayoutFactory.fillDefaults().margins(10, 5).applyTo(pThis);

    // The viewer is set up for CONDITION elements and offers attributes from the
    // duplicate-condition provider, shown with the given label provider.
    expressionViewer = new ExpressionEditorViewer(dupsConditionAttrProvider,
            functionProvider, bindVariableProvider, mSemQLAttrLabelProvider, null, SemQLParser.ElementType.CONDITION, false);
    expressionViewer.setSemQLElementType(SemQLParser.ElementType.CONDITION);
    Control mainControl = expressionViewer.createContent(pThis);
    // The editor grabs space in both directions, while the options group below grabs only
    // horizontally, so the editor takes the leftover height.
    GridDataFactory.fillDefaults().grab(true, true).applyTo(mainControl);

    Group optionsGroup = new Group(pThis, SWT.BORDER);
    optionsGroup.setText(Messages.getString("DupsCheckoutSearch_AdditionalFilterOptionsGroup_Text",
            getLocaleContext().getLocale()));
    GridLayoutFactory.fillDefaults().applyTo(optionsGroup);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(optionsGroup);

    matchAllPairsCheckbox = new Button(optionsGroup, SWT.CHECK);
    matchAllPairsCheckbox.setText(Messages.getString("DupsCheckoutSearch_AllDuplicatesPairMustMatch_Text",
            getLocaleContext().getLocale()));

    GridDataFactory.fillDefaults().applyTo(pThis);

    matchAllPairsCheckbox.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {

        super.widgetSelected(e);
        // Checked maps to ALL and unchecked to ANY; this writes to the builder directly, not
        // through the data binding, so conditionBuilder must already be set.
        conditionBuilder.setConditionType(matchAllPairsCheckbox.getSelection() ? DupsPairsCondition.ConditionType.ALL
                : DupsPairsCondition.ConditionType.ANY);
      }
    });
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite#dispose()
   */
  @Override
  public void dispose() {

    super.dispose();

    // Releases the observable and binding that setFilter created, which super.dispose does not
    // track here.
    disposeBindings();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite
   * #setFilter(com.drarara.mdm.dataui.filtering.QueryConditionBuilder)
   */
  @Override
  public void setFilter(QueryConditionBuilder pQueryFilterConditionBuilder) {

    // Detaches the editor from any previous builder first, so later edits no longer reach the old
    // filter.
    disposeBindings();
    // The filter must be a DupsPairsSemQLConditionBuilder, or this cast throws ClassCastException.
    conditionBuilder = (DupsPairsSemQLConditionBuilder) pQueryFilterConditionBuilder;

    // Any condition type other than ALL shows the box unchecked.
    matchAllPairsCheckbox.setSelection(conditionBuilder.getConditionType() == DupsPairsCondition.ConditionType.ALL);

    // PojoObservables reaches the property by name through its getter and setter, so the builder
    // must expose dupsPairsSemQLCondition as a bean property.
    conditionObservable = PojoObservables.observeValue(conditionBuilder,
            "dupsPairsSemQLCondition");
    IValidator expressionValidator = expressionViewer.getExpressionValidator();
    UpdateValueStrategy updateStrategey = new UpdateValueStrategy();
    // The validator is applied only from editor to model: text that fails it is not written into
    // the builder, and the model-to-editor direction uses the default strategy because null is
    // passed.
    updateStrategey.setBeforeSetValidator(expressionValidator);
    conditionBinding = getDataBindingContext().bindValue(
            expressionViewer.createExpressionTextObservable(), conditionObservable, updateStrategey,
            null);
  }

  private void disposeBindings() {

    // The fields are nulled after disposal, so both setFilter and dispose can call this repeatedly
    // without disposing anything twice.
    if (conditionObservable != null) {
      conditionObservable.dispose();
      conditionObservable = null;
    }

    if (conditionBinding != null) {
      conditionBinding.dispose();
      conditionBinding = null;
    }
  }
  /*
   * (non-Javadoc)
   * 
   * @see
   * com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite#setReadonly(boolean
   * )
   */
  @Override
  public void setReadonly(boolean pReadonly) {

    // Read-only mode disables both the editor and the checkbox, so neither the condition nor its
    // type can change.
    matchAllPairsCheckbox.setEnabled(!pReadonly);
    expressionViewer.setEnabled(!pReadonly);
  }
}
