package com.drarara.mdm.backend.runtime.bindings;

/**
 * <p>
 * Set of bindings standard in Drarara MDM.
 * </p><p>
 *     Drarara expression language includes platform provided binding variables, that are either model independent (for instance
 *     <i>V_USERNAME</i> that contains the name of the current database user) or set a model defined default value (for instance
 *     <i>V_DATAEDITION</i> that contains the name of the current edition).
 * </p>
 */
public interface StandardBindings {

    /**
     * <p>
     *     The V_USERNAME binding variable contains the name of the current database user.
     * </p>
     */
    String V_USERNAME = "V_USERNAME";

    /**
     * <p>
     *     The V_DATABRANCH binding variable contains the name of the current data branch to be used.
     * </p>
     */
    String V_DATABRANCH = "V_DATABRANCH";

    /**
     * <p>
     *     The V_DATAEDITION binding variable contains the name of the current edition to be used.
     * </p>
     */
    String V_DATAEDITION = "V_DATAEDITION";

    /**
     * <p>
     *     The V_LOADID binding variable contains the LOAD_ID related to the current data entry session.
     * </p>
     */
    String V_LOADID = "V_LOADID";

    /**
     * <p>
     *     The V_BATCHID binding variable contains the name of the current batch ID.
     * </p>
     */
    String V_BATCHID = "V_BATCHID";

    /**
     * <p>
     *     Prefix used for platform binding variable
     * </p>
     */
    String PLATFORM_BINDING_PREFIX = "V_";

    /**
     * <p>
     *     Prefix used for view binding variable
     * </p>
     */
    String VIEW_BINDING_PREFIX = "VB_";


}
