/*
 * Builds absolute request URLs for the app's server API by joining a base address with relative
 * endpoint paths. The endpoint paths are held either in public static String fields or as string
 * literals inside getters. Each getter concatenates baseAddr with one path on every call, so
 * changing baseAddr or a non-final path field changes what later calls return. The instance
 * getters are reached through the lazily created shared object from getInstants; the after-sale
 * getters are static and need no instance. Two getters build on
 * BaseComConst.SERVICE_PROTOCAL_DOMAIN instead of baseAddr, and one uses a fixed host.
 */
package com.dorberix.cn.http;

import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.utils.BaseComConst;

/**
 * 接口处理连接类
 */
public class HttpClentLinkNet extends CommonHttpClentLinkNet {
    /**
     * Protected, so only this package and subclasses can construct directly; everyone else is
     * expected to go through getInstants and share one object.
     */
    protected HttpClentLinkNet() {
        super();
    }


    /**
     * Shared instance. volatile guarantees that a thread reading a non-null value here also sees
     * the fully constructed object, which the unsynchronized first check in getInstants relies on;
     * without it a reader could observe a reference to a partly initialised instance.
     */
    private static volatile HttpClentLinkNet instants;

    /**
     * Double-checked locking: the outer null check avoids taking the class lock once the instance
     * exists, and the inner check under the lock stops two threads that both saw null from each
     * creating an object. After the first successful call every caller receives the same instance.
     */
    public static HttpClentLinkNet getInstants() {
        if (instants == null) {
            synchronized (HttpClentLinkNet.class) {
                if (instants == null) {
                    instants = new HttpClentLinkNet();
                }
            }
        }
        return instants;
    }

    /**
     * The relative paths from here down to ADVERT_LOADING have no leading slash, and getters
     * append them to baseAddr with plain concatenation, so any separator must already end
     * baseAddr. Most of these fields are non-final, so reassigning one at runtime changes the URL
     * its getter returns on the next call.
     */
    public static String LOGIN_REQ = "user/login";//登录接口
    /**
     * The three password-recovery paths are read by getCheckNumPath, getCheckCheckNumPath and
     * getModifyPasswordPath; those getters only build strings and enforce no order between the
     * calls.
     */
    public static String FIND_PASSWORD_GET_CHECK_NUM_REQ = "user/verify";//找回密码获取验证码接口
    public static String FIND_PASSWORD_CHECK_CHECK_NUM_REQ = "user/validate-vcode";//找回密码验证验证码接口
    public static String FIND_PASSWORD_MODIFY_PASSWORD_REQ = "user/changepwd";//找回密码修改密码接口

    public static String MAIN_DATA_REQ = "mainpage";//获取首页信息

    /**
     * Read by getMaterialCenterPath, getMaterialCenterPath2 and getMaterialCenterCategoryPath
     * respectively, one getter per path.
     */
    public static String MATERIAL_CENTER_REQ = "goods/checkgoods";//素材中心
    public static String MATERIAL_CENTER_SORT2_REQ = "goods/checkgoods-material";//素材中心
    public static String MATERIAL_CENTER_CATEGORY = "goods/primary-classfiction";//素材中心

    public static String MATERIAL_DETAIL_REQ = "goods/goodmaterial";//素材详情
    public static String MATERIAL_DETAIL_ITEM_MENU_REQ = "goods/upcmaterial";//素材详情项目弹出菜单
    public static String MATERIAL_DELETE_REQ = "goods/delete-material";//删除素材
    /**
     * Name kept as spelled; read only by getMaterialDeleteForeverPath, which is a separate
     * endpoint from MATERIAL_DELETE_REQ used by getMaterialDeleteItemPath.
     */
    public static String DELETE_MAETERIAL_FOREVER = "goods/delete-material-forever";//彻底删除素材

    /**
     * The order paths below each back one getter, from getOrderPath through
     * getOrderModifySavePath, all under the order/ prefix.
     */
    public static String ORDER_REQ = "order/order-list";//订单
    public static String DELETE_ORDER_REQ = "order/del-owner-order";//删除订单
    public static String ORDER_DETAIL_REQ = "order/order-info";//订单详情
    public static String ORDER_DELIVERY_REQ = "order/confirm-ship";//物流信息提交
    public static String ORDER_CANCEL_DELIVERY_REQ = "order/cancel-order";//取消订单
    public static String ORDER_MODIFY_AREA_REQ = "order/change-address";//修改地址
    public static String ORDER_MODIFY_SAVE_REQ = "order/save-address";//保存地址
    public static String MESSAGE_REQ = "";//消息提醒
    public static String MESSAGE_MY_CUSTOMER = "";//我的客户
    public static String MESSAGE_MY_RECENTLY = "";//最近更新
    public static String MESSAGE_MY_ORDERS = "";//我的订单

    /**
     * Read by getNewProductPath, giving baseAddr followed by goods/current-product.
     */
    public static String NEW_PRODUCT_REQ = "goods/current-product";//货号信息

    /**
     * Despite its name this resolves to goods/all-goods; getUploadMsgPath returns it, while the
     * image and material upload paths are returned by getUploadImagePathUrl and getUploadPathUrl.
     */
    public static String UPLOAD_MSG_URL = "goods/all-goods";//全部商品
    public static String UPLOAD_IMG_URL = "goods/upload";//上传图片
    public static String UPLOAD_URL = "goods/upload-material";//上传素材提交
    /**
     * getAliUploadKeyUrl only returns this endpoint's address; nothing in this class requests or
     * stores the key itself.
     */
    public static String ALIYUN_UPLOAD_KEY = "oprate/get-secret-up-pic";//阿里云上传密钥

