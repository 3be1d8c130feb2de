<%/* The load ID, source ID and publisher of the source records of the data entry load (or of the
one validated record), then the value of each input of the plugin validator under the input's name. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
%>select S.B_LOADID, S.${src}, S.B_PUBID<% validator.inputs.each { %>,
  ${inputConverter.convertExpr(it.expression, 'S')} as "${it.inputName}"<% } %>
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :V_PUBID<% if (dataRow) { %> and S.${src} = :V_SRCID<% } %>
