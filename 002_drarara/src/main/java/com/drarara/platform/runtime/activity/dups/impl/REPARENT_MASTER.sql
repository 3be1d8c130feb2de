<%/* A master record of the load (UM) moves to another golden record. */%>update UM_${entity.physicalName}
set ${entity.PKAttribute.physicalName} = :GOLDEN_ID, B_UPDDATE = CURRENT_TIMESTAMP
where B_LOADID = :V_LOADID and B_PUBID = :V_PUBID and B_SOURCEID = :V_SOURCEID
