package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

/**
 * One row of the group functionality overview: a projector (name, address, port, group) and the
 * last status reported for it by the command and diagnose utilities.
 */
public class OverviewDataObject {

    /**
     * Name, address and port are fixed at construction; only the group and the reported values can
     * change.
     */
    private String name;
    private String ip;
    private String port;
    private String group;
    /**
     * "-" is shown for each reported value until the first message for the device arrives.
     */
    private String status = "-";
    private String data = "-";
    private String check = "-";
    private String lamp = "-";
    private String shutter = "-";
    private String lrt = "-";

    public OverviewDataObject(String name, String ip, String port, String group) {
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The time of the last message received for this device. */
    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getLamp() {
        return lamp;
    }

    public void setLamp(String lamp) {
        this.lamp = lamp;
    }

    public String getShutter() {
        return shutter;
    }

    public void setShutter(String shutter) {
        this.shutter = shutter;
    }

    public String getLrt() {
        return lrt;
    }

    public void setLrt(String lrt) {
        this.lrt = lrt;
    }

    @Override
    public String toString() {
        return name + " (" + ip + ":" + port + ", " + group + ")";
    }
}
