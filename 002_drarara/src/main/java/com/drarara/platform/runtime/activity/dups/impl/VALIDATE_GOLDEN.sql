<%/* The grouping of a golden record of the load (UG) is confirmed by the data steward. */%>update UG_${entity.physicalName}
set B_CONFIRMATIONSTATUS = 'CONFIRMED', B_ISCONFIRMED = '1'
where B_LOADID = :V_LOADID and ${entity.PKAttribute.physicalName} = :GOLDEN_ID
