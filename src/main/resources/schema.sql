-- Tables of this project.

-- Inventory cost per balance dimension and period, rebuilt by SyncInvCostTask.
create table if not exists t_scmdi_invcost (
    fid bigint primary key,
    fcostaccountid bigint,
    faccsysid bigint,
    fcalorgid bigint,
    fcalpolicyid bigint,
    fcurrencyid bigint,
    fperiodid bigint,
    fperiodnum int,
    fperiod int,
    fendperiod int,
    fstorageorgunitid bigint,
    fownertype varchar(50),
    fownerid bigint,
    fmaterialid bigint,
    fmversionid bigint,
    fassistid bigint,
    flot varchar(255),
    fwarehouseid bigint,
    flocationid bigint,
    finvtypeid bigint,
    finvstatusid bigint,
    fconfiguredcodeid bigint,
    fprojectid bigint,
    ftracknumber bigint,
    fcalrangeid bigint,
    fcaldimensionid bigint,
    faccounttype varchar(50),
    fisstandardcost varchar(1),
    fbaseunitid bigint,
    fcostelementid bigint,
    fcostsubelementid bigint,
    fperiodbeginactualcost decimal(23, 10),
    fperiodinactualcost decimal(23, 10),
    fperiodissueactualcost decimal(23, 10),
    fperiodendactualcost decimal(23, 10)
);

-- Entity scmdi_metrics_mapping: the BI model (metric_entity_identity, a model id) that serves each
-- metric business entity (biz_entity, a reference whose pk is the entity's number).
create table if not exists scmdi_metrics_mapping (
    id bigint primary key,
    biz_entity varchar(100),
    metric_entity_identity varchar(100),
    enable varchar(1)
);
