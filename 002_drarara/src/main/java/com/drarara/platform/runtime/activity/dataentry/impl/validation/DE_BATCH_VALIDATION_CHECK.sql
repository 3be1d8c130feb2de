<%/* The source records of the data entry load (or the one validated record) for which the SemQL
condition of the check constraint, turned into SQL on the source data columns, is false. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
%>select S.B_PUBID, S.${src}
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :V_PUBID<% if (dataRow) { %> and S.${src} = :V_SRCID<% } %>
and not (${inputConverter.convertCond(check.condition, 'S')})