    /**
     * Name kept as spelled; read by getUserShopPath. USER_CENTER below is read by
     * getUserCenterMsgPath and is a different path from the user/user-center literal used by
     * getUserCenterUrl.
     */
    public static String USESR_SHOP = "user/my-shop";//我的店铺
    public static String APP_UPDATE = "oprate/update-version";//检测APP更新
    public static String USER_CENTER = "user/personal-center";//个人中心
    public static String MY_OPUS_URL = "goods/mymaterials";//我的素材
    public static String MY_MATERIAL_OTHER_URL = "goods/mymaterial-operate";//下架、删除 我的素材
    public static String MY_MATERIAL_PRODUCT = "goods/my-material-product";//我的素材商品
    public static String DELIVERY_MSG_URL = "";//个人物流信息提交
    /**
     * Rebate paths share the withdraw/ prefix, except the graphical code pair that follows, which
     * lives under oprate/.
     */
    public static String MY_INCOME_URL = "withdraw/my-rebate";//我的返利
    public static String MY_INCOME_EXTRACT = "withdraw/extract-rebate";//提取返利
    public static String MY_INCOME_OBTAIN_IDENTITY = "withdraw/rebate-vcode";//获取返利验证码
    public static String MY_INCOME_CHECK_IDENTITY = "";//校验返利验证码
    /**
     * Read by getIncomeExtractObtainGraphIdentityUrl and getIncomeExtractCheckGraphIdentityUrl;
     * the second field name is kept as spelled.
     */
    public static String MY_INCOME_OBTAIN_GRAPH_IDENTITY = "oprate/get-verification-code";//获取图形验证码
    public static String MY_INCOME_CHECK_GRAPH_IDENNTITY = "oprate/check-verification-code";//校验图形验证码
    /**
     * Year, month and day breakdowns each have their own getter; for example
     * getMonthIncomeDetailUrl yields baseAddr followed by withdraw/rebate-month.
     */
    public static String MY_YEAR_INCOME_DETAIL = "withdraw/rebate-year";//年度返利数据
    public static String MY_MONTH_INCOME_DETAIL = "withdraw/rebate-month";//月度返利数据
    public static String MY_DAY_INCOME_DETAIL = "withdraw/rebate-day";//天度返利数据
    public static String MY_DAY_INCOME_TYPE_DETAIL = "withdraw/day-rebate-detail";//天度返利item数据
    public static String MY_MONTH_STATEMENT_ITEM_DETAIL = "";//月度账单 items明细
    public static String MY_MONTH_INCOME_DETAIL_AND_STATEMENT = "withdraw/rebate-month-detail";//月度返利数据 账单明细

    /**
     * Address list, save and delete paths, read by getMyAddressUrl, getMyAddressUpdateUrl and
     * getMyAddressDeleteUrl.
     */
    public static String MY_ADDRESS_REQ = "user/my-address-list";//我的地址信息
    public static String MY_ADDRESS_MODIFY_SAVE_REQ = "user/operate-my-address";//我的地址信息修改保存
    public static String MY_ADDRESS_DELETE_SAVE_REQ = "user/delete-address";//我的地址信息删除保存
    /**
     * Declared final, so unlike its neighbours it cannot be reassigned; getAddressDetailUrl always
     * yields baseAddr followed by user/address-group-detail.
     */
    public static final String ADDRESS_DETAIL_REQ = "user/address-group-detail";//地址详情

    /**
     * Several group-buy paths come in plain and _NEW pairs. Both GROUPBUY_REQ and GROUPBUY_REQ_NEW
     * have getters, but the add-to-cart getter reads only GROUPBUY_ADD_SHOPPINGCAR_NEW.
     */
    public static String GROUPBUY_REQ = "goods/group-goods";//拼团商品分类信息
    public static String GROUPBUY_REQ_NEW = "goods/group-goods-new";//拼团商品分类信息
    public static String GROUPBUY_TASK_REQ = "goods/group-task";//拼团任务分类信息
    public static String GROUPBUY_ADD_SHOPPINGCAR = "goods/add-cart";//拼团增加购物车
    public static String GROUPBUY_ADD_SHOPPINGCAR_NEW = "goods/add-cart-new";//拼团增加购物车
    public static String GROUPBUY_SHOPPINGCAR_REQ = "goods/cart-goods";//拼团购物车信息
    public static String GROUPBUY_SHOPPINGCAR_NEW_REQ = "goods/cart-goods-new";//拼团购物车信息
    public static String GROUPBUY_SHOPPINGCAR_DELETE_REQ = "goods/delete-cart-goods";//拼团购物车删除
    /**
     * The cart commit path and the temporary order detail path are separate endpoints, returned by
     * getGroupBuyShoppingCarCommitDataUrl and getGroupBuyTempOrderDataUrl.
     */
    public static String GROUPBUY_SHOPPINGCAR_COMMIT_REQ = "order/temporary-order";//提交购物车信息
    public static String GROUPBUY_TEMP_ORDER_REQ = "order/temorder-detail";//临时订单
    public static String GROUPBUY_ORDER_LIST_REQ = "order/group-order-list-new";//拼团订单列表
    /**
     * Read by getXiaomaoGroupBuyOrderReqUrl near the end of the class, not next to the other
     * group-buy getters.
     */
    public static String GROUPBUY_ORDER_XIAOMAO_LIST_REQ = "order/xiaomao-group-order-new";//小毛拼团订单列表

    public static String GROUP_BUY_COMMIT_ORDER_REQ = "order/confirm-order";//拼团提交订单
    /**
     * Lives under withdraw/ rather than order/, so getGroupBuyPayTicketUrl yields baseAddr
     * followed by withdraw/vquan-paid.
     */
    public static String GROUP_BUY_PAY_TICKET = "withdraw/vquan-paid";//拼团支付

    public static String GROUP_BUY_ORDER_DETAIL_REQ = "order/group-order-detail";//拼团订单详情
    public static String GROUP_BUY_DELETE_TEMP_ORDER_REQ = "order/delete-tmp-order";//拼团删除临时订单
    public static String CHECK_ORDER_STATE_REQ = "order/confirm-pay-success";//拼团校验订单状态


    /**
     * Both detail variants and both quantity-change variants have their own getters, so callers
     * choose old or new by which getter they call.
     */
    public static String GROUP_BUY_GOODS_DETAIL_REQ = "goods/group-one-goods";//拼团商品详情
    public static String GROUP_BUY_GOODS_DETAIL_REQ_NEW = "goods/group-goods-detail-new";//拼团商品详情
    public static String GROUP_BUY_CHANGE_NUM_REQ = "goods/group-cart-record";//拼团修改商品数量
    public static String GROUP_BUY_CHANGE_ALL_NUM_REQ = "goods/group-cart-record-new";//拼团修改商品数量

    public static String CHECK_IDENTITY_MSG_REQ = "user/perfect-personal-info";//校验身份证信息
    public static String MODIFY_IDENTITY_MSG_URL = "user/change-personal-info";//修改身份信息

    /**
     * Name kept as spelled; read by getOrderExpressageUrl, giving baseAddr followed by
     * order/get-logistics.
     */
    public static String ORDER_EXPRESSAGE_REA = "order/get-logistics";//获取物流信息

    public static String PRODUCT_NEW_BANNER_REQ = "goods/new-recommend";//新品推荐

