package com.drarara.ui.commons.util.wizards;

import com.drarara.ui.commons.util.widgets.elempicker.DoubleListElementsPicker;

import java.util.Comparator;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page that provide a simple widget that let the user choose elements from a source and target list and in the target at Move Up/Move ned buttons to ordering
 * the elements.
 *
 * @param <T> The type of element in the list.
 */
public class SourceTargetSorterPage<T> extends WizardPage
{
  private String mTitle;
  private String mDescription;
  private DoubleListElementsPicker<T> mPicker;

  /**
   * Creates the page.
   *
   * @param pPageName              Name of the page.
   * @param pTitle                 Title of the page.
   * @param pDescription           Description of the page.
   * @param pSourceTitle           Title of the source list.
   * @param pTargetTitle           Title of the target list.
   * @param pItemComparator        Comparator used to sort the elements in the list.
   * @param pTableLabelProvider    Provider used to display the elements in the lists of elements.
   * @param pTargetManuallyOrdered True if the target list is manually odered (when this parameter is true, the buttons Move Up/Move Down are shown).
   */
  public SourceTargetSorterPage(
          String pPageName,
          String pTitle,
          String pDescription,
          String pSourceTitle,
          String pTargetTitle,
          Comparator<? super T> pItemComparator,
          ITableLabelProvider pTableLabelProvider,
          boolean pTargetManuallyOrdered)
  {
    super(pPageName);

    mTitle = pTitle;
    mDescription = pDescription;
    // With manual ordering the target gets no comparator, keeping the user's order; otherwise both
    // lists share the same sort.
    mPicker = new DoubleListElementsPicker<T>(
            pSourceTitle,
            pTargetTitle,
            pItemComparator,
            pTargetManuallyOrdered ? null : pItemComparator,
            pTableLabelProvider);
  }

  /**
   * Sets the list of elements. The second list specifies which elements are choosed in the lists.
   *
   * @param pSource Source list of elements.
   * @param pTarget Target list of elements.
   */
  public void setInput(List<? extends T> pSource, List<? extends T> pTarget)
  {
    mPicker.setInput(pSource, pTarget);
  }

  /**
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite pParent)
  {
    setTitle(mTitle);
    setDescription(mDescription);
    Composite container = mPicker.createContent(pParent);
    mPicker.getTargetList().addListChangeListener(new IListChangeListener()
    {
      @Override
      public void handleListChange(ListChangeEvent pEvent)
      {
        // Any change to the target list re-evaluates the wizard buttons, so page completeness
        // tracks the selection.
        getWizard().getContainer().updateButtons();
      }
    });
    setControl(container);
  }

  /**
   * Gets the target list.
   *
   * @return The elements in the target list.
   */
  public List<T> getTargetList()
  {
    return mPicker.getTargetList();
  }

}
