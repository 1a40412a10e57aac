-- Demo host data for the platform stand-in, for the form jobs (J5 to J12), after demo.sql, services.sql and bills.sql: the washers'
-- costs in org 100001, so that the first quarter of 2026 has issue costs and the washers (dull at its
-- period ends) have turnover figures. Run SyncInvCostTask after loading.
insert into cal_bal values
    (6, 'K3', 500001, 100001, 'bos_org', 100001, 300003, 0, 0, '', 400002, 0, 1, 1, 0, 0, 0, 1, 0,
        202601, 202603, 500, 0, 100, 400, 1, 1, 1, 100001, 1, 'A', 1, 1, '0', 1),
    (7, 'K3', 500001, 100001, 'bos_org', 100001, 300003, 0, 0, '', 400002, 0, 1, 1, 0, 0, 0, 1, 0,
        202603, 999912, 400, 200, 150, 450, 1, 1, 1, 100001, 1, 'A', 1, 1, '0', 1);
