/*
 * Rebuilds a data notification's named-query parameter list so that it matches the parameters the
 * named query declares. refresh snapshots the current parameters by name and adds one fresh
 * parameter per declared name, copying type and value from a same-named old parameter when one
 * exists. It then removes every snapshotted old parameter. The snapshot must be taken before any
 * add, and removal must follow the loop, or the old values would be lost.
 */
package com.drarara.ui.platform.admin.custompages.datanotif

import com.drarara.mdm.datahub.datanotif.DataNotificationVariableName
import com.drarara.mdm.runtime.model.logical.LNamedQuery
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParam
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType

object DataNotificationNamedQueryParametersRefresher {

    fun refresh(dataNotification: DataNotification, namedQuery: LNamedQuery) {

        val existingQueryParams = dataNotification.queryParams
            .map { it.paramName to it }
            .toMap()

        // Parameters are added in descending order of name.
        namedQuery.params().sortedByDescending { it.name() }.forEach { bindingParam ->
            val param = dataNotification.addDataNotificationNamedQueryParam()

            val existingParam = existingQueryParams[bindingParam.name()]
            val matchingVariableName = matchingVariableName(bindingParam.name())

            param.paramName = bindingParam.name()
            // When there is no earlier parameter, a name that matches a variable becomes VARIABLE;
            // otherwise it becomes LITERAL.
            param.paramType = existingParam?.paramType
                ?: (if(matchingVariableName != null) DataNotificationNamedQueryParameterType.VARIABLE else DataNotificationNamedQueryParameterType.LITERAL)
            // The value falls back from the old value to the matched variable name, then to the
            // query's default, then to an empty string.
            param.paramValue = existingParam?.paramValue
                ?: matchingVariableName
                ?: bindingParam.defaultValue()
                ?: ""
        }


        existingQueryParams.values.forEach { dataNotification.removeDataNotificationNamedQueryParam(it) }
    }

    private fun matchingVariableName(paramName: String): String? {
        // Uppercases and keeps only the letters A to Z, so "customer_id2" becomes "CUSTOMERID".
        // The first enum entry in declaration order whose bare name is contained in that string
        // wins.
        val bareParamName = paramName.uppercase().filter { it in 'A'..'Z' }
        for (variableName in DataNotificationVariableName.entries) {
            if (variableName.bareNames().any { bareParamName.contains(it) }) {
                return variableName.name
            }
        }
        return null
    }

}
