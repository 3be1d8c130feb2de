<%/* The master records of a golden record of the load (UM), taken out of the duplicates management. */%>delete from UM_${entity.physicalName}
where B_LOADID = :V_LOADID and ${entity.PKAttribute.physicalName} = :GOLDEN_ID
