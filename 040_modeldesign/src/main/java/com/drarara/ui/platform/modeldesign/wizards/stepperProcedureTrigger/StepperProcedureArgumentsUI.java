package com.drarara.ui.platform.modeldesign.wizards.stepperProcedureTrigger;

import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.ui.commons.mda.widgets.expr.EditExpressionHelperRegistry;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Builds a two-column grid with a label and a text for each argument of the procedure of a stepper
 * procedure trigger. A stepper trigger keeps its arguments in one property, its serialized
 * arguments: the SemQL expressions in the order of the procedure's arguments, separated by commas,
 * the values of an array argument after those of the others. Each change of a text writes that
 * list back to the trigger.
 */
public class StepperProcedureArgumentsUI {

	private final StepperProcedureTrigger trigger;
	private Composite parentComposite;
	private Composite fieldsComposite;
	private Composite buttonComposite;
	private final List<Text> valueTexts = new ArrayList<>();

	/**
	 * @param trigger the trigger whose arguments are edited
	 * @param registry the expression helpers of the UI; none edits one value of the list, so the
	 *            values are typed in the texts
	 * @param shell the shell of the dialog or wizard
	 */
	public StepperProcedureArgumentsUI(StepperProcedureTrigger trigger, EditExpressionHelperRegistry registry, Shell shell) {
		this.trigger = trigger;
	}

	/**
	 * Creates the fields of the arguments of the trigger's procedure, filled from its serialized
	 * arguments. Call {@link #dispose()} before calling it again.
	 */
	public void createFields(Composite pParentComposite, INestedPropertyEventManager pWorkUnit) {
		// Kept so that adding an array value can lay out the whole parent again.
		this.parentComposite = pParentComposite;
		final IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();
		fieldsComposite = new Composite(pParentComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(fieldsComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(fieldsComposite);

		final List<FunctionArgument> arguments = getArguments();
		final List<String> values = splitArguments(trigger.getSerializedArguments());
		FunctionArgument arrayArgument = null;
		// Counts only the non-array arguments, which take the values in order.
		int index = 0;
		for (final FunctionArgument argument : arguments) {
			if (argument.isArray()) {
				// The values of an array argument come after those of all the others.
				arrayArgument = argument;
				continue;
			}
			// A missing value gives an empty text.
			createField(toolKit, argument.getName(), index < values.size() ? values.get(index) : ""); //$NON-NLS-1$
			index++;
		}
		if (arrayArgument != null) {
			// The array argument takes the first value after the others, and each further value
			// gets an unlabelled text: arguments a and b[] with values x, y, z give a=x, b=y and a
			// lone z.
			createField(toolKit, arrayArgument.getName(), index < values.size() ? values.get(index) : ""); //$NON-NLS-1$
			for (int i = index + 1; i < values.size(); i++) {
				createField(toolKit, "", values.get(i)); //$NON-NLS-1$
			}
			// The add button exists only when the procedure has an array argument.
			buttonComposite = new Composite(pParentComposite, SWT.NONE);
			GridLayoutFactory.fillDefaults().applyTo(buttonComposite);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(buttonComposite);
			final Button addButton = toolKit.createButton(buttonComposite,
					Messages.getString("ProcedureArguments_AddArrayArg", RWT.getLocale()), SWT.NONE); //$NON-NLS-1$
			GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(true, false).applyTo(addButton);
			addButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDown(final MouseEvent e) {
					createField(toolKit, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
					parentComposite.layout(true, true);
				}
			});
		}
		pParentComposite.layout(true, true);
	}

	private void createField(IWidgetToolkit pToolKit, String pLabel, String pValue) {
		pToolKit.createLabel(fieldsComposite, pLabel);
		final Text text = pToolKit.createText(fieldsComposite, SWT.LEFT | SWT.BORDER);
		text.setText(pValue);
		GridDataFactory.fillDefaults().indent(2, 0).hint(100, 20).grab(true, false).applyTo(text);
		valueTexts.add(text);
		// Every change writes the whole list back to the trigger.
		text.addModifyListener(pEvent -> storeValues());
	}

	/**
	 * Writes the texts, in their order, to the serialized arguments of the trigger; trailing empty
	 * values are left out.
	 */
	private void storeValues() {
		final List<String> values = new ArrayList<>();
		for (final Text text : valueTexts) {
			// Texts are read in creation order, so added array values come last.
			values.add(text.getText().trim());
		}
		// Empty values in the middle are kept so that later values keep their places: "a", "",
		// "b", "" is stored as "a, , b".
		while (!values.isEmpty() && values.get(values.size() - 1).isEmpty()) {
			values.remove(values.size() - 1);
		}
		// A list with no values is stored as null, not as an empty string.
		trigger.setSerializedArguments(values.isEmpty() ? null : String.join(", ", values)); //$NON-NLS-1$
	}

	private List<FunctionArgument> getArguments() {
		final List<FunctionArgument> arguments = trigger.getSqlFunction() == null ? new ArrayList<FunctionArgument>()
				: new ArrayList<>(trigger.getSqlFunction().getFunctionArguments());
		// Position order, because the values are matched to the arguments by index.
		arguments.sort(Comparator.comparingInt(FunctionArgument::getPosition));
		return arguments;
	}

	/**
	 * Splits serialized arguments at the commas that are outside parentheses and quoted strings.
	 *
	 * @return the trimmed values, empty for null or blank arguments
	 */
	static List<String> splitArguments(String pSerialized) {
		final List<String> values = new ArrayList<>();
		if (pSerialized == null || pSerialized.trim().isEmpty()) {
			return values;
		}
		int depth = 0;
		char quote = 0;
		int start = 0;
		for (int i = 0; i < pSerialized.length(); i++) {
			final char c = pSerialized.charAt(i);
			// Inside quotes only the same quote character ends the string; escapes are not
			// recognized.
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (c == ',' && depth == 0) {
				values.add(pSerialized.substring(start, i).trim());
				start = i + 1;
			}
		}
		// The rest after the last comma is always added, so "a," gives "a" and "".
		values.add(pSerialized.substring(start).trim());
		return values;
	}

	/**
	 * Disposes the fields and their buttons; nothing happens if createFields never ran.
	 */
	public void dispose() {
		// Cleared first so that no later store reads the disposed texts.
		valueTexts.clear();
		if (fieldsComposite != null) {
			fieldsComposite.dispose();
			fieldsComposite = null;
		}
		if (buttonComposite != null) {
			buttonComposite.dispose();
			buttonComposite = null;
		}
	}
}
