-- The sample database (see defaultdb.properties), run on each connection, so it changes nothing
-- when run again. TCMTA maps entity classes (trclss, a LIKE pattern) to service codes (bktrcd)
-- and service names (trcnds), as GenerateHtml reads them through ServiceNameByCls.
create table if not exists tcmta (bktrcd varchar(10) primary key, trclss varchar(100), trcnds varchar(60));
merge into tcmta key (bktrcd) values ('100201', 'com.example.LoanInputInfo', 'Loan application');
