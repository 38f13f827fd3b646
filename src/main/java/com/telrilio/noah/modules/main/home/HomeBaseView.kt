/*
 * Declares the home view type as a marker interface that only extends BasePresenter.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.common.mvp.base.BasePresenter

interface HomeBaseView : BasePresenter
