-- UserInfoDB tables of Messaging and Analytics (part users).
CREATE TABLE Messages (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  messageId TEXT,
  senderId TEXT,
  recipientId TEXT,
  subject TEXT,
  body TEXT,
  sentTime TEXT,             -- epoch seconds
  senderName TEXT,
  recipientName TEXT,
  isRead INTEGER DEFAULT 0,
  isMassMessage INTEGER DEFAULT 0,
  folderType TEXT,           -- 'QMInboxFolderType' / 'QMSentFolderType'
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);

CREATE TABLE Analytics (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  analyticId TEXT,
  methodName TEXT,
  appID TEXT,
  timestamp TEXT,
  sessionID TEXT,
  UDID TEXT,
  eventName TEXT,
  pID TEXT,
  sID TEXT,
  isLoginSession INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);
