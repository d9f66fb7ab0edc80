package com.calretix.talk.utils;

import com.calretix.library.http.BaseNetWork;

/**
 * 公共常量
 */
public class BaseComConst {

    /** 图片验证码等服务接口的地址 */
    public static String SERVICE_PROTOCAL_DOMAIN = BaseNetWork.IP_FOR_CALRETIX_SHOT;
}
