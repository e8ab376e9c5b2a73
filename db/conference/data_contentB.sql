-- Sample rows for part contentB. Files (documents, map images, photos) are served by the conference
-- stand-in under http://127.0.0.1:18089/files/ (stubs/server/data/files). Ids: announcements an1-an4,
-- articles ar1-ar3, documents d1-d6 (d4-d6 exhibitor files, d5 locked by PIN 4242), videos v1-v3,
-- venues vn1-vn2, info booths ib1-ib2, maps m1 (area), m2 (second area), m3 (seating), landmarks l1-l8,
-- galleries g1, g2, userGallery, photos p1-p6, surveys sv1 (survey), sv2 (poll), sv3 (quiz), sv4 (game quiz).

INSERT INTO Announcements (announcementId, title, description, announcementImageUrl, postLater, userTargeting, scheduledEndDate, scheduledDate, scheduledTime) VALUES
  ('an1', 'Welcome to DevCon 2026', '<p>Badges are ready at the <b>Foyer</b> from 8:00.</p>', 'http://127.0.0.1:18089/files/images/announcement-welcome.png', '0', '0', NULL, date('now', 'localtime', '-1 day'), '07:30'),
  ('an2', 'Keynote moved to the Main Hall', '<p>The opening keynote now takes place in the Main Hall.</p>', '', '1', '0', NULL, date('now', 'localtime', '-1 day'), '08:15'),
  ('an3', 'Lunch is served', '<p>Lunch is served in the Exhibition Hall until 14:00.</p>', '', '1', '0', NULL, date('now', 'localtime'), '00:01'),
  ('an4', 'Partner breakfast', '<p>Nordlicht AG partners: breakfast at 8:00 in the Board Room.</p>', '', '0', '1', NULL, date('now', 'localtime'), '00:01');

INSERT INTO AnnouncementTargetings (announcementTargetingId, announcementId, operation, field, value, condition) VALUES
  ('at1', 'an4', 'AND', 'company', 'Nordlicht AG', 'equal');

INSERT INTO ActivityFeed (activityFeedId, entityTableName, entityId) VALUES
  ('af1', 'Announcements', 'an1'),
  ('af2', 'Announcements', 'an2'),
  ('af3', 'Announcements', 'an3'),
  ('af4', 'Announcements', 'an4'),
  ('af5', 'Events', 'ev-keynote'),
  ('af6', 'Events', 'ev-kotlin'),
  ('af7', 'Events', 'ev-closing'),
  ('af8', 'Gallerys', 'g1'),
  ('af9', 'Gallerys', 'userGallery');

INSERT INTO Articles (articleId, creator, category, description, image, link, title, pubDate, sortOrder) VALUES
  ('ar1', 'DevCon Team', 'News', 'What to expect from three days of talks, workshops and the exhibition.', 'http://127.0.0.1:18089/files/images/article1.png', 'http://127.0.0.1:18089/files/pages/article-preview.html', 'DevCon 2026 preview', date('now', 'localtime', '-3 day'), 1),
  ('ar2', 'Grace Kim', 'Cloud', 'Five lessons from moving event back-ends to serverless functions.', '', 'http://127.0.0.1:18089/files/pages/article-serverless.html', 'Serverless lessons learned', date('now', 'localtime', '-10 day'), 2),
  ('ar3', 'Chloe Dubois', 'Design', 'Why calm interfaces keep attendees coming back to the app.', '', 'http://127.0.0.1:18089/files/pages/article-calm.html', 'Designing calm apps', date('now', 'localtime', '-20 day'), 3);

