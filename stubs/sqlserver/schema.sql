-- Stand-in schema of the central SQL Server database QcopSite (test data, not the product's schema): the
-- tables and columns that the app reads (UpdateValuesFromDB, rs.get*) and writes (AutoSync, QCUploadData).
-- Run by stubs.sqlserver.SqlServerStandIn on H2 in MSSQLServer mode.
-- Dates are VARCHAR: the app sends 'yyyy-MM-ddTHH:mm:ss.f', dd/MM/yyyy or '' and reads them back as text.
-- tblDlr.OrigDate is DATETIME because the app filters it with Convert(Date, ...) and parses it as a date.
-- InternalID is the server's own row number.

CREATE TABLE tblVersion (Version NVARCHAR(20));
CREATE TABLE tblUserTabVersion (UserID INT, TabID INT, Version NVARCHAR(20), LastConnectedOn VARCHAR(30), LastPrjID INT);

CREATE TABLE tblUsers (uid INT PRIMARY KEY, LoginName NVARCHAR(50), Password NVARCHAR(50), FirstName NVARCHAR(50),
  LastName NVARCHAR(50), AccessRights NVARCHAR(50), Designation NVARCHAR(50), PAssigned NVARCHAR(255), Active NVARCHAR(5),
  CompanyID INT);
CREATE TABLE tblUserMapping (UID INT, PrjID INT, PrjAccess NVARCHAR(1), QaAccess NVARCHAR(1), HseAccess NVARCHAR(1),
  SnagAccess NVARCHAR(1), ObsAccess NVARCHAR(1), BoqAccess NVARCHAR(1), PmAccess NVARCHAR(1), MatAccess NVARCHAR(1));
CREATE TABLE tblProject (PID INT PRIMARY KEY, ProjectName NVARCHAR(100));
CREATE TABLE tblCompany (compID INT PRIMARY KEY, compCode NVARCHAR(20), compName NVARCHAR(100));
CREATE TABLE tblPivotCompanyDisc (PID INT, CompID INT, DiscID INT);

CREATE TABLE tblLevel1 (level1ID INT PRIMARY KEY, pid INT, level1Name NVARCHAR(100));
CREATE TABLE tblLevel2 (level2ID INT PRIMARY KEY, level1ID INT, pid INT, level2Name NVARCHAR(100));
CREATE TABLE tblLevel3 (level3ID INT PRIMARY KEY, level2ID INT, pid INT, level3Name NVARCHAR(100));
CREATE TABLE tblLevel4 (level4ID INT PRIMARY KEY, level3ID INT, pid INT, level4Name NVARCHAR(100));
CREATE TABLE tblLevel5 (level5ID INT PRIMARY KEY, level4ID INT, pid INT, level5Name NVARCHAR(100));
CREATE TABLE tblLevel6 (level6ID INT PRIMARY KEY, level5ID INT, pid INT, level6Name NVARCHAR(100));

-- Libraries
CREATE TABLE tblChkListCategory (CategoryID INT PRIMARY KEY, CategoryName NVARCHAR(100));
CREATE TABLE tblChkListGroup (GroupID INT PRIMARY KEY, CategoryID INT, GroupName NVARCHAR(100));
CREATE TABLE tblChkListItem (ItemID INT PRIMARY KEY, GroupID INT, ItemName NVARCHAR(255), PhotoReq NVARCHAR(1));
CREATE TABLE tblHseCategory (CategoryID INT PRIMARY KEY, CategoryName NVARCHAR(100));
CREATE TABLE tblHseGroup (GroupID INT PRIMARY KEY, CategoryID INT, GroupName NVARCHAR(100));
CREATE TABLE tblHseItem (ItemID INT PRIMARY KEY, GroupID INT, ItemName NVARCHAR(255), PhotoReq NVARCHAR(1));
CREATE TABLE tblWpChkListCategory (CategoryID INT PRIMARY KEY, CategoryName NVARCHAR(100));
CREATE TABLE tblWpChkListGroup (GroupID INT PRIMARY KEY, CategoryID INT, GroupName NVARCHAR(100));
CREATE TABLE tblWpChkListItem (ItemID INT PRIMARY KEY, GroupID INT, ItemName NVARCHAR(255));
CREATE TABLE tblMatCategory (CategoryID INT PRIMARY KEY, CategoryName NVARCHAR(100));
CREATE TABLE tblMatGroup (GroupID INT PRIMARY KEY, CategoryID INT, GroupName NVARCHAR(100));
CREATE TABLE tblMatItem (ItemID INT PRIMARY KEY, GroupID INT, ItemName NVARCHAR(255), PhotoReq NVARCHAR(1));
CREATE TABLE tblMatUnit (UnitID INT PRIMARY KEY, Unit NVARCHAR(20));
CREATE TABLE tblWdcCategory (CategoryID INT PRIMARY KEY, CategoryName NVARCHAR(100));
CREATE TABLE tblWdcGroup (GroupID INT PRIMARY KEY, CategoryID INT, GroupName NVARCHAR(100), OnLevels INT, PhotoReq NVARCHAR(1));
CREATE TABLE tblDiscipline (discID INT PRIMARY KEY, discValue NVARCHAR(100));
CREATE TABLE tblSubItm (SubItmID INT PRIMARY KEY, DiscID INT, SubItmName NVARCHAR(100));
CREATE TABLE tblItmDfcts (DfctID INT PRIMARY KEY, SubItmID INT, DfctName NVARCHAR(255));
CREATE TABLE tblPackage (PackageID INT PRIMARY KEY, PackageName NVARCHAR(100));
CREATE TABLE tblActivity (ActivityID INT PRIMARY KEY, PackageID INT, Activity NVARCHAR(100));
CREATE TABLE tblSubActivity (SubActID INT PRIMARY KEY, ActivityID INT, SubActName NVARCHAR(100), Unit NVARCHAR(20),
  Description NVARCHAR(255));
CREATE TABLE tblProgressActivity (ActivityID INT PRIMARY KEY, Activity NVARCHAR(100));
CREATE TABLE tblProgressSubActivity (SubActID INT PRIMARY KEY, ActivityID INT, SubActName NVARCHAR(100));
CREATE TABLE tblDlrNatureOfWork (discID INT PRIMARY KEY, discValue NVARCHAR(100));
CREATE TABLE tblDlrSubTrade (SubItmID INT PRIMARY KEY, DiscID INT, SubItmName NVARCHAR(100));
CREATE TABLE tblDlrLaborType (LaborTypeID INT PRIMARY KEY, LaborTypeName NVARCHAR(100));

-- QA
CREATE TABLE tblQaWorkMain (InternalID INT IDENTITY PRIMARY KEY, MainID INT, PrjID INT, TabID INT, Cycle INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30),
  CategoryID INT, GroupID INT, Notes NVARCHAR(4000), Contractor INT, Status NVARCHAR(20), DwgNo NVARCHAR(100),
  WI_Spec NVARCHAR(1000), IntimatedTo INT, NextActionBy NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20),
  MailSent NVARCHAR(1));
