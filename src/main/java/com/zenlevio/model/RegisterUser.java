/*
 * Registration form data: nickname, mobile number and password as strings.
 */
package com.zenlevio.model;

public class RegisterUser {
public String UserNick ;
public String UserMobile;
public String UserPass;
}
