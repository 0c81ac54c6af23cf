/*
 * Describes one device through five text properties, each null until its setter runs. Setters
 * return the same object, so a value can be built in one expression, for example new
 * DeviceInfo().setName(name).setMacAddress(mac).
 */
package com.belsavex.ichoicetemp.entity;

/**
 * 设备信息
 */
public class DeviceInfo {

    /** 序列号 */
    private String serialNumber;
    /** 型号 */
    private String model;
    /** 固件版本 */
    private String firmware;
    /** 名称 */
    private String name;
    /** MAC地址 */
    private String macAddress;


    /**
     * No format is checked; the MAC address is stored exactly as passed.
     */
    public DeviceInfo setMacAddress(String macAddress) {

        this.macAddress = macAddress;

        return this;
    }


    public String getMacAddress() {

        return macAddress;
    }


    public DeviceInfo setName(String name) {

        this.name = name;

        return this;
    }


    public String getName() {

        return name;
    }


    public DeviceInfo setModel(String model) {

        this.model = model;

        return this;
    }


    public String getModel() {

        return model;
    }

    public DeviceInfo setFirmware(String firmware) {

        this.firmware = firmware;

        return this;
    }


    public String getFirmware() {

        return firmware;
    }


    public DeviceInfo setSerialNumber(String serialNumber) {

        this.serialNumber = serialNumber;

        return this;
    }


    public String getSerialNumber() {

        return serialNumber;
    }

}
