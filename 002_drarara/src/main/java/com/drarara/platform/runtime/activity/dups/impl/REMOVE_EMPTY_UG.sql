<%/* The golden records of the load (UG) that no master record of the load (UM) belongs to any more. */ def pk = entity.PKAttribute.physicalName %>delete from UG_${entity.physicalName}
where B_LOADID = :V_LOADID
and not exists (select 1 from UM_${entity.physicalName} M where M.B_LOADID = UG_${entity.physicalName}.B_LOADID and M.${pk} = UG_${entity.physicalName}.${pk})
