/*
 * Holds the names of request parameters, mapping each readable constant to the key text placed in
 * a request. Some constants share one key text and are aliases. Because a map holds one entry per
 * key, putting two aliases into one parameter map keeps only the last value put. Most keys are
 * lowercase, while the interaction and audit group starts each key with a capital letter, and keys
 * match only as exact text.
 */
package com.solsavan.healthbutler_hnsgat.constant;

/**
 * Api key constant
 */
public class ParameterKeyConstant {
    /**
     * FTITLE and FCONTENT are different keys from TITLE and CONTENT, so the prefixed and plain
     * forms never collide.
     */
    public static final String TITLE = "title";
    public static final String MODULE = "module";
    public static final String ACTION = "action";
    public static final String METHOD = "method";
    public static final String ID = "id";
    public static final String AUTHTOKEN = "authtoken";
    public static final String FCID = "fcid";
    public static final String FTITLE = "ftitle";
    public static final String FCONTENT = "fcontent";
    public static final String FID = "fid";

    /**
     * TAB_CODE_ID and CID both hold cid, so they name the same parameter.
     */
    public static final String MARK = "mark";
    public static final String PICTURE = "pictrue";
    public static final String SYMPTOM_ID = "fbh";
    public static final String TAB_CODE_ID = "cid";
    public static final String CID = "cid";
    public static final String EMAIL = "email";
    public static final String OLDPWD = "oldpwd";
    public static final String NEWPWD = "newpwd";
    public static final String VERSION = "version";
    public static final String CITYNAME = "cityname";
    public static final String PROBLEM = "problem";
    public static final String ACTIVITYID = "activityid";
    public static final String STATUS = "status";
    public static final String CURPAGE = "curpage";
    public static final String PAGE_COUNT = "pagecount";
    public static final String PAGE_MAX = "pagemax";
    public static final String CONTENT = "content";
    public static final String DATA = "data";
    public static final String ANNOUNCETYPE = "announcetype";
    public static final String ANNOUNCEMENTID = "announcementid";

    //亲人信息
    public static final String FROM = "from";
    /**
     * ABASE has the same text as ParameterValueConstant.ABASE, so the same word can appear as a
     * key here and as a value there.
     */
    public static final String FTYPE = "ftype";
    public static final String FRIENDLYLINK = "friendlylink";
    public static final String ABASE = "abase";
    /**
     * QRCode就诊需要
     */
    public static final String HID = "hid";
    /**
     * DESK sends the short key ks, which differs from its constant name, so code must use the
     * constant rather than the name.
     */
    public static final String SID = "sid";
    public static final String HNAME = "hname";
    public static final String DESK = "ks";
    /**
     * Most f-prefixed keys are distinct from their plain forms, for example FDATE versus DATE and
     * FTYPE versus TYPE, so a request may carry both.
     */
    public static final String FVERSION = "fversion";
    public static final String PLATENUM = "platenum";
    public static final String FIMGURL = "fimgurl";
    public static final String FQUESTIONNAMEID = "fquestionnameid";
    public static final String FPERSONID = "fpersonid";
    public static final String FVALUE = "fvalue";
    public static final String FDATE = "fdate";
    public static final String FENDTIME = "fendtime";
    public static final String FVALUETYPE = "fvaluetype";
    public static final String FJD = "fjd";
    public static final String FWD = "fwd";
    public static final String RANDOW = "randow";
    public static final String FCODE = "fcode";
    public static final String FTIME = "ftime";
    public static final String FPARENTID = "fparentid";
    public static final String FTID = "ftid";
    public static final String FDID = "fdid";
    public static final String FACTIVITYID = "factivityid";
    public static final String FREPEATTYPE = "frepeattype";
    public static final String GROUPID = "groupid";
    public static final String FNUM = "fnum";
    public static final String FKEY = "fkey";
    public static final String FPID = "fpid";
    public static final String FLAG = "flag";
    public static final String PRICE = "price";
    public static final String NAME = "name";
    public static final String QUESTIONNAMEID = "questionnameid";
    public static final String FMSG = "fmsg";
    /**
     * OFID and NFID are separate keys and can be sent together in one request.
     */
    public static final String OFID = "ofid";
    public static final String NFID = "nfid";
    public static final String SEX = "sex";
    public static final String AGE = "age";
    public static final String VISIT = "visit";
    public static final String TYPE = "type";
    public static final String DATE = "date";
    public static final String IDS = "ids";
    public static final String PID = "pid";
    public static final String CODE = "code";
    public static final String INTERID = "interid";
    public static final String OPRTYPE = "oprtype";
    public static final String PHONEMODEL = "phonemodel";

    public static final String IDCARD = "idcard";
    public static final String PHONE = "phone";
    public static final String PHONE2 = "phone2";
    public static final String POSTID = "postid";
    /**
     * REPORT_ID sends bgid, a text that differs from its constant name.
     */
    public static final String REPORT_ID = "bgid";
    public static final String RETURN_DATA = "returndata";
    public static final String COUNT = "count";
    public static final String TESTDATE = "testdate";
    /**
     * CONSULTATION_ID uses fid, the same text as FID. CIRCLE_ID uses bandid, the same as BANDID
     * below. Each pair names one parameter.
     */
    public static final String CONSULTATION_ID = "fid";
    public static final String CIRCLE_ID = "bandid";
    public static final String TEAM_ID = "exid";

    public static final String NUMS = "nums";
    public static final String BANDID = "bandid";
    /**
     * CIRLCE_BBS_ID matches POSTID, and REVERT_REVERT_ID matches REPLYID. Each alias pair gives
     * one parameter.
     */
    public static final String CIRLCE_BBS_ID = "postid";
    public static final String REVERT_REVERT_ID = "replyid";
    public static final String REPLYID = "replyid";
    /**
     * PAGESIZE is a separate key from PAGE_COUNT and PAGE_MAX above, so all three can be sent in
     * one request.
     */
    public static final String PAGESIZE = "pagesize";

    /**
     * 互动及审核接口参数
     */
    public static final String NODEID = "NodeId";
    /**
     * These keys begin with a capital letter and are sent in that exact case. STATE here is a
     * different key from STATUS above.
     */
    public static final String USERNAME = "UserName";
    public static final String QUERYTYPE = "QueryType";
    public static final String KEYWORDS = "Keywords";
    public static final String PAGENO = "PageNo";
    public static final String ROWCOUNT = "RowCount";
    public static final String STATE = "State";
    public static final String CREATEUSERID = "CreateUserId";
    public static final String AUDITSTATE = "AuditState";
    public static final String AUDITMEMO = "AuditMemo";
    public static final String AUDITUSERID = "AuditUserId";
    public static final String FLOWNAME = "FlowName";
    public static final String DEPARTMENTID = "DepartmentId";
    public static final String KEYVALUE = "KeyValue";
    public static final String COMPANYID = "CompanyId";
    public static final String DRIVENAME = "DriveName";

}
