-- Stand-in seed data for the central server (made-up test data): companies, two projects with their
-- locations, one user per role the app tests, their module access, the libraries and a few work rows
-- for the dashboards. Every password is "pass". Run by stubs.sqlserver.SqlServerStandIn after schema.sql.
-- Work rows come from tablet 90, so a test tablet (another TabID) starts its own numbering.

INSERT INTO tblVersion VALUES ('2.00');

INSERT INTO tblCompany VALUES (1, 'GBX', 'Garbemex Builders'), (2, 'ABC', 'ABC Civil Works'),
  (3, 'XYZ', 'XYZ Electricals'), (4, 'PQR', 'PQR Consultants');
INSERT INTO tblPivotCompanyDisc VALUES (1, 1, 1), (1, 2, 1), (1, 3, 2), (1, 4, 1), (2, 1, 1), (2, 2, 1);

INSERT INTO tblProject VALUES (1, 'Green Park'), (2, 'Lake View');
-- Level 1 towers, 2 floors, 3 flats, 4 rooms. Flat 771 is the customer's flat (QCCustomerDashboard, QCFlatUnits).
INSERT INTO tblLevel1 VALUES (11, 1, 'Tower A'), (12, 1, 'Tower B'), (21, 2, 'Tower C');
INSERT INTO tblLevel2 VALUES (111, 11, 1, 'Floor 1'), (112, 11, 1, 'Floor 2'), (121, 12, 1, 'Floor 1'),
  (211, 21, 2, 'Floor 1');
INSERT INTO tblLevel3 VALUES (771, 111, 1, 'Flat 101'), (1112, 111, 1, 'Flat 102'), (1121, 112, 1, 'Flat 201'),
  (1211, 121, 1, 'Flat 101'), (2111, 211, 2, 'Flat 101');
INSERT INTO tblLevel4 VALUES (7711, 771, 1, 'Living Room'), (7712, 771, 1, 'Kitchen'), (11121, 1112, 1, 'Living Room'),
  (11211, 1121, 1, 'Bedroom'), (12111, 1211, 1, 'Living Room'), (21111, 2111, 2, 'Living Room');

-- One user per role: AccessRights / Designation as the app compares them.
INSERT INTO tblUsers VALUES
  (1, 'checker', 'pass', 'Chitra', 'Checker', 'Checker', 'Quality Engineer', '1,2', 'Y', 1),
  (2, 'maker', 'pass', 'Mohan', 'Maker', 'Maker', 'Building Engineer', '1,2', 'Y', 1),
  (3, 'subcon', 'pass', 'Suresh', 'Contractor', 'Sub Contractor', 'Supervisor', '1,2', 'Y', 2),
  (4, 'store', 'pass', 'Sunil', 'Keeper', 'Maker', 'Store Keeper', '1', 'Y', 1),
  (5, 'labtech', 'pass', 'Lata', 'Technician', 'Checker', 'Lab-Technician', '1', 'Y', 1),
  (6, 'pm', 'pass', 'Prakash', 'Manager', 'Manager', 'Project Manager', '1,2', 'Y', 1),
  (7, 'quality', 'pass', 'Qadir', 'Quality', 'Quality', 'Quality', '1', 'Y', 1),
  (8, 'crm', 'pass', 'Kavita', 'Relations', 'CRM', 'Customer Relationship Manager', '1', 'Y', 1),
  (9, 'facility', 'pass', 'Farid', 'Facility', 'Maker', 'Facility', '1', 'Y', 1),
  (10, 'consultant', 'pass', 'Kiran', 'Consultant', 'Consultant', 'Consultant', '1', 'Y', 4),
  (11, 'head', 'pass', 'Hari', 'Head', 'Project Head', 'Project Head', '1,2', 'Y', 1),
  (12, 'ophead', 'pass', 'Om', 'Head', 'Operation Head', 'Operation Head', '1,2', 'Y', 1),
  (13, 'mgmt', 'pass', 'Meera', 'Director', 'Management', 'Management', '1,2', 'Y', 1),
  (14, 'customer', 'pass', 'Carol', 'Customer', 'Management', 'Customer', '1', 'Y', 1);