INSERT INTO Documents (documentId, title, documentUrl, description, categoryType, categoryTypeOrder, smallImageUrl, sortOrder, publish, documentType, securityType, pinCode, shareable) VALUES
  ('d1', 'Conference Guide', 'http://127.0.0.1:18089/files/documents/conference-guide.pdf', 'Everything about the venue, the schedule and the social events.', 'General', 1, '', 1, 1, 'document', 0, NULL, 1),
  ('d2', 'Floor Plan', 'http://127.0.0.1:18089/files/documents/floor-plan.pdf', 'Rooms, exhibition hall and emergency exits.', 'General', 1, '', 2, 1, 'document', 0, NULL, 1),
  ('d3', 'Keynote Slides', 'http://127.0.0.1:18089/files/documents/keynote-slides.pdf', 'Slides of the opening keynote.', 'Presentations', 2, '', 1, 1, 'event', 0, NULL, 1),
  ('d4', 'Appforge Product Sheet', 'http://127.0.0.1:18089/files/documents/appforge-product-sheet.pdf', 'Appforge''s app building services at a glance.', 'Exhibitors', 3, '', 1, 1, 'exhibitor', 0, NULL, 1),
  ('d5', 'Appforge Price List', 'http://127.0.0.1:18089/files/documents/appforge-price-list.pdf', 'Booth visitors only: ask for the PIN at booth A12.', 'Exhibitors', 3, '', 2, 1, 'exhibitor', 1, '4242', 0),
  ('d6', 'Nimbus Cloud Checklist', 'http://127.0.0.1:18089/files/documents/nimbus-checklist.pdf', 'A checklist for your next migration.', 'Exhibitors', 3, '', 1, 1, 'exhibitor', 1, '5151', 1);

INSERT INTO ExhibitorDocumentLinks (exhibitorDocumentLinkId, exhibitorId, documentId) VALUES
  ('edl1', 'x1', 'd4'),
  ('edl2', 'x1', 'd5'),
  ('edl3', 'x2', 'd6');

INSERT INTO EventDocumentLinks (eventDocumentLinkId, eventId, documentId) VALUES
  ('evdl1', 'ev-keynote', 'd3');

INSERT INTO Videos (videoId, title, duration, description, imageUrl, WP7Url, iPhoneUrl, BlackBerryUrl, AndroidUrl, WebSiteUrl, categoryType, categoryOrder, sortOrder) VALUES
  ('v1', 'DevCon 2025 Highlights', 165, 'The best moments of last year''s conference.', '', '', '', '', 'http://127.0.0.1:18089/files/videos/welcome.mp4', 'http://127.0.0.1:18089/files/videos/welcome.mp4', 'Conference', 1, 1),
  ('v2', 'Venue Tour', 90, 'A walk through the rooms and the exhibition hall.', '', '', '', '', 'http://127.0.0.1:18089/files/videos/welcome.mp4', 'http://127.0.0.1:18089/files/videos/welcome.mp4', 'Conference', 1, 2),
  ('v3', 'Keynote Trailer', 58, 'A short look at this year''s opening keynote.', '', '', '', '', 'https://www.youtube.com/watch?v=dQw4w9WgXcQ', 'https://www.youtube.com/watch?v=dQw4w9WgXcQ', 'Talks', 2, 1);

INSERT INTO Venues (venueId, name, address, city, state, zip, country, phone, venueType, venueOrder, description, latitude, longitude, website, mapFileUrl, publish, sortOrder) VALUES
  ('vn1', 'Congress Center Hamburg', 'Congressplatz 1', 'Hamburg', NULL, '20355', 'Germany', '+49 40 3569 0', 'Conference', 1, 'The main conference venue with the Main Hall, rooms A-C and the exhibition hall.', 53.5605, 9.9853, 'http://127.0.0.1:18089/files/pages/venue.html', 'http://127.0.0.1:18089/files/maps/venue-map.png', 1, 1),
  ('vn2', 'Harbour Hotel', 'Am Hafen 12', 'Hamburg', NULL, '20459', 'Germany', '+49 40 555 0200', 'Hotels', 2, 'Partner hotel, ten minutes from the venue on foot.', 53.5438, 9.9661, 'http://127.0.0.1:18089/files/pages/hotel.html', '', 1, 1);

INSERT INTO EventVenueLinks (eventVenueLinkId, eventId, venueId) VALUES
  ('evl1', 'ev-keynote', 'vn1'),
  ('evl2', 'ev-closing', 'vn1');

