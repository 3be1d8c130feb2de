<%/* The latest batch of the data branch that integrated source records of the entity (the batches
are joined to the source data by their load). */%>select max(B.B_BATCHID)
from DL_BATCH B
where B.B_BRANCHID = :V_DATABRANCH
and exists (select 1 from SD_${entity.physicalName} S where S.B_LOADID = B.B_LOADID)
