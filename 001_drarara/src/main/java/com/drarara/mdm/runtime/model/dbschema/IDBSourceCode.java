package com.drarara.mdm.runtime.model.dbschema;

/**
 * Stored code object of a schema, such as a package, function, procedure or type, with its source
 * text.
 */
public interface IDBSourceCode {

    /**
     * Defines the different source code types.
     *
     */
    enum SourceCodeType {
        PACKAGE,
        PACKAGE_BODY,
        FUNCTION,
        PROCEDURE,
        TYPE;

        /**
         * True for both the package specification and the package body, so callers can handle the
         * two kinds together.
         */
        public boolean isPackage() {
            return this == PACKAGE || this == PACKAGE_BODY;
        }
    }

    /**
     * Gets the source code name.
     *
     * @return the source code name
     */
    String getSourceCodeName();

    /**
     * Gets the code.
     *
     * @return the code
     */
    String getCode();

    /**
     * Gets the type.
     *
     * @return the type
     */
    SourceCodeType getType();

    /**
     * Checks if is public.
     *
     * @return true, if is public
     */
    boolean isPublic();
}
