package com.calretix.library.http;

import rx.Observer;

/**
 * 网络请求结果的观察者基类
 */
public abstract class BaseObserver<T> implements Observer<T> {
}