CREATE TABLE tblQaWorkSub (InternalID INT IDENTITY PRIMARY KEY, MainID INT, InspID INT, PrjID INT, TabID INT, Cycle INT,
  ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000), Description NVARCHAR(4000),
  CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20), AppVersion NVARCHAR(20));
CREATE TABLE tblQaWorkMainAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, PrjID INT, TabID INT,
  Cycle INT, Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, OrigDate VARCHAR(30), ChkdDate VARCHAR(30), CategoryID INT, GroupID INT, Notes NVARCHAR(4000),
  Contractor INT, Status NVARCHAR(20), DwgNo NVARCHAR(100), WI_Spec NVARCHAR(1000), IntimatedTo INT,
  LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblQaWorkSubAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, InspID INT, PrjID INT,
  TabID INT, Cycle INT, ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000),
  Description NVARCHAR(4000), CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20),
  AppVersion NVARCHAR(20));
CREATE TABLE tblPivotChkListImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, ImageSubID INT, InspID INT, ItemID INT,
  PrjID INT, ChkID INT, TabID INT, Cycle INT, ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- HSE
CREATE TABLE tblHsWorkMain (InternalID INT IDENTITY PRIMARY KEY, MainID INT, PrjID INT, TabID INT, Cycle INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30),
  CategoryID INT, GroupID INT, Notes NVARCHAR(4000), Contractor INT, Status NVARCHAR(20), IntimatedTo INT,
  NextActionBy NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20), MailSent NVARCHAR(1));
CREATE TABLE tblHsWorkSub (InternalID INT IDENTITY PRIMARY KEY, MainID INT, InspID INT, PrjID INT, TabID INT, Cycle INT,
  ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000), Description NVARCHAR(4000),
  CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20), AppVersion NVARCHAR(20));
CREATE TABLE tblHsWorkMainAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, PrjID INT, TabID INT,
  Cycle INT, Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, OrigDate VARCHAR(30), ChkdDate VARCHAR(30), CategoryID INT, GroupID INT, Notes NVARCHAR(4000),
  Contractor INT, Status NVARCHAR(20), IntimatedTo INT, LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblHsWorkSubAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, InspID INT, PrjID INT,
  TabID INT, Cycle INT, ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000),
  Description NVARCHAR(4000), CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20),
  AppVersion NVARCHAR(20));
