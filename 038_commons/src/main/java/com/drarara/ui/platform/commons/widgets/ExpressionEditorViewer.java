/*
 * Builds an editing panel for SemQL text with pickers for attributes, functions and bind
 * variables, a table of parsing messages and a pane describing the element last picked. Every edit
 * to the text widget re-parses it with the parser entry point for the current element type. Each
 * parse refills the observable message list and status, and narrows the attribute picker to the
 * completion info at the caret. Panel visibility and sash positions are kept in observables and
 * numbers that write through into a dialog-settings section. Callers construct the viewer, may
 * call setExpression, then call createContent before any method that touches the text widget.
 */
package com.drarara.ui.platform.commons.widgets;

import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ParsingResult.CompletionInfo;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.Severity;
import com.drarara.platform.language.semql.parsing.ast.LineCharPosition;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.functions.FunctionSyntaxHelper;
import com.drarara.platform.language.semql.parsing.functions.FunctionSyntaxHelper.FunctionVariant;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.platform.commons.databinding.validation.SemQLValidator;
import com.drarara.ui.platform.commons.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * This class implements the Expression Editor.
 * It includes a tree viewer of the attributes, a tree of the SemQL functions,
 * a table of the BindVariables and a text widget to display the current
 * expression/condition.
 * 
 * This viewer is "incremental" and will analyze the SemQL expression after each
 * modification.
 *
 */
public class ExpressionEditorViewer {
	/**
	 * Keys inside the layout settings section. The height and width keys hold sash positions that
	 * the sash callbacks in createContent write back; the visible keys mirror the show observables
	 * through bindBooleanLayoutInfo.
	 */
	private static final String EXPRESSION_HEIGHT = "EXPRESSION_HEIGHT";
	private static final String ATTRIBUTES_VISIBLE = "ATTRIBUTES_VISIBLE";
	private static final String MESSAGES_VISIBLE = "MESSAGES_VISIBLE";
	private static final String DESCRIPTION_VISIBLE = "DESCRIPTION_VISIBLE";
	private static final String FUNCTIONS_VISIBLE = "FUNCTIONS_VISIBLE";
	private static final String VARIABLES_VISIBLE = "VARIABLES_VISIBLE";
	private static final String ATTRIBUTES_WIDTH = "ATTRIBUTES_WIDTH";
	/**
	 * Name of the section looked up or added under the parent settings, or used for a standalone
	 * section when no parent settings are given.
	 */
	private static final String EXPR_EDITOR_LAYOUT_SETTINGS = "EXPR_EDITOR_LAYOUT_SETTINGS";
	private static final String DESCRIPTION_HEIGHT = "DESCRIPTION_HEIGHT";
	/**
	 * Created in createExpressionComposite, so it stays null until createContent runs;
	 * setExpression and updateAttributeProvider check for that.
	 */
	private Text mExpressionText;
	/**
	 * Current text, kept in step with the widget by the modify listener; setExpression maps null
	 * to the empty string.
	 */
	private String mExpression = "";
	/**
	 * Drives the enabled state of the text widget and of the indent and unindent tool items
	 * through the binding context, and gates insertText so pickers cannot insert while disabled.
	 */
	private final IObservableValue<Boolean> mEnabled = new WritableValue(Boolean.TRUE, Boolean.class);
	private DataBindingContext mBindingContext;
	/**
	 * Chooses which parser entry point updateParsingResult calls and is handed to each new
	 * validator; starts as EXPRESSION.
	 */
	private ElementType mSemQLElementType = ElementType.EXPRESSION;
	private final SemQLAttributeExpressionProvider mSemQLAttrProvider;
	private final ISemQLAttributeLabelProvider mSemQLAttributesLabelProvider;
	/**
	 * Element last picked in any of the three pickers; only the latest pick from any of them is
	 * kept, and the description pane listens to it.
	 */
	private final WritableValue<Object> mSelectedElement = new WritableValue();
	/**
	 * Captured once at construction and used for every label and description lookup.
	 */
	private final Locale mLocale = RWT.getLocale();
	private final IFunctionProvider mFunctionProvider;
	/**
	 * Holds the undo and redo history of the text widget and exposes the observables that enable
	 * the undo and redo tool items.
	 */
	private final TextUndoSupport mUndoSupport = new TextUndoSupport();
	/**
	 * Messages of the latest parse; the message table shows this list through an observable
	 * content provider, and each parse clears and refills it.
	 */
	private final WritableList<SemQLParsingMessage> mParsingMessages = new WritableList(new ArrayList<>(),
			SemQLParsingMessage.class);
	/**
	 * Initial values of the show flags are replaced by the stored settings in initLayoutInfo,
	 * which runs from the constructor.
	 */
	private final IObservableValue<Boolean> mShowMessagesDetail = new WritableValue(Boolean.valueOf(false), Boolean.class);
	private final IObservableValue<Boolean> mShowFunctions = new WritableValue(Boolean.valueOf(true), Boolean.class);
	private final IObservableValue<Boolean> mShowBindVariables = new WritableValue(Boolean.valueOf(true), Boolean.class);
	private final IObservableValue<Boolean> mShowAttributes = new WritableValue(Boolean.valueOf(true), Boolean.class);
	private final IObservableValue<Boolean> mShowSelectedElementDescription = new WritableValue(Boolean.valueOf(true),
			Boolean.class);
	private final SemQLParser mSemQLParser;
	/**
	 * True when at least one of the three panels below the text is shown, so the lower sash part
	 * collapses only when functions, bind variables and messages are all hidden. ComputedValue
	 * tracks the observables read inside calculate, so it recomputes whenever one of the three
	 * toggles changes. The attribute and description panels are not counted because they sit in
	 * other sash parts.
	 */
	private final IObservableValue<Boolean> mBottomCompositeVisible = new ComputedValue(Boolean.class) {

		@Override
		protected Object calculate() {
			if (mShowMessagesDetail.getValue() || mShowFunctions.getValue() || mShowBindVariables.getValue()) {
				return true;
			}
			return false;
		}
	};
	/**
	 * Status of the latest parse combined with the mandatory rule; starts as OK and is rewritten
	 * by updateParsingMessages.
	 */
	private final IObservableValue<IStatus> mParsingStatus = new WritableValue(ValidationStatus.ok(), IStatus.class);
	private IDialogSettings mLayoutInfo;
	/**
	 * True only when the settings section already existed under the parent settings.
	 */
	private boolean mUserDefinedSettings;
	private final IBindVariableProvider mBindVariableProvider;
	private AttributePickerViewer mAttributeTreeViewer;
	/**
	 * Result of the latest parse; null until the first parse in createContent, then replaced on
	 * every text change.
	 */
	private ParsingResult<?> mParsingResult;