    /**
     * Store management paths, read by the getMyStore getters in the same order as declared here.
     */
    public static String MY_STORE_GOODS_MANAGER = "goods/mystore-goods";//商品管理
    public static String MY_STORE_GOODS_DOWN_OR_UP = "goods/ground-category";//商品上下架
    public static String MY_STORE_SALES_REQ = "order/order-statistic";//销售中
    public static String MY_STORE_SALES_COMPLETE_REQ = "goods/bargain-history";//成交历史
    public static String MY_STORE_SHARE_REQ = "user/get-qrcode";//我的分享
    public static String MY_STORE_INVITE_REQ = "user/my-relation-user";//我的邀请
    public static String MY_STORE_SHOP_INFO = "user/my-shop-info";//店铺信息
    public static String MY_STORE_SHOP_INFO_EDIT = "user/my-shop-info-edit";//店铺信息修改
    public static String MY_SHOP_USER_INFO = "user/shop-user-info";//店铺用户信息
    /**
     * Copies the value of MY_STORE_SHOP_INFO_EDIT once during class initialisation, so both give
     * user/my-shop-info-edit; reassigning MY_STORE_SHOP_INFO_EDIT later does not change this field
     * or getMyShopUserInfoModifyUrl.
     */
    public static String MY_SHOP_USER_INFO_MODIFY = MY_STORE_SHOP_INFO_EDIT;//店铺信息修改

    public static String INVICATION_CODES = "";//兑换码查询
    public static String GENERATE_INVICATION_CODE = "";//兑换码生成
    public static String USED_INVICATION_CODES = "";//已使用的兑换码查询


    /**
     * Joined to a fixed host in getInvitationCodeForLoginUrl instead of to baseAddr.
     */
    public static String MY_INVITATION_CODE_FOR_LOGIN = "user/index/login";//我的邀请码登陆

    public static String WORK_PLATFORM_REQ = "withdraw/workplat";//工作台

    /**
     * Read by getSaveFllePaht, which yields baseAddr followed by oprate/app-crash-log.
     */
    public static String SAVE_UPDATE_FILE_PATH = "oprate/app-crash-log";//错误保存

    public static String UPLOAD_COURSE = "course/upload-course";//上传 课程
    public static String GET_LECTURERS = "course/get-lectures";//讲师列表
    /**
     * getCollegeIndexUrl reads this _NEW path, and getClassifyPageUrl reads CLASSIFY_PAGE_NEW_REQ
     * rather than CLASSIFY_PAGE_REQ.
     */
    public static String COLLEGE_INDEX_NEW_REQ = "course/online-first-page-new";//觅蜜大学首页
    public static String CLASSIFY_PAGE_REQ = "course/course-class";//分类页面
    public static String CLASSIFY_PAGE_NEW_REQ = "course/course-classic";//分类页面New
    public static String CLASSIFY_DETAIL_PAGE_REQ = "course/course-class-info";//分类头部二级页面
    public static String CLASSIFY_DETAIL_PAGE_TAG_REQ = "course/tag-course";//分类页面标签页
    public static String COLLECT_COURSE_REQ = "course/collect-course";//收藏
    public static String COLLECT_COUNT_JIFEN_REQ = "course/course-study";//收藏计算时间
    public static String CANCEL_COLLECT_COURSE_REQ = "course/cancel-collect";//取消收藏
    public static String MY_COLLECT_COURSE_REQ = "course/my-collect-course";//我的收藏


    public static String ZHUANG_CHANG_INDEX_REQ = "oprate/special-activity-new";//专场首页
    public static String OPEN_STORE_KEY_REQ = "order/shop-activity-code";//开店密钥


    /**
     * These three are final, so their getters always return the same path relative to baseAddr.
     */
    public static final String MY_COUPON_LIST = "coupons/my-coupons";//获取我的优惠券
    public static final String COUPON_RELATED_SPU_GOODS = "coupons/coupon-goods-list";//优惠券涉及的spu
    public static final String GROUP_BUY_VQUAN_PAY = "order/group-vquan-pay";//拼团使用优惠券支付


    /**
     * Warehouse paths all share the warehouse/ prefix. WARE_HOUSE_CANCEL_ORER and
     * WARE_HOUSE_ORDER_CANCEL hold the same path, so their two getters return equal URLs.
     */
    public static String WARE_HOUSE_REQ = "warehouse/store";//春风仓库
    public static String WARE_HOUSE_COMMIT_ORDER = "warehouse/sub-order";//春风提交订单
    public static String WARE_HOUSE_GENERATE_ORDER = "warehouse/crm-confirm-order";//春风生成订单
    public static String WARE_HOUSE_ORDER_DETAIL = "warehouse/crm-order-info";//春风订单详情
    public static String WARE_HOUSE_CANCEL_ORER = "warehouse/crm-cancel-order";//春风订单取消

    public static String WARE_HOUSE_ADDRESS_LIST = "warehouse/address-list";//春风地址列表
    public static String WARE_HOUSE_ADDRESS_DELE = "warehouse/del-address";//春风地址删除
    public static String WARE_HOUSE_ADDRESS_SINGLE = "warehouse/address-info";//春风地址详情
    public static String WARE_HOUSE_ADDRESS_SAVE = "warehouse/save-address";//春风地址保存

    public static String WARE_HOUSE_ORDER_LIST = "warehouse/crm-order-list";//春风订单列表
    public static String WARE_HOUSE_ORDER_CANCEL = "warehouse/crm-cancel-order";//春风订单取消

    public static String WARE_HOUSE_PRESENT_GOOD_SUB = "warehouse/present-good-sub";//春风转赠
    public static String WARE_HOUSE_CANCEL_PRESENT_GOOD_SUB = "warehouse/present-good-sub-del";//春风取消转赠

    /**
     * Stock and purchase history, read by getStockHistoreReqUrl and getBuyHistoreReqUrl.
     */
    public static String STOCK_HISTORY_REQ = "warehouse/store-history";//进货历史
    public static String BUY_HISTORY_REQ = "warehouse/stock-out-goods";//购货历史

    public static String NEW_ORDER_CENTER_REQ = "order/new-order-center";//新版订单
    /**
     * Read by getWareHouseMaoLiangPayReqUrl, giving baseAddr followed by warehouse/vquan-pay.
     */
    public static String WARE_HOUSE_MAOLIANG_PAY_REQ = "warehouse/vquan-pay";//春风仓库毛粮支付


    public static String WELCOME_POPUP_WINDOW = "warehouse/pop-up-window";//欢迎弹层

