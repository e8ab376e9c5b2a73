-- Sample conference rows for the content screens I (part contentA).
-- Session dates are relative to the day the sample DB is built (yesterday, today, tomorrow), so
-- the date strip has three days and "What's on now" has a session running (the exhibition hall,
-- open all day today). Ids: events ev-registration, ev-keynote, ev-offline, ev-pipelines, ev-a11y (yesterday), ev-expo,
-- ev-kotlin, ev-panel, ev-workshop, ev-vip (limited visibility) (today), ev-security, ev-closing (tomorrow), tracks t1-t3, speakers s1-s6, attendees a1-a8,
-- exhibitors x1-x5, sponsors sp1-sp4, categories c1-c6, like-minded sets lm1-lm2, interests i1-i7.

INSERT INTO Tracks (trackId, title, sortOrder, publish) VALUES
  ('t1', 'Mobile Development', 1, 1),
  ('t2', 'Cloud & Data', 2, 1),
  ('t3', 'Design & UX', 3, 1);

INSERT INTO Events (eventId, title, eventDate, startTime, endTime, description, location, sortOrder, allowSessionQA, limitedVisibility, checkInCode, additionalField1, additionalField2) VALUES
  ('ev-registration', 'Registration & Welcome Coffee', date('now', 'localtime', '-1 day'), '08:00', '09:00', 'Pick up your badge and meet the other attendees over coffee.', 'Foyer', 1, 0, 0, NULL, NULL, NULL),
  ('ev-keynote', 'Keynote: The Future of Event Apps', date('now', 'localtime', '-1 day'), '09:00', '10:00', '<p>Where mobile event apps are heading: <b>live interaction</b>, personal schedules and offline-first data.</p>', 'Main Hall', 2, 1, 0, 'KEY1', 'Level: all', 'Language: English'),
  ('ev-offline', 'Building Offline-First Apps', date('now', 'localtime', '-1 day'), '10:30', '11:30', 'Sync strategies, local databases and conflict handling for apps that must work without a network.', 'Room A', 3, 1, 0, 'OFF3', 'Level: advanced', NULL),
  ('ev-pipelines', 'Data Pipelines at Scale', date('now', 'localtime', '-1 day'), '10:30', '11:30', 'Batch and streaming pipelines from ingestion to dashboards.', 'Room B', 4, 0, 0, NULL, 'Level: intermediate', NULL),
  ('ev-a11y', 'Designing for Accessibility', date('now', 'localtime', '-1 day'), '13:00', '14:00', 'Practical accessibility checks for every screen you ship.', 'Room C', 5, 1, 0, NULL, NULL, NULL),
  ('ev-expo', 'Exhibition Hall Open', date('now', 'localtime'), '00:00', '23:59', 'Visit the exhibitors and sponsors in the exhibition hall all day.', 'Exhibition Hall', 1, 0, 0, NULL, NULL, NULL),
  ('ev-kotlin', 'Kotlin and Java Side by Side', date('now', 'localtime'), '09:00', '10:00', 'Mixing Kotlin and Java in one code base without pain.', 'Room A', 2, 1, 0, 'KOT7', 'Level: intermediate', NULL),
  ('ev-panel', 'Panel: Serverless in Production', date('now', 'localtime'), '11:00', '12:00', 'A panel on functions, queues and events: the patterns that hold up in production.', 'Room B', 3, 1, 0, NULL, NULL, NULL),
  ('ev-workshop', 'UX Research Workshop', date('now', 'localtime'), '14:00', '15:30', 'A hands-on workshop: interviews, affinity maps and quick prototypes.', 'Room C', 4, 0, 0, NULL, 'Bring a laptop', NULL),
  ('ev-vip', 'VIP Roundtable', date('now', 'localtime'), '16:00', '17:00', 'An invitation-only discussion with the speakers.', 'Board Room', 5, 0, 1, NULL, NULL, NULL),
  ('ev-security', 'Securing Public APIs', date('now', 'localtime', '+1 day'), '09:30', '10:30', 'Authentication, rate limits and the mistakes we see most often.', 'Room B', 1, 1, 0, NULL, NULL, NULL),
  ('ev-closing', 'Closing Keynote: Shipping Together', date('now', 'localtime', '+1 day'), '16:00', '17:00', 'What design and engineering teams learn when they ship side by side.', 'Main Hall', 2, 1, 0, 'END12', NULL, NULL);

