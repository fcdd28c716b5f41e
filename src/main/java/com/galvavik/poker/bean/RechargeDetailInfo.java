package com.galvavik.poker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable bean. String fields default to "" and the Integer fields default to null.
 */
public class RechargeDetailInfo implements Serializable {

    private String cardno = "";
    private String password = "";
    private String retmsg = "";
    private String actiontime = "";
    private String orderid = "";
    /**
     * Several getters for Integer fields return int. Reading one of them before it is set throws
     * NullPointerException on unboxing.
     */
    private Integer ret;
    private Integer fuid;
    private String client_name = "";
    private String imei = "";
    private String imsi = "";
    private String macaddr = "";
    private Integer type;
    private Integer longitude;
    private Integer latitude;
    private String appver = "";
    private String sysver = "";
    private String devicetoken = "";
    private String channelid = "";
    /**
     * Raw List, so the element type is not fixed by this class.
     */
    private List recharge_list;
    private Integer productid;
    private Integer terminal;
    private Integer skeyver;
    
    /**
     * @return the actiontime
     */
    public String getActiontime() {
        return actiontime;
    }

    /**
     * @return the appver
     */
    public String getAppver() {
        return appver;
    }

    /**
     * @return the cardno
     */
    public String getCardno() {
        return cardno;
    }

    /**
     * @return the channelid
     */
    public String getChannelid() {
        return channelid;
    }

    /**
     * @return the client_name
     */
    public String getClient_name() {
        return client_name;
    }

    /**
     * @return the devicetoken
     */
    public String getDevicetoken() {
        return devicetoken;
    }

    /**
     * @return the fuid
     */
    public int getFuid() {
        // Throws NullPointerException if fuid was never set, or was set to null.
        return fuid;
    }

    /**
     * @return the imei
     */
    public String getImei() {
        return imei;
    }

    /**
     * @return the imsi
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * @return the latitude
     */
    public int getLatitude() {
        // latitude and longitude are stored as whole numbers, not as doubles.
        return latitude;
    }

    /**
     * @return the longitude
     */
    public int getLongitude() {
        return longitude;
    }

    /**
     * @return the macaddr
     */
    public String getMacaddr() {
        return macaddr;
    }

    /**
     * @return the orderid
     */
    public String getOrderid() {
        return orderid;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the productid
     */
    public int getProductid() {
        // Throws NullPointerException while productid is unset.
        return productid;
    }

    /**
     * @return the recharge_list
     */
    public List getRecharge_list() {
        // Returns the stored list itself, or null until setRecharge_list() is called.
        return recharge_list;
    }

    /**
     * @return the ret
     */
    public int getRet() {
        // Throws NullPointerException while ret is unset.
        return ret;
    }

    /**
     * @return the retmsg
     */
    public String getRetmsg() {
        return retmsg;
    }

    /**
     * @return the skeyver
     */
    public int getSkeyver() {
        // Throws NullPointerException while skeyver is unset. Its only setter takes int.
        return skeyver;
    }

    /**
     * @return the sysver
     */
    public String getSysver() {
        return sysver;
    }

    /**
     * @return the terminal
     */
    public int getTerminal() {
        // Throws NullPointerException while terminal is unset.
        return terminal;
    }

    /**
     * @return the type
     */
    public int getType() {
        // Throws NullPointerException while type is unset.
        return type;
    }

    /**
     * @param actiontime
     *            the actiontime to set
     */
    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }

    /**
     * @param appver
     *            the appver to set
     */
    public void setAppver(String appver) {
        this.appver = appver;
    }

    /**
     * @param cardno
     *            the cardno to set
     */
    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    /**
     * @param channelid
     *            the channelid to set
     */
    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    /**
     * @param client_name
     *            the client_name to set
     */
    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    /**
     * @param devicetoken
     *            the devicetoken to set
     */
    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    /**
     * @param fuid
     *            the fuid to set
     */
    public void setFuid(int fuid) {
        // The int overload autoboxes the value, so fuid becomes non-null.
        this.fuid = fuid;
    }

    /**
     * @param fuid
     *            the fuid to set
     */
    public void setFuid(Integer fuid) {
        // The Integer overload accepts null, which makes getFuid() throw later.
        this.fuid = fuid;
    }

    /**
     * @param imei
     *            the imei to set
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * @param imsi
     *            the imsi to set
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * @param latitude
     *            the latitude to set
     */
    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    /**
     * @param longitude
     *            the longitude to set
     */
    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    /**
     * @param macaddr
     *            the macaddr to set
     */
    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    /**
     * @param orderid
     *            the orderid to set
     */
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param productid
     *            the productid to set
     */
    public void setProductid(int productid) {
        // The int overload autoboxes the value, so productid becomes non-null.
        this.productid = productid;
    }

    /**
     * @param productid
     *            the productid to set
     */
    public void setProductid(Integer productid) {
        // Passing null here makes getProductid() throw later.
        this.productid = productid;
    }

    /**
     * @param recharge_list
     *            the recharge_list to set
     */
    public void setRecharge_list(List recharge_list) {
        this.recharge_list = recharge_list;
    }

    /**
     * @param ret
     *            the ret to set
     */
    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * @param ret
     *            the ret to set
     */
    public void setRet(Integer ret) {
        // Passing null here makes getRet() throw later.
        this.ret = ret;
    }

    /**
     * @param retmsg
     *            the retmsg to set
     */
    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    /**
     * @param skeyver
     *            the skeyver to set
     */
    public void setSkeyver(int skeyver) {
        this.skeyver = skeyver;
    }

    /**
     * @param sysver
     *            the sysver to set
     */
    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    /**
     * @param terminal
     *            the terminal to set
     */
    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(Integer type) {
        // Passing null here makes getType() throw later.
        this.type = type;
    }
}
