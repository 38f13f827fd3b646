package com.telrilio.common.mvp.base

/**
 * MVP 中随界面生命周期存在的 View 层接口
 */
interface BaseLifecycleView