    /**
     * The month sign-in data and the sign-in action are two endpoints, read by getSignInDataReqUrl
     * and getSignInReqUrl.
     */
    public static String SIGN_IN_DATA_REQ = "course/user-month-sign";//签到数据获取
    public static String SIGN_IN_REQ = "course/user-sign";//签到

    public static String EXCHANGE_REQ = "warehouse/present-list";//兑换数据获取

    public static String CANCEL_TRANSFER = "";//撤销转账请求

    /**
     * Read by getAdvert, giving baseAddr followed by user/ad.
     */
    public static String ADVERT_LOADING = "user/ad";//获取开机加载动画


    /**
     * Unlike the paths above, these two start with a slash and are joined to
     * BaseComConst.SERVICE_PROTOCAL_DOMAIN in getAuthCode and getValidateCode, not to baseAddr.
     */
    public static String AUTH_CODE = "/api/v2/auth_coder/refresh";
    public static String VALIDATE_CODE = "/api/v2/auth_coder/validate";


    /**
     * Every getter of this shape reads baseAddr at call time instead of caching a result, so a
     * base changed after startup is picked up. Here the result is baseAddr followed directly by
     * user/login. If baseAddr is still null, Java string concatenation produces the text null
     * followed by the path instead of throwing.
     */
    public String getLoginPath() {
        String url = baseAddr + LOGIN_REQ;
        return url;
    }

    public String getCheckNumPath() {
        String url = baseAddr + FIND_PASSWORD_GET_CHECK_NUM_REQ;
        return url;
    }

    public String getCheckCheckNumPath() {
        String url = baseAddr + FIND_PASSWORD_CHECK_CHECK_NUM_REQ;
        return url;
    }

    public String getModifyPasswordPath() {
        String url = baseAddr + FIND_PASSWORD_MODIFY_PASSWORD_REQ;
        return url;
    }

    /**
     * Resolves to baseAddr followed by mainpage, a different endpoint from the homepage/index
     * address built by getHomeIndexUrl.
     */
    public String getHomePagePath() {
        String url = baseAddr + MAIN_DATA_REQ;
        return url;
    }

    public String getMaterialCenterPath() {
        String url = baseAddr + MATERIAL_CENTER_REQ;
        return url;
    }

    /**
     * Resolves to baseAddr followed by goods/checkgoods-material.
     */
    public String getMaterialCenterPath2() {
        String url = baseAddr + MATERIAL_CENTER_SORT2_REQ;
        return url;
    }

    public String getMaterialCenterCategoryPath() {
        String url = baseAddr + MATERIAL_CENTER_CATEGORY;
        return url;
    }
    /**
     * Reads MY_MATERIAL_PRODUCT, giving baseAddr followed by goods/my-material-product.
     */
    public String getMyMaterialProductPath() {
        String url = baseAddr + MY_MATERIAL_PRODUCT;
        return url;
    }

    public String getMaterialDetailPath() {
        String url = baseAddr + MATERIAL_DETAIL_REQ;
        return url;
    }

    public String getMaterialDetailItemMenuPath() {
        String url = baseAddr + MATERIAL_DETAIL_ITEM_MENU_REQ;
        return url;
    }

    public String getMaterialDeleteItemPath() {
        String url = baseAddr + MATERIAL_DELETE_REQ;
        return url;
    }

    public String getMaterialDeleteForeverPath() {
        String url = baseAddr + DELETE_MAETERIAL_FOREVER;
        return url;
    }

    public String getOrderPath() {
        String url = baseAddr + ORDER_REQ;
        return url;
    }

    public String getDeleteOrderPath() {
        String url = baseAddr + DELETE_ORDER_REQ;
        return url;
    }

    public String getOrderDetailPath() {
        String url = baseAddr + ORDER_DETAIL_REQ;
        return url;
    }

    public String getOrderDeliveryPath() {
        String url = baseAddr + ORDER_DELIVERY_REQ;
        return url;
    }

    public String getOrderCancelDeliveryPath() {
        String url = baseAddr + ORDER_CANCEL_DELIVERY_REQ;
        return url;
    }

    public String getOrderModifyAreaPath() {
        String url = baseAddr + ORDER_MODIFY_AREA_REQ;
        return url;
    }

    public String getOrderModifySavePath() {
        String url = baseAddr + ORDER_MODIFY_SAVE_REQ;
        return url;
    }

    public String getMessagePath() {
        String url = baseAddr + MESSAGE_REQ;
        return url;
    }

    public String getMsgMyCustomer() {
        String url = baseAddr + MESSAGE_MY_CUSTOMER;
        return url;
    }

    public String getMsgRecently() {
        String url = baseAddr + MESSAGE_MY_RECENTLY;
        return url;
    }

    public String getMsgOrders() {
        String url = baseAddr + MESSAGE_MY_ORDERS;
        return url;
    }

    public String getNewProductPath() {
        String url = baseAddr + NEW_PRODUCT_REQ;
        return url;
    }

    /**
     * Image upload address; getUploadPathUrl returns the material upload address, a separate
     * endpoint.
     */
    public String getUploadImagePathUrl() {
        String url = baseAddr + UPLOAD_IMG_URL;
        return url;
    }

    public String getUploadMsgPath() {
        String url = baseAddr + UPLOAD_MSG_URL;
        return url;
    }

    public String getUploadPathUrl() {
        String url = baseAddr + UPLOAD_URL;
        return url;
    }

    public String getAliUploadKeyUrl() {
        String url = baseAddr + ALIYUN_UPLOAD_KEY;
        return url;
    }

    public String getUserShopPath() {
        String url = baseAddr + USESR_SHOP;
        return url;
    }

    public String getAppUpdatePath() {
        String url = baseAddr + APP_UPDATE;
        return url;
    }

    /**
     * Resolves to user/personal-center under baseAddr.
     */
    public String getUserCenterMsgPath() {
        String url = baseAddr + USER_CENTER;
        return url;
    }

    public String getMyOpusUrl() {
        String url = baseAddr + MY_OPUS_URL;
        return url;
    }

    public String getMyMaterialOtherUrl() {
        String url = baseAddr + MY_MATERIAL_OTHER_URL;
        return url;
    }

    public String getDeliveryMsgUrl() {
        String url = baseAddr + DELIVERY_MSG_URL;
        return url;
    }

    public String getIncomeUrl() {
        String url = baseAddr + MY_INCOME_URL;
        return url;
    }

