-- German data of the sample event: applied by the conference server stand-in (Catalog.dbFor) to a
-- copy of ConferenceDB_sample.db for locale de_DE (package download and full DB).
UPDATE UiStrings SET value = 'Über' WHERE key = 'LABEL_ABOUT';
UPDATE UiStrings SET value = 'Startseite' WHERE key = 'LABEL_HOME';
UPDATE UiStrings SET value = 'Aktualisieren' WHERE key = 'LABEL_REFRESH';
UPDATE UiStrings SET value = 'Einstellungen' WHERE key = 'LABEL_SETTINGS';
UPDATE UiStrings SET value = 'Suche' WHERE key IN ('LABEL_SEARCH', 'BUTTON_SEARCH');
UPDATE UiStrings SET value = 'Abbrechen' WHERE key = 'BUTTON_CANCEL';
UPDATE UiStrings SET value = 'Akzeptieren' WHERE key = 'BUTTON_ACCEPT';
UPDATE UiStrings SET value = 'Ablehnen' WHERE key IN ('BUTTON_DECLINE', 'BUTTON_DECLINE_MSG');
UPDATE UiStrings SET value = 'Zurück' WHERE key = 'BUTTON_BACK';
UPDATE UiStrings SET value = 'Anmelden' WHERE key = 'BUTTON_LOGIN';
UPDATE UiStrings SET value = 'Abmelden' WHERE key = 'BUTTON_LOGOUT';
UPDATE UiStrings SET value = 'Speichern' WHERE key = 'BUTTON_SAVE';
UPDATE UiStrings SET value = 'Senden' WHERE key = 'BUTTON_SEND';
UPDATE UiStrings SET value = 'Herunterladen' WHERE key IN ('BUTTON_DOWNLOAD', 'LABEL_DOWNLOAD');
UPDATE UiStrings SET value = 'Wird heruntergeladen...' WHERE key IN ('LABEL_DOWNLOADING', 'ALERT_DOWNLOADING');
UPDATE UiStrings SET value = 'Aktuell' WHERE key = 'LABEL_CURRENT';
UPDATE UiStrings SET value = 'Demnächst' WHERE key = 'LABEL_FUTURE';
UPDATE UiStrings SET value = 'Vergangen' WHERE key = 'LABEL_PAST';
UPDATE UiStrings SET value = 'Jetzt' WHERE key = 'LABEL_HAPPENING_NOW';
UPDATE UiStrings SET value = 'Beschreibung' WHERE key = 'LABEL_DESCRIPTION';
UPDATE UiStrings SET value = 'Details' WHERE key = 'LABEL_DETAILS';
UPDATE UiStrings SET value = 'Veranstaltungen' WHERE key = 'LABEL_EVENTS_HEADER';
UPDATE UiStrings SET value = 'Sprache' WHERE key = 'LABEL_LANGUAGE';
UPDATE UiStrings SET value = 'Es gibt noch keine {0}.' WHERE value = 'There are no {0} yet.';
UPDATE UiStrings SET value = 'Prüfe auf Aktualisierungen...' WHERE key = 'ALERT_CHECKING_FOR_UPDATES';
UPDATE UiStrings SET value = 'Veranstaltungsdaten werden aktualisiert...' WHERE key = 'ALERT_DATABASE_UPDATE_MESSAGE';
UPDATE Disclaimers SET title = 'Teilnahmebedingungen',
  body = '<p>Mit der Nutzung dieses Veranstaltungsführers stimmen Sie zu, dass Vorträge fotografiert und aufgezeichnet werden dürfen.</p><p>Ihr Profil sehen andere Teilnehmer nur, wenn Sie es in Mein Profil erlauben.</p>';
