/*
 * Edits a time-valued metatype attribute with an SWT DateTime and writes it straight into the
 * current input map as an Integer array. The format given at construction picks the layout: "m"
 * shows minutes and seconds with the hours held at zero, and any other value shows hours and
 * minutes. The selection listeners build the array and notify the context's value change listener.
 * doSetInput stores the map, binds the enabled state, and loads the widget from the map entry or
 * else from the attribute's defaults. There is no value binding, so the listeners and doSetInput
 * carry the value in each direction.
 */
package com.drarara.ui.platform.console.widgets;

import com.drarara.ui.commons.util.widgets.AbstractUILabelViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * Viewer for Metatype attribute associated with an HOUR Field
 */
public class MetatypeAttributeTimeViewer extends
	AbstractUILabelViewer<AttributeDefinition, IObservableMap> {

    /**
     * MINUTE_SECOND_FORMAT : format for minute/second attribute definitions
     */
    private static final String MINUTE_SECOND_FORMAT = "m"; //$NON-NLS-1$

    private DateTime mTime;

    private IObservableMap mCurrentMap = null;

    /**
     * Format segment taken from the attribute ID; only "m" is treated specially.
     */
    String mFormat;

    private ISWTObservableValue mUIEnabledObservable;

    /**
     * @param pConfig
     * @param pComponentDef
     */
    protected MetatypeAttributeTimeViewer(final UICompContext pConfig,
	    final AttributeDefinition pComponentDef, final String pFormat) {
	super(pConfig, pComponentDef, false);
	mFormat = pFormat;

    }

    @Override
    public void createContent(final Composite pParent) {
	createLabelAndWidgetContent(pParent, mComponentDef.getName(),
		mComponentDef.getDescription());
    }

    @Override
    protected void createFormWidget(final Composite pParent) {
        if (MINUTE_SECOND_FORMAT.equals(mFormat)) {
	    // LONG also shows seconds; the hour field still exists but is kept at zero.
	    mTime = new DateTime(pParent, SWT.BORDER | SWT.TIME | SWT.LONG);
	    mTime.addSelectionListener(new SelectionAdapter() {

		@Override
		public void widgetSelected(final SelectionEvent pE) {
		    // A nonzero hour is reset and the event is stopped without writing the map, so only
		    // minute and second changes are stored.
		    if (mTime.getHours() != 0) {
			// -> remove the hour
			mTime.setHours(0);

			pE.doit = false;

		    } else {
			// The array length follows the attribute's cardinality; slot 0 holds minutes and slot
			// 1 seconds, so 12 minutes 34 seconds stores {12, 34}.
			final Integer[] time = new Integer[mComponentDef
				.getCardinality()];
			time[0] = mTime.getMinutes();
			time[1] = mTime.getSeconds();
			mCurrentMap.put(mComponentDef.getID(), time);
			getContext().getValueChangeListener()
				.handleValueChange(null);
		    }
		}
	    });
        } else {
	    mTime = new DateTime(pParent, SWT.BORDER | SWT.TIME | SWT.SHORT);
	    mTime.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(final SelectionEvent pE) {
		    // Slot 0 holds hours and slot 1 minutes, so 08:30 stores {8, 30}.
		    final Integer[] time = new Integer[mComponentDef
			    .getCardinality()];
		    time[0] = mTime.getHours();
		    time[1] = mTime.getMinutes();
		    mCurrentMap.put(mComponentDef.getID(), time);
		    getContext().getValueChangeListener().handleValueChange(
			    null);

		}
	    });
	}
	mTime.setLayoutData(UIComponentLayoutFactory.createPackedFieldEditorLayoutData());
	mUIEnabledObservable =
		SWTObservables.observeEnabled(mTime);
    }

    @Override
    public Control getControl() {
	return mTime;
    }

    @Override
    protected void doSetInput(final IObservableMap pInput) {
        // The listeners write into this map, so it is stored first; a null map leaves the widget's
        // shown time unchanged.
        this.mCurrentMap = pInput;
        bindValue(mUIEnabledObservable, getComponentEnabledObservable());
        if (mCurrentMap != null) {

            final Object param = mCurrentMap.get(mComponentDef.getID());
            Integer[] time = null;
            if (param == null) {
                final String[] def = mComponentDef.getDefaultValue();
                time = new Integer[mComponentDef.getCardinality()];
                for (int i = 0; i < time.length; i++) {
                    int defindice = 0;
                    // Missing default entries fall back to the first default: cardinality 2 with
                    // defaults {"8"} gives {8, 8}.
                    if (i < def.length) {
                        defindice = i;
                    }

                    time[i] = Integer.valueOf(def[defindice]);
                }

            } else {
                // A stored value is read as the Integer array that the listeners write.
                time = (Integer[]) param;
            }
            if (MINUTE_SECOND_FORMAT.equals(mFormat)) {
                mTime.setHours(0);
                mTime.setMinutes(time[0]);
                mTime.setSeconds(time[1]);
            } else {
                mTime.setHours(time[0]);
                mTime.setMinutes(time[1]);
            }
        }

    }
}
