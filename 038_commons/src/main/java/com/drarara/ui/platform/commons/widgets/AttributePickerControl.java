package com.drarara.ui.platform.commons.widgets;

import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.InvalidSemQLQualifiedNameException;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.ui.commons.util.databinding.AfterSetUpdateValueStrategy;
import com.drarara.ui.platform.commons.dialog.AttributePickerDialog;
import com.drarara.ui.platform.commons.i18n.Messages;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A widget that allows {@link SemQLAttributeExpression attribute} selection
 * using an {@link AttributePickerDialog}.
 * <p>
 * Selects the attribute full qualified name (dotted path) in the first mode or
 * the attribute {@link SemQLAttributeExpression} instance directly.<br>
 * The {@link #setText(String) text is settable} but it must be a fully
 * {@link SemQLAttrExpressionUtil#resolveScalarAttribute(SemQLAttributeExpressionProvider, String)
 * qualified attribute}<br>
 * 
 */
public class AttributePickerControl extends Composite {

  /** ISemQLAttributeLabelProvider. */
  private final ISemQLAttributeLabelProvider mLabelProvider;

  /** SemQLAttributeExpressionProvider. */
  private final SemQLAttributeExpressionProvider mSemQLAttributeExpressionProvider;

  /** Text. */
  private Text mText;

  /** WritableValue. */
  private final WritableValue mAttributeName = new WritableValue("", String.class);

  /** the associated SemQLAttributeExpression of the attribute expression selected. */
  private final WritableValue mAttribute = new WritableValue(null, SemQLAttributeExpression.class);

  /** DataBindingContext. */
  private final DataBindingContext mDataBindingContext;

  /** boolean. */
  private boolean mDisposeDataBindingContext = false;

  /** IValidator. */
  private IValidator mAttributeNameValidator;

  /** Binding. */
  private Binding mAttributeNameBinding;

  /** ControlDecorationSupport. */
  private ControlDecorationSupport mControlDecoSupport;

  /** IObservableValue. */
  private IObservableValue mTextObservable;

  /** flag to indicate that we want the autocompletion to be supported for this field. */
  private final boolean mEnableContentProposal = true;

  /** GridData. */
  private final GridData mTextLayoutData;

  /**
   * Constructor.
   * 
   * @param pParent Composite
   * @param pAttributeProvider SemQLAttributeExpressionProvider
   * @param pLabelProvider ISemQLAttributeLabelProvider
   * @param pLayoutData GridData
   * @param pDataBindingContext DataBindingContext
   */
  public AttributePickerControl(final Composite pParent, final SemQLAttributeExpressionProvider pAttributeProvider,
      final ISemQLAttributeLabelProvider pLabelProvider, final GridData pLayoutData,
      final DataBindingContext pDataBindingContext) {
    // All fields must be set before initControls, because it reads the provider, the layout data
    // and the binding context.
    super(pParent, SWT.NONE);
    mSemQLAttributeExpressionProvider = pAttributeProvider;
    mLabelProvider = pLabelProvider;
    mTextLayoutData = pLayoutData;
    mDataBindingContext = pDataBindingContext;
    initControls();
  }

  /**
   * Default constructor.<br>
   * This constructor creates a dedicated {@link DataBindingContext}
   * 
   * @param pParent the widget parent
   * @param pAttributeProvider the expression provider for the attribute selection dialog
   * @param pLabelProvider the label provider for the attribute selection dialog
   */
  public AttributePickerControl(final Composite pParent, final SemQLAttributeExpressionProvider pAttributeProvider,
      final ISemQLAttributeLabelProvider pLabelProvider) {
    this(pParent, pAttributeProvider, pLabelProvider, new GridData(GridData.FILL_HORIZONTAL),
        new DataBindingContext());
    // Only the context created here is owned by this control and disposed with it; a context
    // passed in belongs to the caller.
    mDisposeDataBindingContext = true;
  }

  /**
   * The text to set in the input field.
   * <p>
   * It must be a fully {@link SemQLAttrExpressionUtil#resolveScalarAttribute(SemQLAttributeExpressionProvider, String)
   * qualified attribute}
   * 
   * @param pText the text to set in the input field
   */
  public void setText(final String pText) {
    // The binding is null while the constructor runs, so the model value is set first and the text
    // is pushed only after binding exists.
    mAttributeName.setValue(pText);
    if (mAttributeNameBinding != null) {
      mAttributeNameBinding.updateModelToTarget();
    }
  }

  /**
   * initControls.
   */
  private void initControls() {
    // Two columns: the text field and the "..." picker button.
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginRight = 0;
    layout.marginLeft = 7;
    layout.marginHeight = 0;
    setLayout(layout);

    this.mText = new Text(this, SWT.BORDER);
    mText.setLayoutData(mTextLayoutData);
    if (mEnableContentProposal) {
      initContentProposal();
    }

    final Button picker = new Button(this, SWT.NONE);
    final GridData pickerLayoutData = new GridData();
    picker.setLayoutData(pickerLayoutData);
    picker.setText("...");
    picker.setToolTipText(Messages.getString("AttributePickerControl_SelectAttribute", RWT.getLocale()));

    // Besides validating, this keeps mAttribute in step with the name: the resolved expression on
    // success, null on failure. Null text is resolved as "".
    mAttributeNameValidator = new IValidator() {
      @Override
      public IStatus validate(final Object pValue) {
        try {
          final String attrName = pValue == null ? "" : (String) pValue;
          final SemQLAttributeExpression semQLAttr = SemQLAttrExpressionUtil.resolveScalarAttribute(
              mSemQLAttributeExpressionProvider, attrName);
          AttributePickerControl.this.mAttribute.setValue(semQLAttr);
          return ValidationStatus.ok();
        } catch (final InvalidSemQLQualifiedNameException e) {
          AttributePickerControl.this.mAttribute.setValue(null);
          return ValidationStatus.error(Messages.getString(
              "AttributePickerControl_InvalidSemQLQualifiedName", RWT.getLocale()));
        }
      }
    };

    // Init data binding

    mTextObservable = (IObservableValue) SWTObservables.observeText(mText, SWT.Modify);
    // Must run after the validator and the text observable exist, because the binding uses both.
    databindingSupport();

    picker.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent pE) {

        final AttributePickerDialog dialog = new AttributePickerDialog(getShell(), Messages.getString(
            "AttributePickerControl_SelectAttribute", RWT.getLocale()),
            AttributeExpressionType.SCALAR.attributeExpressionFilter, mText.getText(),
            mSemQLAttributeExpressionProvider, mLabelProvider);
        final int res = dialog.open();
        if (res == Window.OK) {
          // Sets the widget text, which flows into the model through the binding and runs
          // validation.
          mText.setText(dialog.getAttributeQualifiedName());
        }
      }
    });

  }

  /**
   * databindingSupport.
   */
  private void databindingSupport() {
    // Both directions use the same validator, so a value set from the model also updates
    // mAttribute.
    final AfterSetUpdateValueStrategy toModelStrat = new AfterSetUpdateValueStrategy();
    toModelStrat.setAfterSetValidator(mAttributeNameValidator);
    final AfterSetUpdateValueStrategy toTargetStrat = new AfterSetUpdateValueStrategy();
    toTargetStrat.setAfterSetValidator(mAttributeNameValidator);

    mAttributeNameBinding = mDataBindingContext.bindValue(mTextObservable, mAttributeName,
        toModelStrat, toTargetStrat);

    // The decoration shows the validation error next to the text field.
    mControlDecoSupport = ControlDecorationSupport.create(mAttributeNameBinding, SWT.TOP | SWT.LEFT);
  }

  /**
   * Add a content proposal adapter to offer possible values to the user.
   */
  private void initContentProposal() {

    // Typing '.' opens proposals for the next path segment.
    final char[] autoActivationCharacters = new char[] { '.' };

    KeyStroke keyStroke = null;
    try {
      // If parsing fails the key stroke stays null, so only '.' opens proposals.
      keyStroke = KeyStroke.getInstance("Ctrl+Space");
    } catch (final ParseException e) {
      // no key stroke: only the auto activation characters trigger proposals
    }

    final ExpressionContentProposalProvider proposalProvider = new ExpressionContentProposalProvider(
        mSemQLAttributeExpressionProvider, null);

    final ContentProposalAdapter adapter = new ContentProposalAdapter(mText,
        new TextContentAdapter(), proposalProvider, keyStroke, autoActivationCharacters);

    // RWT sends only keys listed here to the server, so the same two triggers must be registered
    // for proposals to work.
    mText.setData(RWT.ACTIVE_KEYS, new String[] { "CTRL+SPACE", "." });
    adapter.setFilterStyle(ContentProposalAdapter.FILTER_NONE);
    // The accepted proposal replaces the whole text rather than being inserted at the caret.
    adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);

  }

  /**
   * @return the Binding instance for the source attribute name
   */
  public Binding getAttributeNameBinding() {
    return mAttributeNameBinding;
  }

  @Override
  public void dispose() {
    if (mDisposeDataBindingContext && mDataBindingContext != null) {
      mDataBindingContext.dispose();
    }
    // The text observable is disposed every time, even when the binding context belongs to the
    // caller.
    mTextObservable.dispose();
    super.dispose();
  }

  /**
   * Readonly ObservableValue monitoring the attribute name.
   * 
   * @return the attribute name value
   */
  public IObservableValue observeAttributeName() {
    // The wrapper does not dispose the underlying value when it is disposed.
    return new DecoratingObservableValue(mAttributeName, false);
  }

  /**
   * Readonly ObservableValue monitoring the {@link SemQLAttributeExpression}
   * equivalent to the attribute name.<br>
   * (Corresponds to the {@link #observeAttributeName() attribute name} converted to available
   * SemQLAttributeExpression using {@link SemQLAttributeExpressionProvider}.
   * 
   * @return the associated SemQLAttributeExpression
   */
  public IObservableValue observeSemQLAttr() {
    return new DecoratingObservableValue(mAttribute, false);
  }

  /**
   * Give the focus to the text input field of this control.
   * 
   * @return true if the focus could be given, false otherwise
   */
  public boolean setFocus() {
    return mText.forceFocus();
  }

  /**
   * Returns the SemQLAttributeExpression associated to the widget selected attribute if any.
   * 
   * @return SemQLAttributeExpression
   */
  public SemQLAttributeExpression getSemQLAttribute() {
    try {
      // Resolves again instead of reading mAttribute, so the result does not depend on when the
      // validator last ran.
      final String attrName = mAttributeName.getValue() == null ? "" : (String) mAttributeName.getValue();
      return SemQLAttrExpressionUtil
          .resolveScalarAttribute(mSemQLAttributeExpressionProvider, attrName);
    } catch (final InvalidSemQLQualifiedNameException e) {
      return null;
    }
  }

  /**
   * Drops the binding and its decoration before resetting the name, so clearing it shows no
   * validation error, then binds again.
   */
  public void clear() {
    mAttributeNameBinding.dispose();
    mControlDecoSupport.dispose();

    mAttributeName.setValue("");

    databindingSupport();

  }
}
