/*
 * Maps a display name to the id of a bundled raw audio clip, which a caller can pass to a player
 * that loads clips from res/raw. There are two separate static lookups: one for garden and
 * exhibition-area names and one for plant names. They share no state, so they can be called in any
 * order. Each lookup is a chain of exact String.equals tests, run top to bottom, and it returns
 * the first hit. They differ on a miss: the area lookup returns 0, while the plant lookup still
 * returns a real clip.
 */
package com.norlador.util;

import com.norlador.qinhuangdao.R;

/**
 * Holds only static methods and no fields, and every mapping is written into the branches. Adding
 * a clip means adding a file under res/raw, which generates the matching R.raw constant, and then
 * adding an else-if branch here. A branch that names a constant with no matching file will not
 * compile, because the R.raw fields are generated from the files that are present.
 */
public class AudioChooseUtil {

    //景点讲解音频，未匹配时返回0
    public static int AudioSightChoose(String Audio_sight) {
        // 0 is kept when no branch matches. Generated resource ids are never 0, so a caller can
        // test for 0 to tell an unknown area from a real clip before trying to play it.
        int AudioSightID = 0;
        // Matching is exact and sensitive to whitespace. A trailing space, or a name without its
        // final 园, falls through to 0: "沧州" misses while "沧州园" hits. Some keys have no 园 suffix,
        // such as 北戴河新区, 秦皇岛展区 and 绿色馆, so callers must pass the exact spelling used here. A null
        // argument throws NullPointerException on this first test, because equals is called on the
        // parameter and not on the literal.
        if (Audio_sight.equals("紫薇园"))
            AudioSightID = R.raw.ziweizhuanleiyuan;
        else if (Audio_sight.equals("药草园"))
            AudioSightID = R.raw.yaocaoyuan;
        else if (Audio_sight.equals("耐阴植物园"))
            AudioSightID = R.raw.naiyinzhiwuzhuanleiyuan;
        else if (Audio_sight.equals("秋菊园"))
            AudioSightID = R.raw.qiujuzhuanleiyuan;
        else if (Audio_sight.equals("江南园"))
            AudioSightID = R.raw.jiangnanyuan;
        else if (Audio_sight.equals("京津冀示范园"))
            AudioSightID = R.raw.jingjinjizhiwuzhuanleiyuan;
        else if (Audio_sight.equals("欧洲园"))
            AudioSightID = R.raw.ouzhouyuan;
        else if (Audio_sight.equals("月季园"))
            AudioSightID = R.raw.yuejizhuanleiyuan;
        else if (Audio_sight.equals("闽台园"))
            AudioSightID = R.raw.mintaiyuan;
        else if (Audio_sight.equals("童趣创意园"))
            AudioSightID = R.raw.chuangyitongquzhanyuan;
        else if (Audio_sight.equals("康体养生园"))
            AudioSightID = R.raw.kangtiyangshengyuan;
        else if (Audio_sight.equals("庭院景观园"))
            AudioSightID = R.raw.tingyuanjingguan;
        else if (Audio_sight.equals("海绵城市园"))
            AudioSightID = R.raw.haimianchengshizhanyuan;
        else if (Audio_sight.equals("沧州园"))
            AudioSightID = R.raw.cangzhou;
        else if (Audio_sight.equals("保定园"))
            AudioSightID = R.raw.baodingyuan;
        else if (Audio_sight.equals("廊坊园"))
            AudioSightID = R.raw.langfangyuan;
        else if (Audio_sight.equals("定州园"))
            AudioSightID = R.raw.dingzhouyuan;
        else if (Audio_sight.equals("邢台园"))
            AudioSightID = R.raw.xingtai;
        else if (Audio_sight.equals("石家庄园"))
            AudioSightID = R.raw.shijiazhuangyuan;
        else if (Audio_sight.equals("辛集园"))
            AudioSightID = R.raw.xinjiyuan;
        else if (Audio_sight.equals("金色叶园"))
            AudioSightID = R.raw.jinseyeyuan;
        else if (Audio_sight.equals("衡水园"))
            AudioSightID = R.raw.hengshuiyuan;
        else if (Audio_sight.equals("邯郸园"))
            AudioSightID = R.raw.handanyuan;
        else if (Audio_sight.equals("水景文化园"))
            AudioSightID = R.raw.shuijingwenhuayuan;
        else if (Audio_sight.equals("儿童园"))
            AudioSightID = R.raw.ertongkepuyuan;
        else if (Audio_sight.equals("青龙满族自治县园"))
            AudioSightID = R.raw.qinglong;
        else if (Audio_sight.equals("卢龙县园"))
            AudioSightID = R.raw.lulong;
        else if (Audio_sight.equals("昌黎县园"))
            AudioSightID = R.raw.changli;
        else if (Audio_sight.equals("经济技术开发区园"))
            AudioSightID = R.raw.jingjijishukaifaqu;
        else if (Audio_sight.equals("北戴河新区"))
            AudioSightID = R.raw.beidaihexinqu;
        else if (Audio_sight.equals("抚宁区园"))
            AudioSightID = R.raw.funingxianyuan;
        else if (Audio_sight.equals("海港区园"))
            AudioSightID = R.raw.haigang;
        else if (Audio_sight.equals("秦皇岛展区"))
            AudioSightID = R.raw.qinhuangdaozhuzhanyuan;
        else if (Audio_sight.equals("北戴河区园"))

            AudioSightID = R.raw.beidaihe;
        else if (Audio_sight.equals("山海关区园"))
            AudioSightID = R.raw.shanhaiguan;
        else if (Audio_sight.equals("唐山园"))
            AudioSightID = R.raw.tangshanyuan;
        else if (Audio_sight.equals("张家口园"))
            AudioSightID = R.raw.zhangjiakouyuan;
        else if (Audio_sight.equals("承德园"))
            AudioSightID = R.raw.chengdezhanyuan;
        else if (Audio_sight.equals("东南亚展园"))
            AudioSightID = R.raw.dongnanyazhanyuan;
        else if (Audio_sight.equals("雄安印象展园"))
            AudioSightID = R.raw.xionganyinxiang;
        else if (Audio_sight.equals("绿色馆"))
            AudioSightID = R.raw.luseguan;
        // The else-if chain lets at most one branch assign. Each area name appears once, so
        // reordering the tests does not change the result; it only changes how many comparisons
        // run before a hit. The last entry, 绿色馆, is reached only after every earlier test has
        // failed.
        return AudioSightID;
    }