    public String getIncomeExtractUrl() {
        String url = baseAddr + MY_INCOME_EXTRACT;
        return url;
    }

    /**
     * Resolves to withdraw/rebate-vcode under baseAddr.
     */
    public String getIncomeExtractObtainIdentityUrl() {
        String url = baseAddr + MY_INCOME_OBTAIN_IDENTITY;
        return url;
    }

    public String getIncomeExtractCheckIdentityUrl() {
        String url = baseAddr + MY_INCOME_CHECK_IDENTITY;
        return url;
    }

    public String getIncomeExtractObtainGraphIdentityUrl() {
        String url = baseAddr + MY_INCOME_OBTAIN_GRAPH_IDENTITY;
        return url;
    }

    public String getIncomeExtractCheckGraphIdentityUrl() {
        String url = baseAddr + MY_INCOME_CHECK_GRAPH_IDENNTITY;
        return url;
    }

    public String getYearIncomeDetailUrl() {
        String url = baseAddr + MY_YEAR_INCOME_DETAIL;
        return url;
    }

    public String getMonthIncomeDetailUrl() {
        String url = baseAddr + MY_MONTH_INCOME_DETAIL;
        return url;
    }

    public String getDayIncomeDetailUrl() {
        String url = baseAddr + MY_DAY_INCOME_DETAIL;
        return url;
    }

    public String getDayIncomeTypeDetailUrl() {
        String url = baseAddr + MY_DAY_INCOME_TYPE_DETAIL;
        return url;
    }

    public String getMonthStatementItemDetailUrl() {
        String url = baseAddr + MY_MONTH_STATEMENT_ITEM_DETAIL;
        return url;
    }

    /**
     * Resolves to withdraw/rebate-month-detail, a separate endpoint from getMonthIncomeDetailUrl's
     * withdraw/rebate-month.
     */
    public String getMonthIncomeDetailAndStatementUrl() {
        String url = baseAddr + MY_MONTH_INCOME_DETAIL_AND_STATEMENT;
        return url;
    }

    public String getOrderExpressageUrl() {
        String url = baseAddr + ORDER_EXPRESSAGE_REA;
        return url;
    }

    public String getProductNewBannerUrl() {
        String url = baseAddr + PRODUCT_NEW_BANNER_REQ;
        return url;
    }

    public String getMyStoreGoodsUrl() {
        String url = baseAddr + MY_STORE_GOODS_MANAGER;
        return url;
    }

    public String getMyStoreGoodsDownUpUrl() {
        String url = baseAddr + MY_STORE_GOODS_DOWN_OR_UP;
        return url;
    }

    public String getMyStoreSalesUrl() {
        String url = baseAddr + MY_STORE_SALES_REQ;
        return url;
    }

    public String getMyStoreSalesCompleteUrl() {
        String url = baseAddr + MY_STORE_SALES_COMPLETE_REQ;
        return url;
    }

    public String getMyStoreShareUrl() {
        String url = baseAddr + MY_STORE_SHARE_REQ;
        return url;
    }

    public String getMyStoreInviteUrl() {
        String url = baseAddr + MY_STORE_INVITE_REQ;
        return url;
    }

    public String getMyStoreShopInfo() {
        String url = baseAddr + MY_STORE_SHOP_INFO;
        return url;
    }

    public String getMyStoreShopInfoEdit() {
        String url = baseAddr + MY_STORE_SHOP_INFO_EDIT;
        return url;
    }

    public String getMyShopUserInfoUrl() {
        String url = baseAddr + MY_SHOP_USER_INFO;
        return url;
    }

    /**
     * Returns the same URL as getMyStoreShopInfoEdit, because MY_SHOP_USER_INFO_MODIFY was copied
     * from MY_STORE_SHOP_INFO_EDIT.
     */
    public String getMyShopUserInfoModifyUrl() {
        String url = baseAddr + MY_SHOP_USER_INFO_MODIFY;
        return url;
    }


    public String getMyAddressUrl() {
        String url = baseAddr + MY_ADDRESS_REQ;
        return url;
    }

    public String getMyAddressUpdateUrl() {
        String url = baseAddr + MY_ADDRESS_MODIFY_SAVE_REQ;
        return url;
    }

    public String getMyAddressDeleteUrl() {
        String url = baseAddr + MY_ADDRESS_DELETE_SAVE_REQ;
        return url;
    }

    public String getAddressDetailUrl() {
        String url = baseAddr + ADDRESS_DETAIL_REQ;
        return url;
    }


    public String getGroupBuyDataUrl() {
        String url = baseAddr + GROUPBUY_REQ;
        return url;
    }


    public String getGroupBuyNewDataUrl() {
        String url = baseAddr + GROUPBUY_REQ_NEW;
        return url;
    }

    public String getGroupBuyTaskDataUrl() {
        String url = baseAddr + GROUPBUY_TASK_REQ;
        return url;
    }

    /**
     * Reads GROUPBUY_ADD_SHOPPINGCAR_NEW, so the result ends in goods/add-cart-new; reassigning
     * GROUPBUY_ADD_SHOPPINGCAR has no effect here.
     */
    public String getGroupBuyAddShoppingCarUrl() {
        String url = baseAddr + GROUPBUY_ADD_SHOPPINGCAR_NEW;
        return url;
    }

    public String getGroupBuyShoppingCarDataUrl() {
        String url = baseAddr + GROUPBUY_SHOPPINGCAR_REQ;
        return url;
    }

    /**
     * The N in the name selects the _NEW cart path, goods/cart-goods-new.
     */
    public String getGroupBuyShoppingCarNDataUrl() {
        String url = baseAddr + GROUPBUY_SHOPPINGCAR_NEW_REQ;
        return url;
    }

    public String getGroupBuyShoppingCarDeleteDataUrl() {
        String url = baseAddr + GROUPBUY_SHOPPINGCAR_DELETE_REQ;
        return url;
    }

    public String getGroupBuyShoppingCarCommitDataUrl() {
        String url = baseAddr + GROUPBUY_SHOPPINGCAR_COMMIT_REQ;
        return url;
    }

    public String getGroupBuyTempOrderDataUrl() {
        String url = baseAddr + GROUPBUY_TEMP_ORDER_REQ;
        return url;
    }

    /**
     * Name kept as spelled; resolves to order/group-order-list-new.
     */
    public String getGrouBuyOrderListDataUrl() {
        String url = baseAddr + GROUPBUY_ORDER_LIST_REQ;
        return url;
    }

