package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A message from a worker about one device: its type (CommonConstants.TYPE_MESSAGE_*), the device
 * id (its IP address), a status (CommonConstants.STATUS_*), the data shown with it, and the time
 * it was made (the "check" time).
 */
public class MessageDataObject {

    private final int type;
    private final String id;
    private final String status;
    private final String data;
    private final String check;

    /** A message without status, e.g. CommonConstants.TYPE_MESSAGE_CHECKING. */
    public MessageDataObject(int type, String id) {
        // Such a message has the status CHECKING and empty data.
        this(type, id, CommonConstants.STATUS_CHECKING, "");
    }

    public MessageDataObject(int type, String id, String status, String data) {
        this.type = type;
        this.id = id;
        this.status = status;
        this.data = data;
        // The time of construction in 24-hour local time without a date, e.g. "14:05:09". A new
        // format is made for each message, because a SimpleDateFormat must not be shared between
        // threads.
        this.check = new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getCheck() {
        return check;
    }

    @Override
    public String toString() {
        return "[" + type + "] " + id + ": " + status + " " + data + " (" + check + ")";
    }
}
