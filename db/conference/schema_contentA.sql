-- ConferenceDB tables of the content screens I (part contentA): events, tracks, speakers,
-- attendees, exhibitors, sponsors, categories, like-minded sets and interests.

CREATE TABLE Events (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  eventId TEXT,
  title TEXT,
  eventDate TEXT,            -- yyyy-MM-dd
  startTime TEXT,            -- HH:mm (compared as text)
  endTime TEXT,              -- HH:mm
  description TEXT,
  location TEXT,
  sortOrder INTEGER DEFAULT 0,
  allowSessionQA INTEGER DEFAULT 0,
  limitedVisibility INTEGER DEFAULT 0,
  checkInCode TEXT,
  additionalField1 TEXT,
  additionalField2 TEXT,
  additionalField3 TEXT,
  additionalField4 TEXT,
  additionalField5 TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Tracks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  trackId TEXT,
  title TEXT,
  sortOrder INTEGER DEFAULT 0,
  publish INTEGER DEFAULT 1,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE EventTrackLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  eventTrackLinkId TEXT,
  eventId TEXT,
  trackId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Speakers (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  speakerId TEXT,
  firstName TEXT,
  lastName TEXT,
  title TEXT,
  company TEXT,
  phone TEXT,
  email TEXT,
  description TEXT,
  additionalField1 TEXT,
  additionalField2 TEXT,
  additionalField3 TEXT,
  additionalField4 TEXT,
  additionalField5 TEXT,
  smallImageUrl TEXT,
  mediumImageUrl TEXT,
  largeImageUrl TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE EventSpeakerLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  eventSpeakerLinkId TEXT,
  eventId TEXT,
  speakerId TEXT,
  speakerCategoryId TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

-- Links of sessions to venues and documents (models in the events package; venue and document
-- rows come from the parts that own Venues and Documents).
CREATE TABLE IF NOT EXISTS EventVenueLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  eventVenueLinkId TEXT,
  eventId TEXT,
  venueId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE IF NOT EXISTS EventDocumentLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  eventDocumentLinkId TEXT,
  eventId TEXT,
  documentId TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Attendees (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  attendeeId TEXT,
  title TEXT,
  firstName TEXT,
  lastName TEXT,
  company TEXT,
  email TEXT,
  phone TEXT,
  website TEXT,
  bio TEXT,
  additionalField1 TEXT,
  additionalField2 TEXT,
  additionalField3 TEXT,
  additionalField4 TEXT,
  additionalField5 TEXT,
  smallImageUrl TEXT,
  mediumImageUrl TEXT,
  largeImageUrl TEXT,
  pinId TEXT,
  publish INTEGER DEFAULT 1,
  allowEmail INTEGER DEFAULT 1,
  allowPhone INTEGER DEFAULT 1,
  allowMessage INTEGER DEFAULT 1,
  allowLeadGeneration INTEGER DEFAULT 0,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Exhibitors (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  exhibitorId TEXT,
  company TEXT,
  address TEXT,
  city TEXT,
  state TEXT,
  zipCode TEXT,
  country TEXT,
  url TEXT,
  phone TEXT,
  email TEXT,
  imageUrl TEXT,
  description TEXT,
  location TEXT,
  boothNumber TEXT,
  mainContactFirstName TEXT,
  mainContactLastName TEXT,
  mainContactEmail TEXT,
  mainContactTitle TEXT,
  mainContactPhone TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Sponsors (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  sponsorId TEXT,
  sponsorType TEXT,
  sponsorTypeOrder TEXT,
  company TEXT,
  url TEXT,
  imageUrl TEXT,
  contactFirstName TEXT,
  contactLastName TEXT,
  contactTitle TEXT,
  contactStreet TEXT,
  contactCity TEXT,
  contactPostalCode TEXT,
  contactState TEXT,
  contactCountry TEXT,
  contactPhone TEXT,
  contactEmail TEXT,
  description TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

-- Categories of attendees and exhibitors (entityName 'Attendees' / 'Exhibitors').
CREATE TABLE Categorys (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  categoryId TEXT,
  title TEXT,
  entityName TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE CategoryEntityLinks (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  categoryEntityLinkId TEXT,
  categoryId TEXT,
  entityId TEXT,
  entityName TEXT,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE LikeMinded (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  likeMindedId TEXT,
  name TEXT,
  description TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Interests (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  interestId TEXT,
  name TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE LikeMindedInterests (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  likeMindedInterestId TEXT,
  likeMindedId TEXT,
  interestId TEXT,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);
