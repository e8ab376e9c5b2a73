-- Sample opt-in of the stand-in event (part users); the server's optin resource answers the same text.
INSERT INTO OptIns (optInId, title, description) VALUES
  ('optin1', 'Privacy settings', 'Choose how DevCon 2026 and its partners may use your contact details.');

INSERT INTO OptInStatements (optInStatementId, statement, sortOrder) VALUES
  ('st1', 'Show my profile in the attendee list', 1),
  ('st2', 'Let exhibitors scan my badge and receive my contact details', 2),
  ('st3', 'Send me news about next year''s conference', 3);
