-- ConferenceDB table of the Live Insights part: which event (session) has a live poll and/or
-- discussion boards on the Lumi reactor server, and the reactor session it maps to.
-- Read by conference.liveinsights.dao.LiveInsightsDAOImpl (model QMLiveInsight).

CREATE TABLE LiveInsights (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  liveInsightId TEXT,
  eventId TEXT,              -- Events.eventId
  sessionId TEXT,            -- reactor session id (stand-in server: 101, 102, 103)
  isAnonymous INTEGER DEFAULT 0,
  isPoll INTEGER DEFAULT 0,
  isDiscussion INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);
