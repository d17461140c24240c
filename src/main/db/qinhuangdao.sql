-- The bundled database: the build turns this script into res/raw/qinhuangdao.db with sqlite3.
-- Columns stand in the order the screens read them by index.
create table version (id integer primary key, version integer);
insert into version values (1, 1), (2, 1), (3, 1), (11, 0), (12, 0), (13, 0), (14, 0), (15, 0), (16, 0), (17, 0);

create table mainInfo (id text, type text, name text, img text, img_detail text, topInfos text, oneInfos text, infos text);
insert into mainInfo values
 ('1', '1', '园博园简介', 'main_banner.png', 'main_banner.png,main_detail_1.png', '第三届河北省园林博览会', '秦皇岛园博园', '园博园位于秦皇岛市北戴河新区，集园林展示、科普教育与休闲游览于一体。'),
 ('2', '2', '紫薇园', 'ziwei.png', 'ziwei_1.png,ziwei_2.png', '紫薇园', '夏日紫薇花开满园', '紫薇园收集紫薇品种二十余个。'),
 ('3', '2', '沧州园', 'cangzhou.png', 'cangzhou_1.png', '沧州园', '运河文化与武术之乡', '沧州园以大运河为主线展示沧州风貌。');

create table sightInfo (id text, type text, typeName text, typeLogo text, name text, bestWatch text, tickets text, OpenTime text,
 plantSpecies text, plantNumber text, ch_url text, en_url text, titlename text, titleEname text, Introduction text,
 image_path text, detail_image_path text, detail_info text, detail_Einfo text, latitude text, longitude text, x text, y text);
insert into sightInfo values
 ('1', '1', '专类园', 'type1.png', '紫薇园', '七月至九月', '免费', '8:00-18:00', '25', '600', '', '', '紫薇园', 'Crape Myrtle Garden', '紫薇专类园', 'ziwei.png', 'ziwei_1.png,ziwei_2.png', '紫薇园收集紫薇品种二十余个，	夏季花开不断。', 'Crape myrtles in summer.', '39.7321', '119.3612', '420', '380'),
 ('2', '1', '专类园', 'type1.png', '药草园', '五月至十月', '免费', '8:00-18:00', '80', '3000', '', '', '药草园', 'Herb Garden', '药用植物专类园', 'yaocao.png', 'yaocao_1.png,yaocao_2.png', '药草园展示北方常见药用植物。', 'Medicinal plants of the north.', '39.7302', '119.3650', '900', '620'),
 ('3', '2', '城市展园', 'type2.png', '沧州园', '四季', '免费', '8:00-18:00', '40', '1200', '', '', '沧州园', 'Cangzhou Garden', '沧州城市展园', 'cangzhou.png', 'cangzhou_1.png,cangzhou_2.png', '沧州园以大运河为主线。', 'The Grand Canal of Cangzhou.', '39.7288', '119.3598', '300', '1100'),
 ('4', '2', '城市展园', 'type2.png', '保定园', '四季', '免费', '8:00-18:00', '35', '900', '', '', '保定园', 'Baoding Garden', '保定城市展园', 'baoding.png', 'baoding_1.png,baoding_2.png', '保定园再现直隶风貌。', 'Zhili style garden.', '39.7275', '119.3671', '1250', '1300'),
 ('5', '3', '主题园', 'type3.png', '童趣创意园', '四季', '免费', '8:00-18:00', '20', '500', '', '', '童趣创意园', 'Children Garden', '儿童主题园', 'tongqu.png', 'tongqu_1.png,tongqu_2.png', '童趣创意园是孩子们的乐园。', 'A garden for children.', '39.7260', '119.3630', '700', '1600'),
 ('6', '3', '主题园', 'type3.png', '康体养生园', '四季', '免费', '8:00-18:00', '30', '800', '', '', '康体养生园', 'Health Garden', '养生主题园', 'kangti.png', 'kangti_1.png,kangti_2.png', '康体养生园设有健身步道。', 'Fitness trails.', '39.7249', '119.3688', '1500', '1800'),
 ('7', '4', '新建园', 'type4.png', '东南亚展园', '四季', '免费', '8:00-18:00', '45', '1500', '', '', '东南亚展园', 'Southeast Asia Garden', '东南亚风情', 'dongnanya.png', 'dongnanya_1.png,dongnanya_2.png', '东南亚展园展示热带风情。', 'Tropical style.', '39.7311', '119.3702', '1700', '500'),
 ('8', '4', '新建园', 'type4.png', '绿色馆', '四季', '免费', '8:00-18:00', '120', '5000', '', '', '绿色馆', 'Green House', '温室展馆', 'lvse.png', 'lvse_1.png,lvse_2.png', '绿色馆是园区的温室展馆。', 'The green house.', '39.7296', '119.3580', '150', '800');

create table plantScienceInfo (id text, titleName text, latitude text, longitude text, ch_url text, imgList text, imgUrl text,
 Latin text, families text, belong text, detail text, detail_info text);
insert into plantScienceInfo values
 ('1', '华山松', '39.7300', '119.3620', '', 'huashansong.png', 'huashansong_1.png,huashansong_2.png', 'Pinus armandii', '松科', '松属', '常绿乔木', '华山松树皮灰绿色，针叶五针一束。'),
 ('2', '白皮松', '39.7290', '119.3640', '', 'baipisong.png', 'baipisong_1.png,baipisong_2.png', 'Pinus bungeana', '松科', '松属', '常绿乔木', '白皮松树皮斑驳，针叶三针一束。'),
 ('3', '银杏', '39.7280', '119.3660', '', 'yinxing.png', 'yinxing_1.png,yinxing_2.png', 'Ginkgo biloba', '银杏科', '银杏属', '落叶乔木', '银杏叶扇形，秋季金黄。');

create table topicRecommendationInfo (id text, type text, subtype text, name text, subtitle text, images text, introduction text,
 x text, y text, longitude text, latitude text, content text);
insert into topicRecommendationInfo values
 ('1', '1', null, '秦皇岛园博园', '春季赏花', 'topic/spring.png', '春季花卉推荐', '420', '380', '119.3612', '39.7321',
  '[{"showType":"0","showContent":"春季赏花"},{"showType":"1","showContent":"四月的园博园桃花、海棠次第开放。"},{"showType":"2","showContent":"topic/spring_1.png"},{"showType":"11","showContent":{"title":"园博园门票优惠券","color":"#2E7D32","cardid":"card001","logo_url":"http://web.backend.example:8083/BackManager/topic/card_logo.png","sub_title":"满100减20"}}]'),
 ('2', '1', null, '秦皇岛园博园', '夏季纳凉', 'topic/summer.png', '夏季游园路线', '900', '620', '119.3650', '39.7302',
  '[{"showType":"0","showContent":"夏季纳凉"},{"showType":"1","showContent":"沿水景文化园一路向北，树荫浓密。"},{"showType":"2","showContent":"topic/summer_1.png"}]');
