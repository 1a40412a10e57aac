-- Data of the form tests: periods 2024-01 to 2026-12. User 1001 may use the dashboards in org 100001,
-- whose main cost account 500001 runs from 2025-01 to the current period 2026-06; org 100002's account
-- 500003 starts in 2026-03.
-- Standard 700001 groups bolts (600001), nuts (600002) and washers (600003), one material each; the
-- basic standard groups bolts and nuts as fixings (600004), washers as spacers (600005). The costs of
-- 2025-01..06 and 2026-01..06 give bolts, nuts and washers a turnover of 1.2, 0 and 1.2 over 2026-01..06
-- (1.8, 0 and 1.2 over all those periods), fixings 0.6. Bills: 50 bolts in on 2026-05-20 (a balance
-- from June on), 20 out on 2026-06-10, 30 washers in on 2026-06-25.
create table host_ref (entity varchar(100), prop varchar(200), target varchar(100));

create table bd_periodtype (id bigint primary key, number varchar(20), name varchar(50));
insert into bd_periodtype values (1, 'monthly', 'Month');
create table bd_period (id bigint primary key, number varchar(20), name varchar(50), periodyear int, periodnumber int,
    periodtype bigint, isadjustperiod varchar(1), begindate timestamp, enddate timestamp);
insert into bd_period select 10000000 + (2024 + x / 12) * 100 + mod(x, 12) + 1, (2024 + x / 12) * 100 + mod(x, 12) + 1,
    (2024 + x / 12) || '-' || lpad(mod(x, 12) + 1, 2, '0'), 2024 + x / 12, mod(x, 12) + 1, 1, '0',
    dateadd(month, x, timestamp '2024-01-01 00:00:00'),
    dateadd(second, -1, dateadd(month, x + 1, timestamp '2024-01-01 00:00:00')) from (select "X" as x from system_range(0, 35)) r;

create table bos_org (id bigint primary key, number varchar(20), name varchar(50));
insert into bos_org values (100001, 'ORG01', 'Head office'), (100002, 'ORG02', 'Branch');
create table host_orgfunc (org bigint, viewtype varchar(10));
insert into host_orgfunc values (100001, '10'), (100002, '10');
create table host_orgcompany (org bigint, company bigint);
insert into host_orgcompany values (100001, 100001), (100002, 100001);
create table host_perm (userid bigint, org bigint, app varchar(50), entity varchar(100), permitem varchar(50));
insert into host_perm values (1001, 100001, '0TLZMQRB88SC', 'scmdi_itoanalysis', '47150e89000000ac');
create table host_accountinginfo (org bigint, name varchar(50), val bigint);
insert into host_accountinginfo values (100001, 'baseCurrencyID', 1);
create table bd_currency (id bigint primary key, number varchar(20), name varchar(50));
insert into bd_currency values (1, 'CNY', 'Renminbi');

create table cal_bd_calpolicy (id bigint primary key, currency bigint);
insert into cal_bd_calpolicy values (1, 1);
create table cal_bd_costaccount (id bigint primary key, number varchar(20), name varchar(50), calorg bigint,
    calsystem bigint, calpolicy bigint, dividebasis varchar(10), ismainaccount varchar(1), enable varchar(1));
insert into cal_bd_costaccount values (500002, 'CA02', 'Management', 100001, 1, 1, '1', '0', '1'),
    (500001, 'CA01', 'Main', 100001, 1, 1, '1', '1', '1'), (500003, 'CA03', 'Branch', 100002, 1, 1, '1', '1', '1');
create table cal_sysctrlentity (id bigint, org bigint, "entry.id" bigint, "entry.costaccount" bigint,
    "entry.startperiod" bigint, "entry.currentperiod" bigint);
insert into cal_sysctrlentity values (510001, 100001, 1, 500001, 10202501, 10202606),
    (510002, 100002, 2, 500003, 10202603, 10202606);
