/*
 * Generic holder that stores one value of type T when it is built and returns that same value
 * unchanged.
 */
package com.syvanix.oa.features.rongyunim.search.model;

/**
 * 联系人查询对象
 */

public class ContactModel<T>{

    T bean;
    public ContactModel(T bean) {
        this.bean = bean;
    }

    public T getBean() {
        return bean;
    }
}
