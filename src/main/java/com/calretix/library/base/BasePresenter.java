/*
 * Defines two no-argument callbacks, subscribe and unSubscribe, that every implementing presenter
 * must provide.
 */
package com.calretix.library.base;

/**
 * Base Presenter
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();

}
