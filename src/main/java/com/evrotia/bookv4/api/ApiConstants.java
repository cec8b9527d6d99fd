/*
 * Holds the request parameter names, the salt suffix used when hashing a device pass, and the
 * endpoint paths and full URLs the reader client calls. ApiRequest reads the parameter keys and
 * saltSuffix to build the shared request map. The path constants name server actions either as
 * Controller/action segments or as index.php queries with m and a parameters. Every member is
 * public static and not final, so any code can reassign a value and every later reader sees the
 * change.
 */
package com.evrotia.bookv4.api;

public class ApiConstants {

	// 共用参数key
	public static String ggidKey = "ggid";
	/**
	 * midKey, pidKey, imeiKey, mVerKey, sVerKey, passKey, versionNameKey and versionCodeKey are
	 * the map keys ApiRequest uses for the shared device and version fields, so renaming a value
	 * renames that field in every map its builders return.
	 */
	public static String midKey = "mid";
	public static String pidKey = "pid";
	public static String imeiKey = "imei";
	public static String mVerKey = "m_ver";
	public static String sVerKey = "s_ver";
	public static String bookIdKey = "bookid";
	public static String menuIdKey = "menuid";
	public static String maxMenuIdKey = "maxmenuid";
	public static String passKey = "pass";
	/**
	 * Appended last to mid, pid, imei and m_ver before ApiRequest hashes the joined text into the
	 * pass value, so changing it changes every pass the client computes.
	 */
	public static String saltSuffix = "YOUR_PASS_SALT";// 后缀
	public static String versionNameKey = "versionname"; 
	public static String versionCodeKey = "versioncode";
	public static String pnKey = "pn";
	public static String psKey = "ps";
	/**
	 * Unlike the neighbouring ...Key fields, which hold parameter names, this one holds a value
	 * that its own comment calls a signing key.
	 */
	public static String signKey = "YOUR_SIGN_KEY";// 签名key
	public static String lidKey = "lid";
	public static String attributionKey = "attribution";

	/**
	 * Absolute URLs (this one, alipayReqUrl and apkDomainListUrl) carry their own scheme and host,
	 * whereas the path constants are relative and have none.
	 */
	public static String apkInfoBaseUrl = "http://www.reader-api.example/apkinfo/";
	public static String menuListPath = "MenuInf/newMenuList"; // 获取目录列表
	public static String contentPath = "inf/GetContent.ashx"; // 获取内容
	public static String searchPath = "inf/search.ashx"; // 搜索
	/**
	 * Starts with a slash and fixes ps=8 in the query, while hadPathRelative has neither, so the
	 * two are not interchangeable when joined to a base.
	 */
	public static String hadPath = "/book_interface/index.php?m=Hand&a=getHad&ps=8"; // 首页全部数据
	public static String updateVersionPath ="inf/UpdateVersion.ashx"; // 更新版本接口
	
	public static String hadPathRelative = "book_interface/index.php?m=Hand&a=getHad"; // 首页全部数据
	/**
	 * Paths in index.php?m=...&a=... form already contain a '?', so any further parameters must be
	 * joined with '&' rather than '?'.
	 */
	public static String syncCollectPath = "index.php?m=BookCollect&a=syncCollect"; // 同步收藏接口
	public static String collectListPath = "index.php?m=BookCollect&a=getCollectList"; // 获取收藏列表接口
	public static String rewardPath = "inf/Reward.ashx"; // 执行打赏
	/**
	 * Ends with '?', so the caller appends the query string directly after it.
	 */
	public static String alipayReqUrl = "http://www.reader-api.example/apkinfo/PayNew/alipayReq?"; // 支付宝支付接口
	public static String loginPath = "UserInf/login"; // 登录接口
	
	public static String loginNewPath = "UserInf/loginNew"; // 登录接口
	public static String qqLoginPath = "UserInf/qqlogin"; // qq登录接口
	public static String registerPath = "UserInf/register"; // 注册接口
	public static String registerNewPath = "UserInf/registerNew"; // 注册接口
	public static String userInfoPath = "UserInf/getUserInfo"; // 获取用户信息
	public static String userOrderMoneyPath = "VipInf/userOrderMoney";
	public static String userOrderListPath = "VipInf/userOrderList"; // 订单列表
	public static String myRechargeSumPath = "UserInf/myRechargeSum"; // 充值金额
	public static String myRechargePath = "UserInf/myRecharge"; // 充值提交
	public static String userDollListPath = "ActivityInf/userDollList"; // 豆类型
	public static String buyDollPath = "ActivityInf/buyDoll"; // 购买豆
	public static String monthSignInfoPath = "ActivityInf/monthSignInfo"; // 月签数据
	public static String addSignPath = "ActivityInf/addSign";// 设置签到
	public static String suggestionPath = "UserInf/suggestion"; // 提交意见

