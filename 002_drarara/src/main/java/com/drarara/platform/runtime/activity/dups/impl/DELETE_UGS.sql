<%/* A golden record of the load (UG), taken out of the duplicates management. */%>delete from UG_${entity.physicalName}
where B_LOADID = :V_LOADID and ${entity.PKAttribute.physicalName} = :GOLDEN_ID
