-- ConferenceDB core table: localized UI strings (Localer / L.getString; a missing key shows the key itself).
-- The full-database update accepts a downloaded ConferenceDB only if UiStrings has a row.
CREATE TABLE UiStrings (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  uiStringId TEXT,
  key TEXT,
  value TEXT,
  qmActive INTEGER DEFAULT 1
);
CREATE INDEX UiStrings_key ON UiStrings (key);