-- Module access: PrjAccess, QaAccess, HseAccess, SnagAccess, ObsAccess, BoqAccess, PmAccess, MatAccess
INSERT INTO tblUserMapping SELECT uid, 1, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y' FROM tblUsers;
INSERT INTO tblUserMapping SELECT uid, 2, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'N' FROM tblUsers WHERE PAssigned = '1,2';

-- Libraries
INSERT INTO tblChkListCategory VALUES (1, 'Civil'), (2, 'Finishing');
INSERT INTO tblChkListGroup VALUES (1, 1, 'Concreting'), (2, 1, 'Brickwork'), (3, 2, 'Plastering');
INSERT INTO tblChkListItem VALUES (1, 1, 'Shuttering checked', 'N'), (2, 1, 'Reinforcement as per drawing', 'Y'),
  (3, 1, 'Cover blocks placed', 'N'), (4, 2, 'Line and level', 'N'), (5, 2, 'Curing done', 'N'),
  (6, 3, 'Surface even', 'Y'), (7, 3, 'Corners at right angles', 'N');
INSERT INTO tblHseCategory VALUES (1, 'Safety'), (2, 'Environment');
INSERT INTO tblHseGroup VALUES (1, 1, 'Work at height'), (2, 1, 'Electrical'), (3, 2, 'Housekeeping');
INSERT INTO tblHseItem VALUES (1, 1, 'Safety harness worn', 'Y'), (2, 1, 'Guard rails fixed', 'N'),
  (3, 2, 'Cables insulated', 'N'), (4, 3, 'Debris cleared', 'Y');
INSERT INTO tblWpChkListCategory VALUES (1, 'Permits');
INSERT INTO tblWpChkListGroup VALUES (1, 1, 'Hot work'), (2, 1, 'Work at height');
INSERT INTO tblWpChkListItem VALUES (1, 1, 'Fire extinguisher at hand'), (2, 1, 'Area cleared of combustibles'),
  (3, 2, 'Scaffold tagged'), (4, 2, 'Harness inspected');
INSERT INTO tblMatCategory VALUES (1, 'Cement and steel'), (2, 'Aggregates');
INSERT INTO tblMatGroup VALUES (1, 1, 'Cement'), (2, 1, 'Steel'), (3, 2, 'Sand');
INSERT INTO tblMatItem VALUES (1, 1, 'Test certificate received', 'Y'), (2, 1, 'Bags undamaged', 'N'),
  (3, 2, 'Diameter as ordered', 'N'), (4, 3, 'Silt content within limit', 'Y');
INSERT INTO tblMatUnit VALUES (1, 'Bags'), (2, 'MT'), (3, 'Cum');
INSERT INTO tblWdcCategory VALUES (1, 'Structure'), (2, 'Finishes');
INSERT INTO tblWdcGroup VALUES (1, 1, 'Slab casting', 3, 'Y'), (2, 2, 'Flooring', 3, 'N');
INSERT INTO tblDiscipline VALUES (1, 'Civil'), (2, 'Electrical'), (3, 'CRM'), (4, 'Facility');
INSERT INTO tblSubItm VALUES (1, 1, 'Wall'), (2, 1, 'Floor'), (3, 2, 'Switch board'), (4, 3, 'Door'), (5, 4, 'Lift');
INSERT INTO tblItmDfcts VALUES (1, 1, 'Crack'), (2, 1, 'Dampness'), (3, 2, 'Tile broken'), (4, 3, 'Loose switch'),
  (5, 4, 'Hinge loose'), (6, 5, 'Door not aligned');
INSERT INTO tblPackage VALUES (1, 'Civil works'), (2, 'Finishing works');
INSERT INTO tblActivity VALUES (1, 1, 'Concrete'), (2, 1, 'Masonry'), (3, 2, 'Plaster');
INSERT INTO tblSubActivity VALUES (1, 1, 'Slab concrete', 'Cum', 'M25 slab'), (2, 2, 'Block work', 'Sqm', '200 mm blocks'),
  (3, 3, 'Internal plaster', 'Sqm', '12 mm plaster');
INSERT INTO tblProgressActivity VALUES (1, 'Structure'), (2, 'Finishes');
INSERT INTO tblProgressSubActivity VALUES (1, 1, 'Slab'), (2, 1, 'Columns'), (3, 2, 'Painting');
INSERT INTO tblDlrNatureOfWork VALUES (1, 'Civil'), (2, 'Electrical');
INSERT INTO tblDlrSubTrade VALUES (1, 1, 'Masonry'), (2, 1, 'Shuttering'), (3, 2, 'Wiring');
INSERT INTO tblDlrLaborType VALUES (1, 'Skilled'), (2, 'Unskilled'), (3, 'Helper');

