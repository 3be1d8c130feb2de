/*
 * Supplies observable values for four widget properties: tool item selection, button grayed state,
 * hyperlink text and image hyperlink image. Each public static method builds a new
 * WidgetValueProperty subclass and calls observe on the widget. A binding then reads and writes
 * the widget through that property's doGetValue and doSetValue. The two boolean properties share a
 * base that converts between primitive booleans and Boolean objects.
 */
package com.drarara.ui.commons.util.databinding;

import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class SWTObservables2{

   /**
    * Subclasses supply only the primitive getter and setter; this base declares the value type and
    * does the boxing and unboxing.
    */
   abstract static class WidgetBooleanValueProperty extends WidgetValueProperty {
      public WidgetBooleanValueProperty() {
      };

      /**
       * The event types given to the superclass are the widget events that make the property
       * report a change to its observers.
       */
      public WidgetBooleanValueProperty(int event) {
         super(event);
      }

      public WidgetBooleanValueProperty(int[] events) {
         super(events);
      }

      @Override
      public Object getValueType() {
         return boolean.class;
      }

      @Override
      protected Object doGetValue(Object source) {
         return doGetBooleanValue(source) ? Boolean.TRUE : Boolean.FALSE;
      }

      @Override
      protected void doSetValue(Object source, Object value) {
         // A null value, such as a cleared model value, is written as false; otherwise the
         // unboxing into the boolean parameter would throw.
         if (value == null) {
            value = Boolean.FALSE;
         }
         doSetBooleanValue(source, (Boolean) value);
      }

      abstract boolean doGetBooleanValue(Object source);

      abstract void doSetBooleanValue(Object source, boolean value);
   }

   private static class ToolItemSelectionProperty extends WidgetBooleanValueProperty {
      public ToolItemSelectionProperty() {
         // Listens for SWT.Selection, the event a tool item sends when the user selects it, so
         // toggles made in the UI reach bound observers.
         super(SWT.Selection);
      }

      @Override
      boolean doGetBooleanValue(Object source) {
         return ((ToolItem) source).getSelection();
      }

      @Override
      void doSetBooleanValue(Object source, boolean value) {
         ((ToolItem) source).setSelection(value);
      }

      @Override
      public String toString() {
         return "ToolItem.selection <Boolean>"; //$NON-NLS-1$
      }
   }

   private static class ButtonGrayedProperty extends WidgetBooleanValueProperty {
      /**
       * No event is given, so the property listens for no widget event, and a grayed change made
       * on the button directly is not announced to observers.
       */
      public ButtonGrayedProperty() {
      }

      @Override
      boolean doGetBooleanValue(Object source) {
         return ((Button) source).getGrayed();
      }

      @Override
      void doSetBooleanValue(Object source, boolean value) {
         ((Button) source).setGrayed(value);
      }

      @Override
      public String toString() {
         return "Button.grayed <Boolean>"; //$NON-NLS-1$
      }
   }


   /**
    * Like the image property below, it gives no events to its superclass, so text changed on the
    * widget itself is not announced.
    */
   private static class HyperlinkTextProperty extends WidgetValueProperty {
      @Override
      public Object getValueType() {
         return String.class;
      }

      @Override
      protected Object doGetValue(Object source) {
         return ((Hyperlink) source).getText();
      }

      /**
       * Null clears the link to an empty string; any other object is shown through String.valueOf,
       * so the Integer 42 becomes "42".
       */
      @Override
      protected void doSetValue(Object source, Object value) {
         ((Hyperlink) source).setText(value != null ? String.valueOf(value) : ""); //$NON-NLS-1$
      }
   }


   private static class HyperlinkImageProperty extends WidgetValueProperty {
      @Override
      public Object getValueType() {
         return Image.class;
      }

      @Override
      protected Object doGetValue(Object source) {
         return ((ImageHyperlink) source).getImage();
      }

      /**
       * The value is cast straight to Image, so a binding that supplies any other type fails with
       * a ClassCastException.
       */
      @Override
      protected void doSetValue(Object source, Object value) {
         ((ImageHyperlink) source).setImage((Image) value);
      }
   }



   /**
    * Each call builds its own property instance, and the property holds no state, so observables
    * on the same widget do not affect one another.
    */
   public static ISWTObservableValue observeSelection(ToolItem item) {
      return new ToolItemSelectionProperty().observe(item);
   }

   public static ISWTObservableValue observeText(Hyperlink hyperlink) {
      return new HyperlinkTextProperty().observe(hyperlink);
   }

   public static ISWTObservableValue observeImage(ImageHyperlink hyperlink) {
      return new HyperlinkImageProperty().observe(hyperlink);
   }


   public static ISWTObservableValue observeGrayed(Button button) {
      return new ButtonGrayedProperty().observe(button);
   }

}
