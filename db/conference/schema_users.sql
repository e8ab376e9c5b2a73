-- ConferenceDB tables of Opt-In (part users): the opt-in text and its statements, also rewritten
-- by the app from the server's GET optin answer.
CREATE TABLE OptIns (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  optInId TEXT,
  title TEXT,
  description TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE OptInStatements (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  optInStatementId TEXT,
  statement TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);
