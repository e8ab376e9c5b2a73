-- UserInfoDB core tables: update timestamps (LastServerUpdates, key "<type>-<attendeeId>"),
-- event settings (QMSettings). (Analytics is in schema_users.sql.)
CREATE TABLE LastServerUpdates (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  lastServerUpdateId TEXT,
  attendeeId TEXT,
  type TEXT,                 -- e.g. dbUpdate_en_US, project_null
  lastServerUpdateTimestamp INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);
CREATE TABLE Settings (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  settingId TEXT,
  value TEXT,
  qmActive INTEGER DEFAULT 1
);