CREATE TABLE tblPivotHsImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, InspID INT, PrjID INT, TabID INT,
  ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- Snag
CREATE TABLE tblDefects (InternalID INT IDENTITY PRIMARY KEY, DfctID INT, PrjID INT, TabID INT, Level1ID INT, Level2ID INT,
  Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, MainItm NVARCHAR(100), SubItm NVARCHAR(100), Orient NVARCHAR(50),
  DfctType NVARCHAR(100), Defect NVARCHAR(1000), Notes NVARCHAR(4000), Status NVARCHAR(20), Severity NVARCHAR(20),
  ExpDate VARCHAR(30), OrigDate VARCHAR(30), ChkdUser NVARCHAR(50), ChkdDate VARCHAR(30), CloseDate VARCHAR(30),
  RaisedBy INT, ChkdBy INT, UID INT, Contractor INT, IntimatedTo INT, ReAssignedTo INT, NextActionBy NVARCHAR(20),
  LastTabAction VARCHAR(30), AppVersion NVARCHAR(20), MailSend NVARCHAR(1));
CREATE TABLE tblDefAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, DfctID INT, PrjID INT, TabID INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, MainItm NVARCHAR(100),
  SubItm NVARCHAR(100), Orient NVARCHAR(50), DfctType NVARCHAR(100), Defect NVARCHAR(1000), Notes NVARCHAR(4000),
  Status NVARCHAR(20), Severity NVARCHAR(20), ExpDate VARCHAR(30), OrigDate VARCHAR(30), Closed NVARCHAR(5),
  ChkdUser NVARCHAR(50), ChkdDate VARCHAR(30), CloseDate VARCHAR(30), RaisedBy INT, ChkdBy INT, UID INT, Contractor INT,
  IntimatedTo INT, ReAssignedTo INT, NextActionBy NVARCHAR(20), LastTabAction VARCHAR(30));
CREATE TABLE tblPivotSnagImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, DfctID INT, PrjID INT, TabID INT,
  ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- Observations (NC)
CREATE TABLE tblObsWorkMain (InternalID INT IDENTITY PRIMARY KEY, MainID INT, PrjID INT, TabID INT, Level1ID INT,
  Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, RaisedBy INT, ChkdBy INT, OrigDate VARCHAR(30),
  ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT, ItemID INT,
  Observation NVARCHAR(4000), Notes NVARCHAR(4000), RootCause NVARCHAR(4000), CorrectiveAction NVARCHAR(4000),
  PreventiveAction NVARCHAR(4000), CAPA_AddedOn VARCHAR(30), CAPA_AddedBy INT, Contractor INT, Status NVARCHAR(20),
  NcType NVARCHAR(50), IntimatedTo INT, ReAssignedTo INT, NextActionBy NVARCHAR(20), MI NVARCHAR(20),
  Rectifiable NVARCHAR(5), Severity NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20), MailSent NVARCHAR(1));
CREATE TABLE tblObsWorkMainAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, PrjID INT, TabID INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, RaisedBy INT, ChkdBy INT,
  OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT,
  ItemID INT, Observation NVARCHAR(4000), Notes NVARCHAR(4000), RootCause NVARCHAR(4000), CorrectiveAction NVARCHAR(4000),
  PreventiveAction NVARCHAR(4000), Contractor INT, Status NVARCHAR(20), NcType NVARCHAR(50), IntimatedTo INT,
  ReAssignedTo INT, NextActionBy NVARCHAR(20), MI NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblPivotObsImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, InspID INT, PrjID INT, TabID INT,
  ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- Material
CREATE TABLE tblMatWorkMain (InternalID INT IDENTITY PRIMARY KEY, MainID INT, PrjID INT, TabID INT, Cycle INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, RaisedBy INT, ChkdBy INT,
  OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT,
  Notes NVARCHAR(4000), Contractor INT, Status NVARCHAR(20), Vendor NVARCHAR(100), VehicleNo NVARCHAR(50),
  BrandName NVARCHAR(100), ChallanNo NVARCHAR(50), Spec NVARCHAR(1000), IntimatedTo INT, IntimatedToKL INT,
  NextActionBy NVARCHAR(20), Quantity FLOAT, Unit NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblMatWorkSub (InternalID INT IDENTITY PRIMARY KEY, MainID INT, InspID INT, PrjID INT, TabID INT, Cycle INT,
  ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000), Description NVARCHAR(4000),
  DescriptionKL NVARCHAR(4000), CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20),
  Status_KL NVARCHAR(20), AppVersion NVARCHAR(20));
