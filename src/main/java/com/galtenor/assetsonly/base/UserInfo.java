/*
 * Plain data holder for device and app details: API level, version strings, ids, ABI lists,
 * hardware names, locale, signature, screen, memory, network type and package name. Every value is
 * a String except the int API level. Beyond getters, setters and toString it has no logic, and
 * nothing validates or normalizes the values.
 */
package com.galtenor.assetsonly.base;

public class UserInfo {
    /**
     * -1 marks an API level that has not been set; every other field starts as null.
     */
    private int api = -1;
    /**
     * sdkver, andver, ncpuabi, language, country, sign, emulatorname, screen, meminfo, mac,
     * nettype, pkgname and gver have getters but no setter. Being private, they can be assigned
     * only inside this class, so through this API they stay null.
     */
    private String sdkver = null;
    private String andver = null;
    private String release = null;
    private String uid = null;
    private String andid = null;
    private String abi = null;
    private String ncpuabi = null;
    private String abi2 = null;
    private String abilist = null;
    private String abilist32 = null;
    private String abilist64 = null;
    private String brand = null;
    private String manufacturer = null;
    private String product = null;
    private String model = null;
    private String imei = null;
    private String language = null;
    private String country = null;
    private String sign = null;
    private String ename = null;
    private String emulatorname = null;
    private String screen = null;
    private String meminfo = null;
    private String mac = null;
    private String nettype = null;
    private String pkgname = null;
    private String gver = null;

    /**
     * Leaves every field at its initial value; values arrive only through the setters.
     */
    public UserInfo() {}
    public int getApi() {
        return api;
    }
    public String getSdkver() {
        return sdkver;
    }
    public String getAndver() {
        return andver;
    }
    public String getRelease() {
        return release;
    }
    public String getUid() {
        return uid;
    }
    public String getAbi() {
        return abi;
    }
    public String getAbi2() {
        return abi2;
    }
    public String getAbilist() {
        return abilist;
    }
    public String getAbilist32() {
        return abilist32;
    }
    public String getAbilist64() {
        return abilist64;
    }
    public String getBrand() {
        return brand;
    }
    public String getManufacturer() {
        return manufacturer;
    }
    public String getProduct() {
        return product;
    }
    public String getModel() {
        return model;
    }
    public String getImei() {
        return imei;
    }
    public String getAndid() {
        return andid;
    }
    public String getEname() {
        return ename;
    }
    public String getLanguage() {
        return language;
    }
    public String getCountry() {
        return country;
    }
    public String getNcpuabi() {
        return ncpuabi;
    }
    public String getSign() {
        return sign;
    }
    public String getEmulatorname() {
        return emulatorname;
    }
    /**
     * No range check is made: any int is accepted, including the -1 unset marker.
     */
    public void setApi(int api) {
        this.api = api;
    }
    /**
     * Each String setter overwrites its field unconditionally and accepts null, which returns the
     * field to its unset state.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setAbi(String abi) {
        this.abi = abi;
    }
    public void setAbi2(String abi2) {
        this.abi2 = abi2;
    }

    public void setAbilist(String abilist) {
        this.abilist = abilist;
    }
    public void setAbilist32(String abilist32) {
        this.abilist32 = abilist32;
    }
    public void setAbilist64(String abilist64) {
        this.abilist64 = abilist64;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    public void setModel(String model) {
       this.model = model;
    }
    public void setProduct(String product) {
        this.product = product;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }
    public void setAndid(String andid) {
        this.andid = andid;
    }
    public void setEname(String ename) {
        this.ename = ename;
    }
    public void setRelease(String release) {
        this.release = release;
    }
    /**
     * Getters return the stored reference directly; null means the value was never set.
     */
    public String getScreen() {
        return screen;
    }
    public String getMeminfo() {
        return meminfo;
    }
    public String getMac() {
        return mac;
    }
    public String getNettype() {
        return nettype;
    }
    public String getPkgname() {
        return pkgname;
    }
    public String getGver() {
        return gver;
    }
    /**
     * Prints every field in declaration order. String values are wrapped in single quotes, so an
     * unset string prints as 'null', while api prints unquoted, for example api=-1.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "api=" + api +
                ", sdkver='" + sdkver + '\'' +
                ", andver='" + andver + '\'' +
                ", release='" + release + '\'' +
                ", uid='" + uid + '\'' +
                ", andid='" + andid + '\'' +
                ", abi='" + abi + '\'' +
                ", ncpuabi='" + ncpuabi + '\'' +
                ", abi2='" + abi2 + '\'' +
                ", abilist='" + abilist + '\'' +
                ", abilist32='" + abilist32 + '\'' +
                ", abilist64='" + abilist64 + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", product='" + product + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", sign='" + sign + '\'' +
                ", ename='" + ename + '\'' +
                ", emulatorname='" + emulatorname + '\'' +
                ", screen='" + screen + '\'' +
                ", meminfo='" + meminfo + '\'' +
                ", mac='" + mac + '\'' +
                ", nettype='" + nettype + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", gver='" + gver + '\'' +
                '}';
    }
}
