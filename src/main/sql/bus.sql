-- The bus data set that the app ships (res/raw/bus = zlib(SQLite of this file)) and that the stand-in
-- data server (stubs/server) serves. One source for both. Region: Taichung (provider code "tcc").
-- Column lon holds the LONGITUDE (about 120.6 here),
-- column lat the LATITUDE (about 24.1). stop_id is unique within a route: path_id*100 + sequence.
-- hash_md5 = md5 of the route's own rows; the server sends it in its route list and route answers.
-- One statement per line: the stand-in server reads this file line by line.
-- data_version: 1 (the data version that the stand-in server reports; the app's integer current_data_version matches it)

CREATE TABLE routes (provider TEXT, hash_md5 TEXT, route_key INTEGER, route_id INTEGER, route_name TEXT, description TEXT, category TEXT, sequence INTEGER, rtrip INTEGER);
CREATE TABLE paths (route_key INTEGER, path_id INTEGER, path_name TEXT);
CREATE TABLE stops (route_key INTEGER, path_id INTEGER, stop_id INTEGER, stop_name TEXT, sequence INTEGER, lon REAL, lat REAL);
CREATE INDEX routes_key ON routes(route_key);
CREATE INDEX routes_name ON routes(route_name);
CREATE INDEX paths_key ON paths(route_key);
CREATE INDEX stops_path ON stops(route_key, path_id);
CREATE INDEX stops_name ON stops(stop_name);
CREATE INDEX stops_pos ON stops(lon, lat);

-- routes: provider, hash_md5, route_key, route_id, route_name, description, category, sequence, rtrip
INSERT INTO routes (provider, hash_md5, route_key, route_id, route_name, description, category, sequence, rtrip) VALUES ('tcc', 'd49083add040b01fbec2b23142c131b6', 1001, 300, '300', '臺中車站-靜宜大學', '一般', 300, 0);
INSERT INTO routes (provider, hash_md5, route_key, route_id, route_name, description, category, sequence, rtrip) VALUES ('tcc', '6f27b09567488a3c9adb2bdb0c2cf56a', 1002, 35, '35', '臺中車站-國立美術館', '一般', 35, 0);
INSERT INTO routes (provider, hash_md5, route_key, route_id, route_name, description, category, sequence, rtrip) VALUES ('tcc', 'e944481b62e72ef5ea8bb45787d15607', 1003, 25, '25', '逢甲大學-國立美術館', '一般', 25, 0);
INSERT INTO routes (provider, hash_md5, route_key, route_id, route_name, description, category, sequence, rtrip) VALUES ('tcc', 'a7cab83940db29126eea0211f1bc0583', 1004, 58, '58', '臺中車站-逢甲大學', '一般', 58, 0);
INSERT INTO routes (provider, hash_md5, route_key, route_id, route_name, description, category, sequence, rtrip) VALUES ('tcc', '3c1ebe602b68654607dc1f459da31acf', 1005, 160, '160', '高鐵臺中站-中國醫藥大學', '特', 160, 0);

-- paths: both directions of each route
INSERT INTO paths (route_key, path_id, path_name) VALUES (1001, 1, '往靜宜大學');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1001, 2, '往臺中車站');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1002, 1, '往國立美術館');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1002, 2, '往臺中車站');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1003, 1, '往國立美術館');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1003, 2, '往逢甲大學');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1004, 1, '往逢甲大學');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1004, 2, '往臺中車站');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1005, 1, '往中國醫藥大學');
INSERT INTO paths (route_key, path_id, path_name) VALUES (1005, 2, '往高鐵臺中站');

