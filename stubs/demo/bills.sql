-- Demo host data for the platform stand-in, the inventory side, after demo.sql and services.sql (orgs): materials and their groups, warehouses, locations,
-- projects, bill types, inventory schemes, the inventory bills of every type the reports read and the
-- period balances. Org 100001 is the company, 100002 a second org; owner and keeper are the org.
-- A bill table holds one row per innermost entry row, header values repeated, "id" the header id.

create table bd_material (id bigint primary key, masterid bigint, number varchar(50), name varchar(100),
    enable varchar(1), status varchar(1));
insert into bd_material values
    (300001, 300001, 'M001', 'Bolt M8', '1', 'C'),
    (300002, 300002, 'M002', 'Nut M8', '1', 'C'),
    (300003, 300003, 'M003', 'Washer 8mm', '1', 'C'),
    (300004, 300004, 'M004', 'Fastener kit', '1', 'C');

-- The inventory info of a material: what a bill line's material refers to.
create table bd_materialinventoryinfo (id bigint primary key, masterid bigint, enable varchar(1), status varchar(1));
insert into host_ref values ('bd_materialinventoryinfo', 'masterid', 'bd_material');
insert into bd_materialinventoryinfo values
    (310001, 300001, '1', 'C'), (310002, 300002, '1', 'C'), (310003, 300003, '1', 'C'), (310004, 300004, '1', 'C');

-- 730148448254487552 is the basic standard, which the dull material report takes when none is chosen; the orgs
-- use standard 700001 on the dashboards (host_groupassign in services.sql).
create table bd_materialgroupstandard (id bigint primary key, number varchar(50), name varchar(100));
insert into bd_materialgroupstandard values (730148448254487552, 'JBFLBZ', 'Basic standard'),
    (700001, 'MATTYPE', 'By material type');

create table bd_materialgroup (id bigint primary key, number varchar(50), name varchar(100), standard bigint,
    status varchar(1));
insert into host_ref values ('bd_materialgroup', 'standard', 'bd_materialgroupstandard');
insert into bd_materialgroup values
    (600001, 'G01', 'Bolts', 700001, 'C'),
    (600002, 'G02', 'Nuts', 700001, 'C'),
    (600003, 'G03', 'Washers', 700001, 'C'),
    (600004, 'G04', 'Kits', 700001, 'C'),
    (600011, 'B01', 'Production materials', 730148448254487552, 'C'),
    (600012, 'B02', 'Finished goods', 730148448254487552, 'C');

create table bd_materialgroupdetail (id bigint primary key, standard bigint, "group" bigint, material bigint);
insert into host_ref values ('bd_materialgroupdetail', 'standard', 'bd_materialgroupstandard'),
    ('bd_materialgroupdetail', 'group', 'bd_materialgroup'), ('bd_materialgroupdetail', 'material', 'bd_material');
insert into bd_materialgroupdetail values
    (610001, 700001, 600001, 300001),
    (610002, 700001, 600002, 300002),
    (610003, 700001, 600003, 300003),
    (610004, 700001, 600004, 300004),
    (610011, 730148448254487552, 600011, 300001),
    (610012, 730148448254487552, 600011, 300002),
    (610013, 730148448254487552, 600011, 300003),
    (610014, 730148448254487552, 600012, 300004);

create table bd_warehouse (id bigint primary key, number varchar(50), name varchar(100), enable varchar(1), status varchar(1));
insert into bd_warehouse values (400001, 'WH01', 'Main warehouse', '1', 'C'), (400002, 'WH02', 'Branch warehouse', '1', 'C');

create table bd_location (id bigint primary key, number varchar(50), name varchar(100), warehouse bigint,
    enable varchar(1), status varchar(1));
insert into host_ref values ('bd_location', 'warehouse', 'bd_warehouse');
insert into bd_location values (410001, 'L01', 'Shelf A', 400001, '1', 'C'), (410002, 'L02', 'Shelf B', 400001, '1', 'C');

create table bd_project (id bigint primary key, number varchar(50), name varchar(100), enable varchar(1), status varchar(1));
insert into bd_project values (420001, 'P01', 'Plant upgrade', '1', 'C');

create table bd_tracknumber (id bigint primary key, number varchar(50));
insert into bd_tracknumber values (430001, 'T01');

