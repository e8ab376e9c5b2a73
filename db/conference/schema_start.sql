-- Tables of the start part (disclaimer, banner ads, literals).
CREATE TABLE Disclaimers (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  disclaimerId TEXT,
  title TEXT,
  body TEXT,
  required INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);
CREATE TABLE BannerAds (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  bannerAdId TEXT,
  company TEXT,
  smallImageUrl TEXT,
  mediumImageUrl TEXT,
  link TEXT,
  rotateInterval INTEGER DEFAULT 0,
  sortOrder INTEGER DEFAULT 0,
  qmActive INTEGER DEFAULT 1
);
CREATE TABLE Literals (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  literalId TEXT,
  literalKey TEXT,
  WP7Str TEXT,
  iPhoneStr TEXT,
  BlackBerryStr TEXT,
  AndroidStr TEXT,
  WebSiteStr TEXT,
  DefaultStr TEXT,
  qmActive INTEGER DEFAULT 1
);