CREATE TABLE tblMatWorkMainAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, PrjID INT, TabID INT,
  Cycle INT, Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, RaisedBy INT, ChkdBy INT,
  OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT,
  Notes NVARCHAR(4000), Contractor INT, Status NVARCHAR(20), Vendor NVARCHAR(100), VehicleNo NVARCHAR(50),
  BrandName NVARCHAR(100), ChallanNo NVARCHAR(50), Spec NVARCHAR(1000), IntimatedTo INT, IntimatedToKL INT,
  Quantity FLOAT, Unit NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblMatWorkSubAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, InspID INT, PrjID INT,
  TabID INT, Cycle INT, ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000),
  Description NVARCHAR(4000), DescriptionKL NVARCHAR(4000), CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20),
  Status_Client NVARCHAR(20), Status_KL NVARCHAR(20), AppVersion NVARCHAR(20));
CREATE TABLE tblPivotMatImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, InspID INT, ItemID INT, PrjID INT,
  TabID INT, Cycle INT, ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- Work done certificates (WDC)
CREATE TABLE tblWdcWorkMain (InternalID INT IDENTITY PRIMARY KEY, MainID INT, PrjID INT, TabID INT, Cycle INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, RaisedBy INT, ChkdBy INT,
  OrigDate VARCHAR(30), ChkdDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT, Notes NVARCHAR(4000),
  Status NVARCHAR(20), IntimatedTo INT, NextActionBy NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblWdcWorkSub (InternalID INT IDENTITY PRIMARY KEY, MainID INT, InspID INT, PrjID INT, TabID INT, Cycle INT,
  ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000), Description NVARCHAR(4000),
  CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20), AppVersion NVARCHAR(20));
CREATE TABLE tblWdcWorkMainAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, PrjID INT, TabID INT,
  Cycle INT, Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, RaisedBy INT, ChkdBy INT,
  OrigDate VARCHAR(30), ChkdDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT, Notes NVARCHAR(4000),
  Status NVARCHAR(20), IntimatedTo INT, LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblWdcWorkSubAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, InspID INT, PrjID INT,
  TabID INT, Cycle INT, ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000),
  Description NVARCHAR(4000), CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20),
  AppVersion NVARCHAR(20));
CREATE TABLE tblPivotWdcImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, ImageSubID INT, InspID INT, ItemID INT,
  PrjID INT, ChkID INT, TabID INT, Cycle INT, ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- Work permits
CREATE TABLE tblWpWorkMain (InternalID INT IDENTITY PRIMARY KEY, MainID INT, PrjID INT, TabID INT, Cycle INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30),
  CategoryID INT, GroupID INT, Notes NVARCHAR(4000), Contractor INT, Status NVARCHAR(20), DwgNo NVARCHAR(100),
  WI_Spec NVARCHAR(1000), IntimatedTo INT, NextActionBy NVARCHAR(20), LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblWpWorkSub (InternalID INT IDENTITY PRIMARY KEY, MainID INT, InspID INT, PrjID INT, TabID INT, Cycle INT,
  ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000), Description NVARCHAR(4000),
  CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20), AppVersion NVARCHAR(20));
CREATE TABLE tblWpWorkMainAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, PrjID INT, TabID INT,
  Cycle INT, Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30),
  CategoryID INT, GroupID INT, Notes NVARCHAR(4000), Contractor INT, Status NVARCHAR(20), DwgNo NVARCHAR(100),
  WI_Spec NVARCHAR(1000), IntimatedTo INT, LastTabAction VARCHAR(30), AppVersion NVARCHAR(20));
CREATE TABLE tblWpWorkSubAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, InspID INT, PrjID INT,
  TabID INT, Cycle INT, ChkdBy INT, ChkdDate VARCHAR(30), GroupID INT, ItemID INT, Specification NVARCHAR(4000),
  Description NVARCHAR(4000), CurrentStatus NVARCHAR(20), Status_Cont NVARCHAR(20), Status_Client NVARCHAR(20),
  AppVersion NVARCHAR(20));
CREATE TABLE tblPivotWpChkListImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, ImageSubID INT, InspID INT,
  ItemID INT, PrjID INT, ChkID INT, TabID INT, Cycle INT, ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));
CREATE TABLE tblWorkPermits (PrmtID INT PRIMARY KEY, PrjID INT, Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT,
  Level5ID INT, Level6ID INT, WPChecklistID INT, RaisedBy INT, ContractorID INT, Status NVARCHAR(20), ExtReq NVARCHAR(1));
