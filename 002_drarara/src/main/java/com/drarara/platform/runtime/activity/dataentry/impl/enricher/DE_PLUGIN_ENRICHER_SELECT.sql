<%/* The load ID, source ID and publisher of the source records of the data entry load (or of the
one enriched record) that meet the enricher's condition, then the value of each input of the plugin
under the input's name. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
%>select S.B_LOADID, S.${src}, S.B_PUBID<% enricher.inputs.each { %>,
  ${inputConverter.convertExpr(it.expression, 'S')} as "${it.inputName}"<% } %>
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID<% if (dataRow != null) { %> and S.B_PUBID = :V_PUBID and S.${src} = :V_SRCID<% } %><% if (enricher.condition) { %>
and (${inputConverter.convertCond(enricher.condition, 'S')})<% } %>
