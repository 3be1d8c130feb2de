package com.drarara.ui.platform.commons.widgets;

import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.ui.commons.util.widgets.elempicker.IElementPickerConverter;
import com.drarara.ui.commons.util.widgets.elempicker.ISourceElementsViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An implementation of {@link ISourceElementsViewer} which wraps an
 * {@link AttributePickerViewer}<br>
 * and display {@link SemQLAttributeExpression} extracted from a {@link SemQLAttributeExpressionProvider}.<br>
 * 
 * @param <S> element class
 * @param <T> referenced element class
 */
public class AttributePickerSourceElementViewer<S extends SemQLAttributeExpression, T> implements
    ISourceElementsViewer<S, T> {

  /** AttributeViewer. */
  private AttributePickerViewer mAttributeViewer;

  /** IObservableList. */
  private IObservableList mSelectionObservable = null;

  /** WritableValue. */
  private WritableValue<Boolean> excludeTerminalAttributesObservable = new WritableValue(true,
      Boolean.class);

  /**
   * Constructor.
   * 
   * @param pAttributeProvider SemQLAttributeExpressionProvider
   * @param pSemQLLabelProvider ISemQLAttributeLabelProvider
   */
  public AttributePickerSourceElementViewer(final SemQLAttributeExpressionProvider pAttributeProvider,
      final ISemQLAttributeLabelProvider pSemQLLabelProvider) {
    mAttributeViewer = new AttributePickerViewer(pAttributeProvider, pSemQLLabelProvider);
  }

  /**
   * @return the attributeViewer
   */
  public AttributePickerViewer getAttributeViewer() {
    return mAttributeViewer;
  }

  /**
   * Whether to exclude non-scalar attributes from the selection
   * 
   * @param pExcludeTerminalAttributes true to exclude terminal attributes
   */
  public void setExcludeTerminalAttributes(final boolean pExcludeTerminalAttributes) {
    excludeTerminalAttributesObservable.setValue(pExcludeTerminalAttributes);
  }

  /**
   * @return true if terminal attributes must be excluded from the selection
   */
  public boolean isExcludeTerminalAttributes() {
    return excludeTerminalAttributesObservable.getValue();
  }

  @Override
  public Control createContent(final Composite pParent) {

    final Composite control = mAttributeViewer.createContent(pParent);
    // The computed list recalculates when the viewer selection or the exclude flag changes,
    // because both are tracked observables read in calculate.
    mSelectionObservable = new ComputedList() {
      @Override
      protected List calculate() {
        final IObservableList viewerSelection = mAttributeViewer.getSelectionObservable();
        // Only SCALAR attributes are kept; every selected object is assumed to be an S.
        if (excludeTerminalAttributesObservable.getValue()) {
          final List<S> filteredSelection = new ArrayList<>();
          for (final Object selObj : viewerSelection) {
            final S attr = (S) selObj;
            if (attr.getAttributeType() == AttributeExpressionType.SCALAR) {
              filteredSelection.add(attr);
            }
          }
          return filteredSelection;
        }
        // With the filter off, a copy of the viewer's selection is returned.
        return new ArrayList<>(viewerSelection);
      }
    };
    // Forces the initial computation of the selection list
    mSelectionObservable.size();
    return control;
  }

  @Override
  public void addDoubleClickListener(final IDoubleClickListener pListener) {
    mAttributeViewer.addAttributeDoubleClickListener(pListener);
  }

  /**
   * Null until createContent has run.
   */
  @Override
  public IObservableList getSelectedElementsList() {
    return mSelectionObservable;
  }

  /**
   * Callers must accept null here.
   */
  @Override
  public IObservableList getAllElementsList() {
    // The full list of available elements is not provided
    return null;

  }

  @Override
  public void setElementPickerConverter(final IElementPickerConverter<S, T> pElementConverter) {
  }

  @Override
  public void targetListUpdated(final ListChangeEvent pEvent) {

  }

}