INSERT INTO InfoBooths (infoBoothId, title, content, defaultUrl, WP7Url, iPhoneUrl, BlackBerryUrl, AndroidUrl, WebSiteUrl, sortOrder, publish) VALUES
  ('ib1', 'Help Desk', '<h2>Help Desk</h2><p>Find us in the Foyer from 8:00 to 18:00.</p>', 'http://127.0.0.1:18089/files/pages/helpdesk.html', '', '', '', 'http://127.0.0.1:18089/files/pages/helpdesk.html', '', 1, 1),
  ('ib2', 'Wi-Fi and Charging', '<h2>Wi-Fi</h2><p>Network <b>DevCon</b>, password <b>devcon2026</b>. Charging lockers are next to Room A.</p>', '', '', '', '', '', '', 2, 1);

INSERT INTO Maps (mapId, type, name, description, sortOrder, publish, imageURL) VALUES
  ('m1', 'AREA', 'Exhibition Hall', 'Booths of the exhibitors.', 1, 1, 'http://127.0.0.1:18089/files/maps/exhibition-hall.png'),
  ('m2', 'AREA', 'Conference Level', 'Main Hall and rooms A-C.', 2, 1, 'http://127.0.0.1:18089/files/maps/conference-level.png'),
  ('m3', 'SEATING', 'Main Hall Seating', 'Seats of the Main Hall.', 3, 1, 'http://127.0.0.1:18089/files/maps/main-hall-seating.png');

INSERT INTO Landmarks (landmarkId, name, mapId, tableReference, tableId, x, y) VALUES
  ('l1', 'Booth A12', 'm1', 'Exhibitors', 'x1', 150, 120),
  ('l2', 'Booth A20', 'm1', 'Exhibitors', 'x2', 350, 120),
  ('l3', 'Booth B03', 'm1', 'Exhibitors', 'x3', 550, 120),
  ('l4', 'Booth B11', 'm1', 'Exhibitors', 'x4', 250, 380),
  ('l5', 'Booth B20', 'm1', 'Exhibitors', 'x5', 450, 380),
  ('l6', 'Main Hall', 'm2', 'Events', 'ev-keynote', 200, 200),
  ('l7', 'Room A', 'm2', 'Events', 'ev-kotlin', 520, 150),
  ('l8', 'Room B', 'm2', 'Events', 'ev-panel', 520, 400);

INSERT INTO LandmarkExhibitorLinks (landmarkExhibitorLinkId, landmarkId, exhibitorId) VALUES
  ('lxl1', 'l1', 'x1'),
  ('lxl2', 'l2', 'x2'),
  ('lxl3', 'l3', 'x3'),
  ('lxl4', 'l4', 'x4'),
  ('lxl5', 'l5', 'x5');

INSERT INTO LandmarkEventLinks (landmarkEventLinkId, landmarkId, eventId) VALUES
  ('lel1', 'l6', 'ev-keynote'),
  ('lel2', 'l6', 'ev-closing'),
  ('lel3', 'l7', 'ev-kotlin'),
  ('lel4', 'l7', 'ev-offline'),
  ('lel5', 'l8', 'ev-panel');

INSERT INTO Gallerys (galleryId, title, description, smallImageUrl, modified, sortOrder, publish) VALUES
  ('g1', 'Day One', 'Photos of the first conference day.', 'http://127.0.0.1:18089/files/photos/p1-small.png', strftime('%s', 'now', '-1 day'), 1, 1),
  ('g2', 'Exhibition', 'Booths and demos in the exhibition hall.', 'http://127.0.0.1:18089/files/photos/p4-small.png', strftime('%s', 'now', '-2 hours'), 2, 1),
  ('userGallery', 'Attendee Photos', 'Photos uploaded by attendees.', 'http://127.0.0.1:18089/files/photos/p6-small.png', strftime('%s', 'now', '-1 hours'), 3, 1);

