/*
 * Ties a set of buttons to values, checks only the button whose value equals the selected value,
 * and exposes that selection as a data-binding observable. A click on a button, a call to
 * setSelectedValue and a set on an observable all go through setSelectedValue. That method updates
 * every button and then notifies all live observables. Disposed buttons and disposed observables
 * remove themselves from the group. Arrow keys move focus to the next enabled button in the group,
 * wrapping at either end.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.util.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.IDisposeListener;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

public class RadioButtonGroup {

  /**
   * Key under which each button stores its registered value through setData.
   */
  private static final String DATA_KEY = "RadioButtonGroupData";

  private class SelectionObservable extends AbstractObservableValue {

    @Override
    public Object getValueType() {
      return mValueType;
    }

    @Override
    protected Object doGetValue() {
      return mSelectedValue;
    }

    @Override
    protected void doSetValue(Object pValue) {
      setSelectedValue(pValue);
    }

    /**
     * Overridden only to redeclare the protected method in this package, so the enclosing group
     * can call it on each observable.
     */
    @Override
    protected void fireValueChange(ValueDiff pDiff) {
      super.fireValueChange(pDiff);
    }

  }

  private List<Button>                 mButtons            = new ArrayList<>();
  private Object                       mSelectedValue;
  /**
   * The live observables returned by observeSelection; each one is removed when it is disposed.
   */
  private Set<SelectionObservable>     mObservableValues = new HashSet<>();
  /**
   * Nothing in this class changes it, so observables always report Object.class as their value
   * type.
   */
  private Object                       mValueType        = Object.class;
  private DisposeListener              mDisposeListener = new DisposeListener() {

                                                           @Override
                                                           public void widgetDisposed(
                                                               DisposeEvent pEvent) {
                                                             Button button = (Button) pEvent.widget;
                                                             mButtons
                                                                 .remove(button);
                                                           }

                                                         };

  private SelectionListener            mSelectionListener  = new SelectionAdapter() {

                                                             @Override
                                                             public void widgetSelected(
                                                                 SelectionEvent pEvent) {
                                                               Button button = (Button) pEvent.widget;
                                                               // SWT also sends selection events to the radio
                                                               // button being unchecked, so only the newly checked
                                                               // button updates the group.
                                                               if (button.getSelection()) {
                                                                 setSelectedValue(getRegisteredValue(button));
                                                               }
                                                             }

                                                           };
  private IDisposeListener             mObservableDisposeListener = new IDisposeListener() {

                                                                    @Override
                                                                    public void handleDispose(
                                                                        org.eclipse.core.databinding.observable.DisposeEvent pEvent) {
                                                                      mObservableValues
                                                                          .remove(pEvent.getObservable());
                                                                    }
                                                                  };
  private KeyListener mReplaceKeyListener = new KeyAdapter() {
    
    @Override
    public void keyPressed(KeyEvent pE) {
      //mouvement de keys
      Button clickedButton = (Button)pE.widget;
      List<Button> radioButtons = mButtons;
      int currentButtonIdx = radioButtons.indexOf(clickedButton);
      int newButtonIdx = currentButtonIdx;
      Button nextButton = null;
      int direction = 0;
      // Down and Right move forward, Up and Left move backward; other keys leave focus alone.
      if (pE.keyCode==SWT.ARROW_DOWN || pE.keyCode==SWT.ARROW_RIGHT) {
        direction = +1;
      }else if (pE.keyCode==SWT.ARROW_LEFT || pE.keyCode==SWT.ARROW_UP) {
        direction = -1;
      }
      if(direction!=0){
        do {
          newButtonIdx+=direction;
          // floorMod wraps the unbounded index into the list, so stepping back from the first
          // button reaches the last. With 3 buttons, index -1 maps to 2.
          Button candidate = radioButtons.get(Math.floorMod(newButtonIdx, radioButtons.size()));
          // Disabled buttons are skipped, and the search continues in the same direction.
          if(candidate.isEnabled()){
            nextButton=candidate;
          }
        }while( newButtonIdx!=currentButtonIdx && nextButton==null);
        if(nextButton != null){
          // Only focus is moved here; this listener doesn't change the selected value.
          nextButton.setFocus();
        }
      }
    }
    
  };

  public void registerButton(Button button, Object value) {
    for (Button b : mButtons) {
      // Values are compared null-safely, so two buttons can't both be registered with null. A
      // duplicate throws before any listener is attached.
      if (ObjectUtils.nullSafeEquals(getRegisteredValue(b), value)) {
        throw new RuntimeException(
            "Another button is already registerd with value " + value);
      }
    }
    button.addDisposeListener(mDisposeListener);
    button.addSelectionListener(mSelectionListener);
    button.setData(DATA_KEY, value);
    this.mButtons.add(button);
    // A button that is already checked at registration makes its value the group's selection,
    // which unchecks the other buttons.
    if (button.getSelection()) {
      this.setSelectedValue(value);
    }
    // These are RAP key settings: ACTIVE_KEYS makes the client send these arrow keys to the key
    // listener, and CANCEL_KEYS stops the browser's own handling of them.
    button.setData(RWT.CANCEL_KEYS,new String[]{"ARROW_LEFT","ARROW_UP","ARROW_RIGHT","ARROW_DOWN"} );
    button.setData(RWT.ACTIVE_KEYS,new String[]{"ARROW_LEFT","ARROW_UP","ARROW_RIGHT","ARROW_DOWN"} );
    button.addKeyListener(this.mReplaceKeyListener);
  }

  public Object getRegisteredValue(Button button) {
    return button.getData(DATA_KEY);
  }

  /**
   * Collected into a set, so order is lost and a null value appears at most once.
   */
  public Set<Object> getRegisteredValues() {
    Set<Object> values = new HashSet<>();
    for(Button button:mButtons){
      values.add(getRegisteredValue(button));
    }
    return values;
  }
  
  
  public void setSelectedValue(Object pValue){
    for(Button button:mButtons){
      // Every button is set from the value, so a value that no button holds unchecks them all.
      button.setSelection(ObjectUtils.nullSafeEquals(button.getData(RadioButtonGroup.DATA_KEY),pValue));
    }
    Object oldValue = mSelectedValue;
    this.mSelectedValue = pValue;
    // Observables are notified even when the new value equals the old one.
    this.fireValueChange(oldValue,pValue);
  }
  
  private void fireValueChange(final Object pOldValue, final Object pValue) {
    // With no observables there is nothing to notify, so no diff is built.
    if(!mObservableValues.isEmpty()){
      ValueDiff valueDiff = new ValueDiff() {

        @Override
        public Object getOldValue() {
          return pOldValue;
        }

        @Override
        public Object getNewValue() {
          return pValue;
        }
      };
      for(SelectionObservable ibs:mObservableValues){
        ibs.fireValueChange(valueDiff);
      }
    }
    
  }

  public IObservableValue observeSelection() {
    SelectionObservable observable = new SelectionObservable();
    // Each call makes a new observable, which stays in the set until it is disposed; every
    // observable in the set receives every change.
    observable.addDisposeListener(mObservableDisposeListener);
    mObservableValues.add(observable);
    return observable;
  }
  
  public Object getSelectedValue(){
    return this.mSelectedValue;
  }
}
