<%/* The master records of a golden record of the load (UM): publisher and source IDs. */%>select B_PUBID, B_SOURCEID
from UM_${entity.physicalName}
where B_LOADID = :V_LOADID and ${entity.PKAttribute.physicalName} = :GOLDEN_ID
order by B_PUBID, B_SOURCEID
