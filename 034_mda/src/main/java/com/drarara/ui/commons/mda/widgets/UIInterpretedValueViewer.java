/*
 * Edits a string domain property together with a companion enum property that selects how the
 * string is interpreted. createFormWidget builds a text field, an optional stack holding one
 * control per interpreter (supplied by a helper looked up by component ID), and a drop-down tool
 * item whose radio menu lists the enum constants. createContent adds the label and creates the
 * text observables and update strategies. doSetInput then wraps both properties of the input in
 * observables, binds them, and ends with interpreterUpdated so the visible control, icon, tooltip
 * and menu selection match the current interpreter. clear releases the per-input observables and
 * listeners so that doSetInput can run again for another input.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIInterpretedValueDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainToUIUpdateValueStrategy;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUILabelViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A viewer for an interpreted value. Contains a Text field for the interpreted value and a tool item to switch the interpreter.
 * 
 */
public class UIInterpretedValueViewer
  extends AbstractUILabelViewer<UIInterpretedValueDef, IDomainSubject> {

  /**
   * Widget.
   */
  private Text textField;
  
  /**
   * The composite that contains the text field and the tool item.
   */
  private Composite widgetComposite;

  /**
   * The interpreter definition.
   */
  private UIEnumDef<?> interpreterDef;
  /**
   * The text observable value.
   */
  private IObservableValue<String> uiTextObservable;
  
  /**
   * Tracks whether the text field is editable; doSetInput binds it to the component enabled state.
   */
  private IObservableValue uiTextEnabledObservable;

  /**
   * The interpreter value strategy.
   */
  private DomainUpdateValueStrategy interpreterValueStrategy;
  /**
   * The interpreter observable value
   */
  private DomainObservableValue interpreterDomainObservableValue;

  /**
   * Built per input at the end of doSetInput; interpreterUpdated and the text change listener call
   * it, so it must exist before they run.
   */
  private ValidationSupport validationSupport = null;

  /**
   * The component context, cast once in the constructor and reused for the metamodel, event
   * manager and metadata.
   */
  private MDAUIComponentContext mdaContext;

  /**
   * The update value strategy
   */
  private DomainUpdateValueStrategy textUpdateValueStrategy;

  /**
   * Converts the domain value into text for the field.
   */
  private DomainToUIUpdateValueStrategy textDomainToUIStrategy;

  /**
   * The string property of the current input; it is also pushed into interpreter-specific controls
   * when they are shown or seeded.
   */
  private AbstractObservableValue<String>  domainObservableValue;

  /**
   * Enabled state of the tool item, written by the binding made in doSetInput.
   */
  private ISWTObservableValue toolItemEnabledUIObservable;

  /**
   * Computed source for the tool item enabled state; see its calculate method.
   */
  private ComputedValue<Boolean> toolItemEnabledObservable;
  
  /**
   * Kept in a field so that clear can detach it from the tool item.
   */
  private SelectionAdapter selectionAdapter = null;

  private ToolItem toolItem;
  private Menu toolItemMenu;
  
  private Composite controlComposite;
  private StackLayout stackLayout;
  /**
   * Maps each interpreter constant either to its InterpretedExpressionControl or to the shared
   * textField as a fallback; filled only when the helper has specific controls.
   */
  private Map<Object, Object> stackedControl = new HashMap<>();
  /**
   * Helper registered for this component ID; it supplies controls, icons, message keys and the
   * edit dialog.
   */
  private MultiValueExpressionHelper<IDomainSubject> interpreterHelper;
  /**
   * Copies a value edited in a specific control into the domain property; created in doSetInput
   * and removed in clear.
   */
  private PropertyChangeListener valueChangeListener;
  
  /**
   * The viewer constructor.
   * 
   * @param pConfig
   *            the config
   * @param pComponentDef
   *            the component def
   */ 
  protected UIInterpretedValueViewer(UICompContext pConfig,
          UIInterpretedValueDef pComponentDef) {
    // The label is not created here; createContent creates it through createLabelAndWidgetContent.
    super(pConfig, pComponentDef, false);
    mdaContext = (MDAUIComponentContext) getContext();
    // The interpreter definition is found by appending "Interpreter" to this component's ID, e.g.
    // ID "filter" looks up "filterInterpreter"; the cast fails if that definition is not an enum
    // definition.
    interpreterDef =
      (UIEnumDef<?>)mdaContext.getUIMetaModel().getComponentDef(pComponentDef.getComponentID()+"Interpreter");
  }

  @Override
  protected void createFormWidget(Composite parent) {
    widgetComposite = getContext().createComposite(parent);
    GridLayoutFactory.fillDefaults().numColumns(2)
        .applyTo(widgetComposite);
    widgetComposite.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());

    DomainEnumLabelProvider interpreterLabelProvider= new DomainEnumLabelProvider(interpreterDef, getCurrentLocale());

    List<Enum<?>> interpretedEnums = new ArrayList<>(Arrays.asList(interpreterDef.getEnumConstants()));
    // Sorting by ordinal makes the menu and stack follow enum declaration order, whatever order
    // getEnumConstants returned.
    Collections.sort(interpretedEnums, (e1, e2) -> Integer.compare(e1.ordinal(), e2.ordinal()));
    
    interpreterHelper = (MultiValueExpressionHelper<IDomainSubject>)
                MDAUIContext.instance().getEditExpressionHelperRegistry().getEditExpressionHelper(mComponentDef.getComponentID());
    
    // With specific controls, the text field lives inside a stack composite and is shown only for
    // interpreters that have no control of their own.
    if(interpreterHelper.hasSpecificControl()) {
      controlComposite = getContext().createComposite(widgetComposite);
      textField = getContext().createText(controlComposite, SWT.SINGLE);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(controlComposite);
      stackLayout = new StackLayout();
      controlComposite.setLayout(stackLayout);
      for (Enum<?> interpretedEnum : interpretedEnums) {
        // A null control means this interpreter falls back to the plain text field.
        InterpretedExpressionControl control = interpreterHelper.createControl(interpretedEnum, (MDAUIComponentContext)getContext(), controlComposite);
        if(control != null) {
          control.getControl().setLayoutData(UIComponentLayoutFactory.createPackedFieldEditorLayoutData());
          stackedControl.put(interpretedEnum, control);
        } else {
          stackedControl.put(interpretedEnum, textField);
        }
      }
    } else {
      textField = getContext().createText(widgetComposite, SWT.SINGLE);
    }
    
    GridData singleLineLayoutData = UIComponentLayoutFactory.createFieldEditorLayoutData(SWT.NONE);
    singleLineLayoutData.grabExcessHorizontalSpace = true;
    // Width hint is a fixed 150 pixels; the height hint is one line of the field's font, measured
    // through a GC.
    singleLineLayoutData.widthHint = 150;
    GC gc = new GC(textField);
    singleLineLayoutData.heightHint = gc.getFontMetrics().getHeight();
    // The GC holds a native resource, so it is disposed right after measuring.
    gc.dispose();

    textField.setLayoutData(singleLineLayoutData);
    
    // The interpreter tool item
    ToolBar toolbar = new ToolBar(widgetComposite, SWT.HORIZONTAL |  SWT.FLAT);
    GridData tData = UIComponentLayoutFactory.createToolbarCompositeLayoutData();
    tData.grabExcessHorizontalSpace = false;
    toolbar.setLayoutData(tData);

    toolItem = new ToolItem(toolbar, SWT.DROP_DOWN);
    toolItem.setImage(CommonIcons.EDIT.getImage());
    toolItem.setToolTipText(Messages.getString("UIExpressionTextViewer_EditExprTooltip", RWT.getLocale())); //$NON-NLS-1$
    
    // The menu is not attached to the tool item; the selection adapter shows it under the arrow.
    toolItemMenu = new Menu(toolItem.getParent().getShell());
    for (Enum<?> interpretedEnum : interpretedEnums) {
      MenuItem menuItem = new MenuItem(toolItemMenu, SWT.RADIO);
      menuItem.setText(interpreterLabelProvider.getText(interpretedEnum));
      menuItem.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
          // Reads the field at click time, so a click before doSetInput would have no observable;
          // the observable's change listener then runs interpreterUpdated.
          interpreterDomainObservableValue.setValue(interpretedEnum);
        }
      });
      menuItem.setData(interpretedEnum);
    }

    toolItemEnabledUIObservable = SWTObservables.observeEnabled(toolItem);
    toolItemEnabledObservable = new ComputedValue<Boolean>(Boolean.class) {
      protected Boolean calculate() {
        // Enabled only when the component is enabled and an input has been set; the input check is
        // read when doSetInput makes the binding, after the observable is assigned.
        if(UIInterpretedValueViewer.this.getComponentEnabledObservable().getValue() && UIInterpretedValueViewer.this.interpreterDomainObservableValue != null) {
          return true;
        }
        return false;
      }
    };
  }

  @Override
  protected Composite getDecorationComposite() {
    // Decorations are placed on the parent so they sit outside the text-and-button composite.
    return widgetComposite.getParent();
  }

  @Override
  public void createContent(Composite pParent) {
    createLabelAndWidgetContent(pParent,
      mComponentDef.getLabel(getContext()
          .getLocale()),
      mComponentDef.getDescription(getContext()
          .getLocale()));
    // SWT.Modify makes the observable change on every edit, not only on focus loss.
    uiTextObservable = SWTObservables.observeText(textField, SWT.Modify);
    uiTextEnabledObservable = SWTObservables.observeEditable(textField);
    
    interpreterValueStrategy = new DomainUpdateValueStrategy(interpreterDef.getBeanPropType(), getCurrentLocale());
    interpreterValueStrategy.setConverter(new Converter(Object.class, interpreterDef.getBeanPropType()) {
      @Override
      public Object convert(Object fromObject) {
        // The combo's empty-selection marker becomes null in the domain; any other value passes
        // through unchanged.
        if(fromObject == AbstractComboInput.EMPTY_SELECTION_VALUE) {
          return null;
        }
        return fromObject;
      }
    });

    textUpdateValueStrategy = new DomainUpdateValueStrategy(mComponentDef.getBeanPropType(), getCurrentLocale());
    textDomainToUIStrategy = new DomainToUIUpdateValueStrategy(mComponentDef.getBeanPropType(), getCurrentLocale());
  }

  /**
   * Brings the UI in line with a new interpreter: swaps the stacked control, revalidates, and
   * updates the icon, tooltip and radio marks.
   */
  private void interpreterUpdated(Enum<?> newValue) {
    if(interpreterHelper.hasSpecificControl()) {
      Object control = stackedControl.get(newValue);
      if(control instanceof InterpretedExpressionControl) {
        stackLayout.topControl = ((InterpretedExpressionControl)control).getControl();
        ((InterpretedExpressionControl)control).setValue(domainObservableValue.getValue());
      } else {
        stackLayout.topControl = (Control) control;
      }
      // Relayout is needed for the stack to display the new top control.
      controlComposite.layout();
    }
    // Validity of the text may depend on the interpreter, so it is checked again.
    validationSupport.validate();
    toolItem.setImage(interpreterHelper.getIcon(newValue));
    toolItem.setToolTipText(Messages.getString(interpreterHelper.getMessageKey(newValue), RWT.getLocale()));
    for (MenuItem menuItem : toolItemMenu.getItems()) {
      // Each menu item carries its enum constant as data, so exactly the items equal to the new
      // value are checked.
      menuItem.setSelection(menuItem.getData().equals(newValue));
    }
  }

  @Override
  protected void doSetInput(IDomainSubject input) {
    // The interpreter observable value (Tool button with a menu)
    String propName = interpreterDef.getBeanPropName();
    // The property type is taken from the input object itself, not from the definition.
    Class<?> propType = InvocationUtils.getPropertyType(input, propName);
    interpreterDomainObservableValue = new DomainObservableValue(mdaContext.getEventMgr(), input, propName, propType);
    interpreterDomainObservableValue.addValueChangeListener(getContext()
        .getValueChangeListener());
    
    interpreterDomainObservableValue.addValueChangeListener(new IValueChangeListener() {
      
      @Override
      public void handleValueChange(ValueChangeEvent event) {
        // Any interpreter change, from the menu or from elsewhere in the domain, goes through
        // interpreterUpdated.
        interpreterUpdated((Enum<?>) event.getObservableValue().getValue());
      }
      
    });
    
    selectionAdapter = new SelectionAdapter() {
            @SuppressWarnings("synthetic-access")
        @Override
      public void widgetSelected(SelectionEvent e) {
            // A click on the arrow opens the interpreter menu; a click on the button body opens
            // the helper's dialog with the current interpreter, the input and the enabled flag.
            if(e.detail == SWT.ARROW) {
              ToolItem item = (ToolItem) e.widget;
              Rectangle rect = item.getBounds();
              // Item bounds are relative to the toolbar, so they are converted to display
              // coordinates and the menu is placed just below the item (y plus height).
              Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
              toolItemMenu.setLocation(pt.x, pt.y + rect.height);
              toolItemMenu.setVisible(true);            
            } else {
              interpreterHelper.openDialog(interpreterDomainObservableValue.getValue(), toolItem.getParent().getShell(),
                  input, getComponentEnabledObservable().getValue());
            }
         }
      };
    
    if (toolItem != null) {
      toolItem.addSelectionListener(selectionAdapter);
    }

    // Makes the tool item follow the computed enabled state.
    bindValue(toolItemEnabledUIObservable, toolItemEnabledObservable);

    // The text property
    String textPropName = mComponentDef.getBeanPropName();
    Class<?> textPropType = InvocationUtils.getPropertyType(input, textPropName);
    domainObservableValue = new DomainObservableValue(mdaContext.getEventMgr(), input, textPropName, textPropType);
    domainObservableValue.addValueChangeListener(getContext().getValueChangeListener());
    
    domainObservableValue.addValueChangeListener(new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        // Each change of the text property revalidates it.
        validationSupport.validate();
      }
    });

    // Values from specific controls are cast to String before being written to the domain.
    valueChangeListener = e -> domainObservableValue.setValue((String) e.getNewValue());
    
    // Each specific control is wired to write into the domain and is seeded with the current
    // value; the fallback text field is skipped because the binding handles it.
    if(interpreterHelper.hasSpecificControl()) {
      for (Object control : stackedControl.values()) {
        if(control instanceof InterpretedExpressionControl) {
          ((InterpretedExpressionControl)control).addValueChangeListener(valueChangeListener);
          ((InterpretedExpressionControl)control).setValue(domainObservableValue.getValue());
        }
      }
    }
    
    // Specific controls are not covered by the text-field binding, so their enabled state is set
    // now and kept in step by the listener below.
    if(interpreterHelper.hasSpecificControl()) {
      for (Object control : stackedControl.values()) {
        if(control instanceof InterpretedExpressionControl) {
          ((InterpretedExpressionControl)control).getControl().setEnabled(getComponentEnabledObservable().getValue());
        }
      }
    }
    getComponentEnabledObservable().addValueChangeListener(new IValueChangeListener() {
      
      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        if(interpreterHelper.hasSpecificControl()) {
          for (Object control : stackedControl.values()) {
            if(control instanceof InterpretedExpressionControl) {
              ((InterpretedExpressionControl)control).getControl().setEnabled(getComponentEnabledObservable().getValue());
            }
          }
        }
      }
    }); 
    // The text field stays editable only while the component is enabled.
    bindValue(uiTextEnabledObservable, getComponentEnabledObservable());
    
    // The text binding is handed to the validation support so it can report on it.
    Binding domainBinding = bindValue(uiTextObservable, domainObservableValue, textUpdateValueStrategy, textDomainToUIStrategy);
    validationSupport = new ValidationSupport(input,
        (UIComponentDef) mComponentDef, mdaContext.getMetaData(),
        domainBinding, getDecorationComposite());
    
    // Runs once after everything is bound, so the initial interpreter is shown even though no
    // change event has fired.
    interpreterUpdated((Enum<?>)interpreterDomainObservableValue.getValue());
  }

  /**
   * Returns the control.
   * {@inheritDoc}
   */
  public Control getControl() {
    return widgetComposite;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dispose() {
    // Disposes the observables created in createFormWidget and createContent; per-input ones are
    // released in clear.
    uiTextObservable.dispose();
    uiTextEnabledObservable.dispose();
    toolItemEnabledUIObservable.dispose();
    toolItemEnabledObservable.dispose();
    super.dispose();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void clear() {
    super.clear();
    if (interpreterDomainObservableValue != null) {
      interpreterDomainObservableValue.dispose();
    }
    if (domainObservableValue != null) {
      // The listeners are removed before the domain observable is disposed, so controls stop
      // writing into it.
      if(interpreterHelper.hasSpecificControl()) {
        for (Object control : stackedControl.values()) {
          if(control instanceof InterpretedExpressionControl) {
            ((InterpretedExpressionControl)control).removeValueChangeListener(valueChangeListener);
          }
        }
      }    
      domainObservableValue.dispose();
    }
    if (validationSupport != null) {
      validationSupport.dispose();
    }
    // The tool item may already be disposed with its toolbar, so it is checked before the listener
    // is removed.
    if(selectionAdapter != null && toolItem != null && !toolItem.isDisposed()) {
      toolItem.removeSelectionListener(selectionAdapter);
    }
  }
}