INSERT INTO EventTrackLinks (eventTrackLinkId, eventId, trackId) VALUES
  ('etl1', 'ev-keynote', 't1'),
  ('etl2', 'ev-offline', 't1'),
  ('etl3', 'ev-pipelines', 't2'),
  ('etl4', 'ev-a11y', 't3'),
  ('etl5', 'ev-kotlin', 't1'),
  ('etl6', 'ev-panel', 't2'),
  ('etl7', 'ev-workshop', 't3'),
  ('etl8', 'ev-security', 't2'),
  ('etl9', 'ev-closing', 't1'),
  ('etl10', 'ev-closing', 't3');

INSERT INTO Speakers (speakerId, firstName, lastName, title, company, phone, email, description, additionalField1, sortOrder) VALUES
  ('s1', 'Maria', 'Alvarez', 'CTO', 'Eventful Labs', '+49 30 1234567', 'maria.alvarez@example.com', '<p>Maria leads engineering at Eventful Labs and has built event apps for ten years.</p>', 'Twitter: @malvarez', 1),
  ('s2', 'James', 'Okafor', 'Lead Android Engineer', 'Droidworks', '+44 20 7946 0011', 'james.okafor@example.com', 'James writes about offline-first architecture and Kotlin.', NULL, 2),
  ('s3', 'Lena', 'Fischer', 'Data Architect', 'Streamline GmbH', '+49 89 555 0102', 'lena.fischer@example.com', 'Lena designs data platforms for retail and logistics.', NULL, 3),
  ('s4', 'Tom', 'Becker', 'Principal Designer', 'Clearview Studio', NULL, 'tom.becker@example.com', 'Tom runs accessibility reviews for public-sector apps.', NULL, 4),
  ('s5', 'Priya', 'Nair', 'Cloud Consultant', 'Nimbus Partners', '+1 617 555 0199', 'priya.nair@example.com', 'Priya helps teams move to serverless.', NULL, 5),
  ('s6', 'Ken', 'Sato', 'Security Engineer', 'Shieldline', NULL, 'ken.sato@example.com', 'Ken audits APIs for a living.', NULL, 6);

INSERT INTO EventSpeakerLinks (eventSpeakerLinkId, eventId, speakerId, speakerCategoryId, sortOrder) VALUES
  ('esl1', 'ev-keynote', 's1', NULL, 1),
  ('esl2', 'ev-offline', 's2', NULL, 1),
  ('esl3', 'ev-pipelines', 's3', NULL, 1),
  ('esl4', 'ev-a11y', 's4', NULL, 1),
  ('esl5', 'ev-kotlin', 's2', NULL, 1),
  ('esl6', 'ev-panel', 's5', NULL, 1),
  ('esl7', 'ev-workshop', 's4', NULL, 1),
  ('esl8', 'ev-vip', 's1', NULL, 1),
  ('esl9', 'ev-vip', 's5', NULL, 2),
  ('esl10', 'ev-security', 's6', NULL, 1),
  ('esl11', 'ev-closing', 's1', NULL, 1),
  ('esl12', 'ev-closing', 's4', NULL, 2);