    //植物
    public static int AudioPlantChoose(String Audio_plant) {
        // Unlike the area lookup, the default here is a playable clip, the same one mapped by "臭椿"
        // and "no1". An unknown plant name therefore still plays audio, and the caller cannot tell
        // a miss from a request for that tree. To detect unknown names, the default would have to
        // differ from every branch value.
        int AudioPlantID = R.raw.zwkp_chouchun;
        // "简介" selects a general introduction clip rather than a plant entry; its resource lacks
        // the zwkp_ prefix that every plant clip here carries. As in the area lookup, matching is
        // exact and whitespace-sensitive, and a null argument throws NullPointerException. Some
        // ids can be reached by more than one key: "no1" and "臭椿" share one branch. Related names
        // such as 红栌 and 黄栌, or 五角枫 and 三角枫, are distinct keys with distinct clips, so near
        // spellings are not merged.
        if (Audio_plant.equals("简介"))
            AudioPlantID = R.raw.jianjie;
        else if (Audio_plant.equals("华山松"))
            AudioPlantID = R.raw.zwkp_huashansong;
        else if (Audio_plant.equals("白皮松"))
            AudioPlantID = R.raw.zwkp_baipisong;
        else if (Audio_plant.equals("油松"))
            AudioPlantID = R.raw.zwkp_yousong;
        else if (Audio_plant.equals("龙柏"))
            AudioPlantID = R.raw.zwkp_longbo;
        else if (Audio_plant.equals("云杉"))
            AudioPlantID = R.raw.zwkp_yunshan;
        else if (Audio_plant.equals("雪松"))
            AudioPlantID = R.raw.zwkp_xuesong;
        else if (Audio_plant.equals("日本五针松"))
            AudioPlantID = R.raw.zwkp_ribenwuzhensong;
        else if (Audio_plant.equals("金丝垂柳"))
            AudioPlantID = R.raw.zwkp_jinsichuiliu;
        else if (Audio_plant.equals("金叶槐"))
            AudioPlantID = R.raw.zwkp_jinyehuai;
        else if (Audio_plant.equals("国槐"))
            AudioPlantID = R.raw.zwkp_guohuai;
        else if (Audio_plant.equals("金叶复叶槭"))
            AudioPlantID = R.raw.zwkp_jinyefuyeqi;
        else if (Audio_plant.equals("北京栾"))
            AudioPlantID = R.raw.zwkp_beijingluan;
        else if (Audio_plant.equals("馒头柳"))
            AudioPlantID = R.raw.zwkp_mantouliu;
        else if (Audio_plant.equals("枫杨"))
            AudioPlantID = R.raw.zwkp_fengyang;
        else if (Audio_plant.equals("旱柳"))
            AudioPlantID = R.raw.zwkp_hanliu;
        else if (Audio_plant.equals("杜仲"))
            AudioPlantID = R.raw.zwkp_duzhong;
        else if (Audio_plant.equals("梓树"))
            AudioPlantID = R.raw.zwkp_zishu;
        else if (Audio_plant.equals("北美海棠"))
            AudioPlantID = R.raw.zwkp_beimeihaitang;
        else if (Audio_plant.equals("彩叶豆梨"))
            AudioPlantID = R.raw.zwkp_caiyedouli;
        else if (Audio_plant.equals("no1") || Audio_plant.equals("臭椿"))
            AudioPlantID = R.raw.zwkp_chouchun;
        else if (Audio_plant.equals("垂柳"))
            AudioPlantID = R.raw.zwkp_chuiliu;
        else if (Audio_plant.equals("垂丝海棠"))
            AudioPlantID = R.raw.zwkp_chuisihaitang;
        else if (Audio_plant.equals("杜梨"))
            AudioPlantID = R.raw.zwkp_duli;
        else if (Audio_plant.equals("河南桧"))
            AudioPlantID = R.raw.zwkp_henangui;
        else if (Audio_plant.equals("红栌"))
            AudioPlantID = R.raw.zwkp_honglu;
        else if (Audio_plant.equals("金枝国槐"))
            AudioPlantID = R.raw.zwkp_jinzhiguohuai;
        else if (Audio_plant.equals("美国红枫"))
            AudioPlantID = R.raw.zwkp_meiguohongfeng;
        else if (Audio_plant.equals("美人梅"))
            AudioPlantID = R.raw.zwkp_meirenmei;
        else if (Audio_plant.equals("密枝红叶李"))
            AudioPlantID = R.raw.zwkp_mizhihongyeli;
        else if (Audio_plant.equals("千头椿"))
            AudioPlantID = R.raw.zwkp_qiantouchun;
        else if (Audio_plant.equals("山桃"))
            AudioPlantID = R.raw.zwkp_shantao;
        else if (Audio_plant.equals("蜀桧"))
            AudioPlantID = R.raw.zwkp_shugui;
        else if (Audio_plant.equals("五角枫"))
            AudioPlantID = R.raw.zwkp_wujiaofeng1;
        else if (Audio_plant.equals("梧桐"))
            AudioPlantID = R.raw.zwkp_wutong;
        else if (Audio_plant.equals("西府海棠"))
            AudioPlantID = R.raw.zwkp_xifuhaitang;
        else if (Audio_plant.equals("银杏"))
            AudioPlantID = R.raw.zwkp_yinxing;
        else if (Audio_plant.equals("银中杨"))
            AudioPlantID = R.raw.zwkp_yinzhongyang;
        else if (Audio_plant.equals(""))
            AudioPlantID = R.raw.zwkp_yuanbaofeng;
        else if (Audio_plant.equals("珍珠梅"))
            AudioPlantID = R.raw.zwkp_zhenzhumei;
        else if (Audio_plant.equals("紫叶矮樱"))
            AudioPlantID = R.raw.zwkp_ziyeaiying;
        else if (Audio_plant.equals("紫叶李"))
            AudioPlantID = R.raw.zwkp_ziyeli;
        else if (Audio_plant.equals("木槿"))
            AudioPlantID = R.raw.zwkp_mujin;
        else if (Audio_plant.equals("金银木"))
            AudioPlantID = R.raw.zwkp_jinyinmu;
        else if (Audio_plant.equals("连翘"))
            AudioPlantID = R.raw.zwkp_lianqiao;
        else if (Audio_plant.equals("红瑞木"))
            AudioPlantID = R.raw.zwkp_hongruimu;
        else if (Audio_plant.equals("平枝栒子"))
            AudioPlantID = R.raw.zwkp_pingzhixunzi;
        else if (Audio_plant.equals("沙地柏"))
            AudioPlantID = R.raw.zwkp_shadibai;
        else if (Audio_plant.equals("大花水桠木"))
            AudioPlantID = R.raw.zwkp_dahuashuiyamu;
        else if (Audio_plant.equals("大花溲疏"))
            AudioPlantID = R.raw.zwkp_dahuasoushu;
        else if (Audio_plant.equals("小花溲疏"))
            AudioPlantID = R.raw.zwkp_xiaohuasoushu;
        else if (Audio_plant.equals("太平花"))
            AudioPlantID = R.raw.zwkp_taipinghua;
        else if (Audio_plant.equals("小叶黄杨球"))
            AudioPlantID = R.raw.zwkp_xiaoyehuangyangqiu;
        else if (Audio_plant.equals("白丁香"))
            AudioPlantID = R.raw.zwkp_baidingxiang;
        else if (Audio_plant.equals("迎春花"))
            AudioPlantID = R.raw.zwkp_yingchunhua;
        else if (Audio_plant.equals("紫丁香"))
            AudioPlantID = R.raw.zwkp_zidingxiang;
        else if (Audio_plant.equals("棣棠"))
            AudioPlantID = R.raw.zwkp_litang;
        else if (Audio_plant.equals("黄刺玫"))
            AudioPlantID = R.raw.zwkp_huangcimei;
        else if (Audio_plant.equals("金焰绣线菊"))
            AudioPlantID = R.raw.zwkp_jinyanxiuxianju;
        else if (Audio_plant.equals("丰花月季"))
            AudioPlantID = R.raw.zwkp_fenghuayueji;
        else if (Audio_plant.equals("红王子锦带"))
            AudioPlantID = R.raw.zwkp_hongwangzijindai;
        else if (Audio_plant.equals("天目琼花"))
            AudioPlantID = R.raw.zwkp_tianmuqionghua;
        else if (Audio_plant.equals("大花萱草"))
            AudioPlantID = R.raw.zwkp_dahuaxuancao;
        else if (Audio_plant.equals("金娃娃萱草"))
            AudioPlantID = R.raw.zwkp_jinwawaxuancao;
        else if (Audio_plant.equals("荷兰菊"))
            AudioPlantID = R.raw.zwkp_helanju;
        else if (Audio_plant.equals("黑心菊"))
            AudioPlantID = R.raw.zwkp_heixinju;
        else if (Audio_plant.equals("玉簪"))
            AudioPlantID = R.raw.zwkp_yuzan;
        else if (Audio_plant.equals("金鸡菊"))
            AudioPlantID = R.raw.zwkp_jinjiju;
        else if (Audio_plant.equals("大花金鸡菊"))
            AudioPlantID = R.raw.zwkp_dahuajinjiju;
        else if (Audio_plant.equals("松果菊"))
            AudioPlantID = R.raw.zwkp_songguoju;
        else if (Audio_plant.equals("崂峪苔草"))
            AudioPlantID = R.raw.zwkp_laogutaicao;
        else if (Audio_plant.equals("蛇莓"))
            AudioPlantID = R.raw.zwkp_shemei;
        else if (Audio_plant.equals("野牛草"))
            AudioPlantID = R.raw.zwkp_yeniucao;
        else if (Audio_plant.equals("大油芒"))
            AudioPlantID = R.raw.zwkp_dayoumang;
        else if (Audio_plant.equals("狼尾草"))
            AudioPlantID = R.raw.zwkp_langweicao;
        else if (Audio_plant.equals("马蔺"))
            AudioPlantID = R.raw.zwkp_malin;
        else if (Audio_plant.equals("拂子茅"))
            AudioPlantID = R.raw.zwkp_fuzimao;
        else if (Audio_plant.equals("大滨菊"))
            AudioPlantID = R.raw.zwkp_dabinju;
        else if (Audio_plant.equals("二月兰"))
            AudioPlantID = R.raw.zwkp_eryuelan;
        else if (Audio_plant.equals("丹麦草"))
            AudioPlantID = R.raw.zwkp_danmaicao;
        else if (Audio_plant.equals("三七"))
            AudioPlantID = R.raw.zwkp_sanqi;
        else if (Audio_plant.equals("黄栌"))
            AudioPlantID = R.raw.zwkp_huanglu;
        else if (Audio_plant.equals("桑树"))
            AudioPlantID = R.raw.zwkp_sangshu;
        else if (Audio_plant.equals("白玉兰"))
            AudioPlantID = R.raw.zwkp_baiyulan;
        else if (Audio_plant.equals("中华太阳李"))
            AudioPlantID = R.raw.zwkp_zhonghuataiyangli;
        else if (Audio_plant.equals("三角枫"))
            AudioPlantID = R.raw.zwkp_sanjiaofeng;
        else if (Audio_plant.equals("白蜡"))
            AudioPlantID = R.raw.zwkp_baila;
        else if (Audio_plant.equals("楸树"))
            AudioPlantID = R.raw.zwkp_qiushu;
        else if (Audio_plant.equals("山楂"))
            AudioPlantID = R.raw.zwkp_shanzha;
        else if (Audio_plant.equals("丝棉木"))
            AudioPlantID = R.raw.zwkp_simianmu;
        else if (Audio_plant.equals("元宝枫"))
            AudioPlantID = R.raw.zwkp_yuanbaofeng;
        else if (Audio_plant.equals("紫玉兰"))
            AudioPlantID = R.raw.zwkp_ziyulan;
        // The chain stops at the first match, so a key listed twice would only ever reach its
        // earlier branch. Before adding a plant, search the chain for the name, because a later
        // duplicate would be silently ignored. Every path assigns an R.raw constant, so the result
        // is never 0, and callers must not use a 0 check here as they would for the area lookup.
        return AudioPlantID;
    }
}
