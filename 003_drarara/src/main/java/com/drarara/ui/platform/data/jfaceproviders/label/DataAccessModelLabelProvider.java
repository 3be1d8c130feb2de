package com.drarara.ui.platform.data.jfaceproviders.label;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.ui.platform.data.RuntimeClassesImageProvider;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Generic Data access model label provider used by navigation tree.
 */
public class DataAccessModelLabelProvider extends LabelProvider {

  /** Label provider */
  private IRuntimeLabelProvider mLabelProvider;

  /** Locale */
  private Locale mLocale;

  /** Image provider */
  private RuntimeClassesImageProvider mImgProvider;

  /**
   * Constructor
   * 
   * @param pLabelProvider
   *          label provider
   */
  public DataAccessModelLabelProvider(IRuntimeLabelProvider pLabelProvider) {
    mLabelProvider = pLabelProvider;
    // The locale is read once at construction, so later locale changes in the session do not
    // affect labels from this instance.
    mLocale = RWT.getLocale();
    mImgProvider = new RuntimeClassesImageProvider();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
   */
  @Override
  public String getText(Object pElement) {
    return mLabelProvider.getLabel(pElement, mLocale);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
   */
  @Override
  public Image getImage(Object pElement) {
    // Images are chosen by the element's runtime class, not by its content; a null element throws
    // here.
    return mImgProvider.getImage(pElement.getClass());
  }

}