CREATE TABLE tblWorkers (WorkerID INT PRIMARY KEY, PrmtID INT, WorkerName NVARCHAR(100));

-- RFI
CREATE TABLE tblRFIWorkMain (InternalID INT IDENTITY PRIMARY KEY, MainID INT, PrjID INT, TabID INT, Cycle INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, AgreedBy INT, AgreedOn VARCHAR(30), OrigDate VARCHAR(30), ChkdDate VARCHAR(30),
  ExpDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT, Notes NVARCHAR(4000), Contractor INT,
  Status NVARCHAR(20), IntimatedTo INT, NextActionBy NVARCHAR(20), AppVersion NVARCHAR(20), MailSent NVARCHAR(1));
CREATE TABLE tblRFIWorkMainAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, MainID INT, PrjID INT, TabID INT,
  Cycle INT, Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(1000),
  RaisedBy INT, ChkdBy INT, AgreedBy INT, AgreedOn VARCHAR(30), OrigDate VARCHAR(30), ChkdDate VARCHAR(30),
  ExpDate VARCHAR(30), CloseDate VARCHAR(30), CategoryID INT, GroupID INT, Notes NVARCHAR(4000), Contractor INT,
  Status NVARCHAR(20), AppVersion NVARCHAR(20));
CREATE TABLE tblPivotRfiImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, InspID INT, PrjID INT, TabID INT, Cycle INT,
  ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- BoQ
CREATE TABLE tblActivityRegister (InternalID INT IDENTITY PRIMARY KEY, ActID INT, PDA_ID INT, TabID INT, PrjID INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, PackageID INT, ActivityID INT,
  SubActivityID INT, Notes NVARCHAR(4000), Status NVARCHAR(20), Progress INT, BoqTarget FLOAT, BoqTotal FLOAT,
  BoqConsumed FLOAT, BoqUnit NVARCHAR(20), OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30),
  CloseDate VARCHAR(30), Closed NVARCHAR(5), ChkdUser INT, ContractorID INT);
CREATE TABLE tblActAuditTrail (InternalID INT IDENTITY PRIMARY KEY, Audit_ID INT, ActID INT, PrjID INT, PDA_ID INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, ChkdUser INT, OrigDate VARCHAR(30),
  ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30), PackageID INT, ActivityID INT, SubActivityID INT,
  Progress INT, Notes NVARCHAR(4000), Status NVARCHAR(20), Closed NVARCHAR(5), ContractorID INT, BoqTotal FLOAT,
  BoqConsumed FLOAT, BoqUnit NVARCHAR(20));
CREATE TABLE tblPivotActImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, ActID INT, PrjID INT, TabID INT,
  ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- Progress
CREATE TABLE tblProgressActivityRegister (InternalID INT IDENTITY PRIMARY KEY, ActID INT, TabID INT, PrjID INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, ActivityID INT, SubActivityID INT,
  Notes NVARCHAR(4000), Status NVARCHAR(20), Progress INT, OrigDate VARCHAR(30), ChkdDate VARCHAR(30), ExpDate VARCHAR(30),
  CloseDate VARCHAR(30), Closed NVARCHAR(5), ChkdUser INT, ContractorID INT);
CREATE TABLE tblProgressActAuditTrail (Audit_ID INT IDENTITY PRIMARY KEY, ActID INT, PrjID INT, TabID INT, Level1ID INT,
  Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, ChkdUser INT, OrigDate VARCHAR(30),
  ChkdDate VARCHAR(30), ExpDate VARCHAR(30), CloseDate VARCHAR(30), ActivityID INT, SubActivityID INT, Notes NVARCHAR(4000),
  Status NVARCHAR(20), Closed NVARCHAR(5), ContractorID INT, Progress INT);
CREATE TABLE tblPivotProgressActImage (InternalID INT IDENTITY PRIMARY KEY, ImageID INT, ActID INT, PrjID INT, TabID INT,
  ImageName NVARCHAR(255), AuditTrail_ID INT, New NVARCHAR(5));

-- Daily labour
CREATE TABLE tblDlr (InternalID INT IDENTITY PRIMARY KEY, DlrID INT, PrjID INT, TabID INT, Level1ID INT, Level2ID INT,
  ContractorID INT, TradeID INT, SubTradeID INT, OrigDate DATETIME, LastChkdDate VARCHAR(30), RaisedBy INT,
  LastChkdBy INT);
CREATE TABLE tblDlrCount (InternalID INT IDENTITY PRIMARY KEY, DlrID INT, PrjID INT, TabID INT, LaborTypeID INT,
  LaborCount INT);