insert into host_ref values ('bd_period', 'periodtype', 'bd_periodtype'),
    ('cal_bd_costaccount', 'calpolicy', 'cal_bd_calpolicy'), ('cal_sysctrlentity', 'entry.costaccount', 'cal_bd_costaccount'),
    ('cal_sysctrlentity', 'entry.startperiod', 'bd_period'), ('cal_sysctrlentity', 'entry.currentperiod', 'bd_period');

create table gai_process (id bigint primary key, number varchar(50));
insert into gai_process values (800001, 'process-23122820061178');

create table bd_material (id bigint primary key, masterid bigint, number varchar(20), name varchar(50), enable varchar(1),
    status varchar(1));
insert into bd_material values (300001, 300001, 'M001', 'Bolt', '1', 'C'), (300002, 300002, 'M002', 'Nut', '1', 'C'),
    (300003, 300003, 'M003', 'Washer', '1', 'C');
create table bd_materialinventoryinfo (id bigint primary key, masterid bigint, enable varchar(1), status varchar(1));
insert into bd_materialinventoryinfo select id + 10000, id, '1', 'C' from bd_material;
create table bd_materialgroupstandard (id bigint primary key, number varchar(20), name varchar(50));
insert into bd_materialgroupstandard values (730148448254487552, 'BASIC', 'Basic'), (700001, 'TYPE', 'By type');
create table bd_materialgroup (id bigint primary key, number varchar(20), name varchar(50), standard bigint,
    status varchar(1));
insert into bd_materialgroup values (600001, 'G01', 'Bolts', 700001, 'C'), (600002, 'G02', 'Nuts', 700001, 'C'),
    (600003, 'G03', 'Washers', 700001, 'C'), (600004, 'G11', 'Fixings', 730148448254487552, 'C'),
    (600005, 'G12', 'Spacers', 730148448254487552, 'C');
create table bd_materialgroupdetail (id bigint primary key, standard bigint, "group" bigint, material bigint);
insert into bd_materialgroupdetail select id + 20000, 700001, id + 300000, id from bd_material;
insert into bd_materialgroupdetail values (330001, 730148448254487552, 600004, 300001),
    (330002, 730148448254487552, 600004, 300002), (330003, 730148448254487552, 600005, 300003);
create table host_groupassign (entity varchar(100), org bigint, standard bigint, grp bigint);
insert into host_groupassign values ('bd_material', 100001, 700001, 600001), ('bd_material', 100001, 700001, 600002);
insert into host_ref values ('bd_materialinventoryinfo', 'masterid', 'bd_material'),
    ('bd_materialgroup', 'standard', 'bd_materialgroupstandard'),
    ('bd_materialgroupdetail', 'standard', 'bd_materialgroupstandard'),
    ('bd_materialgroupdetail', 'group', 'bd_materialgroup'), ('bd_materialgroupdetail', 'material', 'bd_material');

-- Costs a period: begin and end cost alike, and the issue cost of 2025 and of 2026.
insert into t_scmdi_invcost (fid, fcalorgid, fcostaccountid, fperiodid, fmaterialid, fperiodbeginactualcost,
    fperiodissueactualcost, fperiodendactualcost)
    select p.id * 10 + mod(m.mat, 10), 100001, 500001, p.id, m.mat, m.cost,
        case when p.periodyear = 2025 then m.issue2025 else m.issue2026 end, m.cost
    from bd_period p cross join (values (300001, 100, 10, 20), (300002, 100, 0, 0), (300003, 200, 0, 40))
        m(mat, cost, issue2025, issue2026) where p.periodnumber <= 6 and p.periodyear > 2024;

-- The two BI models over t_scmdi_invcost, and the mapping that names them.
create table host_qing_node (id varchar(50) primary key, parentid varchar(50), number varchar(100), name varchar(100),
    type varchar(50), seq int, dimensions varchar(200), querysql varchar(1000));