INSERT INTO Attendees (attendeeId, title, firstName, lastName, company, email, phone, website, bio, additionalField1, pinId, publish, allowEmail, allowPhone, allowMessage, allowLeadGeneration, sortOrder) VALUES
  ('a1', 'Product Manager', 'Anna', 'Berg', 'Nordlicht AG', 'anna.berg@example.com', '+49 40 555 0101', 'http://127.0.0.1:18089/', 'Anna manages the mobile product line at Nordlicht.', 'Hamburg', '1001', 1, 1, 1, 1, 1, 1),
  ('a2', 'Android Developer', 'Ben', 'Carter', 'Appforge', 'ben.carter@example.com', '+44 161 555 0102', NULL, 'Ben builds Android apps and loves Kotlin.', 'Manchester', '1002', 1, 1, 1, 1, 0, 2),
  ('a3', 'UX Designer', 'Chloe', 'Dubois', 'Studio Lumen', 'chloe.dubois@example.com', NULL, NULL, 'Chloe designs calm interfaces.', 'Lyon', '1003', 1, 1, 0, 1, 0, 3),
  ('a4', 'Data Engineer', 'David', 'Evans', 'Streamline GmbH', 'david.evans@example.com', '+49 89 555 0104', NULL, NULL, NULL, '1004', 1, 0, 0, 1, 0, 4),
  ('a5', 'Engineering Manager', 'Eva', 'Novak', 'Droidworks', 'eva.novak@example.com', '+420 2 555 0105', NULL, 'Eva leads a team of twelve mobile engineers.', 'Prague', '1005', 1, 1, 1, 1, 1, 5),
  ('a6', 'iOS Developer', 'Farid', 'Haddad', 'Appforge', 'farid.haddad@example.com', NULL, NULL, NULL, NULL, '1006', 1, 1, 1, 1, 0, 6),
  ('a7', 'Cloud Architect', 'Grace', 'Kim', 'Nimbus Partners', 'grace.kim@example.com', '+1 617 555 0107', NULL, 'Grace moves workloads to the cloud.', 'Boston', '1007', 1, 1, 1, 1, 0, 7),
  ('a8', 'Student', 'Hugo', 'Martin', 'TU Berlin', 'hugo.martin@example.com', NULL, NULL, NULL, NULL, '1008', 1, 1, 0, 0, 0, 8);

INSERT INTO Exhibitors (exhibitorId, company, address, city, state, zipCode, country, url, phone, email, imageUrl, description, location, boothNumber, mainContactFirstName, mainContactLastName, mainContactEmail, mainContactTitle, mainContactPhone, sortOrder) VALUES
  ('x1', 'Appforge', '12 Mill Street', 'Manchester', NULL, 'M1 2AB', 'United Kingdom', 'http://127.0.0.1:18089/', '+44 161 555 0200', 'hello@appforge.example.com', NULL, 'Appforge builds native and cross-platform apps for events and retail.', 'Hall 1', 'A12', 'Ben', 'Carter', 'ben.carter@example.com', 'Android Developer', '+44 161 555 0102', 1),
  ('x2', 'Nimbus Partners', '200 Seaport Blvd', 'Boston', 'MA', '02210', 'United States', 'http://127.0.0.1:18089/', '+1 617 555 0300', 'info@nimbus.example.com', NULL, 'Cloud consulting: migrations, serverless and cost reviews.', 'Hall 1', 'A20', 'Priya', 'Nair', 'priya.nair@example.com', 'Cloud Consultant', '+1 617 555 0199', 2),
  ('x3', 'Shieldline', 'Hauptstrasse 5', 'Berlin', NULL, '10115', 'Germany', 'http://127.0.0.1:18089/', '+49 30 555 0400', 'contact@shieldline.example.com', NULL, 'API security testing and audits.', 'Hall 2', 'B03', 'Ken', 'Sato', 'ken.sato@example.com', 'Security Engineer', NULL, 3),
  ('x4', 'Clearview Studio', '8 Rue de la Paix', 'Lyon', NULL, '69002', 'France', 'http://127.0.0.1:18089/', NULL, 'studio@clearview.example.com', NULL, 'Design studio for accessible digital products.', 'Hall 2', 'B11', 'Tom', 'Becker', 'tom.becker@example.com', 'Principal Designer', NULL, 4),
  ('x5', 'Beacon Hardware', 'Industriestrasse 9', 'Munich', NULL, '80331', 'Germany', 'http://127.0.0.1:18089/', '+49 89 555 0500', 'sales@beacon.example.com', NULL, 'Indoor positioning beacons and badge scanners.', 'Hall 2', 'B20', 'Lena', 'Fischer', 'lena.fischer@example.com', 'Sales', '+49 89 555 0102', 5);