-- stops: lon = longitude, lat = latitude
-- route 300 (臺中車站-靜宜大學)
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 101, '臺中車站', 1, 120.68520, 24.13720);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 102, '仁愛醫院', 2, 120.68010, 24.14230);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 103, '科博館', 3, 120.66590, 24.15440);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 104, '臺中市政府', 4, 120.64770, 24.16240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 105, '新光三越', 5, 120.64350, 24.16500);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 106, '秋紅谷', 6, 120.63960, 24.16760);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 107, '朝馬', 7, 120.63450, 24.17050);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 108, '榮總', 8, 120.60800, 24.18270);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 109, '東海大學', 9, 120.60190, 24.18120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 1, 110, '靜宜大學', 10, 120.58070, 24.22580);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 201, '靜宜大學', 1, 120.58070, 24.22580);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 202, '東海大學', 2, 120.60190, 24.18120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 203, '榮總', 3, 120.60800, 24.18270);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 204, '朝馬', 4, 120.63450, 24.17050);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 205, '秋紅谷', 5, 120.63960, 24.16760);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 206, '新光三越', 6, 120.64350, 24.16500);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 207, '臺中市政府', 7, 120.64770, 24.16240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 208, '科博館', 8, 120.66590, 24.15440);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 209, '仁愛醫院', 9, 120.68010, 24.14230);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1001, 2, 210, '臺中車站', 10, 120.68520, 24.13720);
-- route 35 (臺中車站-國立美術館)
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 101, '臺中車站', 1, 120.68520, 24.13720);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 102, '臺中公園', 2, 120.68380, 24.14420);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 103, '一中街', 3, 120.68480, 24.14950);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 104, '中友百貨', 4, 120.68530, 24.15240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 105, '中國醫藥大學', 5, 120.68050, 24.15650);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 106, '科博館', 6, 120.66590, 24.15440);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 107, '勤美誠品', 7, 120.66330, 24.15080);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 1, 108, '國立美術館', 8, 120.66390, 24.14120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 201, '國立美術館', 1, 120.66390, 24.14120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 202, '勤美誠品', 2, 120.66330, 24.15080);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 203, '科博館', 3, 120.66590, 24.15440);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 204, '中國醫藥大學', 4, 120.68050, 24.15650);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 205, '中友百貨', 5, 120.68530, 24.15240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 206, '一中街', 6, 120.68480, 24.14950);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 207, '臺中公園', 7, 120.68380, 24.14420);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1002, 2, 208, '臺中車站', 8, 120.68520, 24.13720);
-- route 25 (逢甲大學-國立美術館)
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 101, '逢甲大學', 1, 120.64630, 24.17920);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 102, '朝馬', 2, 120.63450, 24.17050);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 103, '秋紅谷', 3, 120.63960, 24.16760);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 104, '新光三越', 4, 120.64350, 24.16500);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 105, '臺中市政府', 5, 120.64770, 24.16240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 106, '文心森林公園', 6, 120.64430, 24.13900);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 107, '審計新村', 7, 120.66130, 24.14380);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 1, 108, '國立美術館', 8, 120.66390, 24.14120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 201, '國立美術館', 1, 120.66390, 24.14120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 202, '審計新村', 2, 120.66130, 24.14380);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 203, '文心森林公園', 3, 120.64430, 24.13900);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 204, '臺中市政府', 4, 120.64770, 24.16240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 205, '新光三越', 5, 120.64350, 24.16500);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 206, '秋紅谷', 6, 120.63960, 24.16760);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 207, '朝馬', 7, 120.63450, 24.17050);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1003, 2, 208, '逢甲大學', 8, 120.64630, 24.17920);
-- route 58 (臺中車站-逢甲大學)
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 1, 101, '臺中車站', 1, 120.68520, 24.13720);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 1, 102, '中興大學', 2, 120.67520, 24.12230);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 1, 103, '大慶車站', 3, 120.64680, 24.11930);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 1, 104, '中山醫學大學', 4, 120.65190, 24.12200);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 1, 105, '文心森林公園', 5, 120.64430, 24.13900);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 1, 106, '臺中市政府', 6, 120.64770, 24.16240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 1, 107, '逢甲大學', 7, 120.64630, 24.17920);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 2, 201, '逢甲大學', 1, 120.64630, 24.17920);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 2, 202, '臺中市政府', 2, 120.64770, 24.16240);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 2, 203, '文心森林公園', 3, 120.64430, 24.13900);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 2, 204, '中山醫學大學', 4, 120.65190, 24.12200);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 2, 205, '大慶車站', 5, 120.64680, 24.11930);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 2, 206, '中興大學', 6, 120.67520, 24.12230);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1004, 2, 207, '臺中車站', 7, 120.68520, 24.13720);
-- route 160 (高鐵臺中站-中國醫藥大學)
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 1, 101, '高鐵臺中站', 1, 120.61560, 24.11210);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 1, 102, '大慶車站', 2, 120.64680, 24.11930);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 1, 103, '中山醫學大學', 3, 120.65190, 24.12200);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 1, 104, '國立美術館', 4, 120.66390, 24.14120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 1, 105, '勤美誠品', 5, 120.66330, 24.15080);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 1, 106, '科博館', 6, 120.66590, 24.15440);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 1, 107, '中國醫藥大學', 7, 120.68050, 24.15650);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 2, 201, '中國醫藥大學', 1, 120.68050, 24.15650);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 2, 202, '科博館', 2, 120.66590, 24.15440);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 2, 203, '勤美誠品', 3, 120.66330, 24.15080);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 2, 204, '國立美術館', 4, 120.66390, 24.14120);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 2, 205, '中山醫學大學', 5, 120.65190, 24.12200);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 2, 206, '大慶車站', 6, 120.64680, 24.11930);
INSERT INTO stops (route_key, path_id, stop_id, stop_name, sequence, lon, lat) VALUES (1005, 2, 207, '高鐵臺中站', 7, 120.61560, 24.11210);
