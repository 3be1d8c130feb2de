<%/* A golden record with no master yet in the duplicates management of the load (UG), under a new golden ID. */%>insert into UG_${entity.physicalName} (B_LOADID, B_CLASSNAME, B_ISCONFIRMED, B_ISNEW, ${entity.PKAttribute.physicalName})
values (:V_LOADID, :V_CLASSNAME, '0', '1', :GOLDEN_ID)