    /**
     * From here on some getters hold their path as a literal instead of a field, so the path
     * cannot be changed at runtime; only editing the getter changes it.
     */
    public String getOrderTrashDataUrl() {//获取 订单回收站数据信息
        String url = baseAddr + "order/recycle-order";
        return url;
    }

    public String getClearrderTrashDataUrl() {//清空回收站
        String url = baseAddr + "order/clean-rubish";
        return url;
    }

    public String getGroupBuyCommitOrderUrl() {
        String url = baseAddr + GROUP_BUY_COMMIT_ORDER_REQ;
        return url;
    }

    public String getGroupBuyPayTicketUrl() {
        String url = baseAddr + GROUP_BUY_PAY_TICKET;
        return url;
    }

    public String getGroupBuyOrderDetailUrl() {
        String url = baseAddr + GROUP_BUY_ORDER_DETAIL_REQ;
        return url;
    }

    public String getGroupBuyDeleteTempOrderUrl() {
        String url = baseAddr + GROUP_BUY_DELETE_TEMP_ORDER_REQ;
        return url;
    }

    /**
     * Resolves to order/confirm-pay-success under baseAddr.
     */
    public String getCheckOrderStateUrl() {
        String url = baseAddr + CHECK_ORDER_STATE_REQ;
        return url;
    }

    public String getGroupBuyGoodsDetailUrl() {
        String url = baseAddr + GROUP_BUY_GOODS_DETAIL_REQ;
        return url;
    }

    /**
     * Resolves to goods/group-goods-detail-new; getGroupBuyGoodsDetailUrl above returns the older
     * goods/group-one-goods.
     */
    public String getGroupBuyGoodsDetailUrlNew() {
        String url = baseAddr + GROUP_BUY_GOODS_DETAIL_REQ_NEW;
        return url;
    }

    public String getGroupBuyChangeNumUrl() {
        String url = baseAddr + GROUP_BUY_CHANGE_NUM_REQ;
        return url;
    }

    public String getGroupBuyChangeAllNumUrl() {
        String url = baseAddr + GROUP_BUY_CHANGE_ALL_NUM_REQ;
        return url;
    }

    public String getCheckIdentityMsgUrl() {
        String url = baseAddr + CHECK_IDENTITY_MSG_REQ;
        return url;
    }

    public String getModifyIdentityMsgUrl() {
        String url = baseAddr + MODIFY_IDENTITY_MSG_URL;
        return url;
    }

    public String getMyInvicationCodesUrl() {//兑换码查询
        String url = baseAddr + INVICATION_CODES;
        return url;
    }

    public String getGenerateInvicationCodeUrl() {//兑换码生成
        String url = baseAddr + GENERATE_INVICATION_CODE;
        return url;
    }

    public String getUsedInvicationCodesUrl() {//已使用的兑换码查询
        String url = baseAddr + USED_INVICATION_CODES;
        return url;
    }

    public String getInvitationCodeForLoginUrl() {//邀请码登陆
        // Uses a fixed host instead of baseAddr, so changing baseAddr never affects this URL.
        String url = "http://app-server.example/" + MY_INVITATION_CODE_FOR_LOGIN;
        return url;
    }

    public String getWorkPlayformUrl() {//工作台
        String url = baseAddr + WORK_PLATFORM_REQ;
        return url;
    }

    public String getSaveFllePaht() {//错误保存
        String url = baseAddr + SAVE_UPDATE_FILE_PATH;
        return url;
    }

    public String getUploadCourseUrl() {//上传课程
        String url = baseAddr + UPLOAD_COURSE;
        return url;
    }

    public String getLecturersUrl() {//上传课程 讲师
        String url = baseAddr + GET_LECTURERS;
        return url;
    }

    public String getCollegeIndexUrl() {//觅蜜大学首页
        String url = baseAddr + COLLEGE_INDEX_NEW_REQ;
        return url;
    }

    /**
     * Reads CLASSIFY_PAGE_NEW_REQ, so the result ends in course/course-classic.
     */
    public String getClassifyPageUrl() {//分类页
        String url = baseAddr + CLASSIFY_PAGE_NEW_REQ;
        return url;
    }

    public String getClassifyDetailPageUrl() {//分类二级头部页
        String url = baseAddr + CLASSIFY_DETAIL_PAGE_REQ;
        return url;
    }

    public String getClassifyDetailPageTagUrl() {//分类页标签页
        String url = baseAddr + CLASSIFY_DETAIL_PAGE_TAG_REQ;
        return url;
    }

    public String getCollectCourseUrl() {//收藏课程
        String url = baseAddr + COLLECT_COURSE_REQ;
        return url;
    }

    /**
     * Resolves to course/course-study under baseAddr.
     */
    public String getCollectCountJifenUrl() {//收藏课程 计算时间
        String url = baseAddr + COLLECT_COUNT_JIFEN_REQ;
        return url;
    }

    public String getCancelCollectCourseUrl() {//取消收藏
        String url = baseAddr + CANCEL_COLLECT_COURSE_REQ;
        return url;
    }

    public String getMyCollectCourseUrl() {//我的收藏
        String url = baseAddr + MY_COLLECT_COURSE_REQ;
        return url;
    }

    public String getZhuanChangIndexUrl() {//专场首页
        String url = baseAddr + ZHUANG_CHANG_INDEX_REQ;
        return url;
    }

    public String getOpenStoreKeyReqUrl() {//开店密钥
        String url = baseAddr + OPEN_STORE_KEY_REQ;
        return url;
    }

    public String getMyCouponListUrl() {//获取我的拼团优惠券
        String url = baseAddr + MY_COUPON_LIST;
        return url;
    }

    public String getCouponRelatedSpuGoodsUrl() {//获取优惠券涉及的商品
        String url = baseAddr + COUPON_RELATED_SPU_GOODS;
        return url;
    }

    public String getGroupBuyVquanPayUrl() {//拼团使用优惠券支付
        String url = baseAddr + GROUP_BUY_VQUAN_PAY;
        return url;
    }

    public String getWareHouseReqUrl() {//春风仓库 首页
        String url = baseAddr + WARE_HOUSE_REQ;
        return url;
    }

    public String getWareHouseCommitOrderReqUrl() {//春风 提交订单
        String url = baseAddr + WARE_HOUSE_COMMIT_ORDER;
        return url;
    }

    public String getWareHouseGenerateOrderReqUrl() {//春风 生成订单
        String url = baseAddr + WARE_HOUSE_GENERATE_ORDER;
        return url;
    }