INSERT INTO Sponsors (sponsorId, sponsorType, sponsorTypeOrder, company, url, imageUrl, contactFirstName, contactLastName, contactTitle, contactStreet, contactCity, contactPostalCode, contactState, contactCountry, contactPhone, contactEmail, description, sortOrder) VALUES
  ('sp1', 'Platinum', '1', 'Eventful Labs', 'http://127.0.0.1:18089/', NULL, 'Maria', 'Alvarez', 'CTO', 'Friedrichstrasse 1', 'Berlin', '10117', NULL, 'Germany', '+49 30 1234567', 'maria.alvarez@example.com', 'Eventful Labs makes the software behind this conference.', 1),
  ('sp2', 'Gold', '2', 'Nimbus Partners', 'http://127.0.0.1:18089/', NULL, 'Priya', 'Nair', 'Cloud Consultant', '200 Seaport Blvd', 'Boston', '02210', 'MA', 'United States', '+1 617 555 0300', 'priya.nair@example.com', 'Cloud consulting partner.', 1),
  ('sp3', 'Gold', '2', 'Droidworks', 'http://127.0.0.1:18089/', NULL, 'Eva', 'Novak', 'Engineering Manager', 'Vodickova 10', 'Prague', '11000', NULL, 'Czech Republic', '+420 2 555 0105', 'eva.novak@example.com', 'Android specialists.', 2),
  ('sp4', 'Silver', '3', 'Beacon Hardware', 'http://127.0.0.1:18089/', NULL, 'Lena', 'Fischer', 'Sales', 'Industriestrasse 9', 'Munich', '80331', NULL, 'Germany', '+49 89 555 0500', 'sales@beacon.example.com', 'Beacons and scanners.', 1);

INSERT INTO Categorys (categoryId, title, entityName, sortOrder) VALUES
  ('c1', 'Developers', 'Attendees', 1),
  ('c2', 'Designers', 'Attendees', 2),
  ('c3', 'Managers', 'Attendees', 3),
  ('c4', 'Software', 'Exhibitors', 1),
  ('c5', 'Services', 'Exhibitors', 2),
  ('c6', 'Hardware', 'Exhibitors', 3);

INSERT INTO CategoryEntityLinks (categoryEntityLinkId, categoryId, entityId, entityName) VALUES
  ('cel1', 'c1', 'a2', 'Attendees'),
  ('cel2', 'c1', 'a4', 'Attendees'),
  ('cel3', 'c1', 'a6', 'Attendees'),
  ('cel4', 'c1', 'a7', 'Attendees'),
  ('cel5', 'c2', 'a3', 'Attendees'),
  ('cel6', 'c3', 'a1', 'Attendees'),
  ('cel7', 'c3', 'a5', 'Attendees'),
  ('cel8', 'c4', 'x1', 'Exhibitors'),
  ('cel9', 'c4', 'x3', 'Exhibitors'),
  ('cel10', 'c5', 'x2', 'Exhibitors'),
  ('cel11', 'c5', 'x4', 'Exhibitors'),
  ('cel12', 'c6', 'x5', 'Exhibitors');

INSERT INTO LikeMinded (likeMindedId, name, description, sortOrder) VALUES
  ('lm1', 'Technology', 'Pick the technologies you work with.', 1),
  ('lm2', 'Hobbies', 'What do you do when you are not at a conference?', 2);

INSERT INTO Interests (interestId, name, sortOrder) VALUES
  ('i1', 'Android', 1),
  ('i2', 'iOS', 2),
  ('i3', 'Cloud', 3),
  ('i4', 'Machine Learning', 4),
  ('i5', 'Running', 1),
  ('i6', 'Photography', 2),
  ('i7', 'Cooking', 3);

INSERT INTO LikeMindedInterests (likeMindedInterestId, likeMindedId, interestId, sortOrder) VALUES
  ('lmi1', 'lm1', 'i1', 1),
  ('lmi2', 'lm1', 'i2', 2),
  ('lmi3', 'lm1', 'i3', 3),
  ('lmi4', 'lm1', 'i4', 4),
  ('lmi5', 'lm2', 'i5', 1),
  ('lmi6', 'lm2', 'i6', 2),
  ('lmi7', 'lm2', 'i7', 3);