create table host_qing_metric (modelid varchar(50), name varchar(100), expression varchar(500), seq int);
insert into host_qing_node values ('ito', null, 'ito', 'ito', 'data_table_model', 1,
        'calorgid,costaccountid,periodid,materialid',
        'select c.fcalorgid calorgid, c.fcostaccountid costaccountid, c.fperiodid periodid, c.fmaterialid materialid,'
        || ' c.fperiodbeginactualcost b, c.fperiodissueactualcost i, c.fperiodendactualcost e, p.begindate, p.enddate'
        || ' from t_scmdi_invcost c join bd_period p on p.id = c.fperiodid'),
    ('itogroup', null, 'itogroup', 'itogroup', 'data_table_model', 2,
        'calorgid,costaccountid,periodid,standardid,groupid,materialid',
        'select c.fcalorgid calorgid, c.fcostaccountid costaccountid, c.fperiodid periodid, d.standard standardid,'
        || ' d."group" groupid, c.fmaterialid materialid, c.fperiodbeginactualcost b, c.fperiodissueactualcost i,'
        || ' c.fperiodendactualcost e, p.begindate, p.enddate from t_scmdi_invcost c'
        || ' join bd_period p on p.id = c.fperiodid join bd_materialgroupdetail d on d.material = c.fmaterialid');
insert into host_qing_metric select n.id, m.name || n.suffix, m.expression, m.seq
    from (values ('ito', '_1'), ('itogroup', '')) n(id, suffix) cross join (values
        ('salecostmetric', 'sum(i)', 1), ('avginvcost', '(sum(b) + sum(e)) / (2 * count(distinct periodid))', 2),
        ('invturnover', '2 * count(distinct periodid) * sum(i) / nullif(sum(b) + sum(e), 0)', 3),
        ('turnoverdays', '(datediff(day, min(begindate), max(enddate)) + 1) * (sum(b) + sum(e))'
            || ' / nullif(2 * count(distinct periodid) * sum(i), 0)', 4)) m(name, expression, seq);
create table bos_entityobject (id varchar(100) primary key, number varchar(100));
insert into bos_entityobject values ('scmdi_metric_cal_ito', 'scmdi_metric_cal_ito'),
    ('scmdi_metric_cal_itogroup', 'scmdi_metric_cal_itogroup');
insert into scmdi_metrics_mapping values (1, 'scmdi_metric_cal_ito', 'ito', '1'),
    (2, 'scmdi_metric_cal_itogroup', 'itogroup', '1');
insert into host_ref values ('scmdi_metrics_mapping', 'biz_entity', 'bos_entityobject');

-- The stock the reports read: bill types booked as stock, inventory schemes of every bill type the
-- dull report asks for, the bills and the period balances.
create table T_IM_INVDBPARAM (fid bigint, fkey varchar(100), fvalue varchar(100));
insert into T_IM_INVDBPARAM values (1, 'period_updated', 'true');
create table bos_formmeta (id varchar(100) primary key, number varchar(100));
create table plat_dymaccds (id bigint primary key, srcbill varchar(100), enable varchar(1));
insert into plat_dymaccds values (1, 'im_purinbill', '1'), (2, 'im_saloutbill', '1');
create table im_transceivertype (id bigint primary key, transceiver varchar(10));
insert into im_transceivertype values (1, '0'), (2, '1');
create table im_invscheme (id bigint primary key, number varchar(50), billform varchar(100), transceivertype bigint,
    isnotupdate boolean, enable boolean);
insert into im_invscheme select 820000 + x, 'S' || x, t.form, case when x <= 6 then 1 else 2 end, false, true
    from (values (1, 'im_purinbill'), (2, 'im_productinbill'), (3, 'im_otherinbill'), (4, 'im_transinbill'),
        (5, 'im_ospurinbill'), (6, 'im_transdirbill'), (7, 'im_saloutbill'), (8, 'im_materialreqoutbill'),
        (9, 'im_otheroutbill'), (10, 'im_transoutbill'), (11, 'im_osmaterialreqoutbill')) t(x, form);