-- Bill types, and which of them the dynamic account model books as stock (enable '1'). A form's pk is its
-- number, as the inventory scheme filter (billform in the bill type numbers) reads it.
create table bos_formmeta (id varchar(100) primary key, number varchar(100), name varchar(100));
insert into bos_formmeta values
    ('im_purinbill', 'im_purinbill', 'Purchase receipt'), ('im_productinbill', 'im_productinbill', 'Production receipt'),
    ('im_otherinbill', 'im_otherinbill', 'Other receipt'), ('im_transinbill', 'im_transinbill', 'Transfer receipt'),
    ('im_ospurinbill', 'im_ospurinbill', 'Outsourcing receipt'), ('im_saloutbill', 'im_saloutbill', 'Sales issue'),
    ('im_materialreqoutbill', 'im_materialreqoutbill', 'Material requisition'),
    ('im_otheroutbill', 'im_otheroutbill', 'Other issue'), ('im_transoutbill', 'im_transoutbill', 'Transfer issue'),
    ('im_osmaterialreqoutbill', 'im_osmaterialreqoutbill', 'Outsourcing requisition'),
    ('im_transdirbill', 'im_transdirbill', 'Direct transfer'), ('im_locationtransfer', 'im_locationtransfer', 'Location transfer'),
    ('im_initbill', 'im_initbill', 'Opening bill'), ('im_assembbill', 'im_assembbill', 'Assembly'),
    ('im_disassemblebill', 'im_disassemblebill', 'Disassembly'), ('im_adjustbill', 'im_adjustbill', 'Stock adjustment'),
    ('mdc_mftmanuinbill', 'mdc_mftmanuinbill', 'Manufacturing receipt');

create table plat_dymaccds (id bigint primary key, srcbill varchar(100), enable varchar(1));
insert into host_ref values ('plat_dymaccds', 'srcbill', 'bos_formmeta');
insert into plat_dymaccds select 790000 + row_number() over (order by id), id,
    case when number = 'im_otherinbill' then '0' else '1' end from bos_formmeta;

-- Inventory schemes: the direction of a general bill is the transceiver of its scheme's type.
create table im_transceivertype (id bigint primary key, number varchar(50), name varchar(100), transceiver varchar(10));
insert into im_transceivertype values (810001, 'RECEIVE', 'Receipt', '0'), (810002, 'ISSUE', 'Issue', '1'),
    (810003, 'TRANSFER', 'Transfer', '2');

create table im_invscheme (id bigint primary key, number varchar(50), name varchar(100), billform varchar(100),
    transceivertype bigint, isnotupdate boolean, enable boolean);
insert into host_ref values ('im_invscheme', 'billform', 'bos_formmeta'), ('im_invscheme', 'transceivertype', 'im_transceivertype');
insert into im_invscheme values
    (820001, 'PUR-IN', 'Purchase', 'im_purinbill', 810001, false, true),
    (820002, 'PRD-IN', 'Production', 'im_productinbill', 810001, false, true),
    (820003, 'OTH-IN', 'Other receipt', 'im_otherinbill', 810001, false, true),
    (820004, 'TRN-IN', 'Transfer in', 'im_transinbill', 810001, false, true),
    (820005, 'OSP-IN', 'Outsourcing', 'im_ospurinbill', 810001, false, true),
    (820006, 'SAL-OUT', 'Sales', 'im_saloutbill', 810002, false, true),
    (820007, 'MAT-OUT', 'Requisition', 'im_materialreqoutbill', 810002, false, true),
    (820008, 'OTH-OUT', 'Other issue', 'im_otheroutbill', 810002, false, true),
    (820009, 'TRN-OUT', 'Transfer out', 'im_transoutbill', 810002, false, true),
    (820010, 'OSM-OUT', 'Outsourcing requisition', 'im_osmaterialreqoutbill', 810002, false, true),
    (820011, 'DIR-TRN', 'Direct transfer', 'im_transdirbill', 810003, false, true),
    (820012, 'OTH-OUT-NU', 'Other issue, stock not updated', 'im_otheroutbill', 810002, true, true);

