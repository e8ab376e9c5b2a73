-- UserInfoDB tables of My Schedule, My Notes, favourites (My Documents / My Exhibitors),
-- QuickMeetings, like-minded interests and flagged content (part contentA).

CREATE TABLE MySchedules (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myScheduleId TEXT,
  objectId TEXT,             -- eventId or meetingId
  objectType TEXT,           -- 'Events' or 'Meeting'
  attendeeId TEXT,
  title TEXT,
  date TEXT,
  startTime TEXT,
  endTime TEXT,
  userAdded INTEGER DEFAULT 0,
  createdBy TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE AttendeeEventLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  attendeeEventLinkId TEXT,
  attendeeId TEXT,
  eventId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE MyNotes (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myNoteId TEXT,
  entityReferenceId TEXT,
  entityReference TEXT,
  attendeeId TEXT,
  time INTEGER,              -- epoch seconds
  note TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE MyFavorites (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myFavoriteId TEXT,
  objectId TEXT,
  attendeeId TEXT,
  objectType TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Meetings (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  meetingId TEXT,
  ownerType TEXT,
  attendeeId TEXT,           -- owner
  title TEXT,
  meetingDate TEXT,          -- yyyy-MM-dd
  startTime TEXT,            -- epoch seconds
  endTime TEXT,              -- epoch seconds
  status TEXT,               -- Activated | Cancelled
  description TEXT,
  location TEXT,
  additional1 TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE AttendeeMeetingLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  attendeeMeetingLinkId TEXT,
  meetingId TEXT,
  attendeeId TEXT,           -- invitee
  response TEXT,
  ownerHasViewedResponse INTEGER DEFAULT 0,
  status TEXT,               -- Pending | Accepted | Declined | CancelPending | CancelAcknowledged
  isRead INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE MyInterests (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myInterestId TEXT,
  attendeeId TEXT,
  interestId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE MyFlaggedContent (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  myFlaggedContentId TEXT,
  attendeeId TEXT,
  objectId TEXT,
  objectType TEXT,
  qmActive INTEGER DEFAULT 1
);