	/**
	 * @param pAttributesProvider
	 *            The filter/attributes provider
	 * @param pFunctionProvider
	 *            The function provider
	 * @param pBindVariableProvider
	 *            The Bind Variable provider
	 * @param pSemQLAttrLabelProvider
	 *            The Label provider for semql attributes
	 * @param pParentDialogSettings dialogSettings
	 * @param elementType
	 *            The kind of element edited (expression, condition...)
	 * @param mandatory
	 *            true if an empty expression is an error
	 */
	public ExpressionEditorViewer(final SemQLAttributeExpressionProvider pAttributesProvider,
			final IFunctionProvider pFunctionProvider, final IBindVariableProvider pBindVariableProvider,
			final ISemQLAttributeLabelProvider pSemQLAttrLabelProvider, final IDialogSettings pParentDialogSettings,
			ElementType elementType, boolean mandatory) {
		// The parser is built from the same three providers the pickers use, so validation and
		// completion see the same attributes, functions and bind variables.
		mSemQLAttrProvider = pAttributesProvider;
		mSemQLParser = new SemQLParser(mSemQLAttrProvider, pFunctionProvider, pBindVariableProvider);
		mSemQLAttributesLabelProvider = pSemQLAttrLabelProvider;
		mFunctionProvider = pFunctionProvider;
		mBindVariableProvider = pBindVariableProvider;
		this.elementType = elementType;
		this.mandatory = mandatory;
		// Settings are read here, before createContent reads the sash positions from them.
		initLayoutInfo(pParentDialogSettings);
	}

	/**
	 * @return true if the sash configuration is user defined (false if not
	 *         configured locally, true if the setting was loaded from the
	 *         dialogSettings)
	 */
	public boolean isUserDefinedSettings() {
		return mUserDefinedSettings;
	}

	/**
	 * Null before createContent; afterwards the result of the parse for the current widget text.
	 */
	public ParsingResult<?> getParsingResult() {
		return mParsingResult;
	}

	/**
	 * Three cases: no parent settings gives a standalone section; a parent without the section
	 * gets a new one and the settings count as not user defined; an existing section is reused.
	 * Defaults are then written only for missing keys, so stored values win. On a first open the
	 * description pane sits 80 pixels above the bottom, the attribute picker takes 30 percent of
	 * the width and the expression text 50 percent of its column.
	 */
	private void initLayoutInfo(final IDialogSettings pParentInfos) {
		if (pParentInfos == null) {
			mLayoutInfo = new DialogSettings(EXPR_EDITOR_LAYOUT_SETTINGS);
			mUserDefinedSettings = false;
		} else {
			mLayoutInfo = pParentInfos.getSection(EXPR_EDITOR_LAYOUT_SETTINGS);
			if (mLayoutInfo == null) {
				mLayoutInfo = pParentInfos.addNewSection(EXPR_EDITOR_LAYOUT_SETTINGS);
				mUserDefinedSettings = false;
			} else {
				mUserDefinedSettings = true;
			}
		}
		// Description height is a pixel offset from the bottom edge, see the FormAttachment built
		// in createContent.
		if (mLayoutInfo.get(DESCRIPTION_HEIGHT) == null) {
			mLayoutInfo.put(DESCRIPTION_HEIGHT, 80);
		}

		// Attribute width and expression height are percentage numerators over the default
		// denominator of 100.
		if (mLayoutInfo.get(ATTRIBUTES_WIDTH) == null) {
			mLayoutInfo.put(ATTRIBUTES_WIDTH, 30);
		}

		if (mLayoutInfo.get(EXPRESSION_HEIGHT) == null) {
			mLayoutInfo.put(EXPRESSION_HEIGHT, 50);
		}

		// Each visibility key gets its default before it is bound, so the binding starts from a
		// stored value.
		if (mLayoutInfo.get(DESCRIPTION_VISIBLE) == null) {
			mLayoutInfo.put(DESCRIPTION_VISIBLE, true);
		}
		bindBooleanLayoutInfo(mShowSelectedElementDescription, DESCRIPTION_VISIBLE);

		if (mLayoutInfo.get(ATTRIBUTES_VISIBLE) == null) {
			mLayoutInfo.put(ATTRIBUTES_VISIBLE, true);
		}
		bindBooleanLayoutInfo(mShowAttributes, ATTRIBUTES_VISIBLE);

		// The messages panel starts hidden by default; the other panels start shown.
		if (mLayoutInfo.get(MESSAGES_VISIBLE) == null) {
			mLayoutInfo.put(MESSAGES_VISIBLE, false);
		}
		bindBooleanLayoutInfo(mShowMessagesDetail, MESSAGES_VISIBLE);

		if (mLayoutInfo.get(FUNCTIONS_VISIBLE) == null) {
			mLayoutInfo.put(FUNCTIONS_VISIBLE, true);
		}
		bindBooleanLayoutInfo(mShowFunctions, FUNCTIONS_VISIBLE);

		if (mLayoutInfo.get(VARIABLES_VISIBLE) == null) {
			mLayoutInfo.put(VARIABLES_VISIBLE, true);
		}
		bindBooleanLayoutInfo(mShowBindVariables, VARIABLES_VISIBLE);
	}