INSERT INTO Photos (photoId, galleryId, attendeeId, status, Resources_id, mediumImageUrl, largeImageUrl, smallImageUrl, comment, created, modifiedTimestamp, sortOrder) VALUES
  ('p1', 'g1', '', 'Approved', '', 'http://127.0.0.1:18089/files/photos/p1.png', 'http://127.0.0.1:18089/files/photos/p1.png', 'http://127.0.0.1:18089/files/photos/p1-small.png', 'Opening keynote', strftime('%s', 'now', '-1 day'), strftime('%s', 'now', '-1 day'), 1),
  ('p2', 'g1', '', 'Approved', '', 'http://127.0.0.1:18089/files/photos/p2.png', 'http://127.0.0.1:18089/files/photos/p2.png', 'http://127.0.0.1:18089/files/photos/p2-small.png', 'Coffee break', strftime('%s', 'now', '-1 day', '+2 hours'), strftime('%s', 'now', '-1 day', '+2 hours'), 2),
  ('p3', 'g1', '', 'Approved', '', 'http://127.0.0.1:18089/files/photos/p3.png', 'http://127.0.0.1:18089/files/photos/p3.png', 'http://127.0.0.1:18089/files/photos/p3-small.png', 'Workshop in Room C', strftime('%s', 'now', '-1 day', '+5 hours'), strftime('%s', 'now', '-1 day', '+5 hours'), 3),
  ('p4', 'g2', '', 'Approved', '', 'http://127.0.0.1:18089/files/photos/p4.png', 'http://127.0.0.1:18089/files/photos/p4.png', 'http://127.0.0.1:18089/files/photos/p4-small.png', 'Booth A12', strftime('%s', 'now', '-3 hours'), strftime('%s', 'now', '-3 hours'), 1),
  ('p5', 'g2', '', 'Approved', '', 'http://127.0.0.1:18089/files/photos/p5.png', 'http://127.0.0.1:18089/files/photos/p5.png', 'http://127.0.0.1:18089/files/photos/p5-small.png', 'Hardware demo', strftime('%s', 'now', '-2 hours'), strftime('%s', 'now', '-2 hours'), 2),
  ('p6', 'userGallery', 'a2', 'Approved', '', 'http://127.0.0.1:18089/files/photos/p6.png', 'http://127.0.0.1:18089/files/photos/p6.png', 'http://127.0.0.1:18089/files/photos/p6-small.png', 'Great talks today!', strftime('%s', 'now', '-1 hours'), strftime('%s', 'now', '-1 hours'), 1),
  ('p7', 'userGallery', 'a3', 'Pending', '', 'http://127.0.0.1:18089/files/photos/p5.png', 'http://127.0.0.1:18089/files/photos/p5.png', 'http://127.0.0.1:18089/files/photos/p5-small.png', 'Waiting for approval', strftime('%s', 'now', '-30 minutes'), strftime('%s', 'now', '-30 minutes'), 2);

INSERT INTO EventCheckIns (eventCheckInId, eventId, checkInCode, openTime, closeTime) VALUES
  ('eci1', 'ev-kotlin', 'KOT7', '08:45', '10:00'),
  ('eci2', 'ev-keynote', 'KEY1', '08:45', '10:00');

INSERT INTO Surveys (surveyId, title, type) VALUES
  ('sv1', 'Conference Feedback', 'Survey'),
  ('sv2', 'Favourite Topic', 'Poll'),
  ('sv3', 'Android Trivia', 'Quiz'),
  ('sv4', 'Game Center Quiz', 'Quiz'),
  ('sv5', 'Session Feedback', 'Survey');

INSERT INTO SurveySessions (surveySessionId, surveyId, eventId, title, sortOrder, url, publish, multipleSubmission, startTime, endTime) VALUES
  ('ss1', 'sv1', '', 'Conference Feedback', 1, '', 1, 0, '2020-01-01 0:00', '2099-12-31 23:59'),
  ('ss2', 'sv2', '', 'Favourite Topic', 2, '', 1, 0, '2020-01-01 0:00', '2099-12-31 23:59'),
  ('ss3', 'sv3', '', 'Android Trivia', 3, '', 1, 0, '2020-01-01 0:00', '2099-12-31 23:59'),
  ('ss4', 'sv4', '', 'Game Center Quiz', 4, '', 1, 0, '2020-01-01 0:00', '2099-12-31 23:59'),
  ('ss5', 'sv5', 'ev-keynote', 'Keynote Feedback', 1, '', 1, 0, '2020-01-01 0:00', '2099-12-31 23:59');

