package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIExpressionDef;
import com.drarara.commons.mda.metadata.ui.UITextAreaDef;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.lang.reflect.Method;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Expression edit component. This component is an expression text area, with
 * an additional button used to open an Expression editor.
 *
 */
public class UIExpressionTextViewer extends UITextAreaViewer {

	/**
	 * This observable value is used to enable/disable the edit expression
	 * button. It basically is a {@link ComputedValue}, the {@link ComputedValue#calculate()}
	 * method is implemented this way :
	 * <ul>
	 * <li> The button is enabled when the current expression text viewer is enabled.
	 * <li> Or when the {@link IEditExpressionHelper#forceEnableOpenDialogButton(IDomainSubject)}
	 * method returns <code>true</code>; this method can be used to enabled/disable
	 * the button without interfering with the option "edit" state of the
	 * expression text viewer.
	 * </ul>
	 * The tricky part of this {@link ComputedValue} is the {@link #getDependencies()}
	 * method. This method based on the presence of the {@link ComputedProperty}
	 * dependencies annotation, and will register a {@link IPojoNestedPropertyListener}
	 * for any pojo's field part of the dependency annotation.
	 *
	 */
	private class ToolItemEnabledObservable extends ComputedValue<Boolean> {
		/**
		 * Any change to a dependency field marks the value dirty so the enabled state is
		 * recalculated.
		 */
		private final IPojoNestedPropertyListener listener = e -> makeDirty();

		private final Object input;

		private final String[] fields;

		public ToolItemEnabledObservable(Object input) {
			this.input = input;
			// Dependencies are read once, so dispose unregisters exactly the fields registered
			// here.
			this.fields = getDependencies();

			for (String field : fields) {
				getContext().getEventMgr().registerNestedPropertyListener(listener, input, field);
			}
		}

		@Override
		public synchronized void dispose() {
			for (String field : fields) {
				getContext().getEventMgr().unregisterNestedPropertyListener(listener, input, field);
			}

			super.dispose();
		}

		@Override
		protected Boolean calculate() {
			// The button stays enabled when the helper forces it, even if the component is not
			// editable.
			if (expressionHelper.forceEnableOpenDialogButton(getInput())
					|| getComponentEnabledObservable().getValue()) {
				return true;
			}
			return false;
		}

		private String[] getDependencies() {
			// Only the first annotated method is read; further annotated methods add no
			// dependencies.
			Method[] methods = MethodUtils.getMethodsWithAnnotation(expressionHelper.getClass(), ComputedProperty.class);
			if (methods.length > 0) {
				ComputedProperty annotation = methods[0].getAnnotation(ComputedProperty.class);
				if (annotation != null) {
					return annotation.dependencies();
				}
			}
			return NO_DEPENDENCIES;
		}
	}

	private IEditExpressionHelper<IDomainSubject> expressionHelper = null;

	private SelectionAdapter mSelectionAdapter = null;

	private ToolItem openEditorToolItem;
	private IObservableValue<Boolean> openEditorToolItemEnabledObservable;

	private ISWTObservableValue<Boolean> mOpenEditorToolItemEnabledUIObservable;

	UIExpressionTextViewer(MDAUIComponentContext pConfig,
			UIExpressionDef pComponentDef) {
		super(pConfig, pComponentDef);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createContent(Composite pParent) {
		super.createContent(pParent);
		// The helper is set in createToolbarItems, which is expected to run during
		// super.createContent.
		if (expressionHelper != null) {
			if (expressionHelper.forceMinimized() && !getContext().isInForm()) {
				setMaximized(false);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void createToolbarItems(ToolBar pToolbar) {
		openEditorToolItem = new ToolItem(pToolbar, SWT.PUSH);
		// A null helper keeps the generic edit icon and tooltip.
		expressionHelper = (IEditExpressionHelper<IDomainSubject>) MDAUIContext.instance().getEditExpressionHelperRegistry()
				.safeGetEditExpressionHelper(mComponentDef.getComponentID());
		if (expressionHelper == null) {
			openEditorToolItem.setImage(CommonIcons.EDIT.getImage());
			openEditorToolItem.setToolTipText(Messages
					.getString("UIExpressionTextViewer_EditExprTooltip", //$NON-NLS-1$
							RWT.getLocale()));
		} else {
			openEditorToolItem.setImage(expressionHelper.getIcon());
			openEditorToolItem.setToolTipText(Messages
					.getString(expressionHelper.getTooltipKey(), RWT.getLocale()));
		}
		// Observed here because doSetInput binds it, so toolbar items must be created before any
		// input.
		mOpenEditorToolItemEnabledUIObservable = SWTObservables.observeEnabled(openEditorToolItem);

		super.createToolbarItems(pToolbar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doSetInput(final IDomainSubject pInput) {
		super.doSetInput(pInput);

		mSelectionAdapter = new SelectionAdapter() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// The dialog is opened editable when the component is enabled or the helper forces
				// it.
				if (expressionHelper == null) {
					return;
				}
				expressionHelper.openDialog(openEditorToolItem.getParent().getShell(), pInput, getComponentEnabledObservable().getValue() || expressionHelper.forceEnableOpenDialogButton(pInput));

			}
		};
		// The listener is added on every input and removed in clear, so only the current input is
		// passed to the dialog.
		if (openEditorToolItem != null) {
			openEditorToolItem.addSelectionListener(mSelectionAdapter);
		}

		if (this.expressionHelper != null) {
			// Without a helper the button simply follows the component's enabled state.
			openEditorToolItemEnabledObservable = new ToolItemEnabledObservable(pInput);
			bindValue(mOpenEditorToolItemEnabledUIObservable, openEditorToolItemEnabledObservable);
		} else {
			bindValue(mOpenEditorToolItemEnabledUIObservable, getComponentEnabledObservable());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getTextStye() {
		return SWT.MULTI;
	}

	@Override
	protected void clear() {
		super.clear();

		if (openEditorToolItemEnabledObservable != null) {
			openEditorToolItemEnabledObservable.dispose();
		}
		// Removing a listener from a disposed item would fail, hence the disposal check.
		if (mSelectionAdapter != null
				&& openEditorToolItem != null
				&& !openEditorToolItem.isDisposed()) {
			openEditorToolItem.removeSelectionListener(mSelectionAdapter);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The UI observable is released only with the viewer, since it is created once with the
		// toolbar.
		if (mOpenEditorToolItemEnabledUIObservable != null) {
			mOpenEditorToolItemEnabledUIObservable.dispose();
		}
	}

	private static final String[] NO_DEPENDENCIES = new String[0];
}
