/*
 * Serializable holder of five mutable strings, including investPhone. The bean neither validates
 * nor hashes anything, so checks such as UtilToos.isMatchPhone are the caller's job.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

/**
 * 注册信息bean
 */
public class RegisterBean implements Serializable {
	String name;
	String pwd;
	String phone;
	String email;
	String investPhone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInvestPhone() {
		return investPhone;
	}

	public void setInvestPhone(String investPhone) {
		this.investPhone = investPhone;
	}
}
