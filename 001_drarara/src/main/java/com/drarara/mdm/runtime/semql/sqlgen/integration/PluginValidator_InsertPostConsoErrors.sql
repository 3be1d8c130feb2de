<%/* A golden record of the batch that a plug-in validator rejects, bound by the golden ID of the
validator's input select (goldenIdBinding), into the golden errors (GE). */
def errBuiltIns = ['B_BATCHID', 'B_CONSTRAINTNAME', 'B_CONSTRAINTTYPE', 'B_CREDATE', 'B_CREATOR', 'B_UPDDATE', 'B_UPDATOR']
def err = tableMapping.getTable('GE'); def cols = tableMapping.getTable('GI').columns*.columnName.findAll { err.containsColumn(it) && !errBuiltIns.contains(it) }
def name = validation.constraintName.replace("'", "''")
%>insert into GE_${entity.physicalName} (B_BATCHID, B_CONSTRAINTNAME, B_CONSTRAINTTYPE, B_CREDATE, B_CREATOR, ${cols.join(', ')})
select :V_BATCHID, '${name}', '${validation.constraintType}', CURRENT_TIMESTAMP, :V_USERNAME, ${cols.collect { 'S.' + it }.join(', ')}
from GI_${entity.physicalName} S
where S.B_BATCHID = :V_BATCHID and S.${entity.PKAttribute.physicalName} = :${goldenIdBinding}
