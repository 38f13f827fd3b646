/*
 * Builds, once at class load, a table indexed by SplashPresenter.Target ordinal that gives MAIN
 * the number 1, LOGIN 2 and GUIDE 3.
 */
package com.telrilio.noah.modules.init.splash;

/**
 * 启动页跳转目标到分支序号的映射
 */
public final class TargetSwitchMap {

    /**
     * Sized to all Target constants; any constant not set below keeps the int default 0.
     */
    public static final int[] $SwitchMap$com$ishow$noah$modules$init$splash$SplashPresenter$Target = new int[SplashPresenter.Target.values().length];

    static {
        $SwitchMap$com$ishow$noah$modules$init$splash$SplashPresenter$Target[SplashPresenter.Target.MAIN.ordinal()] = 1;
        $SwitchMap$com$ishow$noah$modules$init$splash$SplashPresenter$Target[SplashPresenter.Target.LOGIN.ordinal()] = 2;
        $SwitchMap$com$ishow$noah$modules$init$splash$SplashPresenter$Target[SplashPresenter.Target.GUIDE.ordinal()] = 3;
    }

}
