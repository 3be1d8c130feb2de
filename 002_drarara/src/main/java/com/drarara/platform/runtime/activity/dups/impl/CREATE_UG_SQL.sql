<%/* A golden record with no master yet in the duplicates management of the load (UG), under a new golden ID. */%>insert into UG_${entity.physicalName} (B_LOADID, B_CLASSNAME, ${entity.PKAttribute.physicalName})
values (:V_LOADID, :V_CLASSNAME, :GOLDEN_ID)
