-- SnapAppDB (container): events offered by the server (SnapEvents, filled from getSnapEvents),
-- the user's events (MySnapEvents: a copy of the SnapEvents row keyed by mySnapEventId = appID)
-- and container settings (QMContainerSettings).
CREATE TABLE SnapEvents (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  snapEventId TEXT,
  appID TEXT,
  name TEXT,
  description TEXT,
  access TEXT,               -- Public | Private | Invisible
  status TEXT,
  directSelectId TEXT,
  startDate TEXT,            -- yyyy-MM-dd
  endDate TEXT,              -- yyyy-MM-dd
  effectiveDate TEXT,
  expiryDate TEXT,
  timeZone TEXT,
  location TEXT,
  platforms TEXT,
  snapAppVersion TEXT,
  locales TEXT,              -- JSON array, e.g. ["en_US"]
  languages TEXT,            -- JSON array, e.g. ["English"]
  url TEXT,                  -- event package download URL
  thumbnailUrl TEXT,
  qmActive INTEGER DEFAULT 1
);
CREATE TABLE MySnapEvents (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  mySnapEventId TEXT,
  snapEventId TEXT,
  appID TEXT,
  name TEXT,
  description TEXT,
  access TEXT,
  status TEXT,
  directSelectId TEXT,
  startDate TEXT,
  endDate TEXT,
  effectiveDate TEXT,
  expiryDate TEXT,
  timeZone TEXT,
  location TEXT,
  platforms TEXT,
  snapAppVersion TEXT,
  locales TEXT,
  languages TEXT,
  url TEXT,
  thumbnailUrl TEXT,
  qmActive INTEGER DEFAULT 1
);
CREATE TABLE Settings (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  settingId TEXT,
  value TEXT,
  qmActive INTEGER DEFAULT 1
);
