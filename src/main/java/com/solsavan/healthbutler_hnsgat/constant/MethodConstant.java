/*
 * Holds the string method names, one constant per remote operation, grouped by feature. Each value
 * is compared as exact, case-sensitive text. That is why mixed-case values such as
 * GetWeekAndWeather or Intermonitorbplist keep their capitals. Some constants share one value and
 * so name the same operation under two names. Changing one of them does not update its alias, so
 * any edit must be made to each alias.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class MethodConstant {
    /**
     * ANDROID has the same text as ParameterValueConstant.ANDROID. The class kept, not the text,
     * decides whether a value is used as a method name or as a parameter value.
     */
    public static final String AUTOLOG = "autolog";
    public static final String ANDROID = "android";
    public static final String READ = "read";
    /**
     * CIRCLE_BBS_HOT and GET_HOT_BBS below share the value bandhotpostlist, so both name one
     * operation. CIRCLE_BBS_NEW uses its own value.
     */
    public static final String GET_CIRCLE_LIST = "bandlist";
    public static final String CIRCLE_BBS_ALL = "bandpostlist";
    public static final String CIRCLE_BBS_HOT = "bandhotpostlist";
    public static final String CIRCLE_BBS_NEW = "latestedpostlist";//最新
    public static final String GET_HOT_BBS = "bandhotpostlist";//热门
    public static final String GET_USER_INFO = "myhomepage";
    public static final String SCAN = "scan";
    public static final String DELPOST = "delpost";
    /**
     * CIRCLE_JOIN and CIRCLE_EXIT form a pair. ActionConstant.CIRLE_JOIN_EXIT_UPDATE is the event
     * text for telling circle lists that either one happened.
     */
    public static final String CIRCLE_JOIN = "joinband";
    public static final String CIRCLE_EXIT = "quitmyband";

    /**
     * CIRLCE_BBS_REVERT_INFO and REPLY_LIST are separate operations. The trailing 2 in
     * POST_REVERT's value is part of the name and must be kept.
     */
    public static final String CIRLCE_BBS_REVERT_INFO = "postreplylist";
    public static final String REPLY_LIST = "replylist";
    public static final String TODAYSTEP = "todaystep";
    public static final String POST_REVERT = "replypost2";
    /**
     * 是否是回复楼主
     */
    public static final String POSTREPLYOTHERLIST = "postreplyotherlist";
    /**
     * 服务端版本更行
     */
    public static final String CHECKVERSION = "checkversion";
    /**
     * 分页器需要
     */
    public static final String PAGE_COUNT = "pagecount";
    /**
     * PAGE_COUNT and PAGE_MAX have the same texts as the fields of the same names in
     * ParameterKeyConstant, so either class gives the same string.
     */
    public static final String PAGE_MAX = "pagemax";
    /**
     * 获取图片地址
     */
    public static final String GETPICTURELIST = "getpicturelist";
    /**
     * 获取个人未读消息数量
     */
    public static final String REDCOUNT = "redcount";
    /**
     * The consultation operations for list, detail and reply each use a separate value, so no two
     * of them share a call.
     */
    public static final String FREE_CONSULTATION = "freeadvice";
    public static final String MY_CONSULTATION_LIST = "myadvice";
    public static final String GETQUESTIONDETAIL = "getquestiondetail";
    public static final String PROBLEM_OR_REVERT = "advicereply";

    /**
     * 智健会首页轮播图
     */
    public static final String GETHOTHELPINFOLIST = "gethothelpinfolist";
    /**
     * 智健会助买爆款
     */
    public static final String GETMALLLIST = "getmalllist";
    /**
     * 智健会 首页轮播图
     */
    public static final String GETADVERTPICLIST = "getadvertpiclist";
    /**
     * 智健会 智理家庭
     */
    public static final String GETFAMILYBYIDCARD = "getfamilybyidcard";
    /**
     * 获取显示周和天气
     */
    public static final String GETWEEKANDWEATHER = "GetWeekAndWeather";
    /**
     * 必输密码邮箱
     */
    public static final String GETUSEREMAIL = "getuseremail";
    /**
     * 保存密码邮箱
     */
    public static final String SAVEPWDEMAIL = "savepwdemail";
    /**
     * 提问点赞数需要，
     */
    public static final String GETUPVOTECOUNT = "getupvotecount";
    /**
     * 健康微语提问数量，需要返回值
     */
    public static final String GETPERSONANSWERCOUNT = "getpersonanswercount";
    /**
     * 保存点赞需要
     */
    public static final String SAVEUPVOTECOUNT = "saveupvotecount";
    /**
     * 保存步数
     */
    public static final String SAVEBITERTANOLERROR = "savebitertanolerror";
    /**
     * 忘记密码修改密码
     */
    public static final String UPDATEMYPWD = "updatemypwd";
    /**
     * 同行信息
     */
    public static final String EVENTAPPQUERY = "eventappquery1";
    /**
     * 同行信息
     */
    public static final String EVENTAPPQUERY2 = "eventappquery2";
    /**
     * 同行积赞
     */
    public static final String EVENTAPPDZ = "eventappdz";
    /**
     * 同行点赞
     */
    public static final String EVENTAPPCZ = "eventappcz";
    /**
     * 我的体检
     */
    public static final String MYPHYSICALTESTDETAIL = "myphysicaltestdetail";
    /**
     * MYPHYSICALFTNESSDETAIL is separate from MYPHYSICALTESTDETAIL above and from
     * MYPHYSICALFTNESSLIST further down. The three values differ by only a few letters.
     */
    public static final String MYPHYSICALFTNESSDETAIL = "myphysicalftnessdetail";
    /**
     * 用药登记表----单位
     */
    public static final String THIRDYPDKLIST = "thirdypbklist";
    /**
     * 体检项目列表
     */
    public static final String THIRDTJXMDETAIL = "thirdtjxmdetail";
    /**
     * 体检项目类别
     */
    public static final String THIRDTJXMBYBH = "thirdtjxmbybh";
    /**
     * 子症百科列表
     */
    public static final String FIRSTZZBKLIST = "firstzzbklist";
    /**
     * The FIRST and SECOND constants come in pairs per topic, and within a pair the values differ
     * only in their leading word. The same holds for the JBBK and TJXM pairs that follow.
     */
    public static final String SECONDZZBKLIST = "secondzzbklist";
    /**
     * 基本百科列表
     */
    public static final String FIRSTJBBKLIST = "firstjbbklist";
    public static final String SECONDJBBKLIST = "secondjbbklist";
    /**
     * 体检项目列表
     */
    public static final String FIRSTTJXMLIST = "firsttjxmlist";
    public static final String SECONDTJXMLIST = "secondtjxmlist";
    /**
     * 我的预防措施
     */
    public static final String MYRISKASSESSMENTLIST = "myriskassessmentlist";
    /**
     * 随访登记表
     */
    public static final String PHYSICALFTNESSDETAILTEMP = "physicalftnessdetailtemp";
    /**
     * 体检管家
     */
    public static final String FIRSTHELPINFOLIST = "firsthelpinfolist";
    /**
     * 体检资讯
     */
    public static final String FIRSTLINKLIST = "firstlinklist";

    /**
     * 健康资讯新加的
     */
    public static final String GEYMYANNOUNCEMENTDETAIL = "geymyannouncementdetail";//公告详情
    public static final String GETMYANNOUNCEMENT = "getmyannouncement";              //我的公告列表

    /**
     * 绑定家庭成员
     */
    public static final String GETRELATIONTYPE = "getrelationtype";               //与家庭成员关系列表
    public static final String SAVEFAMILYRELATION = "savefamilyrelation";           //保存亲人信息
    public static final String GETMYRELATIONLIST = "getmyrelationlist";             //我的亲人信息
    public static final String GETBIRTHDAYREMINDER = "getbirthdayreminder";         //生日提醒接口
    public static final String UPDATEAUDITSTATUS = "updateauditstatus";             //更新绑定审核状态接口
    public static final String GETMYUNAUDITRELATION = "getmyunauditrelation";       //我的未审核亲人信息

    /**
     * 问题反馈
     */
    public static final String SEND_MESSAGE = "sendmes";
    /**
     * 体征信息采集_血压历史数据
     */
    public static final String INTERMONITORBP_LIST = "Intermonitorbplist";
    /**
     * 体征信息采集/
     * 血氧历史数据
     */
    public static final String INTERMONITORBS_LIST = "Intermonitorbslist";
    /**
     * 睡眠质量登记
     */
    public static final String INTERTEAMINTERMEALWEEKLIST = "Interteamintermealweeklist";
    /**
     * 体征信息采集_体温数据采集
     */
    public static final String INTER_MONITORBSOPR = "Intermonitorbsopr";
    /**
     * 体征信息采集_体重历史数据
     */
    public static final String MY_BMI_MAX_LIST = "mybmimaxlist";
    /**
     * 体征信息采集_体重数据
     */
    public static final String INTERMONITOR_WEIGHT_LIST = "Intermonitorweightlist";
    /**
     * 体征信息采集_体重采集
     */
    public static final String INTER_MONITOR_WEIGHT_OPR = "Intermonitorweightopr";
    /**
     * 新增数据
     *
     */
    public static final String INTERSEEDOCTOR_LIST = "Interseedoctorlist";
    /**
     * The Interseedoctor, Intermove and Hospitaldes values start with a capital letter. Matching
     * is case-sensitive, so that capital must stay.
     */
    public static final String INTERSEEDOCTOROPR = "Interseedoctoropr";
    public static final String INTERMOVELIST = "Intermovelist";
    public static final String INTERMOVEOPR = "Intermoveopr";
    public static final String HOSPITALDESDATELIST = "HospitaldesDateList";
    public static final String HOSPITALDESITEMLIST = "HospitaldesItemList";
    /**
     * HospitaldesITItemList and HospitaldesTCItemList differ from HospitaldesItemList only by the
     * two inserted letters. A small slip in the text picks a different list without any error.
     */
    public static final String HOSPITALDESITITEMLIST = "HospitaldesITItemList";
    public static final String HOSPITALDESTCITEMLIST = "HospitaldesTCItemList";

    /**
     * Each value in this Hospitaldes group is distinct, so every constant here names its own
     * operation.
     */
    public static final String HOSPITALDESSETSLIST = "HospitaldesSetsList";
    public static final String HOSPITALDESTOPRELIST = "HospitaldesToPreList";
    public static final String HOSPITALDESTOPREHISTORYLIST = "HospitaldesToPreHistoryList";
    public static final String HOSPITALDESNEXT = "HospitaldesNext";
    public static final String HOSPITALDESITEM = "HospitaldesItem";
    public static final String HOSPITALDESDATENEXT = "HospitaldesDateNext";
    public static final String HOSPITALCHECKED = "HospitalChecked";
    public static final String HOSPITALDESSETSNEXT = "HospitaldesSetsNext";
    public static final String HOSPITALDESORDERINFO = "HospitaldesOrderInfo";

    //以下为电子处方接口
    public static final String INTERUSE_DRUG_LIST = "Interusedruglist";
    public static final String INTERPLANINTER_LIST = "Interplaninterlist";
    public static final String INTERUSE_DRUGOPR = "Interusedrugopr";
    /**
     * INTERTEAMINTERMEAL_WEEK_LIST repeats the value of INTERTEAMINTERMEALWEEKLIST above, so both
     * name one operation.
     */
    public static final String INTERTEAMINTERMEAL_WEEK_LIST="Interteamintermealweeklist";

    /**
     * The underscores in these constant names don't appear in their values, which have no
     * separators. Intermonitorboopr and Intermonitorbpopr are the texts to compare.
     */
    public static final String INTERMONITOR_BOOPR = "Intermonitorboopr";
    public static final String INTERMONITORB_POPR = "Intermonitorbpopr";
    public static final String INTERMONITORBO_LIST = "Intermonitorbolist";
    /**
     * SYSTEMINFO has the same text as ParameterValueConstant.SYSTEMINFO, and POINT has the same
     * text as IntentPutExtraKey.POINT. Each still belongs to its own class's use.
     */
    public static final String INFOMATION = "infomation";
    public static final String MYME_REPORT_LIST = "mymereportlist";
    public static final String MYPHYSICALFTNESSLIST = "myphysicalftnesslist";
    public static final String INTERMONITORBO_INFO = "Intermonitorboinfo";
    public static final String MYBODYPOSTURELIST = "mybodyposturelist";
    public static final String VIDEOLIST = "videolist";
    public static final String POINT = "point";
    public static final String SYSTEMINFO = "systeminfo";
    public static final String INFORMATION_HOME_INFO = "firstinfo";
    public static final String INFORMATION_LIST = "infolist";
    /**
     * TEAM_HOME_INFO and TEAM_INFO share eadvfirstinfo, so both name one operation.
     */
    public static final String TEAM_HOME_INFO = "eadvfirstinfo";
    public static final String TEAM_INFO = "eadvfirstinfo";
    public static final String TEAM_LIST = "expertlist";
    public static final String MY_PHYSICAL_TEST_MAX_LIST = "myphysicaltestlist";
    public static final String BBS_HOT = "hotpostlist";
    public static final String BBS_POST = "postspost";
    /**
     * SETINSERT_PHONE1 maps to setinsertphone with no digit, while SETINSERT_PHONE2 keeps its 2.
     * The two remain distinct operations.
     */
    public static final String SETINSERT_PHONE1 = "setinsertphone";
    public static final String SETINSERT_PHONE2 = "setinsertphone2";
    public static final String UPDATE_MYPLATENUM = "updatemyplatenum";
    /**
     * WEATHER is separate from GETWEEKANDWEATHER, which has its own mixed-case value.
     */
    public static final String LIST = "list";
    public static final String WEATHER = "weather";

}
