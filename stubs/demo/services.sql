-- Demo host data for the platform services of the stand-in (stubs/): orgs, their functions, relations and
-- companies, permissions, accounting info, cost accounts, the cost system's current period, the AI process
-- and the material group standard assignment. Load after demo.sql (host_ref, bd_periodtype, bd_period).

create table bos_org (id bigint primary key, number varchar(50), name varchar(100), enable varchar(1));
insert into bos_org values (100001, 'ORG01', 'Head office', '1'), (100002, 'ORG02', 'East warehouse', '1');

-- Org functions (view types): 10 accounting, 05 inventory, 12 supply.
create table host_orgfunc (org bigint, viewtype varchar(10));
insert into host_orgfunc values (100001, '10'), (100001, '05'), (100002, '05');

-- Business relations between org functions: the accounting org 100001 keeps the books of the inventory org 100002.
create table host_orgrelation (fromorg bigint, fromviewtype varchar(10), toorg bigint, toviewtype varchar(10));
insert into host_orgrelation values (100001, '10', 100002, '05');

-- The company (legal entity) of each org.
create table host_orgcompany (org bigint, company bigint);
insert into host_orgcompany values (100001, 100001), (100002, 100001);

-- Permission items a user holds on an entity of an app in an org; org null: in every org.
create table host_perm (userid bigint, org bigint, app varchar(50), entity varchar(100), permitem varchar(50));
insert into host_perm values
    (1001, 100001, '0TLZMQRB88SC', 'scmdi_itoanalysis', '47150e89000000ac'),
    (1002, null, '0TLZMQRB88SC', 'scmdi_itoanalysis', '47150e89000000ac');

-- A company's base accounting info, one value a name.
create table host_accountinginfo (org bigint, name varchar(50), val bigint);
insert into host_accountinginfo values (100001, 'baseCurrencyID', 1);

create table bd_currency (id bigint primary key, number varchar(20), name varchar(50), sign varchar(5), amtprecision int);
insert into bd_currency values (1, 'CNY', 'Renminbi', '¥', 2);

create table cal_bd_calpolicy (id bigint primary key, number varchar(50), name varchar(100), currency bigint,
    periodtype bigint);
insert into host_ref values ('cal_bd_calpolicy', 'currency', 'bd_currency'), ('cal_bd_calpolicy', 'periodtype', 'bd_periodtype');
insert into cal_bd_calpolicy values (1, 'CP01', 'Actual cost', 1, 1);

create table cal_bd_costaccount (id bigint primary key, number varchar(50), name varchar(100), calorg bigint,
    calsystem bigint, calpolicy bigint, dividebasis varchar(10), ismainaccount varchar(1), enable varchar(1));
insert into host_ref values ('cal_bd_costaccount', 'calorg', 'bos_org'), ('cal_bd_costaccount', 'calpolicy', 'cal_bd_calpolicy');
insert into cal_bd_costaccount values
    (500002, 'CA02', 'Management account', 100001, 1, 1, '1', '0', '1'),
    (500001, 'CA01', 'Main account', 100001, 1, 1, '1', '1', '1');

-- The cost system's control: per cost account its start and current period.
create table cal_sysctrlentity (id bigint, org bigint, "entry.id" bigint, "entry.costaccount" bigint,
    "entry.calpolicy" bigint, "entry.startperiod" bigint, "entry.currentperiod" bigint, "entry.isenabled" varchar(1));
insert into host_ref values ('cal_sysctrlentity', 'org', 'bos_org'),
    ('cal_sysctrlentity', 'entry.costaccount', 'cal_bd_costaccount'),
    ('cal_sysctrlentity', 'entry.calpolicy', 'cal_bd_calpolicy'),
    ('cal_sysctrlentity', 'entry.startperiod', 'bd_period'),
    ('cal_sysctrlentity', 'entry.currentperiod', 'bd_period');
insert into cal_sysctrlentity values
    (510001, 100001, 1, 500001, 1, 10202501, 10202612, '1'),
    (510001, 100001, 2, 500002, 1, 10202501, 10202612, '1');

-- The AI assistant's process that the dashboard's side bar starts.
create table gai_process (id bigint primary key, number varchar(50), name varchar(100));
insert into gai_process values (800001, 'process-23122820061178', 'Inventory turnover analysis');

-- Material groups of a group standard assigned to the orgs that may use them
-- (the standard and the groups themselves are in bills.sql).
create table host_groupassign (entity varchar(100), org bigint, standard bigint, grp bigint);
insert into host_groupassign values
    ('bd_material', 100001, 700001, 600001), ('bd_material', 100001, 700001, 600002),
    ('bd_material', 100001, 700001, 600003), ('bd_material', 100001, 700001, 600004),
    ('bd_material', 100002, 700001, 600001);
