<%/* The values of the given attributes of one source record of the data entry load, in the order
of the attributes. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
%>select ${attributes.collect { outputConverter.convertExpr(it, 'S') }.join(', ')}
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :V_PUBID and S.${src} = :V_SRCID
