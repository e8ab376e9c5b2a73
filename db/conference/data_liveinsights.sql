-- Live Insights sample rows: three sessions of the sample conference tied to the sessions of
-- project 4242 on the reactor stand-in (stubs/server/java/standin/reactor, 127.0.0.1:18091).
INSERT INTO LiveInsights (liveInsightId, eventId, sessionId, isAnonymous, isPoll, isDiscussion, qmActive) VALUES ('li-1', 'ev-keynote', '101', 0, 1, 1, 1);
INSERT INTO LiveInsights (liveInsightId, eventId, sessionId, isAnonymous, isPoll, isDiscussion, qmActive) VALUES ('li-2', 'ev-workshop', '102', 1, 1, 1, 1);
INSERT INTO LiveInsights (liveInsightId, eventId, sessionId, isAnonymous, isPoll, isDiscussion, qmActive) VALUES ('li-3', 'ev-panel', '103', 0, 0, 1, 1);
