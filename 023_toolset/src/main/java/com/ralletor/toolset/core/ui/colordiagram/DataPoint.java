package com.ralletor.toolset.core.ui.colordiagram;

import java.awt.Color;

/**
 * A point of a colour diagram, in graph units (chromaticity times the weight of the graph). Its
 * type tells what it is, for example "measure" (a measured value, fixed) or "edit" (a target the
 * user may move).
 */
public class DataPoint {

    /**
     * The type and colour together identify a point in a GraphDataObject, which refuses a second
     * point with the same pair, so they stay fixed. Only x and y change, when the point is
     * dragged.
     */
    private final String type;
    private double x;
    private double y;
    private final String description;
    private final Color color;

    public DataPoint(String type, double x, double y, String description, Color color) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.description = description;
        this.color = color;
    }

    public String getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getDescription() {
        return description;
    }

    public Color getColor() {
        return color;
    }
}