-- A few work rows from tablet 90 (project 1) for the dashboards and downloads
INSERT INTO tblDefects (DfctID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, MainItm, SubItm,
  Orient, DfctType, Defect, Notes, Status, Severity, ExpDate, OrigDate, ChkdUser, ChkdDate, RaisedBy, ChkdBy, UID,
  Contractor, IntimatedTo, ReAssignedTo, NextActionBy) VALUES
  (1, 1, 90, 11, 111, 771, 7711, 0, 0, 'Civil', 'Wall', 'North', 'Crack', 'Crack', 'Hairline crack', 'New', 'High',
   '30/06/2024', '2024-05-02T10:00:00.0', 'Chitra', '2024-05-02T10:00:00.0', 1, 1, 3, 2, 3, 0, 'C'),
  (2, 1, 90, 11, 111, 1112, 11121, 0, 0, 'Civil', 'Floor', 'East', 'Tile broken', 'Tile broken', '', 'Closed', 'Low',
   '30/06/2024', '2024-05-03T11:00:00.0', 'Chitra', '2024-05-10T11:00:00.0', 1, 1, 3, 2, 3, 0, 'C'),
  (3, 1, 90, 12, 121, 1211, 12111, 0, 0, 'Electrical', 'Switch board', 'West', 'Loose switch', 'Loose switch', '',
   'Re-Open', 'Medium', '15/07/2024', '2024-05-04T12:00:00.0', 'Chitra', '2024-05-11T12:00:00.0', 1, 1, 3, 3, 3, 0, 'C'),
  (4, 1, 90, 12, 121, 1211, 12111, 0, 0, 'Civil', 'Wall', 'South', 'Dampness', 'Dampness', '', 'Completed', 'Low',
   '15/07/2024', '2024-05-05T09:00:00.0', 'Mohan', '2024-05-12T09:00:00.0', 2, 2, 1, 2, 1, 0, 'M');
INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,
  Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate, ExpDate, CloseDate, CategoryID, GroupID, Notes, Contractor, Status,
  DwgNo, WI_Spec, IntimatedTo, NextActionBy) VALUES
  (1, 1, 90, 1, 11, 111, 771, 0, 0, 0, 'Tower A->Floor 1->Flat 101', 2, 2, '2024-05-02T10:00:00.0',
   '2024-05-02T10:00:00.0', '', '', 1, 1, 'Slab ready for check', 2, 'New', 'D-101', 'IS 456', 1, 'C'),
  (2, 1, 90, 1, 12, 121, 1211, 0, 0, 0, 'Tower B->Floor 1->Flat 101', 2, 1, '2024-05-03T10:00:00.0',
   '2024-05-04T10:00:00.0', '', '2024-05-04T10:00:00.0', 2, 3, 'Plaster checked', 2, 'Closed', 'D-201', '', 1, '');
INSERT INTO tblQaWorkSub (MainID, InspID, PrjID, TabID, Cycle, ChkdBy, ChkdDate, GroupID, ItemID, Specification,
  Description, CurrentStatus, Status_Cont, Status_Client) VALUES
  (1, 1, 1, 90, 1, 2, '2024-05-02T10:00:00.0', 1, 1, '', '', 'New', 'Yes', ''),
  (1, 2, 1, 90, 1, 2, '2024-05-02T10:00:00.0', 1, 2, '', '', 'New', 'Yes', ''),
  (1, 3, 1, 90, 1, 2, '2024-05-02T10:00:00.0', 1, 3, '', '', 'New', 'NA', '');
INSERT INTO tblHsWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,
  Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate, ExpDate, CloseDate, CategoryID, GroupID, Notes, Contractor, Status,
  IntimatedTo, NextActionBy) VALUES
  (1, 1, 90, 1, 11, 112, 1121, 0, 0, 0, 'Tower A->Floor 2->Flat 201', 1, 1, '2024-05-06T10:00:00.0',
   '2024-05-06T10:00:00.0', '', '', 1, 1, 'Harness missing', 2, 'New', 3, 'M'),
  (2, 1, 90, 1, 12, 121, 1211, 0, 0, 0, 'Tower B->Floor 1->Flat 101', 1, 1, '2024-05-07T10:00:00.0',
   '2024-05-08T10:00:00.0', '', '', 2, 3, 'Debris', 3, 'Open', 3, 'M');
