/*
 * Shows a URL attribute as a markup-enabled label that is refreshed by a listener on the row
 * observable, not by a data binding. Whenever the observed value changes, the listener turns it
 * into a string and escapes markup characters. It then renders the result through
 * ImageDetailDialog.getDownloadText, sized to the label's character width, and puts the full URL
 * in the tooltip. doSetInput only retargets the observable, so all display updates pass through
 * that listener.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.grid.ImageDetailDialog;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * {@link UIDataRowViewer} to View url, composed of a read only Label <br>
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class AttrUrlViewer
   extends AbstractUIDataRowNodeColumnViewer {

   private Label mWidget;
   private DataRowObservable mDataRowObservable;

   /**
    * Creates a new {@link AttrUrlViewer}
    * @param pConfig config of this {@link UIDataRowViewer}
    * @param pComponentDef the config of this {@link UIDataRowViewer}
    */
   protected AttrUrlViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
         boolean pIdent) {
      super(pConfig, pComponentDef, pIdent);
   }

   @Override
   protected void doSetInput(IUIDataInput pInput) {
      IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
      // No binding is made here. The value-change listener added in createFormWidget updates the
      // label.
      mDataRowObservable.setCurrentDataRow(dataRow);
   }

   @Override
   public Control getControl() {
      return mWidget;
   }

   @Override
   public void dispose() {
      super.dispose();
      mDataRowObservable.dispose();
      mWidget.dispose();
   }

   @Override
   protected void createFormWidget(Composite pParent) {
      Composite textComposite = getContext().createComposite(pParent);
      textComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
      GridData compositeData = UIComponentLayoutFactory.createFieldEditorLayoutData();
      textComposite.setLayoutData(compositeData);
      mWidget = new Label(textComposite, SWT.LEFT);

      // The label text is interpreted as RAP markup, so the download text can render as a link.
      // This is why URL characters are escaped first.
      mWidget.setData("org.eclipse.rap.rwt.markupEnabled", Boolean.valueOf(true));
      mWidget.setData("org.eclipse.rap.rwt.markupValidationDisabled", Boolean.valueOf(true));

      mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(),
            mComponentDef.getViewAttribute());
      // The listener has to be registered before any input is set, or the first row's value would
      // not be shown.
      mDataRowObservable.addValueChangeListener(new IValueChangeListener() {
         @Override
         public void handleValueChange(ValueChangeEvent pEvent) {
            Object value = pEvent.diff.getNewValue();
            String url;
            // Long-text values are read with getAsString. Any other non-null value uses toString.
            if (value instanceof ILongText) {
               url = ((ILongText) value).getAsString();
            } else {
               url = value != null ? value.toString() : null;
            }
             
            // A null value clears the text and tooltip, so a row with no URL shows no link.
            if (value != null) {
               // The visible text is escaped and fitted to the label's width in characters, while
               // the tooltip keeps the raw, unescaped URL.
               mWidget.setText(ImageDetailDialog.getDownloadText(escapeMarkup(url), TextUtil.getSupportedCharInWidth(mWidget)));
               mWidget.setToolTipText(url);
            } else {
               mWidget.setText("");
               mWidget.setToolTipText(null);
            }
         }
      });

      GridData layoutData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
      mWidget.setLayoutData(layoutData);
   }

   /**
    * Replaces the five markup-sensitive characters with entities, so for example a<b becomes
    * a&lt;b; null stays null.
    */
   private static String escapeMarkup(String pText) {
      if (pText == null) {
         return null;
      }
      // The input length is only the starting capacity. The builder grows when an entity adds
      // characters; for example, a single ampersand becomes five characters.
      StringBuilder sb = new StringBuilder(pText.length());
      for (int i = 0; i < pText.length(); i++) {
         char c = pText.charAt(i);
         switch (c) {
            case '&':
               sb.append("&amp;");
               break;
            case '<':
               sb.append("&lt;");
               break;
            case '>':
               sb.append("&gt;");
               break;
            case '"':
               sb.append("&quot;");
               break;
            case '\'':
               sb.append("&#39;");
               break;
            default:
               sb.append(c);
         }
      }
      return sb.toString();
   }

}
