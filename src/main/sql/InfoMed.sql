-- InfoMed.db: provinces, cities and counties for the ProvinceCityCounty picker.
-- Codes nest by prefix: province "44", its cities "44xx", their counties "44xxxx". The picker
-- finds a province by _id (spinner position + 1) and lists the cities and counties whose code
-- starts with the chosen code, together with the row coded "000000". The first province and
-- the "000000" rows carry an empty name: that choice filters nothing.
CREATE TABLE Province (_id INTEGER PRIMARY KEY, Code TEXT, Name TEXT);
CREATE TABLE City (_id INTEGER PRIMARY KEY, Code TEXT, Name TEXT);
CREATE TABLE District (_id INTEGER PRIMARY KEY, Code TEXT, Name TEXT);
INSERT INTO Province (_id, Code, Name) VALUES
	(1, '00', ''),
	(2, '11', '北京市'),
	(3, '31', '上海市'),
	(4, '33', '浙江省'),
	(5, '44', '广东省');
INSERT INTO City (_id, Code, Name) VALUES
	(1, '000000', ''),
	(2, '1101', '北京市'),
	(3, '3101', '上海市'),
	(4, '3301', '杭州市'),
	(5, '3302', '宁波市'),
	(6, '4401', '广州市'),
	(7, '4403', '深圳市');
INSERT INTO District (_id, Code, Name) VALUES
	(1, '000000', ''),
	(2, '110101', '东城区'),
	(3, '110102', '西城区'),
	(4, '110105', '朝阳区'),
	(5, '110108', '海淀区'),
	(6, '310101', '黄浦区'),
	(7, '310104', '徐汇区'),
	(8, '330102', '上城区'),
	(9, '330106', '西湖区'),
	(10, '330203', '海曙区'),
	(11, '330212', '鄞州区'),
	(12, '440104', '越秀区'),
	(13, '440106', '天河区'),
	(14, '440304', '福田区'),
	(15, '440305', '南山区');