insert into bos_formmeta select billform, billform from im_invscheme;
create table bd_project (id bigint primary key, number varchar(20));
create table bd_tracknumber (id bigint primary key, number varchar(20));
create table im_purinbill (id bigint, billno varchar(50), org bigint, bookdate timestamp, billstatus varchar(1),
    invscheme bigint, biztype bigint, isinitbill boolean,
    "billentry.id" bigint, "billentry.material" bigint, "billentry.warehouse" bigint, "billentry.location" bigint,
    "billentry.ownertype" varchar(50), "billentry.owner" bigint, "billentry.keepertype" varchar(50),
    "billentry.keeper" bigint, "billentry.invstatus" bigint, "billentry.invtype" bigint, "billentry.auxpty" bigint,
    "billentry.lotnumber" varchar(100), "billentry.project" bigint, "billentry.configuredcode" bigint,
    "billentry.tracknumber" bigint, "billentry.producedate" timestamp, "billentry.expirydate" timestamp,
    "billentry.unit" bigint, "billentry.baseunit" bigint, "billentry.unit2nd" bigint, "billentry.qty" decimal(23, 10),
    "billentry.baseqty" decimal(23, 10), "billentry.qty2nd" decimal(23, 10), "billentry.noupdateinvfields" varchar(500));
create table im_saloutbill as select * from im_purinbill where 1 = 0;
create table im_productinbill as select * from im_purinbill where 1 = 0;
create table im_otherinbill as select * from im_purinbill where 1 = 0;
create table im_transinbill as select * from im_purinbill where 1 = 0;
create table im_ospurinbill as select * from im_purinbill where 1 = 0;
create table im_materialreqoutbill as select * from im_purinbill where 1 = 0;
create table im_otheroutbill as select * from im_purinbill where 1 = 0;
create table im_transoutbill as select * from im_purinbill where 1 = 0;
create table im_osmaterialreqoutbill as select * from im_purinbill where 1 = 0;
create table im_transdirbill as select * from im_purinbill where 1 = 0;
alter table im_transdirbill add column outorg bigint;
insert into host_ref select b.entity, p.prop, p.target from (values ('im_purinbill'), ('im_saloutbill')) b(entity)
    cross join (values ('invscheme', 'im_invscheme'), ('billentry.material', 'bd_materialinventoryinfo'),
        ('billentry.project', 'bd_project'), ('billentry.tracknumber', 'bd_tracknumber')) p(prop, target);
insert into host_ref values ('plat_dymaccds', 'srcbill', 'bos_formmeta'), ('im_invscheme', 'billform', 'bos_formmeta'),
    ('im_invscheme', 'transceivertype', 'im_transceivertype'), ('im_inv_periodbalance', 'material', 'bd_material');
insert into im_purinbill (id, billno, org, bookdate, billstatus, invscheme, "billentry.id", "billentry.material",
    "billentry.qty") values (1, 'PUR-1', 100001, '2026-05-20', 'C', 820001, 11, 310001, 50),
    (2, 'PUR-2', 100001, '2026-06-25', 'C', 820001, 12, 310003, 30);
insert into im_saloutbill (id, billno, org, bookdate, billstatus, invscheme, "billentry.id", "billentry.material",
    "billentry.qty") values (3, 'SAL-1', 100001, '2026-06-10', 'C', 820007, 13, 310001, 20);
update im_purinbill set "billentry.baseqty" = "billentry.qty", isinitbill = false;
update im_saloutbill set "billentry.baseqty" = "billentry.qty", isinitbill = false;
create table im_inv_periodbalance (id bigint primary key, org bigint, producedate timestamp, expirydate timestamp,
    warehouse bigint, location bigint, ownertype varchar(50), owner bigint, keepertype varchar(50), keeper bigint,
    invstatus bigint, invtype bigint, material bigint, auxpty bigint, lotnumber varchar(100), project bigint, unit bigint,
    baseunit bigint, unit2nd bigint, configuredcode bigint, tracknumber bigint, period int, endperiod int,
    qty_bal decimal(23, 10), baseqty_bal decimal(23, 10), qty2nd_bal decimal(23, 10));
insert into im_inv_periodbalance (id, org, material, period, endperiod, qty_bal, baseqty_bal, qty2nd_bal)
    values (1, 100001, 300001, 202605, 999912, 50, 50, 0);
