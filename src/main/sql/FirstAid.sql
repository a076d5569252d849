-- FirstAid.db: the first-aid content shipped with the app (copied to the databases folder on first use).
-- Codes are 4 characters, category (01-14) and number, so that no Code is part of another
-- (the lookups use like %code%). Step texts use no ASCII comma: the steps page splits on it.
-- A step that names a picture (….png) is shown by the page as a picture link.

CREATE TABLE FirstAid (_id INTEGER PRIMARY KEY, Code TEXT, MedicName TEXT, Content TEXT);
INSERT INTO FirstAid (Code, MedicName, Content) VALUES
('0101', '急救原则', '<p>先确认现场安全，再接近伤病者。</p><p>先救命，后治伤；先重后轻，先急后缓。</p><p>参见：<a href="0102">拨打急救电话</a></p>'),
('0102', '拨打急救电话', '<p>拨打120时说清：地点、伤病者人数、主要症状、已采取的措施和联系电话。</p><p>等对方先挂电话。</p>'),
('0201', '心肺复苏', '<p>患者无反应、无正常呼吸时，立即呼救并开始胸外按压。</p><p>按压部位在两乳头连线中点，深度5至6厘米，频率每分钟100至120次。</p><p>每按压30次，开放气道后吹气2次。</p><p>参见：<a href="0203">复苏体位</a></p>'),
('0202', '气道异物梗阻', '<p>患者不能说话、不能咳嗽、双手抓喉时，站到其身后，一手握拳抵住肚脐上方，另一手包住拳头，快速向内向上冲击，直到异物排出。</p>'),
('0203', '复苏体位', '<p>有呼吸但意识不清者，使其侧卧，上方的腿屈曲，头稍后仰，使口中分泌物流出，保持气道通畅。</p>'),
('0301', '外伤出血', '<p>用干净敷料直接压迫伤口止血，压迫10分钟以上。</p><p>四肢大出血压迫无效时，在伤口近心端使用止血带，并记录时间。</p>'),
('0302', '骨折', '<p>不要随意移动伤肢，用夹板或硬物固定骨折处上下两个关节。</p><p>开放性骨折不要把外露骨端送回伤口。</p>'),
('0401', '食物中毒', '<p>神志清醒者可催吐，保留呕吐物和剩余食物，尽快就医。</p>'),
('0402', '一氧化碳中毒', '<p>立即开窗通风，把患者移到空气新鲜处，松开衣领，昏迷者送医院高压氧治疗。</p>'),
('0501', '溺水', '<p>救上岸后清除口鼻异物，无呼吸者立即进行<a href="0201">心肺复苏</a>。</p>'),
('0502', '烧烫伤', '<p>立即用流动的凉水冲洗伤处15至20分钟，不要弄破水疱，不要涂牙膏或酱油。</p>'),
('0601', '犬咬伤', '<p>用肥皂水和流动清水交替冲洗伤口至少15分钟，尽快接种狂犬病疫苗。</p>'),
('0602', '毒蛇咬伤', '<p>保持安静，减少活动，伤肢放低，尽快送医院注射抗蛇毒血清。</p>'),
('0701', '心绞痛', '<p>立即停止活动，坐下或半卧休息，舌下含服硝酸甘油；15分钟不缓解时拨打120。</p>'),
('0801', '哮喘发作', '<p>让患者取坐位，使用随身携带的吸入药物，保持空气流通。</p>'),
('0901', '急性腹痛', '<p>诊断不明前不要随意服用止痛药，暂时禁食禁水，及时就医。</p>'),
('1001', '肾绞痛', '<p>卧床休息，可局部热敷，尽快就医明确诊断。</p>'),
('1101', '小儿高热惊厥', '<p>让孩子侧卧，清除口中分泌物，不要往嘴里塞东西，惊厥停止后送医院。</p>'),
('1201', '鼻出血', '<p>身体前倾，用手指捏紧两侧鼻翼10分钟，不要仰头。</p>'),
('1301', '脑卒中', '<p>突然口角歪斜、一侧肢体无力、说话不清时，立即拨打120，记下发病时间。</p>'),
('1401', '低血糖', '<p>神志清醒者立即吃糖果或喝含糖饮料，15分钟后不缓解再次补充并就医。</p>');

CREATE TABLE first_aid123 (_id INTEGER PRIMARY KEY, name TEXT, image TEXT, sub_image TEXT, more TEXT);
INSERT INTO first_aid123 (_id, name, image, sub_image, more) VALUES
(1, '外伤止血', 'f1.png', 'sub1.png', '0301'),
(2, '烧烫伤', 'f2.png', 'sub2.png', '0502'),
(3, '心肺复苏', 'f3.png', 'sub3.png', '0201'),
(4, '气道异物梗阻', 'f4.png', 'sub4.png', '0202'),
(5, '骨折固定', 'f5.png', 'sub5.png', '0302'),
(18, '昏迷与复苏体位', 'f18.png', 'sub18.png', '0203');

CREATE TABLE FirstAid123_Step (_id INTEGER PRIMARY KEY, num INTEGER, content TEXT);
INSERT INTO FirstAid123_Step (num, content) VALUES
(1, '用干净的布或敷料直接压住伤口'),
(1, '持续压迫10分钟以上'),
(1, '抬高受伤的肢体'),
(2, '立即用凉水冲洗伤处15至20分钟'),
(2, '小心脱去伤处的衣物'),
(2, '用干净的布覆盖后就医'),
(3, '确认现场安全，轻拍双肩大声呼叫'),
(3, '无反应无呼吸时拨打120'),
(3, '两乳头连线中点用力快速按压30次'),
(3, '开放气道后吹气2次'),
(3, 'fs6.png'),
(4, '询问“你被卡住了吗？”'),
(4, '站到患者身后，一手握拳抵住肚脐上方'),
(4, '快速向内向上冲击直到异物排出'),
(4, 'fs18.png'),
(5, '不要移动伤肢'),
(5, '用夹板固定骨折处上下两个关节'),
(5, '尽快送医院'),
(18, '呼叫患者并检查呼吸'),
(18, '有呼吸时使其侧卧'),
(18, '头稍后仰以保持气道通畅'),
(18, 'fs3.png');

CREATE TABLE firstaid_favorites (_id INTEGER PRIMARY KEY, Code TEXT, MedicName TEXT);

CREATE TABLE person_order (_id INTEGER NOT NULL PRIMARY KEY, orderId text);
