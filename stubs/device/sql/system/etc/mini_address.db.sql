-- The TV's small address book for the location picker: name, then its parent area.
-- Root parents: 省份 (provinces), 直辖市 (municipalities), 特区 (special regions).
CREATE TABLE mini_address(name TEXT, pname TEXT);
INSERT INTO mini_address VALUES
 ('北京','直辖市'),('上海','直辖市'),('天津','直辖市'),('重庆','直辖市'),
 ('广东','省份'),('浙江','省份'),('四川','省份'),
 ('香港','特区'),('澳门','特区'),
 ('广州','广东'),('深圳','广东'),('珠海','广东'),('佛山','广东'),('东莞','广东'),('惠州','广东'),
 ('杭州','浙江'),('宁波','浙江'),('温州','浙江'),
 ('成都','四川'),('绵阳','四川'),
 ('南山','深圳'),('福田','深圳');
