<%/* Sets the output attributes of a SemQL enricher from its expressions, on the source records of
the data entry load (or on the one enriched record) that meet the enricher's condition. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
%>update SD_${entity.physicalName} S
set ${enricher.expressions.collect { outputConverter.convertExpr(it.attributeName, '') + ' = ' + inputConverter.convertExpr(it.expression, 'S') }.join(',\n  ')}
where S.B_LOADID = :V_LOADID<% if (dataRow != null) { %> and S.B_PUBID = :V_PUBID and S.${src} = :V_SRCID<% } %><% if (enricher.condition) { %>
and (${inputConverter.convertCond(enricher.condition, 'S')})<% } %>
