package com.telrilio.common.mvp.base

/**
 * MVP 中 Presenter 层的基础接口
 */
interface BasePresenter
