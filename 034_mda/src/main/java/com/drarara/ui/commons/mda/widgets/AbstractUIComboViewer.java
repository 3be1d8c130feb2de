/*
 * Shows one domain bean property as a read-only drop-down and keeps it in step with that property.
 * Set-up happens in two steps that must run in order. createContent builds the label and combo,
 * fills it from getComboInput, and creates the selection and enabled observables. doSetInput then
 * observes the property on the given subject, binds both observables and attaches validation.
 * clear releases only the per-input domain observable and validation, so a new input can be set,
 * while dispose also releases the UI observables.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;
import com.drarara.ui.commons.mda.widgets.combo.ComboInput;
import com.drarara.ui.commons.util.jface.TableComboViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * Combo viewer associated with any {@link UIPropComponentDef}.
 * 
 * It uses the combo input returned by {@link #getComboInput()} which must
 * not return {@code null}.
 * 
 **
 */
public abstract class AbstractUIComboViewer<T extends UIPropComponentDef>
      extends
         AbstractMDAComponentViewer<T> {

   /**
    * Selection observable made in createContent and bound in doSetInput, so doSetInput fails if
    * createContent has not run.
    */
   private IObservableValue mUIObservable;

   /**
    * Recreated on every doSetInput for the new subject and disposed by clear.
    */
   private DomainObservableValue mDomainObservableValue = null;
   private UpdateValueStrategy mUpdateValueStrategy;
   private IObservableValue mUIEnabledObservable;
   /**
    * Holds a TableComboViewer or a ComboViewer, chosen by the combo input's isAdvanced flag.
    */
   protected StructuredViewer mComboField;
   private ValidationSupport mValidationSupport;
   /**
    * Null until doSetInput runs; it is also handed to ValidationSupport, which checks the bound
    * value.
    */
   private Binding comboValueBinding;
   /**
    * Kept so forceLabelWidth can change the label's layout after creation.
    */
   private Label label;

   protected AbstractUIComboViewer( final MDAUIComponentContext pComponentConfig,
         final T pComponentDef ) {
      super( pComponentConfig, pComponentDef );
   }

   /**
    * Called several times in createContent and must not return null.
    */
   protected abstract ComboInput getComboInput();

   @SuppressWarnings( "unchecked" )
   @Override
   public void createContent( final Composite pParent ) {

      label = getContext().createLabelForCompDef( pParent,
            mComponentDef );
      label.setLayoutData( UIComponentLayoutFactory.createLabelLayoutData() );

      if ( getComboInput().isAdvanced() ) {
         mComboField = new TableComboViewer( pParent, SWT.READ_ONLY );
      } else {
         mComboField = new ComboViewer( pParent, SWT.READ_ONLY );
      }
      mComboField.setContentProvider( ArrayContentProvider.getInstance() );
      // The value list is fixed here, with a null argument, and is not reloaded when an input is
      // set later.
      mComboField.setInput( getComboInput().getAvailableValues( null ) );
      mComboField.setLabelProvider( getComboInput().getLabelProvider() );
      // Two Comparable elements use compareInViewer, which is natural order by default. Any other
      // pair falls back to ViewerComparator's default, which sorts by label text.
      mComboField.setComparator( new ViewerComparator() {
         @Override
         public int compare( final Viewer pViewer,
               final Object pE1,
               final Object pE2 ) {

            if ( ( pE1 instanceof Comparable ) && ( pE2 instanceof Comparable ) ) {
               return compareInViewer( pE1, pE2 );
            }

            return super.compare( pViewer, pE1, pE2 );
         }
      } );

      final Control combo = mComboField.getControl();
      getContext().adapt( combo );
      // Starts disabled; once doSetInput binds the enabled observable,
      // getComponentEnabledObservable drives this state.
      combo.setEnabled( false );
      combo.setLayoutData( UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData() );
      // Created hidden, and nothing in this class shows it.
      final ControlDecoration controlDeco = new ControlDecoration( combo, SWT.TOP | SWT.LEFT );
      controlDeco.hide();
      mUIObservable = (IObservableValue) ViewersObservables.observeSingleSelection( mComboField );
      mUIEnabledObservable = SWTObservables.observeEnabled( combo );
   }

   @SuppressWarnings( "unchecked" )
   @Override
   protected void doSetInput( final IDomainSubject pInput ) {

      // Create two observables one for the ui and one on the bus

      // UI => Bus : conversion.
      mUpdateValueStrategy = new DomainUpdateValueStrategy(
            mComponentDef.getBeanPropType(),
            getCurrentLocale() ) {

         // Empty so no default validator is installed; checking is left to ValidationSupport.
         @Override
         protected void fillDefaultAfterGetValidator() {
            // No default validator is filled here.
         }

      };

      // Passes values through unchanged, except the EMPTY_SELECTION_VALUE sentinel, matched by
      // identity, which becomes null. So picking the empty entry clears the property instead of
      // storing the sentinel.
      mUpdateValueStrategy.setConverter( new Converter( Object.class, mComponentDef.getBeanPropType() ) {
         @Override
         public Object convert( final Object pFromObject ) {

            if ( pFromObject == AbstractComboInput.EMPTY_SELECTION_VALUE ) {
               return null;
            }
            return pFromObject;
         }
      } );

      final String propName = mComponentDef.getBeanPropName();

      // The type is read from the actual input object for this property name.
      final Class<?> propType = InvocationUtils.getPropertyType( pInput, propName );
      mDomainObservableValue = new DomainObservableValue( getContext().getEventMgr(),
            pInput,
            propName,
            propType );

      mDomainObservableValue.addValueChangeListener( getContext().getValueChangeListener() );
      // Re-runs validation whenever the domain value changes, using the support created further
      // down.
      mDomainObservableValue.addValueChangeListener( new IValueChangeListener() {
         @Override
         public void handleValueChange( final ValueChangeEvent pEvent ) {
            mValidationSupport.validate();
         }

      } );

      // Enabled management
      bindValue( mUIEnabledObservable, getComponentEnabledObservable() );

      // Combo value binding
      comboValueBinding = bindValue( mUIObservable,
            mDomainObservableValue,
            mUpdateValueStrategy,
            null );

      // Combo Validation
      mValidationSupport = new ValidationSupport(
            pInput,
            mComponentDef,
            getContext().getMetaData(),
            comboValueBinding,
            getDecorationComposite() );
      // First validation, so decorations match the current value before any change.
      mValidationSupport.validate();
   }

   /**
    * Null before doSetInput has run.
    */
   protected Binding getComboValueBinding() {
      return comboValueBinding;
   }

   @Override
   protected void clear() {
      // Only the domain-side objects are released here. The UI observables stay until dispose, so
      // the viewer can take a new input.
      super.clear();
      if ( mDomainObservableValue != null ) {
         mDomainObservableValue.dispose();
      }

      if ( mValidationSupport != null ) {
         mValidationSupport.dispose();
      }
   }

   @Override
   public Control getControl() {
      // Valid only after createContent, since mComboField is null before that.
      return mComboField.getControl();
   }

   /**
    * Adds a {@link ISelectionChangedListener} to this viewer.
    * 
    * @param pListener
    *           The listener to add.
    */
   public void addListener( final ISelectionChangedListener pListener ) {
      mComboField.addSelectionChangedListener( pListener );
   }

   /**
    * Sets a width hint in pixels on the label, vertically centred, with no horizontal grab. It
    * needs createContent to have run first.
    */
   public void forceLabelWidth( int width ) {
      GridDataFactory.fillDefaults()
            .align( SWT.LEFT, SWT.CENTER )
            .grab( false, true )
            .hint( width, SWT.DEFAULT )
            .applyTo( label );
   }

   /**
    * Removes a {@link ISelectionChangedListener} from this viewer.
    * 
    * @param pListener
    *           The listener to remove.
    */
   public void removeListener( final ISelectionChangedListener pListener ) {
      mComboField.removeSelectionChangedListener( pListener );
   }

   @Override
   public void dispose() {
      // These observables outlive clear, so they are released here, before the superclass dispose.
      mUIObservable.dispose();
      mUIEnabledObservable.dispose();
      super.dispose();
   }

   /**
    * Returns the StructuredViewer that displays the combo.
    * 
    * @return the StructuredViewer that displays the combo.
    */
   protected StructuredViewer getComboField() {
      return mComboField;
   }

   /**
    * Unchecked cast; two Comparables of unrelated types throw ClassCastException here unless a
    * subclass overrides this.
    */
   protected int compareInViewer( final Object pE1,
         final Object pE2 ) {
      return ( (Comparable<Object>) pE1 ).compareTo( pE2 );
   }

}
