/*
 * Checks every column of every table in a database schema against its physical data type and
 * collects the findings in one report. Length, precision and scale must be set when the type
 * supports them (an error if missing) and should be left unset when it does not (a warning if
 * present). Each finding is wrapped in the inner message class, which holds text formatted once at
 * construction.
 */
package com.drarara.mdm.runtime.model.dbschema;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;

import java.text.MessageFormat;
import java.util.Locale;

public class DBSchemaValidator implements IValidator {

    public class LocalMessage<T> extends ValidationMessage<T> {

        private String mMessage;

        public LocalMessage(T pSubject, Severity pSeverity,
                String pMessage, Object[] pMessageArgs) {
            super("truc", pSubject, pSeverity, "null", pMessageArgs);
            // MessageFormat treats the text as a pattern, so a quote or brace coming from the data
            // type's text is interpreted rather than copied; with the empty argument arrays used
            // below, nothing is substituted.
            mMessage = MessageFormat.format(pMessage, pMessageArgs);
        }

        /** {@inheritDoc} */
        @Override
        public String getMessage(Locale pLocale) {
            // The locale is ignored: every locale gets the same text, built in the constructor.
            return getMessage();
        }

        /**
         * Gets the message.
         *
         * @return the message
         */
        public String getMessage() {
            return mMessage;
        }

    }

    /** {@inheritDoc} */
    @Override
    public ValidationReport validate(Object pSubject, IValidationContext pValidationContext) {
        // A subject that is not an IDBSchema fails here with a ClassCastException.
        final IDBSchema schema = (IDBSchema) pSubject;
        final ValidationReport report = new ValidationReport();
        for (final IDBTable table : schema.getTables()) {
            for (final IDBColumn column : table.getColumns()) {
                // The length, precision and scale checks are independent, so one column can
                // collect up to three messages. For example, a length-supporting type with no
                // length plus a scale on a scale-less type yields one error and one warning.
                if (column.getDataType().isLengthSupported() && column.getLength() == null) {
                    report.addMessage(
                            new LocalMessage<>(column, Severity.ERROR, "Length is required for " + column.getDataType(), new Object[] {}));
                } else if (!column.getDataType().isLengthSupported()
                        && column.getLength() != null) {
                    report.addMessage(new LocalMessage<>(column, Severity.WARNING,
                            "Length should not be defined for " + column.getDataType(), new Object[] {}));

                }

                if (column.getDataType().isPrecisionSupported() && column.getPrecision() == null) {
                    report.addMessage(
                            new LocalMessage<>(column, Severity.ERROR, "Precision is required for " + column.getDataType(), new Object[] {}));
                } else if (!column.getDataType().isPrecisionSupported()
                        && column.getPrecision() != null) {
                    report.addMessage(new LocalMessage<>(column, Severity.WARNING,
                            "Precision should not be defined for " + column.getDataType(), new Object[] {}));
                }

                if (column.getDataType().isScaleSupported() && column.getScale() == null) {
                    report.addMessage(
                            new LocalMessage<>(column, Severity.ERROR, "Scale is required for " + column.getDataType(), new Object[] {}));
                } else if (!column.getDataType().isScaleSupported() && column.getScale() != null) {
                    report.addMessage(new LocalMessage<>(column, Severity.WARNING,
                            "Scale should not be defined for " + column.getDataType(), new Object[] {}));
                }
            }
        }
        // The report stays empty when every column matches its type.
        return report;
    }

}
