package com.drarara.ui.commons.util.databinding;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * En-plus du "comportement" de la CheckboxCellEditor classique, cette classe
 * est également un Bindable, via la propriété {@link #DATABINDING_PROPERTY}.
 *
 */
public class BindableCheckBoxCellEditor extends CheckboxCellEditor {
   public static final String DATABINDING_PROPERTY = "value2";
   /**
    * Starts false, so the first activation sets true.
    */
   private Boolean value2 = false;

public BindableCheckBoxCellEditor() {
      super();
   }

   public BindableCheckBoxCellEditor(Composite pParent, int pStyle) {
      super(pParent, pStyle);
   }

   public BindableCheckBoxCellEditor(Composite pParent) {
      super(pParent);
   }

   private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

   /**
    * Each activation flips the bound value, so a click toggles it: false becomes true and fires a
    * change event before the normal activation.
    */
   @Override
   public void activate() {
      setValue2(!getValue2());

      super.activate();
   }

   /**
    * Permet de bind la valeur partagée par le Binding
    * @return la valeur courante
    */
   public Boolean getValue2() {
      return value2;
   }

   /**
    * Listeners get old and new values; PropertyChangeSupport fires nothing when both are equal and
    * non-null.
    */
   public void setValue2(Boolean pValue) {
      final Boolean old = getValue2();
      value2=pValue;
      firePropertyChange(DATABINDING_PROPERTY, old, pValue);
   }

   public void addPropertyChangeListener(PropertyChangeListener l) {
      listeners.addPropertyChangeListener(l);
   }

   private void firePropertyChange(String prop, Object old, Object newValue) {
      listeners.firePropertyChange(prop, old, newValue);
   }

   public void removePropertyChangeListener(PropertyChangeListener l) {
      listeners.removePropertyChangeListener(l);
   }
}