INSERT INTO SurveyQuestions (surveyQuestionId, question, type, feedback, sortOrder) VALUES
  ('q1', 'How would you rate the conference?', 'Radio Buttons', '', 1),
  ('q2', 'Which topics should we cover next year?', 'Check Boxes', '', 2),
  ('q3', 'Any other comments?', 'Open Ended', '', 3),
  ('q4', 'Which topic interests you most?', 'Radio Buttons', '', 1),
  ('q5', 'Which company develops Android?', 'Radio Buttons', 'Android is developed by Google.', 1),
  ('q6', 'Which language is officially supported for Android apps besides Java?', 'Radio Buttons', 'Kotlin has been supported since 2017.', 2),
  ('q7', 'In which city does DevCon 2026 take place?', 'Radio Buttons', 'The venue is the Congress Center Hamburg.', 1),
  ('q8', 'How useful was the keynote?', 'Radio Buttons', '', 1);

INSERT INTO SurveyQuestionsSurveys (surveyQuestionsSurveyId, surveyQuestionId, surveyId, required, sortOrder) VALUES
  ('qs1', 'q1', 'sv1', 1, 1),
  ('qs2', 'q2', 'sv1', 0, 2),
  ('qs3', 'q3', 'sv1', 0, 3),
  ('qs4', 'q4', 'sv2', 1, 1),
  ('qs5', 'q5', 'sv3', 1, 1),
  ('qs6', 'q6', 'sv3', 1, 2),
  ('qs7', 'q7', 'sv4', 1, 1),
  ('qs8', 'q8', 'sv5', 1, 1);

INSERT INTO SurveyAnswers (surveyAnswerId, title, isCorrect) VALUES
  ('sa1', 'Excellent', 0), ('sa2', 'Good', 0), ('sa3', 'Fair', 0), ('sa4', 'Poor', 0),
  ('sa5', 'Mobile', 0), ('sa6', 'Cloud', 0), ('sa7', 'Design', 0), ('sa8', 'Security', 0),
  ('sa9', 'Mobile development', 0), ('sa10', 'Data engineering', 0), ('sa11', 'UX design', 0),
  ('sa12', 'Google', 1), ('sa13', 'Apple', 0), ('sa14', 'Microsoft', 0),
  ('sa15', 'Kotlin', 1), ('sa16', 'Swift', 0), ('sa17', 'Ruby', 0),
  ('sa18', 'Hamburg', 1), ('sa19', 'Berlin', 0), ('sa20', 'Munich', 0),
  ('sa21', 'Very useful', 0), ('sa22', 'Somewhat useful', 0), ('sa23', 'Not useful', 0);

INSERT INTO SurveyAnswersQuestions (surveyAnswerQuestionId, surveyAnswerId, surveyQuestionId, sortOrder) VALUES
  ('saq1', 'sa1', 'q1', 1), ('saq2', 'sa2', 'q1', 2), ('saq3', 'sa3', 'q1', 3), ('saq4', 'sa4', 'q1', 4),
  ('saq5', 'sa5', 'q2', 1), ('saq6', 'sa6', 'q2', 2), ('saq7', 'sa7', 'q2', 3), ('saq8', 'sa8', 'q2', 4),
  ('saq9', 'sa9', 'q4', 1), ('saq10', 'sa10', 'q4', 2), ('saq11', 'sa11', 'q4', 3),
  ('saq12', 'sa12', 'q5', 1), ('saq13', 'sa13', 'q5', 2), ('saq14', 'sa14', 'q5', 3),
  ('saq15', 'sa15', 'q6', 1), ('saq16', 'sa16', 'q6', 2), ('saq17', 'sa17', 'q6', 3),
  ('saq18', 'sa18', 'q7', 1), ('saq19', 'sa19', 'q7', 2), ('saq20', 'sa20', 'q7', 3),
  ('saq21', 'sa21', 'q8', 1), ('saq22', 'sa22', 'q8', 2), ('saq23', 'sa23', 'q8', 3);