	public static String topPictureRecomPath = "BookRecommend/topPictureRecomNew";		//头部图片推荐
	public static String discountRecomPath = "BookRecommend/discountRecomNew3_2";		//折扣区推荐
	public static String boyRecommendPath = "BookRecommend/boyRecommendNew3_2";			//男频推荐
	public static String girlRecommendPath = "BookRecommend/girlRecommendNew3_2";		//女频推荐
	public static String sellRecommendPath = "BookRecommend/sellRecommendNew3_2";		//畅销推荐

	public static String publishBookPath = "BookRecommend/getPublishBook"; 		// 出版书籍
	/**
	 * Holds the same string as rankBookStorePath, so both constants name one server action.
	 */
	public static String bookStorePath = "RankInf/getBookStore"; 		// 今日排行
	public static String adRecomPath = "BookRecommend/adRecom"; 		// 广告推荐接口
	public static String guessYouLikePath = "BookRecommend/guessYouLike"; 		// 猜你喜欢
	public static String bookCollectListPath = "BookCollect/collectList"; 		// 收藏图书
	
	public static String rankBookStorePath = "RankInf/getBookStore"; 			// 图书频道排行榜
	public static String bookDetailPath = "BookInf/bookDetail";					// 图书详情页数据
	public static String rewardInfoPath = "BookInf/getRewardInfoNew";			// 打赏数据
	public static String addCollectPath = "BookCollect/addCollect";				// 添加收藏
	public static String cancelCollectPath = "BookCollect/cancelCollect";		// 取消收藏
	public static String bookFansListPath = "BookFans/BookFansList";			// 粉丝榜
	public static String downRecomPath = "BookRecommend/downRecommend";			// 下载推荐
	public static String aboutDetailBytidPath = "About/detailBytid";			// 资讯详情
	public static String pushActPath = "ActivityInf/getPushAct3_2";				// 活动列表
	public static String receivePushActPath = "ActivityInf/receivePushAct";		// 领取活动礼包
	/**
	 * This path, orderPayPath and bookStyleIndexPath end in '?' and expect the query text to be
	 * appended directly after it.
	 */
	public static String orderNewPath = "BookOrder/orderNew?";					// 订单
	public static String orderNewByDownPath = "BookOrder/orderNewByDown";		// 下载订单
	public static String orderPayPath = "BookOrder/orderpay?";
	/**
	 * The ids 696 and 686 are fixed in these query strings, so each constant always requests the
	 * same single detail record.
	 */
	public static String aboutDetail696Path = "index.php?m=About&a=detail&id=696";
	public static String aboutDetail686Path = "index.php?m=About&a=detail&id=686";
	/**
	 * This is the only path ending in a parameter name with an empty value, so the ggid value must
	 * be concatenated immediately after it.
	 */
	public static String payIndexPath = "index.php?m=PayNew&a=index&ggid="; 						// 支付页
	public static String menuContentByDownPath = "MenuInf/menuContentByDown"; 						// 下载章节
	
	public static String apkDomainListUrl = "http://portal.reader-domains.example/xuan/index.php?m=ApkDomain&a=getList";
	
	public static String bookStyleIndexPath = "BookStype/indexNew?"; // 书类首页
	public static String noInterfaceMessage1 = "未有接口";
	public static String noInterfaceMessage2 = "未有接口";
	public static String bookStyleListPath = "BookStype/BookStyleList"; // 书类列表
	public static String qifuPath = "PayNew/qifu";
	public static String qifuReqPath = "PayNew/qifuReq";
	public static String payOrderStatusPath = "PayNew/order_status";
	public static String bookHistorySetPath = "BookInf/BookHistorySet"; // 图书入库接口

