-- Per-user tables of contact exchange, lead generation, session check-in, speakouts, surveys,
-- exhibitor files and the game leaderboard (part contentB). getSpeakOuts rows are stored with the
-- generic setWithJSONObject, so each of their keys is a column of SpeakOuts.

CREATE TABLE MyContactExchanges (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myContactExchangeId TEXT,    -- the server's contactExchangeLogId
  requesteeAttendeeId TEXT,
  attendeeId TEXT,
  note TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE MyLeadGenerations (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myLeadGenerationId TEXT,     -- the server's leadGenerationLogId
  requesteeAttendeeId TEXT,
  attendeeId TEXT,
  note TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE MySessionCheckIns (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  mySessionCheckInId TEXT,
  eventId TEXT,
  attendeeId TEXT,
  note TEXT,
  checkedIn INTEGER DEFAULT 1,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE SpeakOuts (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  speakOutId TEXT,
  attendeeId TEXT,
  content TEXT,
  sentTime TEXT,
  sortOrder INTEGER DEFAULT 0,
  tableIdentifier TEXT DEFAULT '',
  tableReference TEXT DEFAULT '',
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE CompletedSurveys (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  completedSurveyId TEXT,
  surveySessionId TEXT,
  attendeeId TEXT,
  state TEXT,                  -- none | pending | sent
  score REAL,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE SurveyResponses (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  surveyResponseId TEXT,
  surveySessionId TEXT,
  surveyId TEXT,
  surveyQuestionId TEXT,
  surveyAnswerSet TEXT,
  attendeeId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE MyExhibitorFiles (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myExhibitorFileId TEXT,
  documentId TEXT,
  attendeeId TEXT,
  exhibitorId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE LeaderboardAttendees (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  leaderboardAttendeeId TEXT,
  attendeeId TEXT,
  firstName TEXT,
  lastName TEXT,
  totalGameScore TEXT,
  rank TEXT,
  qmActive INTEGER DEFAULT 1
);