    public String getWareHouseOrderDetailReqUrl() {//春风 订单详情
        String url = baseAddr + WARE_HOUSE_ORDER_DETAIL;
        return url;
    }

    /**
     * Returns the same URL as getWareHouseOrderCancelReqUrl, since both backing fields hold
     * warehouse/crm-cancel-order.
     */
    public String getWareHouseCancelOrderReqUrl() {//春风 订单取消
        String url = baseAddr + WARE_HOUSE_CANCEL_ORER;
        return url;
    }

    public String getWareHousePresentGoodSubReqUrl() {//春风 赠送商品提交
        String url = baseAddr + WARE_HOUSE_PRESENT_GOOD_SUB;
        return url;
    }

    public String getWareHouseCancelPresentGoodSubReqUrl() {//春风 赠送商品取消
        String url = baseAddr + WARE_HOUSE_CANCEL_PRESENT_GOOD_SUB;
        return url;
    }

    public String getWareHouseAddressListReqUrl() {//春风 地址列表
        String url = baseAddr + WARE_HOUSE_ADDRESS_LIST;
        return url;
    }

    public String getWareHouseAddressDeleteReqUrl() {//春风 地址删除
        String url = baseAddr + WARE_HOUSE_ADDRESS_DELE;
        return url;
    }

    public String getWareHouseAddressSingleReqUrl() {//春风 地址详情
        String url = baseAddr + WARE_HOUSE_ADDRESS_SINGLE;
        return url;
    }

    public String getWareHouseAddressSaveReqUrl() {//春风 地址保存
        String url = baseAddr + WARE_HOUSE_ADDRESS_SAVE;
        return url;
    }

    public String getStockHistoreReqUrl() {//进货历史
        String url = baseAddr + STOCK_HISTORY_REQ;
        return url;
    }

    public String getBuyHistoreReqUrl() {//购货历史
        String url = baseAddr + BUY_HISTORY_REQ;
        return url;
    }

    public String getWareHouseOrderListReqUrl() {//春风 订单列表
        String url = baseAddr + WARE_HOUSE_ORDER_LIST;
        return url;
    }

    /**
     * Same URL as getWareHouseCancelOrderReqUrl; the two remain equal only while neither field is
     * reassigned.
     */
    public String getWareHouseOrderCancelReqUrl() {//春风 取消订单
        String url = baseAddr + WARE_HOUSE_ORDER_CANCEL;
        return url;
    }

    public String getNewOrderCenterReqUrl() {//新版订单
        String url = baseAddr + NEW_ORDER_CENTER_REQ;
        return url;
    }

    /**
     * Resolves to warehouse/vquan-pay under baseAddr.
     */
    public String getWareHouseMaoLiangPayReqUrl() {//春风 仓库 使用毛粮支付
        String url = baseAddr + WARE_HOUSE_MAOLIANG_PAY_REQ;
        return url;
    }

    public String getXiaomaoGroupBuyOrderReqUrl() {//小毛 拼团订单
        String url = baseAddr + GROUPBUY_ORDER_XIAOMAO_LIST_REQ;
        return url;
    }

    public String getWelcomePopupWindowReqUrl() {//欢迎弹层更新
        String url = baseAddr + WELCOME_POPUP_WINDOW;
        return url;
    }

    public String getSignInDataReqUrl() {//获取签到数据
        String url = baseAddr + SIGN_IN_DATA_REQ;
        return url;
    }

    public String getSignInReqUrl() {//签到
        String url = baseAddr + SIGN_IN_REQ;
        return url;
    }

    public String getExchangeReqUrl() {//获取兑换数据
        String url = baseAddr + EXCHANGE_REQ;
        return url;
    }

    public String getCancelTransferUrl() {//撤销转账
        String url = baseAddr + CANCEL_TRANSFER;
        return url;
    }

    public String getAdvert() {//获取广告
        String url = baseAddr + ADVERT_LOADING;
        return url;
    }

    public String getDIYUrl() {//DIY商品列表
        String url = baseAddr + "goods/diy-only-list";
        return url;
    }

    /**
     * Builds on BaseComConst.SERVICE_PROTOCAL_DOMAIN instead of baseAddr; the path already begins
     * with a slash, so the result is that domain followed directly by /api/v2/auth_coder/refresh.
     */
    public String getAuthCode() {//获取认证码
        return BaseComConst.SERVICE_PROTOCAL_DOMAIN + AUTH_CODE;
    }

    /**
     * Same construction as getAuthCode, ending in /api/v2/auth_coder/validate.
     */
    public String getValidateCode() {//获取校验码
        return BaseComConst.SERVICE_PROTOCAL_DOMAIN + VALIDATE_CODE;
    }

    public String getSpecialDetailUrl() {//专场详情
        return baseAddr + "oprate/special-activity-detail";
    }

    /**
     * Resolves to withdraw/my-withdraw; reqMaoLiangData further down returns the separate
     * withdraw/my-withdraw-new endpoint.
     */
    public String getMyMaoliangUrl() {//我的毛粮
        return baseAddr + "withdraw/my-withdraw";
    }

    /**
     * Resolves to withdraw/wait-cleared; getClearedNew returns the separate
     * withdraw/wait-cleared-new endpoint.
     */
    public String getNotComingMyMaoliangUrl() {//还未到账的毛粮
        return baseAddr + "withdraw/wait-cleared";
    }

    public String getMonthReportUrl() {//月度报表
        String url = baseAddr + "withdraw/month-report";
        return url;
    }

    public String getMonthReportDetailUrl() {//月度报表详情
        String url = baseAddr + "withdraw/month-report-detail";
        return url;
    }

    /**
     * The transfer endpoints for the record list, record detail, code, confirm and submit each
     * have their own getter; these getters enforce no order, they only return addresses.
     */
    public String getzhuanzhangRecordListUrl() {//转账记录
        String url = baseAddr + "withdraw/transfer-record";
        return url;
    }

    public String getzhuanzhangRecordDetailUrl() {//转账记录详情
        String url = baseAddr + "withdraw/transfer-detail";
        return url;
    }

    public String getZhuanZhangVerCodeUrl() {//获取转账验证码
        String url = baseAddr + "withdraw/transfer-vcode";
        return url;
    }

    public String getZhuanZhangMakeSureUrl() {//转账确认
        String url = baseAddr + "withdraw/transfer-confirm";
        return url;
    }

    public String getZhuanZhangSubmitUrl() {//转账提交
        String url = baseAddr + "withdraw/transfer-sub";
        return url;
    }