	public static String relatedBookPath = "RankInf/getRelatedBook";				// 相关图书接口
	public static String qqLoginWebPath = "UserInf/qqloginWeb"; 					// h5端qq登录
	public static String sinaWeiboLoginWebPath = "UserInf/sinaWeiboLoginWeb"; 		// h5端微博登录
	public static String collectList32Path = "BookCollect/collectList3_2"; 		// 收藏图书
	public static String userOrderBookPath = "VipInf/getUserOrderBook"; 		// 获取已订阅图书
	public static String bookInfoMorePath = "BookInf/getBookInfoMore"; 		// 更多图书信息
	public static String userReadPath = "UserInf/getUserRead"; 		// 获取已读图书
	public static String imgSizeWifiPath = "BookInf/ImgSizeWifi"; 		// 图片尺寸与网络
	public static String guessYouLikeNewPath = "BookRecommend/guessYouLikeNew"; 		// 猜你喜欢(新接口)
	/**
	 * The ...New and ...3_2 variants are separate server actions from their plainer namesakes,
	 * such as bookStyleListPath, so switching between them changes which endpoint answers.
	 */
	public static String bookStyleListNewPath ="BookStype/BookStyleListNew"; // 书类列表(新接口)
	public static String vipRecommendPath ="VipInf/recommend";
	public static String hotTopicPath = "BookComment/getHotTopic"; // 热门话题
	public static String bookTopicListPath = "BookComment/getBookTopicList"; // 图书话题列表
	public static String topicCommentListPath = "BookComment/getTopicCommentList"; // 话题评论列表
	public static String supportTopicPath = "BookComment/supportTopic"; // 赞同
	public static String addTopicPath = "BookComment/addTopic"; // 添加话题
	public static String addCommentPath = "BookComment/addComment"; // 添加评论
	public static String checkCollectUpdatePath = "BookCollect/checkCollectUpdate"; // 检查收藏更新
	
	public static String payStatusPath = "PayNew/pay_status"; // 支付状态
	public static String searchRecomPath = "BookSearch/searchRecom"; // 搜索页推荐
	public static String searchHotKeyPath = "BookSearch/hotKey"; // 搜索热词
	public static String sendCodeSmsPath = "UserInf/sendCodeSMS";  // 发送短信验证码
	/**
	 * This is the same action as orderPayPath but without the trailing '?', for callers that add
	 * their own separator.
	 */
	public static String orderPayNoQPath = "BookOrder/orderpay";   // 订单支付
	public static String bindScMobilePath = "UserInf/bindSCMobile";   // 绑定手机
	public static String pluginIndexPath = "Plugin/index";  // 插件
	public static String updateNickNamePath = "UserInf/updateNickName"; //  修改昵称
	public static String updateUserImgPath = "UserInf/updateUserImg"; //  修改头像
	public static String bookAudioListPath = "BookAudio/getBookAudioList"; //  获取音频列表
	public static String hotTopicAllPath = "BookComment/getHotTopicAll"; // 全部热门话题
	public static String userTopicListPath = "BookComment/getUserTopicList"; // 我的书评
	public static String userCardPath = "BookAudio/userCard";		 // 用户名片
	public static String addMessagePath = "Message/addMessage";		 // 提交消息
	public static String unReadMsgCountPath ="Message/getUnReadMsgCount";  // 获取未读消息数量
	public static String messageListPath = "Message/getMessageList";		 // 获取消息列表
	public static String delMessagePath = "Message/delMessage";		 // 删除消息
	public static String signNoticePath  = "ActivityInf/signNotice"; // 获取签到提示
	public static String bookselfListPath = "Bookself/getBookselfList"; // 书架列表
	public static String activityListUrlPath = "ActivityInf/getActivityListUrl";  // 获取活动列表地址
	public static String startDisplayPath = "Start/getStartDisplay";  // 启动界面大图接口
	public static String getSidPath = "BookRecommend/getSid"; 		 // 获取sid
	public static String applicationListPath = "Application/getApplicationList"; 		 // 获取应用列表
	public static String downApplicationAddGiftPath = "Application/downApplicationAddGift"; // 下载应用领取礼包
	public static String allTopicAllPath = "BookComment/getALLTopicAll"; // 全部话题
	
	public static String weekTopicPath = "Topic/getWeekTopic"; // 一周话题
	/**
	 * This action has the same name, getHotTopic, as hotTopicPath, but it sits under Topic rather
	 * than BookComment, so the two reach different endpoints.
	 */
	public static String topicHotPath = "Topic/getHotTopic"; // 热门话题
	public static String gessYouLikeTopicPath = "Topic/getGessYouLikeTopic"; // 为您推荐的话题
	public static String joinTopicPath= "Topic/getJoinTopic"; // 参与话题排行
	public static String topicReviewPath= "Topic/getTopicReview"; // 话题留言列表
	public static String saveReviewPath= "Topic/saveReview";  // 提交留言
	
}
