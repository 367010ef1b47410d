/*
 * Login reply that adds a token and a menu list to the base reply fields.
 */
package com.syvanix.oa.bean.response;

import com.syvanix.oa.bean.AppMenu;

import java.util.List;

public class LoginResponse extends HttpBaseResponse{

    public String token;
    public List<AppMenu> menus;
}
