/*
 * Profile of one user: login token, password, email, nickname, gender, height, weight and three
 * dates. WelcomeActivity restores a login from this object: UserDao finds it by email, a non-empty
 * userToken is required, and the email then keys the device lookup. Setters return the same object
 * for chaining; unset numbers read 0 and unset strings null.
 */
package com.belsavex.ichoicetemp.entity;

/**
 * 用户信息
 */
public class User {

    /** TOKEN */
    private String userToken;
    /** 密码 */
    private String password;
    /** 电子邮箱 */
    private String email;
    /** 用户名 */
    private String nickName;
    /** 性别 */
    private int gender;
    /** 身高 */
    private float height;
    /** 体重 */
    private float weight;
    /** 单位 */
    private int unit;
    /** 出生日期 */
    private String birthday;
    /** 注册日期 */
    private String signupDate;
    /** 最近更新日期 */
    private String lastUpdate;


    /**
     * Height and weight are floats with no unit conversion here; the class does not fix which unit
     * they are in.
     */
    public User setHeight(float height) {

        this.height = height;

        return this;
    }

    /**
     * Gender is a plain int; no set of allowed values is enforced.
     */
    public User setGender(int gender) {

        this.gender = gender;

        return this;
    }

    public User setBirthday(String birthday) {

        this.birthday = birthday;

        return this;
    }


    public String getBirthday() {

        return birthday;
    }

    public User setWeight(float weight) {

        this.weight = weight;

        return this;
    }

    public User setEmail(String email) {

        this.email = email;

        return this;
    }


    /**
     * Email is the key used to find the user and their device records.
     */
    public String getEmail() {

        return email;
    }

    public int getGender() {

        return gender;
    }

    public User setLastUpdate(String lastUpdate) {

        this.lastUpdate = lastUpdate;

        return this;
    }


    public float getHeight() {

        return height;
    }

    public User setNickName(String nickName) {

        this.nickName = nickName;

        return this;
    }

    public User setPassword(String password) {

        this.password = password;

        return this;
    }


    public String getLastUpdate() {

        return lastUpdate;
    }

    public User setSignupDate(String signupDate) {

        this.signupDate = signupDate;

        return this;
    }


    public String getNickName() {

        return nickName;
    }

    /**
     * A null or empty token makes WelcomeActivity send the user to the login screen instead of
     * restoring the session.
     */
    public User setUserToken(String userToken) {

        this.userToken = userToken;

        return this;
    }


    public String getPassword() {

        return password;
    }

    public String getSignupDate() {

        return signupDate;
    }


    public String getUserToken() {

        return userToken;
    }

    public float getWeight() {

        return weight;
    }

    @Override
    public String toString() {

        return "User{" +
                "userToken='" + userToken + '\'' +
                ", password='" + password + '\'' +
                ", email='" + email + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender=" + gender +
                ", height=" + height +
                ", weight=" + weight +
                ", unit=" + unit +
                ", birthday='" + birthday + '\'' +
                ", signupDate='" + signupDate + '\'' +
                ", lastUpdate='" + lastUpdate + '\'' +
                '}';
    }
}
