package com.smart.base.account

/**
 * 用户信息变化监听
 */
interface ProfileChangeListener {

    /**
     *  用户信息发生改变
     */
    fun onProfileChanged()
}
