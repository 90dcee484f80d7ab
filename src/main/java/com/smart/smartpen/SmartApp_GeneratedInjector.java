package com.smart.smartpen;

/**
 * 为 SmartApp 执行成员注入的生成接口。
 */
public interface SmartApp_GeneratedInjector {
    /**
     * Implementations receive an existing SmartApp and fill it, returning nothing.
     */
    void injectSmartApp(SmartApp smartApp);
}