INSERT INTO tblRFIWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,
  Location1, RaisedBy, ChkdBy, AgreedBy, AgreedOn, OrigDate, ChkdDate, ExpDate, CloseDate, CategoryID, GroupID, Notes,
  Contractor, Status, NextActionBy) VALUES
  (1, 1, 90, 1, 11, 111, 771, 0, 0, 0, 'Tower A->Floor 1->Flat 101', 3, 0, 0, '', '2024-05-02T10:00:00.0', '', '', '', 1,
   1, 'Ready for slab casting', 2, 'New', 'M'),
  (2, 1, 90, 1, 12, 121, 1211, 0, 0, 0, 'Tower B->Floor 1->Flat 101', 3, 2, 2, '2024-05-04T10:00:00.0',
   '2024-05-03T10:00:00.0', '2024-05-04T10:00:00.0', '', '', 1, 2, 'Block work', 2, 'Agree', 'C'),
  (3, 1, 90, 1, 12, 121, 1211, 0, 0, 0, 'Tower B->Floor 1->Flat 101', 3, 1, 2, '2024-05-05T10:00:00.0',
   '2024-05-03T10:00:00.0', '2024-05-06T10:00:00.0', '', '2024-05-06T10:00:00.0', 2, 3, 'Plaster', 2, 'Approve', '');
INSERT INTO tblActivityRegister (ActID, PDA_ID, TabID, PrjID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,
  PackageID, ActivityID, SubActivityID, Notes, Status, Progress, BoqTarget, BoqTotal, BoqConsumed, BoqUnit, OrigDate,
  ChkdDate, ExpDate, CloseDate, Closed, ChkdUser, ContractorID) VALUES
  (1, 90, 90, 1, 11, 111, 771, 0, 0, 0, 1, 1, 1, 'Slab', 'New', 0, 120, 80, 40, 'Cum', '2024-05-02T10:00:00.0',
   '2024-05-02T10:00:00.0', '', '', 'N', 2, 2),
  (2, 90, 90, 1, 11, 111, 771, 0, 0, 0, 2, 3, 3, 'Plaster', 'New', 0, 300, 150, 100, 'Sqm', '2024-05-03T10:00:00.0',
   '2024-05-03T10:00:00.0', '', '', 'N', 2, 2);
INSERT INTO tblProgressActivityRegister (ActID, TabID, PrjID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,
  ActivityID, SubActivityID, Notes, Status, Progress, OrigDate, ChkdDate, ExpDate, CloseDate, Closed, ChkdUser,
  ContractorID) VALUES
  (1, 90, 1, 11, 111, 771, 0, 0, 0, 1, 1, 'Slab poured', 'New', 100, '2024-05-02T10:00:00.0', '2024-05-02T10:00:00.0',
   '31/05/2024', '', 'N', 2, 2),
  (2, 90, 1, 12, 121, 1211, 0, 0, 0, 1, 1, 'Shuttering', 'New', 45, '2024-05-03T10:00:00.0', '2024-05-03T10:00:00.0',
   '31/05/2024', '', 'N', 2, 2);
INSERT INTO tblDlr (DlrID, PrjID, TabID, Level1ID, Level2ID, ContractorID, TradeID, SubTradeID, OrigDate, LastChkdDate,
  RaisedBy, LastChkdBy) VALUES (1, 1, 90, 11, 111, 2, 1, 1, CURRENT_TIMESTAMP, '', 2, 2);
INSERT INTO tblDlrCount (DlrID, PrjID, TabID, LaborTypeID, LaborCount) VALUES (1, 1, 90, 1, 12), (1, 1, 90, 2, 20);
INSERT INTO tblWorkPermits VALUES (1, 1, 11, 111, 771, 0, 0, 0, 1, 1, 3, 'New', 'N');
INSERT INTO tblWorkers VALUES (1, 1, 'Ramesh'), (2, 1, 'Ganesh');