INSERT INTO GameActivity (gameActivityId, name, points, dayCap, totalCap, successHead, successBody, reachingDayCapHead, reachingDayCapBody, reachingTotalCapHead, reachingTotalCapBody, successQuizHead, successQuizBody, type, referenceValue, allowNonPresetCode, allowCodeMultiSubmit, status) VALUES
  ('ga1', 'Scan a QR zone code', 50, 500, 2000, 'Code accepted!', 'You earned {0} points.', 'Daily limit reached', 'Come back tomorrow for more points.', 'Limit reached', 'You collected all points for codes.', '', '', 'checkCode', '', 0, 0, 1),
  ('ga2', 'Exchange contacts', 20, 200, 1000, 'Contact exchanged!', 'You earned {0} points.', 'Daily limit reached', '', 'Limit reached', '', '', '', 'contactExchange', '', 0, 0, 1),
  ('ga3', 'Add a document to your briefcase', 10, 50, 200, 'Document added!', 'You earned {0} points.', '', '', '', '', '', '', 'myBriefcase', '', 0, 0, 1),
  ('ga4', 'Add a session to My Schedule', 10, 100, 300, 'Session added!', 'You earned {0} points.', '', '', '', '', '', '', 'mySchedule', '', 0, 0, 1),
  ('ga5', 'Upload a photo', 30, 90, 300, 'Photo uploaded!', 'You earned {0} points.', '', '', '', '', '', '', 'photo', '', 0, 0, 1),
  ('ga6', 'Answer the game quiz', 100, 100, 100, 'Quiz done!', 'You earned {0} points.', '', '', '', '', 'Quiz submitted', 'Points for each correct answer.', 'quiz', '', 0, 0, 1),
  ('ga7', 'Check in to a session', 25, 100, 500, 'Checked in!', 'You earned {0} points.', '', '', '', '', '', '', 'sessionAttendance', '', 0, 0, 1),
  ('ga8', 'Answer a survey', 15, 60, 200, 'Thanks for your feedback!', 'You earned {0} points.', '', '', '', '', '', '', 'allSurvey', '', 0, 0, 1),
  ('ga9', 'Write a note', 5, 25, 100, 'Note saved!', 'You earned {0} points.', '', '', '', '', '', '', 'myNote', '', 0, 0, 1);

INSERT INTO GameInstructions (gameInstructionId, gameInstructionKey, icon, sortOrder, title, content, type) VALUES
  ('gi1', 'checkCode', '', 1, 'QR Zone', 'Find the QR codes around the venue and scan them in the QR Zone tab.', 'checkCode'),
  ('gi2', 'contactExchange', '', 2, 'Exchange contacts', 'Exchange contacts with other attendees by PIN or QR code.', 'contactExchange'),
  ('gi3', 'myBriefcase', '', 3, 'Collect documents', 'Add documents to My Documents.', 'myBriefcase'),
  ('gi4', 'mySchedule', '', 4, 'Plan your day', 'Add sessions to My Schedule.', 'mySchedule'),
  ('gi5', 'photo', '', 5, 'Share photos', 'Upload your photos to the attendee gallery.', 'photo'),
  ('gi6', 'quiz', '', 6, 'Quizzes', 'Answer the game quizzes in the Quiz tab.', 'quiz'),
  ('gi7', 'sessionAttendance', '', 7, 'Attend sessions', 'Check in to the sessions you attend.', 'sessionAttendance'),
  ('gi8', 'allSurvey', '', 8, 'Give feedback', 'Answer the conference surveys.', 'allSurvey'),
  ('gi9', 'myNote', '', 9, 'Take notes', 'Write notes on sessions, speakers and exhibitors.', 'myNote');

INSERT INTO GameQuizLinks (gameQuizLinkId, gameActivityId, surveySessionId) VALUES
  ('gql1', 'ga6', 'ss4');

-- Session check-in: the exhibition hall (open all day today, owned by contentA's Events rows) gets a
-- check-in code, and an all-day lounge session overlaps it, so a second check-in today shows the
-- "Sessions conflict" question whatever the hour.
UPDATE Events SET checkInCode = 'EXPO' WHERE eventId = 'ev-expo';
INSERT INTO Events (eventId, title, eventDate, startTime, endTime, description, location, sortOrder, allowSessionQA, limitedVisibility, checkInCode) VALUES
  ('ev-lounge', 'Networking Lounge', date('now', 'localtime'), '00:00', '23:59', 'Meet other attendees in the lounge next to the exhibition hall.', 'Lounge', 6, 1, 0, 'LOUNGE');
