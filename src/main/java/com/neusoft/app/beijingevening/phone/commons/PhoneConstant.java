package com.neusoft.app.beijingevening.phone.commons;

import com.neusoft.bjd.news.common.Constant;

/**
 * 规定Phone中全部常量值
 */
public class PhoneConstant extends Constant {

	/**
	 * 首页URL
	 */
	public static final String REQ_HOME_PAGE = "http://www.paper.example/";

	/**
	 * 栏目列表查询
	 */
	public static final String REQ_CATEGORY_LIST = SERVER_URL
			+ "/APIPhoneColumnList.ashx";

	/**
	 * 栏目下新闻列表查询
	 */
	public static final String REQ_NEWS_LIST = SERVER_URL
			+ "/APIPhoneNewsInformationList.ashx";

	/**
	 * 数字报列表查询
	 */
	public static final String REQ_SHUZIBAO_LIST = SERVER_URL
			+ "/APIOriginalPDFListForPhone.ashx";

	/**
	 * 专题列表查询
	 */
	public static final String REQ_SPECIAL_LIST = SERVER_URL
			+ "/APIPhoneSpecialDetail.ashx";

	/**
	 * 日志上传接口URL
	 */
	public static final String REQ_LOG_UPLOAD = SERVER_URL
			+ "/APIPhoneErrorLog.ashx";

	/**
	 * 查询新闻搜索类别接口URL
	 */
	public static final String REQ_SEARCH_TYPE = SERVER_URL
			+ "/APIPhoneNewsSearchType.ashx";

	/**
	 * 新闻搜索接口URL
	 */
	public static final String REQ_SEARCH_NEWS = SERVER_URL
			+ "/APIPhoneNewsSearch.ashx";

	/**
	 * 版本检验请求URL
	 */
	public static final String REQ_VERSION_URL = SERVER_URL
			+ "/APIAndroidPhoneVersion.ashx";

	/**
	 * 文章转发接口URL
	 */
	public static final String REQ_ARTICLE_POST = SERVER_URL
			+ "/APIPhoneArticlePost.ashx";
	/**
	 * 上传评论接口URL
	 */
	public static final String REQ_UPLOAD_COMMENT = SERVER_URL
			+ "/APIPhoneInsertComment.ashx";
	/**
	 * 评论列表查询接口URL
	 */
	public static final String REQ_COMMENT_LIST = SERVER_URL
			+ "/APIPhoneCommentList.ashx";

	/**
	 * 终端类型
	 */
	public static final String TERMINAL_TYPE = "terminalType=Iphone";

	/**
	 * 关于我们页面
	 */
	public static final String FILE_ABOUT_US = "file:///android_asset/about.html";

	/**
	 * 微博官方网站
	 */
	public static final String REQ_WEIBO = "http://weibo.com/u/1000000000";

	/**
	 * 建议上传接口URL
	 */
	public static final String REQ_COMMIT_HELP = SERVER_URL
			+ "/APIphonefeedbackInsert.ashx";

	/**
	 * 建议列表接口URL
	 */
	public static final String REQ_LIST_HELP = SERVER_URL
			+ "/APIphonefeedbackList.ashx";

}
