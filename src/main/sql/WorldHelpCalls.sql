-- WorldHelpCalls.db: emergency numbers by country (copied to the databases folder on first use).
-- Hotline's first run shows row index 12, which must be 中国; stored positions index this order.
-- fromPhone is the number that works without a SIM card; NULL means the country has no such line here.

CREATE TABLE world_help_calls (_id INTEGER PRIMARY KEY, country_name_cn TEXT, police TEXT, fire TEXT,
	ambulance TEXT, fromPhone TEXT, poisonsInformation TEXT);
INSERT INTO world_help_calls (country_name_cn, police, fire, ambulance, fromPhone, poisonsInformation) VALUES
('美国', '911', '911', '911', '911', '18002221222'),
('英国', '999', '999', '999', '112', NULL),
('日本', '110', '119', '119', '112', NULL),
('韩国', '112', '119', '119', '112', NULL),
('德国', '110', '112', '112', '112', NULL),
('法国', '17', '18', '15', '112', NULL),
('意大利', '113', '115', '118', '112', NULL),
('俄罗斯', '102', '101', '103', '112', NULL),
('澳大利亚', '000', '000', '000', '112', '131126'),
('加拿大', '911', '911', '911', '911', NULL),
('新加坡', '999', '995', '995', '112', NULL),
('印度', '100', '101', '102', '112', NULL),
('中国', '110', '119', '120', '112', NULL),
('中国香港', '999', '999', '999', '112', NULL),
('中国台湾', '110', '119', '119', '112', NULL);
