-- Sample rows of the start part (disclaimer, banner ads, literals) for the event package DB.
INSERT INTO Disclaimers (disclaimerId, title, body, required, qmActive) VALUES
  ('d1', 'Event Terms', '<p>By using this event guide you agree that sessions may be photographed and recorded.</p><p>Your profile is shown to other attendees only if you allow it in My Profile.</p>', 1, 1);
INSERT INTO BannerAds (bannerAdId, company, smallImageUrl, mediumImageUrl, link, rotateInterval, sortOrder, qmActive) VALUES
  ('b1', 'Acme Cloud', 'http://127.0.0.1:18089/package/devcon2026/thumbnail.png', '', 'http://127.0.0.1:18089/eventinfo/devcon2026', 5, 1, 1),
  ('b2', 'Globex Tools', '', 'http://127.0.0.1:18089/package/expo2025/thumbnail.png', '', 5, 2, 1);
INSERT INTO Literals (literalId, literalKey, WP7Str, iPhoneStr, BlackBerryStr, AndroidStr, WebSiteStr, DefaultStr, qmActive) VALUES
  ('l1', 'infoHtml', '', '', '', '<h2>DevCon 2026</h2><p>Your guide to sessions, speakers and exhibitors.</p>', '', '<h2>DevCon 2026</h2><p>Your guide to sessions, speakers and exhibitors.</p>', 1);
