-- Demo BI modeler data for the stand-in (stubs/): the folder tree and models of the qing_modeler
-- service (host_qing_node, host_qing_metric), and the rows of the project's scmdi_metrics_mapping.
-- Load after demo.sql (host_ref, bd_period).

-- A node of type data_table_model is a model: querysql gives its rows, dimensions the columns a
-- request may group or filter by, host_qing_metric its metrics (SQL aggregates over those rows).
create table host_qing_node (id varchar(50) primary key, parentid varchar(50), number varchar(100), name varchar(200),
    type varchar(50), seq int, dimensions varchar(500), querysql varchar(4000));
create table host_qing_metric (modelid varchar(50), name varchar(100), expression varchar(1000), seq int);

insert into host_qing_node values
    ('f-scm', null, 'scm_modelset', 'Supply chain models', 'modelset', 1, null, null),
    ('f-inv', 'f-scm', 'scm_inventory', 'Inventory', 'folder', 1, null, null),
    ('f-draft', null, 'drafts', 'Drafts', 'folder', 2, null, null),
    ('mdl-draft', 'f-draft', 'draft_model', 'Draft model', 'data_table_model', 1, 'periodid',
        'select fperiodid periodid from t_scmdi_invcost');

-- Sale cost = issue cost of the periods; average inventory cost = mean over the periods of
-- (begin + end) / 2; turnover = sale cost / average inventory cost; turnover days = days of the
-- periods (first begin date to last end date) / turnover.
insert into host_qing_node values
    ('mdl-ito', 'f-inv', 'scmdi_ito_material', 'Inventory turnover by material', 'data_table_model', 1,
        'calorgid,costaccountid,periodid,materialid',
        'select c.fcalorgid calorgid, c.fcostaccountid costaccountid, c.fperiodid periodid, c.fmaterialid materialid,'
        || ' c.fperiodbeginactualcost begincost, c.fperiodissueactualcost issuecost, c.fperiodendactualcost endcost,'
        || ' p.begindate, p.enddate from t_scmdi_invcost c join bd_period p on p.id = c.fperiodid'),
    ('mdl-itogroup', 'f-inv', 'scmdi_ito_materialgroup', 'Inventory turnover by material group', 'data_table_model', 2,
        'calorgid,costaccountid,periodid,standardid,groupid,materialid',
        'select c.fcalorgid calorgid, c.fcostaccountid costaccountid, c.fperiodid periodid, d.standard standardid,'
        || ' d."group" groupid, c.fmaterialid materialid, c.fperiodbeginactualcost begincost,'
        || ' c.fperiodissueactualcost issuecost, c.fperiodendactualcost endcost, p.begindate, p.enddate'
        || ' from t_scmdi_invcost c join bd_period p on p.id = c.fperiodid'
        || ' join bd_materialgroupdetail d on d.material = c.fmaterialid');

insert into host_qing_metric values
    ('mdl-ito', 'salecostmetric_1', 'sum(issuecost)', 1),
    ('mdl-ito', 'avginvcost_1', '(sum(begincost) + sum(endcost)) / (2 * count(distinct periodid))', 2),
    ('mdl-ito', 'invturnover_1', '2 * count(distinct periodid) * sum(issuecost) / nullif(sum(begincost) + sum(endcost), 0)', 3),
    ('mdl-ito', 'turnoverdays_1', '(datediff(day, min(begindate), max(enddate)) + 1) * (sum(begincost) + sum(endcost))'
        || ' / nullif(2 * count(distinct periodid) * sum(issuecost), 0)', 4),
    ('mdl-itogroup', 'salecostmetric', 'sum(issuecost)', 1),
    ('mdl-itogroup', 'avginvcost', '(sum(begincost) + sum(endcost)) / (2 * count(distinct periodid))', 2),
    ('mdl-itogroup', 'invturnover', '2 * count(distinct periodid) * sum(issuecost) / nullif(sum(begincost) + sum(endcost), 0)', 3),
    ('mdl-itogroup', 'turnoverdays', '(datediff(day, min(begindate), max(enddate)) + 1) * (sum(begincost) + sum(endcost))'
        || ' / nullif(2 * count(distinct periodid) * sum(issuecost), 0)', 4);

-- The metric business entities that scmdi_metrics_mapping.biz_entity points at; the pk is the number.
create table bos_entityobject (id varchar(100) primary key, number varchar(100), name varchar(200));
insert into bos_entityobject values
    ('scmdi_metric_cal_ito', 'scmdi_metric_cal_ito', 'Inventory turnover metrics'),
    ('scmdi_metric_cal_itogroup', 'scmdi_metric_cal_itogroup', 'Inventory turnover metrics by material group');
insert into host_ref values ('scmdi_metrics_mapping', 'biz_entity', 'bos_entityobject');
insert into scmdi_metrics_mapping values
    (1, 'scmdi_metric_cal_ito', 'mdl-ito', '1'),
    (2, 'scmdi_metric_cal_itogroup', 'mdl-itogroup', '1');