-- The general bill: header, then its entry.
create table im_purinbill (id bigint, billno varchar(50), org bigint, bookdate timestamp, billstatus varchar(1),
    invscheme bigint, biztype bigint, isinitbill boolean,
    "billentry.id" bigint, "billentry.material" bigint, "billentry.warehouse" bigint, "billentry.location" bigint,
    "billentry.ownertype" varchar(50), "billentry.owner" bigint, "billentry.keepertype" varchar(50),
    "billentry.keeper" bigint, "billentry.invstatus" bigint, "billentry.invtype" bigint, "billentry.auxpty" bigint,
    "billentry.lotnumber" varchar(100), "billentry.project" bigint, "billentry.configuredcode" bigint,
    "billentry.tracknumber" bigint, "billentry.producedate" timestamp, "billentry.expirydate" timestamp,
    "billentry.unit" bigint, "billentry.baseunit" bigint, "billentry.unit2nd" bigint, "billentry.qty" decimal(23, 10),
    "billentry.baseqty" decimal(23, 10), "billentry.qty2nd" decimal(23, 10), "billentry.noupdateinvfields" varchar(500));
create table im_productinbill as select * from im_purinbill where 1 = 0;
create table im_otherinbill as select * from im_purinbill where 1 = 0;
create table im_transinbill as select * from im_purinbill where 1 = 0;
create table im_ospurinbill as select * from im_purinbill where 1 = 0;
create table im_saloutbill as select * from im_purinbill where 1 = 0;
create table im_materialreqoutbill as select * from im_purinbill where 1 = 0;
create table im_otheroutbill as select * from im_purinbill where 1 = 0;
create table im_transoutbill as select * from im_purinbill where 1 = 0;
create table im_osmaterialreqoutbill as select * from im_purinbill where 1 = 0;
-- The special bills: the opening bill's stock-in date, the location transfer's source location, the direct
-- transfer's issuing side and receiving lot and project, the sub-entry (after) of assembly, disassembly and
-- adjustment.
create table im_initbill as select * from im_purinbill where 1 = 0;
alter table im_initbill add column "billentry.stockindate" timestamp;
create table im_locationtransfer as select * from im_purinbill where 1 = 0;
alter table im_locationtransfer add column "billentry.outlocation" bigint;
create table im_transdirbill as select * from im_purinbill where 1 = 0;
alter table im_transdirbill add column outorg bigint;
alter table im_transdirbill add column "billentry.outwarehouse" bigint;
alter table im_transdirbill add column "billentry.outlocation" bigint;
alter table im_transdirbill add column "billentry.outownertype" varchar(50);
alter table im_transdirbill add column "billentry.outowner" bigint;
alter table im_transdirbill add column "billentry.outkeepertype" varchar(50);
alter table im_transdirbill add column "billentry.outkeeper" bigint;
alter table im_transdirbill add column "billentry.outinvstatus" bigint;
alter table im_transdirbill add column "billentry.outinvtype" bigint;
alter table im_transdirbill add column "billentry.inlotnumber" varchar(100);
alter table im_transdirbill add column "billentry.inproject" bigint;
create table im_assembbill as select * from im_purinbill where 1 = 0;
alter table im_assembbill add column "billentry.afterentity.id" bigint;
alter table im_assembbill add column "billentry.afterentity.material1" bigint;
alter table im_assembbill add column "billentry.afterentity.warehouse1" bigint;
alter table im_assembbill add column "billentry.afterentity.location1" bigint;
alter table im_assembbill add column "billentry.afterentity.ownertype1" varchar(50);
alter table im_assembbill add column "billentry.afterentity.owner1" bigint;
alter table im_assembbill add column "billentry.afterentity.keepertype1" varchar(50);
alter table im_assembbill add column "billentry.afterentity.keeper1" bigint;
alter table im_assembbill add column "billentry.afterentity.invstatus1" bigint;
alter table im_assembbill add column "billentry.afterentity.invtype1" bigint;
alter table im_assembbill add column "billentry.afterentity.auxpty1" bigint;
alter table im_assembbill add column "billentry.afterentity.lotnumber1" varchar(100);
alter table im_assembbill add column "billentry.afterentity.project1" bigint;
alter table im_assembbill add column "billentry.afterentity.configuredcode1" bigint;
alter table im_assembbill add column "billentry.afterentity.tracknumber1" bigint;
alter table im_assembbill add column "billentry.afterentity.producedate1" timestamp;
alter table im_assembbill add column "billentry.afterentity.expirydate1" timestamp;
alter table im_assembbill add column "billentry.afterentity.unit1" bigint;
alter table im_assembbill add column "billentry.afterentity.baseunit1" bigint;
alter table im_assembbill add column "billentry.afterentity.unit2nd1" bigint;
alter table im_assembbill add column "billentry.afterentity.qty1" decimal(23, 10);
alter table im_assembbill add column "billentry.afterentity.baseqty1" decimal(23, 10);
alter table im_assembbill add column "billentry.afterentity.qty2nd1" decimal(23, 10);
alter table im_assembbill add column "billentry.afterentity.noupdateinvfields1" varchar(500);
create table im_disassemblebill as select * from im_assembbill where 1 = 0;
create table im_adjustbill as select * from im_assembbill where 1 = 0;

