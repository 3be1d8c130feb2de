<%/* The average count of source records of the entity per batch of the data branch that integrated
some. */%>select avg(cast(T.RECORDS as numeric(19, 2)))
from (select count(*) RECORDS
  from SD_${entity.physicalName} S
  inner join DL_BATCH B on B.B_LOADID = S.B_LOADID
  where B.B_BRANCHID = :V_DATABRANCH
  group by B.B_BATCHID) T
