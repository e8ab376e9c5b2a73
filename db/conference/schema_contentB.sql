-- Tables of the content screens II and the interaction components (part contentB): activity feed,
-- announcements, articles, documents, exhibitor files, videos, venues, info booths, interactive
-- maps, gallery, session check-in codes, surveys/polls/quizzes and the game center.

CREATE TABLE ActivityFeed (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  activityFeedId TEXT,
  entityTableName TEXT,        -- 'Announcements' | 'Events' | 'Gallerys'
  entityId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Announcements (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  announcementId TEXT,
  title TEXT,
  description TEXT,
  announcementImageUrl TEXT,
  postLater TEXT DEFAULT '0',  -- '0' = shown at once, '1' = from scheduledDate/scheduledTime
  userTargeting TEXT DEFAULT '0',
  scheduledEndDate TEXT,
  scheduledDate TEXT,          -- yyyy-MM-dd
  scheduledTime TEXT,          -- HH:mm
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE AnnouncementTargetings (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  announcementTargetingId TEXT,
  announcementId TEXT,
  operation TEXT,              -- AND | OR
  field TEXT,
  value TEXT,
  condition TEXT,              -- equal | contain
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Articles (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  articleId TEXT,
  creator TEXT,
  category TEXT,
  description TEXT,
  image TEXT,
  link TEXT,
  title TEXT,
  pubDate TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Documents (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  documentId TEXT,
  title TEXT,
  documentUrl TEXT,
  description TEXT,
  categoryType TEXT,
  categoryTypeOrder INTEGER DEFAULT 0,
  smallImageUrl TEXT,
  sortOrder INTEGER DEFAULT 0,
  publish INTEGER DEFAULT 1,
  documentType TEXT,           -- document | event | exhibitor | '' | none
  securityType INTEGER DEFAULT 0,  -- 1 = locked by pinCode
  pinCode TEXT,
  shareable INTEGER DEFAULT 1,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE ExhibitorDocumentLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  exhibitorDocumentLinkId TEXT,
  exhibitorId TEXT,
  documentId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Videos (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  videoId TEXT,
  title TEXT,
  duration TEXT,
  description TEXT,
  imageUrl TEXT,
  WP7Url TEXT,
  iPhoneUrl TEXT,
  BlackBerryUrl TEXT,
  AndroidUrl TEXT,
  WebSiteUrl TEXT,
  categoryType TEXT,
  categoryOrder INTEGER DEFAULT 0,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Venues (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  venueId TEXT,
  name TEXT,
  address TEXT,
  city TEXT,
  state TEXT,
  zip TEXT,
  country TEXT,
  phone TEXT,
  venueType TEXT,
  venueOrder INTEGER DEFAULT 0,
  description TEXT,
  latitude REAL DEFAULT 0,
  longitude REAL DEFAULT 0,
  website TEXT,
  mapFileUrl TEXT,
  publish INTEGER DEFAULT 1,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE InfoBooths (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  infoBoothId TEXT,
  title TEXT,
  content TEXT,
  defaultUrl TEXT,
  WP7Url TEXT,
  iPhoneUrl TEXT,
  BlackBerryUrl TEXT,
  AndroidUrl TEXT,
  WebSiteUrl TEXT,
  sortOrder INTEGER DEFAULT 0,
  publish INTEGER DEFAULT 1,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Maps (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  mapId TEXT,
  type TEXT,                   -- AREA | SEATING
  name TEXT,
  description TEXT,
  sortOrder INTEGER DEFAULT 0,
  publish INTEGER DEFAULT 1,
  imageURL TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Landmarks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  landmarkId TEXT,
  name TEXT,
  mapId TEXT,
  tableReference TEXT,         -- 'Exhibitors' | 'Events'
  tableId TEXT,
  x REAL DEFAULT 0,            -- pixels of the map image
  y REAL DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE LandmarkEventLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  landmarkEventLinkId TEXT,
  landmarkId TEXT,
  eventId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE LandmarkExhibitorLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  landmarkExhibitorLinkId TEXT,
  landmarkId TEXT,
  exhibitorId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE LandmarkAttendeeEventLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  landmarkAttendeeEventLinkId TEXT,
  landmarkId TEXT,
  attendeeEventLinkId TEXT,    -- UserInfoDB.MySchedules.myScheduleId
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Gallerys (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  galleryId TEXT,
  title TEXT,
  description TEXT,
  smallImageUrl TEXT,
  modified TEXT,
  sortOrder INTEGER DEFAULT 0,
  publish INTEGER DEFAULT 1,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Photos (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  photoId TEXT,
  galleryId TEXT,
  attendeeId TEXT,
  status TEXT,                 -- 'Approved' is shown
  Resources_id TEXT,
  mediumImageUrl TEXT,
  largeImageUrl TEXT,
  smallImageUrl TEXT,
  comment TEXT,
  created TEXT,                -- unix seconds
  modifiedTimestamp TEXT,      -- unix seconds
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE EventCheckIns (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  eventCheckInId TEXT,
  eventId TEXT,
  checkInCode TEXT,
  openTime TEXT,
  closeTime TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Surveys (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  surveyId TEXT,
  title TEXT,
  type TEXT,                   -- Survey | Poll | Quiz
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE SurveySessions (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  surveySessionId TEXT,
  surveyId TEXT,
  eventId TEXT DEFAULT '',     -- '' = not tied to a session
  title TEXT,
  sortOrder INTEGER DEFAULT 0,
  url TEXT,
  publish INTEGER DEFAULT 1,
  multipleSubmission INTEGER DEFAULT 0,
  startTime TEXT,              -- yyyy-MM-dd H:mm
  endTime TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE SurveyQuestions (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  surveyQuestionId TEXT,
  question TEXT,
  type TEXT,                   -- Check Boxes | Radio Buttons | Open Ended
  feedback TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE SurveyQuestionsSurveys (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  surveyQuestionsSurveyId TEXT,
  surveyQuestionId TEXT,
  surveyId TEXT,
  required INTEGER DEFAULT 0,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE SurveyAnswers (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  surveyAnswerId TEXT,
  title TEXT,
  isCorrect INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE SurveyAnswersQuestions (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  surveyAnswerQuestionId TEXT,
  surveyAnswerId TEXT,
  surveyQuestionId TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE GameActivity (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  gameActivityId TEXT,
  name TEXT,
  points INTEGER DEFAULT 0,
  dayCap INTEGER DEFAULT 0,
  totalCap INTEGER DEFAULT 0,
  successHead TEXT,
  successBody TEXT,
  reachingDayCapHead TEXT,
  reachingDayCapBody TEXT,
  reachingTotalCapHead TEXT,
  reachingTotalCapBody TEXT,
  successQuizHead TEXT,
  successQuizBody TEXT,
  type TEXT,                   -- GamificationNetworkHelper.GAME_ACTIVITY_TYPES
  referenceValue TEXT,
  allowNonPresetCode INTEGER DEFAULT 0,
  allowCodeMultiSubmit INTEGER DEFAULT 0,
  status INTEGER DEFAULT 1,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE GameInstructions (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  gameInstructionId TEXT,
  gameInstructionKey TEXT,     -- = the activity type
  icon TEXT,
  sortOrder INTEGER DEFAULT 0,
  title TEXT,
  content TEXT,
  type TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE GameQuizLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  gameQuizLinkId TEXT,
  gameActivityId TEXT,
  surveySessionId TEXT,
  qmActive INTEGER DEFAULT 1
);