	/**
	 * Copies the stored flag into the observable, then writes every later change back under the
	 * same key so toggles persist in the section.
	 */
	private void bindBooleanLayoutInfo(final IObservableValue<Boolean> pVisibleObservable, final String pSettingsKey) {
		pVisibleObservable.setValue(mLayoutInfo.getBoolean(pSettingsKey));
		pVisibleObservable.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				mLayoutInfo.put(pSettingsKey, pVisibleObservable.getValue());
			}
		});
	}

	public ElementType getSemQLElementType() {
		return mSemQLElementType;
	}

	/**
	 * Set the current ElementType used by the SemQLParser to parse the
	 * expression.
	 */
	public void setSemQLElementType(final ElementType pExpressionType) {
		// Only later parses use the new type; the current result and messages stay until the next
		// text change, and validators already handed out keep the type they were built with.
		mSemQLElementType = pExpressionType;
	}

	/**
	 * @return true if the SemQL parsing messages are currently displayed
	 */
	public boolean isShowMessagesDetail() {
		return mShowMessagesDetail.getValue();
	}

	/**
	 * Show/hide the area containing the SemQl parsing messages
	 */
	public void setShowMessagesDetail(final boolean pShowMessagesDetail) {
		// Besides the messages panel, this flag feeds the computed lower-area visibility and is
		// written to the settings.
		mShowMessagesDetail.setValue(pShowMessagesDetail);
	}

	/**
	 * Show/hide the SelectedElement description area
	 */
	public void setShowSelectedElementDescription(final boolean pShowSelectedElementDescription) {
		mShowSelectedElementDescription.setValue(pShowSelectedElementDescription);
	}

	/**
	 * @return true if the Selected element description area is visible
	 */
	public boolean isShowSelectedElementDescription() {
		return mShowSelectedElementDescription.getValue();
	}

	/**
	 * Show/hide the function viewer
	 */
	public void setShowFunctions(final boolean pShowFunctions) {
		mShowFunctions.setValue(pShowFunctions);
	}

	/**
	 * Show/hide the attribute viewer
	 */
	public void setShowAttributes(final boolean pShowAttributes) {
		mShowAttributes.setValue(pShowAttributes);
	}

	/**
	 * Show/hide the bindvariables viewer
	 */
	public void setShowBindVariables(final boolean pShowBindVariables) {
		mShowBindVariables.setValue(pShowBindVariables);
	}

	/**
	 * @return The IStatus IObservableValue of the current parsing result. This
	 *         observable should be used only for binding, it will contain the
	 *         ValidationStatus defined by the current parser result and
	 *         mandatoryness
	 */
	public IObservableValue<IStatus> getParsingStatus() {
		return mParsingStatus;
	}

	/**
	 * @return an ExpressionValidator returning a valid IStatus.
	 * 
	 */
	public IValidator getExpressionValidator() {
		// Builds a new validator on each call with the element type current at that moment.
		return new SemQLValidator(mSemQLParser, mSemQLElementType);
	}

	/**
	 * Binds the dialog message area to the parsing status.
	 * The given pDialog will be updated each time the parsing status changes.
	 * pDefault message will be used if the status is "OK".
	 * 
	 * @param pDialog Dialog that should be refreshed accordingly to the parsing
	 *                result
	 * @param pDefaultMessage The dialog message that should be used if everything
	 *                is ok
	 */
	public void bindValidationToDialogMessageArea(final TitleAreaDialog pDialog, final String pDefaultMessage) {
		// The listener stays registered for the life of the status observable. With more than one
		// message, the status text, which holds the detail of all messages, is swapped for a
		// generic invalid-expression or invalid-condition text chosen by the constructor element
		// type; for other element types the status text is kept.
		mParsingStatus.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				final IStatus validStatus = mParsingStatus.getValue();
				if (validStatus.isOK()) {
					pDialog.setMessage(pDefaultMessage);
				} else {
					final int msgSev = statusToMessageProviderSev(validStatus);
					String dialogMessage = validStatus.getMessage();
					if (mParsingMessages.size() > 1) {
						if (elementType.equals(ElementType.EXPRESSION)) {
							dialogMessage = Messages.getString("ExpressionEditorViewer_InvalidExpression",
									RWT.getLocale());
						} else if (elementType.equals(ElementType.CONDITION)) {
							dialogMessage = Messages.getString("ExpressionEditorViewer_InvalidCondition",
									RWT.getLocale());
						}
					}
					pDialog.setMessage(dialogMessage, msgSev);
				}

			}

		});
	}

	/**
	 * Maps IStatus severities to IMessageProvider constants; OK, CANCEL and any other severity
	 * yield -1.
	 */
	public static int statusToMessageProviderSev(final IStatus validStatus) {
		int msgSev = -1;
		switch (validStatus.getSeverity()) {
		case IStatus.ERROR:
			msgSev = IMessageProvider.ERROR;
			break;
		case IStatus.WARNING:
			msgSev = IMessageProvider.WARNING;
			break;
		case IStatus.INFO:
			msgSev = IMessageProvider.INFORMATION;
			break;
		default:
			break;
		}
		return msgSev;
	}

	public String getExpression() {
		return mExpression;
	}

	/**
	 * Create the expression editor viewer.
	 * 
	 * @param pParent The parent composite
	 * @return The main composite of the viewer
	 */
	public Composite createContent(final Composite pParent) {
		// The binding context is created here, so dispose and getValidationStatusProviders depend
		// on createContent having run.
		mBindingContext = new DataBindingContext();
		// Disposing the parent disposes the binding context, which removes the enabled bindings of
		// the tool items and the text.
		pParent.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(final DisposeEvent pEvent) {
				dispose();
			}
		});

		// Layout tree: the main composite splits into the top part and the description pane; the
		// top part splits into the attribute picker and a right column; the right column splits
		// into the expression area and a SashForm holding functions, bind variables and messages.
		final Composite mainComposite = new Composite(pParent, SWT.NONE);

		final Composite topComposite = new Composite(mainComposite, SWT.NONE);

		Composite descriptionComposite = createDescriptionComposite(mainComposite);
		// The description sash is attached at 100 percent minus the stored height, so the pane
		// keeps a fixed pixel height from the bottom. The override stores the negated offset, so
		// an offset of -80 is saved as 80.
		SashLayoutData mainCompositeData = new SashLayoutData(
				new FormAttachment(100, -mLayoutInfo.getInt(DESCRIPTION_HEIGHT)), true) {

			@Override
			public void updateSashPosition(final int pNumerator, final int pDenominator, final int pOffSet) {
				super.updateSashPosition(pNumerator, pDenominator, pOffSet);
				mLayoutInfo.put(DESCRIPTION_HEIGHT, -pOffSet);
			}
		};
		// The description pane follows the description toggle.
		mainCompositeData.part2Visible = mShowSelectedElementDescription;
		SashUtil.configureLayout(SWT.HORIZONTAL, mainComposite, topComposite, descriptionComposite, mainCompositeData,
				6);

		final Composite attributeComposite = createAttributeComposite(topComposite);

		final Composite topRightComposite = new Composite(topComposite, SWT.NONE);

		// The attribute width is stored as the percentage numerator of the sash position.
		SashLayoutData topCompositeData = new SashLayoutData(
				new FormAttachment(mLayoutInfo.getInt(ATTRIBUTES_WIDTH)), false) {

			@Override
			public void updateSashPosition(final int pNumerator, final int pDenominator, final int pOffSet) {
				super.updateSashPosition(pNumerator, pDenominator, pOffSet);
				mLayoutInfo.put(ATTRIBUTES_WIDTH, pNumerator);
			}

		};
		// The attribute picker follows the attributes toggle.
		topCompositeData.part1Visible = mShowAttributes;
		SashUtil.configureLayout(SWT.VERTICAL, topComposite, attributeComposite, topRightComposite, topCompositeData,
				0);

		final Composite expressionComposite = createExpressionComposite(topRightComposite);

		// The expression height is stored as the percentage numerator of the sash position.
		SashLayoutData topRightCompositeData = new SashLayoutData(
				new FormAttachment(mLayoutInfo.getInt(EXPRESSION_HEIGHT)), false) {

			@Override
			public void updateSashPosition(final int pNumerator, final int pDenominator, final int pOffSet) {
				super.updateSashPosition(pNumerator, pDenominator, pOffSet);
				mLayoutInfo.put(EXPRESSION_HEIGHT, pNumerator);
			}
		};
		// The lower area follows the computed flag rather than any single toggle.
		topRightCompositeData.part2Visible = mBottomCompositeVisible;

		// Its three children share its width; bindVisible hides them one by one inside it.
		final SashForm bottomComposite = new SashForm(topRightComposite, SWT.HORIZONTAL);

		SashUtil.configureLayout(SWT.HORIZONTAL, topRightComposite, expressionComposite, bottomComposite,
				topRightCompositeData, 0);

		final Composite functionComposite = createFunctionComposite(bottomComposite);
		final Composite bindVariableComposite = createBindVariableComposite(bottomComposite);
		final Composite messageTableComposite = createMessageTableComposite(bottomComposite);

		bindVisible(mShowFunctions, functionComposite);
		bindVisible(mShowBindVariables, bindVariableComposite);
		bindVisible(mShowMessagesDetail, messageTableComposite);
		// One weight per child, in creation order: functions, bind variables, messages.
		bottomComposite.setWeights(new int[] { 33, 33, 33 });
		return mainComposite;
	}

	/**
	 * Applies the current flag, then repeats on every change; laying out the parent lets the
	 * remaining siblings take the space a hidden child frees.
	 */
	private void bindVisible(final IObservableValue<Boolean> pObservableFunctions, final Composite pComposite) {
		pComposite.setVisible(pObservableFunctions.getValue());
		pComposite.getParent().layout(true);
		pObservableFunctions.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				pComposite.setVisible(pObservableFunctions.getValue());
				pComposite.getParent().layout(true);
			}
		});
	}

	/**
	 * @return true if the selected element description area is visible
	 */
	public boolean isShowDescription() {
		return mShowSelectedElementDescription.getValue();
	}


	/**
	 * Set the current text of the expression/condition
	 * 
	 * @param pExpression
	 *            the new expression/condition
	 */
	public void setExpression(final String pExpression) {
		// Null becomes the empty string. An undo entry is recorded with the caret at the origin.
		// Before createContent the text is only stored, and the widget picks it up when it is
		// created; afterwards setting the widget text fires the modify listener, which re-parses.
		mExpression = pExpression == null ? "" : pExpression;
		mUndoSupport.addEntry(pExpression, new Point(0, 0));
		if (mExpressionText != null) {
			mExpressionText.setText(mExpression);
		}

	}

	/**
	 * @return A observable value bound to the text written in the expression editor
	 */
	public ISWTObservableValue createExpressionTextObservable() {
		// Needs the widget, so calling this before createContent throws.
		if (mExpressionText == null) {
			throw new IllegalStateException("You should call createContent first");
		}
		// The observable updates on every Modify event of the text widget.
		return SWTObservables.observeText(mExpressionText, SWT.Modify);
	}

	/**
	 * Dispose the binding context of this viewer
	 */
	public void dispose() {
		// Depends on the binding context that createContent creates.
		mBindingContext.dispose();
	}

	/**
	 * Set the text selection in the expression text corresponding to the error.
	 * The character range of the error is selected if it is known, otherwise the
	 * caret is placed at the beginning position of the error.
	 */
	public void setSelectionForError(final SemQLParsingMessage pError) {
		// Indices are character offsets into the text and -1 means unknown. The stop index is
		// inclusive, hence the +1 for SWT's end-exclusive selection: start 4 and stop 7 give
		// setSelection(4, 8). When the stop is unknown or not past the start, only the caret moves
		// to the start; an unknown start leaves selection and focus as they are.
		final int start = pError.getPosition().getStartIndex();
		final int stop = pError.getPosition().getStopIndex();
		if (start != -1) {
			if (stop != -1 && stop > start) {
				mExpressionText.setSelection(start, stop + 1);
			} else {
				mExpressionText.setSelection(start);
			}
			mExpressionText.setFocus();
		}

	}

	/**
	 * Set the focus on the editing area
	 */
	public boolean setFocus() {
		// Returns whether the widget took the focus.
		return mExpressionText.forceFocus();
	}

	/**
	 * If the text widget is editable or not
	 */
	public void setEnabled(final boolean pEnabled) {
		// Disabling also makes insertText ignore picker double clicks.
		mEnabled.setValue(pEnabled);
	}

	/**
	 *
	 * @return a list observable containing the reported parsing messages
	 */
	public IObservableList<SemQLParsingMessage> getParsingMessages() {
		return mParsingMessages;
	}

	/**
	 * Plain insert with no sub-selection, so the caret ends after the inserted text.
	 */
	private void insertText(final String pText) {
		insertText(pText, null, null);

	}

	/**
	 * Replaces the current selection with the three parts, padding with spaces where needed. The
	 * middle part is then selected, which highlights a function's first parameter for overtyping;
	 * without it the caret goes after the text. Does nothing while the viewer is disabled.
	 */
	private void insertText(final String pInsertBeforeToSelect, final String pElementToSelect,
			final String pInsertAfterToSel) {
		if (mEnabled.getValue()) {
			final Point selection = mExpressionText.getSelection();
			boolean shouldAddSpaceBefore = false;
			boolean shouldAddSpaceAfter = false;
			final String existingText = mExpressionText.getText();

			// A space goes before the text unless it is inserted at the start, after whitespace or
			// right after an opening parenthesis.
			if (selection.x - 1 >= 0) {
				final char precedingChar = existingText.charAt(selection.x - 1);
				shouldAddSpaceBefore = !Character.isWhitespace(precedingChar) && precedingChar != '(';
			}

			// A space goes after the text unless the next character is whitespace, a closing
			// parenthesis or a comma; at the end of the text a space is always appended.
			if (selection.y < existingText.length()) {
				final char nextChar = existingText.charAt(selection.y);
				shouldAddSpaceAfter = !Character.isWhitespace(nextChar) && nextChar != ')' && nextChar != ',';
			}

			if (selection.y == existingText.length()) {
				shouldAddSpaceAfter = true;
			}

			final StringBuilder toInsert = new StringBuilder();
			// selStartOffSet counts the characters from the old selection start to where the new
			// caret or selection begins.
			int selStartOffSet = 0;
			int selLength = 0;
			if (shouldAddSpaceBefore) {
				toInsert.append(" ");
				// Example: text a+b with the caret at 1 and :X inserted. The preceding a and the
				// following + both need a space, so " :X " is inserted and the offset becomes 1 +
				// 2 + 1 = 4; the caret lands at 5, after the trailing space and before the +.
				selStartOffSet++;
			}

			toInsert.append(pInsertBeforeToSelect);
			selStartOffSet += pInsertBeforeToSelect.length();

			if (pElementToSelect != null) {
				toInsert.append(pElementToSelect);
				selLength = pElementToSelect.length();
			}

			if (pInsertAfterToSel != null) {
				toInsert.append(pInsertAfterToSel);
			}

			if (shouldAddSpaceAfter) {
				toInsert.append(" ");
				// The trailing space moves the caret only for a plain insert; with a middle part
				// the selection start is already fixed before it.
				if (pElementToSelect == null && pInsertAfterToSel == null) {
					selStartOffSet++;
				}
			}

			// insert replaces the current selection, so selected text is overwritten.
			mExpressionText.insert(toInsert.toString());
			if (selLength == 0) {
				mExpressionText.setSelection(selection.x + selStartOffSet);
			} else {
				// Example: empty text, parts F(, p and ). No space before at the start, a space
				// after at the end, so "F(p) " is inserted and characters 2 to 3 are selected,
				// which is the p.
				mExpressionText.setSelection(selection.x + selStartOffSet, selection.x + selStartOffSet + selLength);
			}
			mExpressionText.setFocus();
		}
	}

	private Composite createBindVariableComposite(final Composite pParent) {
		final Composite bindVariableCompo = new Composite(pParent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		bindVariableCompo.setLayout(layout);

		final Label title = new Label(bindVariableCompo, SWT.WRAP);
		title.setText(Messages.getString("ExpressionEditorViewer_BindVariablesLabel", RWT.getLocale()));
		title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final TableViewer bindVariableTableViewer = new TableViewer(bindVariableCompo,
				SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// The input is fixed at creation: the provider's bind variables without the deprecated
		// ones, copied into an immutable list.
		bindVariableTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		final ImmutableList<ISemQLBindVariable> bindVariablesToDisplay = FluentIterable
				.from(mBindVariableProvider.getBindVariables()).filter(
						Predicates.not(
								ISemQLBindVariable.DEPRECATED_PREDICATE))
				.toList();
		bindVariableTableViewer.setInput(bindVariablesToDisplay);
		// Picking a variable shows its name and description in the shared description pane.
		bindVariableTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent pEvent) {
				final IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
				if (sel.isEmpty()) {
					mSelectedElement.setValue(null);
				} else {
					final Object element = sel.getFirstElement();
					((WritableValue) mSelectedElement).setValue(element);
				}

			}

		});
		// A plain ViewerComparator sorts the rows by their label text.
		bindVariableTableViewer.setComparator(new ViewerComparator());
		bindVariableTableViewer.setLabelProvider(new BindVariableLabelProvider());
		bindVariableTableViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		bindVariableTableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(final DoubleClickEvent pEvent) {
				// A double click inserts the clicked variable at the caret.
				final StructuredSelection sel = (StructuredSelection) pEvent.getSelection();
				final Object element = sel.getFirstElement();
				insertBindVariable((ISemQLBindVariable) element);

			}

		});

		return bindVariableCompo;
	}

	/**
	 * This method is called when the user double clicks a bindVariable. It inserts
	 * the text representation of the given bind variable in the text expression.
	 * The current selection is replaced by the inserted text or the text is
	 * inserted before the current caret if there is no selection.
	 * 
	 */
	protected void insertBindVariable(final ISemQLBindVariable pElement) {
		// The colon prefix is prepended to the name, so a variable named X is inserted as :X.
		insertText(":" + pElement.getName());

	}

	private Composite createFunctionComposite(final Composite pParent) {
		final Composite funcCompo = new Composite(pParent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		funcCompo.setLayout(layout);

		final Label title = new Label(funcCompo, SWT.WRAP);
		title.setText(Messages.getString("ExpressionEditorViewer_FunctionsLabel", RWT.getLocale()));
		title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final TreeViewer functionTreeViewer = new TreeViewer(funcCompo,
				SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// The tree input is the function provider itself; the content provider derives the tree
		// nodes from it.
		functionTreeViewer.setContentProvider(new FunctionContentProvider(mFunctionProvider));
		functionTreeViewer.setInput(mFunctionProvider);
		// Picking a variant shows its owning function helper, so the description pane always
		// describes the whole function; other node types leave the shared selection unchanged.
		functionTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent pEvent) {
				final IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
				if (sel.isEmpty()) {
					mSelectedElement.setValue(null);
				} else {
					final Object element = sel.getFirstElement();
					if (element instanceof FunctionSyntaxHelper) {
						((WritableValue) mSelectedElement).setValue(element);
					} else if (sel.getFirstElement() instanceof FunctionVariant) {
						mSelectedElement.setValue(((FunctionVariant) element).getFunctionHelper());
					}
				}

			}

		});
		functionTreeViewer.setComparator(new ViewerComparator());
		functionTreeViewer.setLabelProvider(new FunctionLabelProvider(mLocale));
		functionTreeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		functionTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(final DoubleClickEvent pEvent) {
				final StructuredSelection sel = (StructuredSelection) pEvent.getSelection();
				final Object element = sel.getFirstElement();
				// Double clicking a function node inserts the last entry of its variants array; a
				// variant node inserts that variant.
				if (element instanceof FunctionSyntaxHelper) {
					final FunctionVariant[] variants = ((FunctionSyntaxHelper) element).getFunctionVariants();
					// insert the latest variant
					final FunctionVariant latestVariant = variants[variants.length - 1];
					insertFunction(latestVariant);
				} else if (element instanceof FunctionVariant) {

					insertFunction((FunctionVariant) element);
				}

			}

		});
		return funcCompo;
	}

	/**
	 * This method is called when the user double clicks a function. It inserts the
	 * text representation of the given SemQLFunction in the text expression. The
	 * current selection is replaced by the inserted text or the text is inserted
	 * before the current caret if there is no selection.
	 */
	protected void insertFunction(final FunctionVariant pFunctionVariant) {
		// Without parameters the whole representation is inserted. Otherwise it is cut at the
		// first parameter's start and end positions so that parameter gets selected:
		// representation F(a, b) with positions 2 and 3 gives F(, a and , b).
		if (pFunctionVariant.getParamCount() == 0) {
			insertText(pFunctionVariant.getStringRepresentation());
		} else {
			final String stringRep = pFunctionVariant.getStringRepresentation();
			final String beforeSel = stringRep.substring(0, pFunctionVariant.getFirstParamStartPos());
			final String toSelect = stringRep.substring(pFunctionVariant.getFirstParamStartPos(),
					pFunctionVariant.getFirstParamEndPos());
			final String afterSelect = stringRep.substring(pFunctionVariant.getFirstParamEndPos());

			insertText(beforeSel, toSelect, afterSelect);
		}

	}

	/**
	 * A bold name label above a read-only text; both are refreshed on every change of the shared
	 * selection and once at creation.
	 */
	private Composite createDescriptionComposite(final Composite pParent) {
		final Composite descCompo = new Composite(pParent, SWT.NONE);
		descCompo.setLayout(new GridLayout());
		final Label nameAndLabelLabel = new Label(descCompo, SWT.WRAP);
		nameAndLabelLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		FontUtil.defaultMakeBold(nameAndLabelLabel);
		final Text descLabel = new Text(descCompo, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		descLabel.setEditable(false);
		final GridData descriptionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		descriptionData.horizontalIndent = 15;
		descLabel.setLayoutData(descriptionData);
		// The placeholder is replaced right away by the updateDescription call below.
		descLabel.setText(Messages.getString("ExpressionEditorViewer_NA", RWT.getLocale()));

		mSelectedElement.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				updateDescription(nameAndLabelLabel, descLabel);
			}
		});
		updateDescription(nameAndLabelLabel, descLabel);
		return descCompo;
	}

	/**
	 * Handles attribute expressions, function helpers and bind variables; any other non-null value
	 * leaves the previous texts. Attributes show as their label followed by their name in
	 * parentheses.
	 */
	private void updateDescription(final Label pNameAndLabelLabel, final Text pDescText) {
		if (mSelectedElement.getValue() == null) {
			pNameAndLabelLabel.setText(Messages.getString("ExpressionEditorViewer_NoSelectedElements", RWT.getLocale()));
			pDescText.setText("");
		} else {
			final Object elem = mSelectedElement.getValue();
			if (elem instanceof SemQLAttributeExpression) {
				final SemQLAttributeExpression selectedAttr = (SemQLAttributeExpression) elem;
				pNameAndLabelLabel.setText(mSemQLAttributesLabelProvider.getLabel(selectedAttr, mLocale)
						+ " (" + selectedAttr.getAttributeName() + ")");
				pDescText.setText(mSemQLAttributesLabelProvider.getDescription(selectedAttr, mLocale));
			} else if (elem instanceof FunctionSyntaxHelper) {
				final FunctionSyntaxHelper functionHelper = (FunctionSyntaxHelper) elem;
				pNameAndLabelLabel.setText(functionHelper.getFullSyntax());
				pDescText.setText(functionHelper.getFunction().getDescription(mLocale));
			} else if (elem instanceof ISemQLBindVariable) {
				pNameAndLabelLabel.setText(((ISemQLBindVariable) elem).getName());
				pDescText.setText(((ISemQLBindVariable) elem).getDescription(mLocale));

			}
		}
	}

	/**
	 * A title row with the label and toolbar, and the multi-line text below it filling the rest.
	 */
	private Composite createExpressionComposite(final Composite pParent) {
		final Composite expressionComposite = new Composite(pParent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(expressionComposite);

		final Composite toolbarTitleComposite = new Composite(expressionComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(toolbarTitleComposite);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(toolbarTitleComposite);

		String expressionLabelText;

		// The generic label stays for element types other than EXPRESSION and CONDITION; the
		// choice uses the constructor element type.
		expressionLabelText = Messages.getString("ExpressionEditorViewer_Expression", RWT.getLocale());

		if (elementType.equals(ElementType.EXPRESSION)) {
			expressionLabelText = Messages.getString("ExpressionEditorViewer_TypeExpression", RWT.getLocale());
		} else if (elementType.equals(ElementType.CONDITION)) {
			expressionLabelText = Messages.getString("ExpressionEditorViewer_TypeCondition", RWT.getLocale());
		}

		final Label expressionLabel = new Label(toolbarTitleComposite, SWT.LEFT);
		expressionLabel.setText(expressionLabelText);

		expressionLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final ToolBar expressionToolBar = new ToolBar(toolbarTitleComposite, SWT.FLAT | SWT.HORIZONTAL);
		expressionToolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		final ToolItem unindent = new ToolItem(expressionToolBar, SWT.PUSH);
		unindent.setImage(ExpressionEditorImages.UNINDENT.getImage());
		unindent.setToolTipText(Messages.getString("ExpressionEditorViewer_UnindentText", RWT.getLocale()));
		unindent.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent pE) {
				TextUtil.unindentSelection(mExpressionText);
				mExpressionText.setFocus();
			}
		});
		// Indent and unindent follow the enabled flag.
		mBindingContext.bindValue(SWTObservables.observeEnabled(unindent), mEnabled);

		final ToolItem indent = new ToolItem(expressionToolBar, SWT.PUSH);
		indent.setImage(ExpressionEditorImages.INDENT.getImage());
		indent.setToolTipText(Messages.getString("ExpressionEditorViewer_IndentText", RWT.getLocale()));
		indent.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent pE) {
				TextUtil.indentSelection(mExpressionText);
				mExpressionText.setFocus();

			}
		});
		mBindingContext.bindValue(SWTObservables.observeEnabled(indent), mEnabled);

		final ToolItem undoToolItem = new ToolItem(expressionToolBar, SWT.PUSH);
		undoToolItem.setImage(ExpressionEditorImages.UNDO.getImage());
		undoToolItem.setToolTipText(Messages.getString("ExpressionEditorViewer_Undo", RWT.getLocale()));
		undoToolItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent pE) {
				mUndoSupport.undo(mExpressionText);

			}
		});
		// The undo item is enabled only while the history holds something to undo; the redo item
		// below follows the redo observable the same way.
		mBindingContext.bindValue(SWTObservables.observeEnabled(undoToolItem), mUndoSupport.getUndoable());

		final ToolItem redoToolItem = new ToolItem(expressionToolBar, SWT.PUSH);
		redoToolItem.setImage(ExpressionEditorImages.REDO.getImage());
		redoToolItem.setToolTipText(Messages.getString("ExpressionEditorViewer_Redo", RWT.getLocale()));
		redoToolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				mUndoSupport.redo(mExpressionText);

			}
		});
		mBindingContext.bindValue(SWTObservables.observeEnabled(redoToolItem), mUndoSupport.getRedoable());

		// Check items for each panel, kept in both directions with the show flags.
		createShowToolItem(expressionToolBar, mShowAttributes, null,
				Messages.getString("ExpressionEditorViewer_ShowAttributes", RWT.getLocale()),
				ExpressionEditorImages.SHOW_ATTRIBUTES.getImage());

		createShowToolItem(expressionToolBar, mShowFunctions, null,
				Messages.getString("ExpressionEditorViewer_ShowFunctions", RWT.getLocale()),
				ExpressionEditorImages.FUNCTION.getImage());

		createShowToolItem(expressionToolBar, mShowBindVariables, null,
				Messages.getString("ExpressionEditorViewer_ShowBindVariables", RWT.getLocale()),
				ExpressionEditorImages.VARIABLE.getImage());

		createShowToolItem(expressionToolBar, mShowMessagesDetail, null,
				Messages.getString("ExpressionEditorViewer_ShowParsingMesages", RWT.getLocale()),
				ExpressionEditorImages.SHOW_MESSAGES.getImage());

		createShowToolItem(expressionToolBar, mShowSelectedElementDescription, null,
				Messages.getString("ExpressionEditorViewer_ShowAttrsAndFuncsDesc", RWT.getLocale()),
				CommonIcons.INFORMATION.getImage());

		// The initial text is set before the modify listener is attached, so the first parse is
		// started explicitly on the next line and no undo entry is recorded for it.
		mExpressionText = new Text(expressionComposite, SWT.MULTI | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mExpressionText);
		mExpressionText.setText(mExpression);
		updateParsingResult(mExpressionText.getText());

		mExpressionText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent pEvent) {
				// The field is updated before parsing because updateParsingMessages reads it
				// through getExpression to spot empty text.
				mUndoSupport.addEntry(mExpressionText);
				mExpression = mExpressionText.getText();
				updateParsingResult(mExpressionText.getText());
			}
		});
		boolean useKeyListener = true;
		if (useKeyListener) {
			// In RAP the cancel keys lose their default client behaviour so the key listener below
			// handles them, and the active keys are the ones whose key events reach the server;
			// navigation keys are only listened to.
			List<String> replacedKeys = Arrays.asList("CTRL+Z", "CTRL+Y", "SHIFT+TAB", "TAB", "RETURN");
			List<String> listenedKeys = Arrays.asList("ARROW_RIGHT", "ARROW_UP", "ARROW_DOWN", "ARROW_LEFT", "PAGE_UP",
					"PAGE_DOWN", "END", "HOME");
			mExpressionText.setData(RWT.CANCEL_KEYS, replacedKeys.toArray(new String[0]));
			List<String> activeKeys = new ArrayList<>(replacedKeys);
			activeKeys.addAll(listenedKeys);
			mExpressionText.setData(RWT.ACTIVE_KEYS, activeKeys.toArray(new String[0]));
			mExpressionText.addKeyListener(new KeyListener() {

				@Override
				public void keyReleased(final KeyEvent pE) {
					// After a key that moves the caret, the attribute picker is refreshed for the
					// new caret position.
					if (pE.keyCode == SWT.ARROW_RIGHT || pE.keyCode == SWT.ARROW_UP || pE.keyCode == SWT.ARROW_DOWN
							|| pE.keyCode == SWT.ARROW_LEFT || pE.keyCode == SWT.PAGE_UP
							|| pE.keyCode == SWT.PAGE_DOWN || pE.keyCode == SWT.HOME || pE.keyCode == SWT.END) {
						updateAttributeProvider();
					}
				}

				@Override
				public void keyPressed(final KeyEvent pE) {
					// Enter starts a new line that copies the current indentation; Tab and
					// Shift+Tab indent and unindent; Ctrl+Z and Ctrl+Y undo and redo only when the
					// history allows it.
					if (pE.keyCode == SWT.CR) {
						TextUtil.insertNewLineAndCopyIndent(mExpressionText);
					} else if (pE.keyCode == SWT.TAB) {
						if ((pE.stateMask & SWT.SHIFT) != 0) {
							TextUtil.unindentSelection(mExpressionText);
						} else {
							TextUtil.indentSelection(mExpressionText, "\t", false);
						}
					} else if ((pE.stateMask & SWT.CTRL) != 0 && pE.keyCode == ('z')) {
						if (mUndoSupport.canUndo()) {
							mUndoSupport.undo(mExpressionText);
						}
					} else if ((pE.stateMask & SWT.CTRL) != 0 && pE.keyCode == ('y')) {
						if (mUndoSupport.canRedo()) {
							mUndoSupport.redo(mExpressionText);
						}
					}

				}
			});
			// A click can move the caret, so the attribute picker is refreshed on mouse up.
			mExpressionText.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(final MouseEvent pE) {
					updateAttributeProvider();
				}
			});

		}
		// The caret is placed at the end of the text.
		mExpressionText.forceFocus();
		mExpressionText.setSelection(mExpressionText.getText().length());
		// The text widget follows the enabled flag.
		mBindingContext.bindValue(SWTObservables.observeEnabled(mExpressionText), mEnabled);

		return expressionComposite;
	}

	/**
	 * Item selection writes to the observable, and observable changes write back to the item, so
	 * calls to the setShow methods keep the toolbar in step. Text is set only when given; each
	 * call in this class passes null.
	 */
	private ToolItem createShowToolItem(final ToolBar expressionToolBar, final IObservableValue<Boolean> pObservable,
			final String pText, final String pTooltip, final Image pImage) {
		final ToolItem showToolItem = new ToolItem(expressionToolBar, SWT.CHECK);
		showToolItem.setImage(pImage);
		if (pText != null) {
			showToolItem.setText(pText);
		}
		showToolItem.setToolTipText(pTooltip);
		showToolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				pObservable.setValue(showToolItem.getSelection());
			}

		});
		showToolItem.setSelection(pObservable.getValue());
		pObservable.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				showToolItem.setSelection(pObservable.getValue());

			}
		});

		return showToolItem;
	}

	private Composite createAttributeComposite(final Composite pParent) {
		// Stored in a field so updateAttributeProvider can reach it; it stays null before
		// createContent, which that method checks.
		mAttributeTreeViewer = new AttributePickerViewer(mSemQLAttrProvider, mSemQLAttributesLabelProvider);

		final Composite composite = mAttributeTreeViewer.createContent(pParent);
		mAttributeTreeViewer.addAttributeDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(final DoubleClickEvent pEvent) {
				// Only a single-path tree selection whose last segment is an attribute expression
				// that the picker's current filter accepts as final is inserted; other nodes do
				// nothing on double click.
				if (pEvent.getSelection() instanceof ITreeSelection) {
					ITreeSelection treeSelection = (ITreeSelection) pEvent.getSelection();
					// do not allow multiselection for now
					if (treeSelection.getPaths().length == 1) {
						final TreePath path = treeSelection.getPaths()[0];
						final Object last = path.getLastSegment();
						if (last instanceof SemQLAttributeExpression) {
							final SemQLAttributeExpression clickedAttr = (SemQLAttributeExpression) last;
							if (mAttributeTreeViewer.getAttributeExpressionFilter()
									.isValidFinalExpression(clickedAttr)) {
								insertText(((SemQLAttributeExpression) last).getSemQLText());
							}
						}
					}
				}

			}
		});
		// Each change of the picker selection sends its first item, or null when empty, to the
		// shared description pane.
		mAttributeTreeViewer.getSelectionObservable().addListChangeListener(new IListChangeListener() {

			@Override
			public void handleListChange(final ListChangeEvent pEvent) {
				if (mAttributeTreeViewer.getSelectionObservable().isEmpty()) {
					mSelectedElement.setValue(null);
				} else {
					((WritableValue) mSelectedElement)
							.setValue(mAttributeTreeViewer.getSelectionObservable().get(0));
				}
			}
		});

		return composite;
	}

	/**
	 * A title above a two-column table of messages with text and position, weighted 95 to 5 with a
	 * minimum width of 50.
	 */
	private Composite createMessageTableComposite(final Composite pParent) {
		final Composite titleComposite = new Composite(pParent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		titleComposite.setLayout(layout);

		final Label title = new Label(titleComposite, SWT.WRAP);
		title.setText(Messages.getString("ExpressionEditorViewer_MessagesLabel", RWT.getLocale()));
		title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Composite errorTableComposite = new Composite(titleComposite, SWT.NONE);
		errorTableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final TableViewer errorTableViewer = new TableViewer(errorTableComposite,
				SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		final Table table = errorTableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumnLayout columnsLayout = new TableColumnLayout();
		errorTableComposite.setLayout(columnsLayout);
		final TableViewerColumn columnDescription = new TableViewerColumn(errorTableViewer, SWT.NONE);
		columnDescription.getColumn()
				.setText(Messages.getString("ExpressionEditorViewer_DescriptionLabel", RWT.getLocale()));
		columnDescription.getColumn().setResizable(true);
		columnDescription.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(final Object element) {
				return ((SemQLParsingMessage) element).getMessageText();
			}

			@Override
			public Image getImage(final Object pElement) {
				final SemQLParsingMessage msg = (SemQLParsingMessage) pElement;
				// Icons follow the message severity; any other severity shows no image.
				switch (msg.getSeverity()) {
				case INFO:
					return CommonIcons.INFORMATION.getImage();
				case WARNING:
					return CommonIcons.WARNING.getImage();
				case ERROR:
					return CommonIcons.ERROR.getImage();
				default:
					break;
				}
				return null;
			}
		});
		columnsLayout.setColumnData(columnDescription.getColumn(), new ColumnWeightData(95, 50, true));
		final TableViewerColumn columnLocation = new TableViewerColumn(errorTableViewer, SWT.NONE);
		columnLocation.getColumn().setText(Messages.getString("ExpressionEditorViewer_LocationLabel", RWT.getLocale()));
		columnLocation.getColumn().setResizable(true);
		columnLocation.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(final Object element) {
				LineCharPosition lineCharPosition = ((SemQLParsingMessage) element).getLineCharPosition();
				// Messages with an unknown position show an empty location.
				if (lineCharPosition.isUnknown()) {
					return "";
				}
				return Messages.getString("ExpressionEditorViewer_LineLabel", RWT.getLocale(), lineCharPosition.getLine(),
						lineCharPosition.getCharPosInLine());
			}
		});
		columnsLayout.setColumnData(columnLocation.getColumn(), new ColumnWeightData(5, 50, true));

		// Double clicking a message selects its text range in the expression.
		errorTableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(final DoubleClickEvent pEvent) {
				final IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
				final SemQLParsingMessage error = (SemQLParsingMessage) sel.getFirstElement();
				if (error != null) {
					setSelectionForError(error);
				}
			}
		});

		// The observable content provider tracks the message list, so the table follows every
		// clear and refill.
		errorTableViewer.setContentProvider(new ObservableListContentProvider());
		errorTableViewer.setInput(mParsingMessages);

		return titleComposite;
	}

	/**
	 * @return the validation status providers of the binding context.
	 */
	public IObservableList getValidationStatusProviders() {
		// Depends on the binding context created in createContent.
		return mBindingContext.getValidationStatusProviders();
	}

	/**
	 * Parses with the entry point for the current element type; any other type throws. The result
	 * is stored before the message update and the picker refresh, since both read it.
	 */
	protected void updateParsingResult(final String text) {
		ParsingResult<?> result = null;
		switch (mSemQLElementType) {
		case EXPRESSION:
			result = mSemQLParser.parseExpression(text);
			break;
		case CONDITION:
			result = mSemQLParser.parseCondition(text);
			break;
		case ORDER_BY_LIST:
			result = mSemQLParser.parseOrderByList(text);
			break;
		default:
			throw new RuntimeException("Invalid Expression Type");
		}
		mParsingResult = result;

		updateParsingMessages();
		updateAttributeProvider();
	}

	/**
	 * With the text and a result present, the picker gets the local attribute provider, the filter
	 * of the expected element type and the attribute spec from the completion info at the
	 * selection start. Otherwise it falls back to the root provider with the scalar filter. Before
	 * createContent there is no picker and nothing happens.
	 */
	private void updateAttributeProvider() {
		if (mAttributeTreeViewer != null) {
			if (mExpressionText != null && mParsingResult != null) {
				final int start = mExpressionText.getSelection().x;
				final CompletionInfo completionInfo = mParsingResult.getCompletionInfo(start);
				mAttributeTreeViewer.updateAttributeProvider(completionInfo.getLocalAttributeProvider(),
						completionInfo.getExpectedElementType().attributeExpressionFilter, completionInfo.getAttrSpec());
			} else {
				mAttributeTreeViewer.updateAttributeProvider(mSemQLAttrProvider,
						AttributeExpressionType.SCALAR.attributeExpressionFilter, null);
			}
		}
	}

	/**
	 * Set at construction; drives the expression label and the dialog message wording, while
	 * parsing uses mSemQLElementType.
	 */
	private final SemQLParser.ElementType elementType;
	/**
	 * When true, empty text gives an error status instead of OK.
	 */
	private final boolean mandatory;

	/**
	 * The list is cleared first. Empty or null text skips the result's messages: the status is an
	 * error when mandatory and OK otherwise. Any other text copies the result's messages into the
	 * list and derives the status from their highest severity, with the result's message detail as
	 * the status text.
	 */
	private void updateParsingMessages() {
		mParsingMessages.clear();
		if (Strings.isNullOrEmpty(getExpression())) {
			if (mandatory) {
				mParsingStatus.setValue(
						ValidationStatus.error(Messages.getString("SemqlEditor_NullDenied", RWT.getLocale())));
			} else {
				mParsingStatus.setValue(ValidationStatus.ok());
			}
		} else {
			final ParsingResult<?> result = mParsingResult;

			final List<SemQLParsingMessage> messages = result.getParsingMessages();
			mParsingMessages.addAll(messages);
			final Severity sev = result.getMaxSeverity();
			// A null highest severity means the parse reported no messages.
			if (sev == null) {
				mParsingStatus.setValue(ValidationStatus.ok());
			} else {
				final String message = result.messagesDetail();
				switch (sev) {
				case INFO:
					mParsingStatus.setValue(ValidationStatus.info(message));
					break;
				case WARNING:
					mParsingStatus.setValue(ValidationStatus.warning(message));
					break;
				case ERROR:
					mParsingStatus.setValue(ValidationStatus.error(message));
					break;

				}
			}
		}
	}

}
