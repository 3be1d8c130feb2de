<%/* A source record of the load that a plug-in validator rejects, bound by the publisher and source IDs
of the validator's input select (publisherIdBinding, sourceIdBinding), into the source errors (SE). */
def errBuiltIns = ['B_BATCHID', 'B_CONSTRAINTNAME', 'B_CONSTRAINTTYPE', 'B_CREDATE', 'B_CREATOR', 'B_UPDDATE', 'B_UPDATOR']
def err = tableMapping.getTable('SE'); def cols = tableMapping.getTable('SD').columns*.columnName.findAll { err.containsColumn(it) && !errBuiltIns.contains(it) }
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
def name = validation.constraintName.replace("'", "''")
%>insert into SE_${entity.physicalName} (B_BATCHID, B_CONSTRAINTNAME, B_CONSTRAINTTYPE, B_CREDATE, B_CREATOR, ${cols.join(', ')})
select :V_BATCHID, '${name}', '${validation.constraintType}', CURRENT_TIMESTAMP, :V_USERNAME, ${cols.collect { 'S.' + it }.join(', ')}
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :${publisherIdBinding} and S.${src} = :${sourceIdBinding}