insert into host_ref select b.entity, p.prop, p.target from (values ('im_purinbill'), ('im_productinbill'),
    ('im_otherinbill'), ('im_transinbill'), ('im_ospurinbill'), ('im_saloutbill'), ('im_materialreqoutbill'),
    ('im_otheroutbill'), ('im_transoutbill'), ('im_osmaterialreqoutbill'), ('im_initbill'), ('im_locationtransfer'),
    ('im_transdirbill'), ('im_assembbill'), ('im_disassemblebill'), ('im_adjustbill')) b(entity)
    cross join (values ('invscheme', 'im_invscheme'), ('billentry.material', 'bd_materialinventoryinfo'),
    ('billentry.warehouse', 'bd_warehouse'), ('billentry.location', 'bd_location'), ('billentry.project', 'bd_project'),
    ('billentry.tracknumber', 'bd_tracknumber'), ('billentry.afterentity.material1', 'bd_materialinventoryinfo'),
    ('billentry.afterentity.warehouse1', 'bd_warehouse'), ('billentry.afterentity.location1', 'bd_location'),
    ('billentry.afterentity.project1', 'bd_project'), ('billentry.afterentity.tracknumber1', 'bd_tracknumber'),
    ('billentry.outlocation', 'bd_location'), ('billentry.outwarehouse', 'bd_warehouse'),
    ('billentry.inproject', 'bd_project')) p(prop, target);

