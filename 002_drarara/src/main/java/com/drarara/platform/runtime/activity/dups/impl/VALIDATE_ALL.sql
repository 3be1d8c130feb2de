<%/* The groupings of all the golden records of the load (UG) are confirmed by the data steward. */%>update UG_${entity.physicalName}
set B_CONFIRMATIONSTATUS = 'CONFIRMED', B_ISCONFIRMED = '1'
where B_LOADID = :V_LOADID
