/*
 * Gathers string keys, numeric status codes, page sizes and a map colour as compile-time
 * constants, plus one mutable static list of Baidu cloud POI results. Most string values are
 * lowercase forms of their constant names, but the two can differ, so only the value matters to
 * code that uses them. The int codes sit in separate numeric bands so a handler can tell them
 * apart by value alone. The POI list is process-wide state: whatever setResult stores is what
 * every later getResult call sees until it is replaced.
 */
package cn.com.solvitro.tools;

import com.baidu.mapapi.cloud.CloudPoiInfo;

import java.util.List;

/**
 * ConstantS
 * 
 * <p>
 * 常量
 * 
 */
public final class Constants {
	/**
	 * Only the string value matters at runtime, so two constants with equal values would address
	 * the same entry wherever they are used as keys.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String REALNAME = "realname";
	public static final String THEM_NUMBER = "them_number";
	public static final String THEM = "them";
	public static final String ADDRESS = "address";
	public static final String AUTOLOGIN = "autologin";
	public static final String RECORDPWD = "recordpwd";
	public static final String MSGID = "msgid";
	public static final String ISNEWVERSION = "isnewversion";
	public static final String WORKDATE = "workdate";
	public static final String ISPIC = "ispic";
	public static final String UPDATE_NEWVERSION = "update_newversion";
	public static final String HOTLINE = "hotline";
	public static final String MSGPUBLISH = "msgpublish";
	public static final String CALLTEL = "calltel";
	public static final String WORKDATE_CHECK = "workdate_check";
	public static final String THEM_STYLE = "them_style";
	public static final String THEM_STYLE_CHANGE = "them_style_change";
	public static final String WORKDATE_TODAY = "workdate_today";
	public static final String ISloadVERSION = "isloadversion";
	public static final String CONSULT_UPDATE_TIME = "consult_update_time";
	public static final String NEWS_UPDATE_TIME = "news_update_time";
	public static final String POLICYLAWS_UPDATE_TIME = "policylaws_update_time";
	public static final String EARLYWARNING_UPDATE_TIME = "earlywarning_update_time";
	public static final String UPDATE_VERSION = "update_version";
	/**
	 * Unlike its neighbours this value is upper case, and string comparison is case-sensitive, so
	 * it does not match "closereason".
	 */
	public static final String CLOSEREASON = "CLOSEREASON";
	
	/**
	 * Static and not final, so it is one list shared by the whole process and is null until
	 * setResult stores one; the reference is kept as given, so later changes to the caller's list
	 * show through here.
	 */
	public static List<CloudPoiInfo> result;

	public static final String UPDATE_MARK = "update_mark";
	public static final String LOGIN_USER_INFO = "login_user_info";
	/**
	 * Three separate page sizes (7, 10 and 20), so one list's size can change without touching the
	 * others.
	 */
	public static final int PAGE_COUNT=7;
	public static final int PAGE_COUNT_CONSULT=10;
	public static final int PAGE_COUNT_INTEGRAL=20;
	/**
	 * Packed as an Android ARGB int, whose high byte 0x7d is the alpha, so the colour is drawn
	 * partly transparent.
	 */
	public static final int BDMap_circle_Color=0x7dff2400;


	/**主页和个人菜单的序号和排序*/
	public static final String MAIN_MENU_NUMBER = "main_menu_number";
	/**主页和个人菜单单否被显示*/
	public static final String MAIN_MENU_IS_SHOW = "main_menu_is_show";
	/**是否被排序**/
	public static final String MAIN_MENU_ISSORT ="main_menu_issort";

	/**走访日历编辑是否是当前用户value为true编辑false不可编辑**/
	public static final String MRYT_NOW_USER_IS_ANSOWER = "mryt_now_user_is_answer";
	/**热点汇聚地图是否显示key*/
	public static final String HOT_POINI_IS_SHOW = "hot_point_is_show";

	/**
	 * Two distinct codes, 1 and 2, let an option be told apart by a plain int comparison.
	 */
	public static final int DAYTOPIC_OPTION_TYPE_TXT =1;
	public static final int DAYTOPIC_OPTION_TYPE_IMG =2;

	//更新
	public static final String UPDATE_STATE = "update_state";
	/**
	 * The update results use the 2001/2002 band, apart from 1001 and the 101xx load codes, so one
	 * handler can receive both kinds without a clash.
	 */
	public static final int UPDATE_STATE_SUCCESS = 2001;
	public static final int UPDATE_STATE_ERROR = 2002;

	//请求状态
	public static final String LOAD_STATE = "load_state";
	//成功
	public static final int LOAD_STATE_SUCCESS = 1001;
	//成功加载默认内容
	public static final int LOAD_STATE_LOAD_DEFAULT_OK = 10100;
	//最新状态下拉刷新
	public static final int LOAD_STATE_UPDATE_OK = 10101;
	//成功加载下来列表
	public static final int LOAD_STATE_LOAD_MORE_OK = 10102;
	//连接服务器失败
	public static final int LOAD_STATE_ERROR = 10103;
	//加载默认内容
	public static final int LOAD_TYPE_LOAD_DEFAULT = 10104;
	//下拉刷新
	public static final int LOAD_TYPE_UPDATE = 10105;
	//加载更多列表
	public static final int LOAD_TYPE_LOAD_MORE = 10106;
	//没有更多内容了
	public static final int LOAD_STATE_NO_MORE = 10107;
	
	//多媒体版本检查
	/**没有版本信息**/
	public static final int LOAD_STATE_MEDIA_NO = 10110;
	/**版本信息下载出错**/
	public static final int LOAD_STATE_MEDIA_ERROR = 10111;
	/**版本信息需要更新**/
	public static final int LOAD_STATE_MEDIA_SUCCESS = 10112;
	
	//获取到版本信息-多媒体有版本信息
	public static final int LOAD_STATE_VERSION_SUCCESS = 10115;
	/**图片更新成功**/
	public static final int LOAD_STATE_IMAGE_SUCCESS = 10116;
	/**图片更新出错**/
	public static final int LOAD_STATE_IMAGE_ERROR = 10117;
	/**本地多媒体出错，未选择最新版本**/
	public static final int LOAD_STATE_IMAGE_SD_ERROR = 10118;
	/**部分数据获取成功**/
	public static final int LOAD_STATE_SOME_DATA = 10119;
	/**部分数据没有获取到**/
	public static final int LOAD_STATE_SOME_NO_DATA = 10120;
	/**数据获取部分出错**/
	public static final int LOAD_STATE_SOME_DATA_ERROR = 10121;
	/**部分图片更新出错**/
	public static final int LOAD_STATE_SOME_IMAGE_ERROR = 10122;
	/**部分图片更新成功**/
	public static final int LOAD_STATE_SOME_IMAGE_SUCCESS = 10123;
	/**结果图片更新成功**/
	public static final int LOAD_STATE_RESULT_IMAGE_SUCCESS = 10124;

	/**
	 * Returns the shared list as stored, which is null before any setResult call.
	 */
	public static List<CloudPoiInfo> getResult() {
		return result;
	}
	/**
	 * Replaces the shared reference; passing null clears it for every later getResult caller.
	 */
	public static void setResult(List<CloudPoiInfo> result) {
		Constants.result = result;
	}
}