    /**
     * The withdrawal code, submit and record endpoints are three distinct paths under withdraw/.
     */
    public String getTixianVerCodeUrl() {//获取提现验证码
        String url = baseAddr + "withdraw/withdraw-vcode";
        return url;
    }

    public String getTixianSubmitUrl() {//提现提交
        String url = baseAddr + "withdraw/withdraw-sub";
        return url;
    }

    public String getTixianRecordListUrl() {//提现记录
        String url = baseAddr + "withdraw/withdraw-record";
        return url;
    }

    /**
     * Resolves to user/intelligent-address under baseAddr.
     */
    public String getShiBie() {//智能识别地址
        String url = baseAddr + "user/intelligent-address";
        return url;
    }

    /**
     * Static, so it can be called without getInstants. Reading baseAddr from a static method
     * compiles only because baseAddr is itself a static member, so every getter in the class sees
     * the same base.
     */
    public static String getUploadApplyAfterSaleUrl() {//获取售后提交地址
        String url = baseAddr + "after-sale/apply";
        return url;
    }

    public static String getUploadApplyAftersaleInfoAgainUrl() {//追加售后信息
        String url = baseAddr + "after-sale/add-more-voucher";
        return url;
    }

    /**
     * Static like the after-sale getters around it, although its path is under order/ rather than
     * after-sale/.
     */
    public static String getGroupOrderConfirmUrl() {//获取 团长 商品确认
        String url = baseAddr + "order/group-order-confirm";
        return url;
    }

    public static String getApplyAftersaleInfoUrl() {//获取 售后申请页信息
        String url = baseAddr + "after-sale/apply-page";
        return url;
    }

    public static String getAftersaleRefundInfoUrl() {//获取 请求商品退回信息
        String url = baseAddr + "after-sale/return-goods";
        return url;
    }

    public static String getCommitAftersaleRefundInfoUrl() {//提交 退回商品信息
        String url = baseAddr + "after-sale/return-goods-submit";
        return url;
    }

    /**
     * Resolves to after-sale/detail; like the two getters below it, it returns the concatenation
     * directly without a local variable.
     */
    public static String getAfterSaleProgressDetailUrl() {// 售后进度详情
        return baseAddr+"after-sale/detail";
    }
    public static String getAfterSaleOrderListUrl() {// 售后列表
        return baseAddr+"after-sale/list";
    }
    public static String getConfirmExchangeOrderUrl() {// 确认换购商品
        return baseAddr+"after-sale/confirm-exchange-order";
    }

    /**
     * Resolves to goods/mall-page; getShangChengCate below returns goods/group-goods-second.
     */
    public String getShangChengMain() {//商城首页
        String url = baseAddr + "goods/mall-page";
        return url;
    }

    public String getShangChengCate() {//商城分类
        String url = baseAddr + "goods/group-goods-second";
        return url;
    }

    public String getMiaoMiSpecialUrl() {//专场
        String url = baseAddr + "goods/miaomi-special";
        return url;
    }

    public String getCartNumUrl() {//购物车数量
        String url = baseAddr + "goods/get-cart-num";
        return url;
    }


    /**
     * Resolves to homepage/index, separate from the mainpage address returned by getHomePagePath.
     */
    public String getHomeIndexUrl() {//首页
        String url = baseAddr + "homepage/index";
        return url;
    }

    public String getWholesaleList() {//批发列表
        String url = baseAddr + "homepage/wholesale";
        return url;
    }

    public String getShopAuthUrl() {//店铺授权
        String url = baseAddr + "user/get-auth";
        return url;
    }

    /**
     * getShopAuthUrl fetches and this creates; the two are separate paths under user/.
     */
    public String getCreateShopAuthUrl() {//创建店铺授权
        String url = baseAddr + "user/create-auth";
        return url;
    }

    /**
     * Resolves to user/user-center, not the user/personal-center path returned by
     * getUserCenterMsgPath.
     */
    public String getUserCenterUrl() {//个人中心
        String url = baseAddr + "user/user-center";
        return url;
    }

    public String getActvityUrl() {//活动弹窗
        String url = baseAddr + "user/activity-popup";
        return url;
    }

    public String getFeedbackUrl() {//反馈
        String url = baseAddr + "oprate/miaomi-feedback";
        return url;
    }

    public String getUpGradeUrl() {//获取升级
        String url = baseAddr + "goods/upgrade-data";
        return url;
    }

    /**
     * This and the next four getters return the gift-pack order endpoints: existence check,
     * confirm, payment under withdraw/, detail and delete. They enforce no order.
     */
    public String getCheckGradeUrl() {//检查礼包订单是否存在
        String url = baseAddr + "order/check-libao-order-exist";
        return url;
    }

    public String getConfirmLiBaoUrl() {
        String url = baseAddr + "order/confirm-libao-order";
        return url;
    }

    public String getShengjiPaidUrl() {
        String url = baseAddr + "withdraw/shengji-vquan-paid";
        return url;
    }

    public String getLibaoOrderDetailUrl() {
        String url = baseAddr + "order/libao-order-detail";
        return url;
    }

    public String getLibaoOrderDelUrl() {
        String url = baseAddr + "order/del-libao-order";
        return url;
    }
    /**
     * Resolves to retail-goods/retail-goods under baseAddr.
     */
    public String getFirstPageCate() {
        String url = baseAddr + "retail-goods/retail-goods";
        return url;
    }
    public String getGroupListUrl() {
        String url = baseAddr + "group/my-group";
        return url;
    }

    /**
     * Has no get prefix but, like the others, only returns a URL, here withdraw/my-withdraw-new.
     */
    public String reqMaoLiangData() {//我的毛粮
        String url = baseAddr + "withdraw/my-withdraw-new";
        return url;
    }

    public String getMaoLiangDetail() {//订单毛粮
        String url = baseAddr + "withdraw/withdraw-type-detail";
        return url;
    }

    public String getJinHuoDetail() {//进货单毛粮
        String url = baseAddr + "withdraw/group-reward-detail";
        return url;
    }
    /**
     * Resolves to withdraw/wait-cleared-new, distinct from getNotComingMyMaoliangUrl's
     * withdraw/wait-cleared.
     */
    public String getClearedNew() {//还未到账的毛粮
        String url = baseAddr + "withdraw/wait-cleared-new";
        return url;
    }

    /**
     * Returns baseAddr followed by user/my-achievement, built at call time like every other
     * getter.
     */
    public String getYeJiDetail() {
        return baseAddr+"user/my-achievement";
    }
}