-- Bills of org 100001 (the direct transfer goes to 100002), from the opening bill of 2025-12-31 to 2026-03-25.
-- Not counted by any report: PUR-003 is not audited, OIN-001's bill type is not booked as stock, OOUT-001's
-- scheme does not update stock.
insert into im_initbill (id, billno, org, bookdate, billstatus, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.location", "billentry.lotnumber", "billentry.qty", "billentry.stockindate") values
    (900001, 'INIT-001', 100001, '2025-12-31', 'C', 1, 310001, 400001, 410001, null, 80, '2025-11-15'),
    (900001, 'INIT-001', 100001, '2025-12-31', 'C', 2, 310002, 400001, 410001, null, 40, '2025-12-01'),
    (900001, 'INIT-001', 100001, '2025-12-31', 'C', 3, 310003, 400002, null, 'LOT-A', 25, '2025-06-30'),
    (900002, 'INIT-002', 100001, '2026-03-02', 'C', 4, 310003, 400002, null, 'LOT-C', 8, '2026-02-01');
insert into im_purinbill (id, billno, org, bookdate, billstatus, invscheme, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.location", "billentry.qty") values
    (900101, 'PUR-001', 100001, '2026-01-20', 'C', 820001, 11, 310001, 400001, 410001, 40),
    (900102, 'PUR-002', 100001, '2026-03-05', 'C', 820001, 12, 310001, 400001, 410001, 50),
    (900103, 'PUR-003', 100001, '2026-03-08', 'B', 820001, 13, 310001, 400001, 410001, 60),
    (900104, 'PUR-004', 100001, '2026-03-25', 'C', 820001, 14, 310001, 400001, 410001, 12);
insert into im_saloutbill (id, billno, org, bookdate, billstatus, invscheme, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.location", "billentry.qty") values
    (900201, 'SAL-001', 100001, '2026-02-10', 'C', 820006, 21, 310001, 400001, 410001, 20),
    (900202, 'SAL-002', 100001, '2026-03-10', 'C', 820006, 22, 310002, 400001, 410001, 15);
insert into im_materialreqoutbill (id, billno, org, bookdate, billstatus, invscheme, "billentry.id",
    "billentry.material", "billentry.warehouse", "billentry.location", "billentry.qty") values
    (900301, 'MRO-001', 100001, '2026-03-11', 'C', 820007, 31, 310001, 400001, 410001, 30);
insert into im_otherinbill (id, billno, org, bookdate, billstatus, invscheme, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.qty") values
    (900401, 'OIN-001', 100001, '2026-03-09', 'C', 820003, 41, 310003, 400002, 77);
insert into im_otheroutbill (id, billno, org, bookdate, billstatus, invscheme, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.qty") values
    (900501, 'OOUT-001', 100001, '2026-03-13', 'C', 820012, 51, 310003, 400002, 9);
-- 20 bolts from shelf A to shelf B.
insert into im_locationtransfer (id, billno, org, bookdate, billstatus, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.location", "billentry.outlocation", "billentry.qty") values
    (900601, 'LT-001', 100001, '2026-03-12', 'C', 61, 310001, 400001, 410002, 410001, 20);
-- 10 bolts from org 100001's main warehouse to org 100002's branch warehouse.
insert into im_transdirbill (id, billno, org, outorg, bookdate, billstatus, invscheme, "billentry.id",
    "billentry.material", "billentry.warehouse", "billentry.outwarehouse", "billentry.outlocation", "billentry.qty") values
    (900701, 'TD-001', 100002, 100001, '2026-03-15', 'C', 820011, 71, 310001, 400002, 400001, 410001, 10);
-- One kit assembled from 2 bolts and 2 nuts; then a kit taken apart, giving back 2 nuts.
insert into im_assembbill (id, billno, org, bookdate, billstatus, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.qty", "billentry.afterentity.id", "billentry.afterentity.material1",
    "billentry.afterentity.warehouse1", "billentry.afterentity.location1", "billentry.afterentity.qty1") values
    (900801, 'ASM-001', 100001, '2026-03-16', 'C', 81, 310004, 400001, 1, 811, 310001, 400001, 410001, 2),
    (900801, 'ASM-001', 100001, '2026-03-16', 'C', 81, 310004, 400001, 1, 812, 310002, 400001, 410001, 2);
insert into im_disassemblebill (id, billno, org, bookdate, billstatus, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.qty", "billentry.afterentity.id", "billentry.afterentity.material1",
    "billentry.afterentity.warehouse1", "billentry.afterentity.location1", "billentry.afterentity.qty1") values
    (900901, 'DIS-001', 100001, '2026-03-17', 'C', 91, 310004, 400001, 1, 911, 310002, 400001, 410001, 2);
-- 5 washers moved from lot LOT-A to lot LOT-B.
insert into im_adjustbill (id, billno, org, bookdate, billstatus, "billentry.id", "billentry.material",
    "billentry.warehouse", "billentry.lotnumber", "billentry.qty", "billentry.afterentity.id",
    "billentry.afterentity.material1", "billentry.afterentity.warehouse1", "billentry.afterentity.lotnumber1",
    "billentry.afterentity.qty1") values
    (901001, 'ADJ-001', 100001, '2026-03-18', 'C', 101, 310003, 400002, 'LOT-A', 5, 1011, 310003, 400002, 'LOT-B', 5);

-- What every line shares: owner and keeper are the org, stock status and type 1, unit 1, base quantity = quantity.
update im_initbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_purinbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_saloutbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_materialreqoutbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_otherinbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_otheroutbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_locationtransfer set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_transdirbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_assembbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_disassemblebill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_adjustbill set "billentry.ownertype" = 'bos_org', "billentry.owner" = org, "billentry.keepertype" = 'bos_org',
    "billentry.keeper" = org, "billentry.invstatus" = 1, "billentry.invtype" = 1, "billentry.auxpty" = 0, "billentry.project" = 0,
    "billentry.unit" = 1, "billentry.baseunit" = 1, "billentry.unit2nd" = 0, "billentry.baseqty" = "billentry.qty",
    "billentry.qty2nd" = 0, biztype = 0, isinitbill = false;
update im_transdirbill set "billentry.outownertype" = 'bos_org', "billentry.outowner" = outorg,
    "billentry.outkeepertype" = 'bos_org', "billentry.outkeeper" = outorg, "billentry.outinvstatus" = 1, "billentry.outinvtype" = 1,
    "billentry.inproject" = 0;
update im_assembbill set "billentry.afterentity.ownertype1" = 'bos_org', "billentry.afterentity.owner1" = org,
    "billentry.afterentity.keepertype1" = 'bos_org', "billentry.afterentity.keeper1" = org, "billentry.afterentity.invstatus1" = 1,
    "billentry.afterentity.invtype1" = 1, "billentry.afterentity.auxpty1" = 0, "billentry.afterentity.project1" = 0,
    "billentry.afterentity.unit1" = 1, "billentry.afterentity.baseunit1" = 1, "billentry.afterentity.unit2nd1" = 0,
    "billentry.afterentity.baseqty1" = "billentry.afterentity.qty1", "billentry.afterentity.qty2nd1" = 0;
update im_disassemblebill set "billentry.afterentity.ownertype1" = 'bos_org', "billentry.afterentity.owner1" = org,
    "billentry.afterentity.keepertype1" = 'bos_org', "billentry.afterentity.keeper1" = org, "billentry.afterentity.invstatus1" = 1,
    "billentry.afterentity.invtype1" = 1, "billentry.afterentity.auxpty1" = 0, "billentry.afterentity.project1" = 0,
    "billentry.afterentity.unit1" = 1, "billentry.afterentity.baseunit1" = 1, "billentry.afterentity.unit2nd1" = 0,
    "billentry.afterentity.baseqty1" = "billentry.afterentity.qty1", "billentry.afterentity.qty2nd1" = 0;
update im_adjustbill set "billentry.afterentity.ownertype1" = 'bos_org', "billentry.afterentity.owner1" = org,
    "billentry.afterentity.keepertype1" = 'bos_org', "billentry.afterentity.keeper1" = org, "billentry.afterentity.invstatus1" = 1,
    "billentry.afterentity.invtype1" = 1, "billentry.afterentity.auxpty1" = 0, "billentry.afterentity.project1" = 0,
    "billentry.afterentity.unit1" = 1, "billentry.afterentity.baseunit1" = 1, "billentry.afterentity.unit2nd1" = 0,
    "billentry.afterentity.baseqty1" = "billentry.afterentity.qty1", "billentry.afterentity.qty2nd1" = 0;

-- Period balances of org 100001: a row holds the balance from its period up to, not including, endperiod.
-- Carried into 2026-03: 100 bolts, 40 nuts, 25 washers, as the bills before March give.
create table im_inv_periodbalance (id bigint primary key, org bigint, producedate timestamp, expirydate timestamp,
    warehouse bigint, location bigint, ownertype varchar(50), owner bigint, keepertype varchar(50), keeper bigint,
    invstatus bigint, invtype bigint, material bigint, auxpty bigint, lotnumber varchar(100), project bigint, unit bigint,
    baseunit bigint, unit2nd bigint, configuredcode bigint, tracknumber bigint, period int, endperiod int,
    qty_bal decimal(23, 10), baseqty_bal decimal(23, 10), qty2nd_bal decimal(23, 10));
insert into host_ref values ('im_inv_periodbalance', 'material', 'bd_material'), ('im_inv_periodbalance', 'warehouse', 'bd_warehouse'),
    ('im_inv_periodbalance', 'location', 'bd_location'), ('im_inv_periodbalance', 'project', 'bd_project'),
    ('im_inv_periodbalance', 'tracknumber', 'bd_tracknumber');
insert into im_inv_periodbalance (id, org, warehouse, location, material, lotnumber, period, endperiod, qty_bal) values
    (440001, 100001, 400001, 410001, 300001, null, 202512, 202601, 80),
    (440002, 100001, 400001, 410001, 300001, null, 202601, 202602, 120),
    (440003, 100001, 400001, 410001, 300001, null, 202602, 999912, 100),
    (440004, 100001, 400001, 410001, 300002, null, 202512, 999912, 40),
    (440005, 100001, 400002, null, 300003, 'LOT-A', 202512, 999912, 25);
update im_inv_periodbalance set ownertype = 'bos_org', owner = org, keepertype = 'bos_org', keeper = org, invstatus = 1,
    invtype = 1, auxpty = 0, project = 0, unit = 1, baseunit = 1, unit2nd = 0, baseqty_bal = qty_bal, qty2nd_bal = 0;
