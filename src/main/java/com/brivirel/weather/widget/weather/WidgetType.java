package com.brivirel.weather.widget.weather;

/**
 * Kinds of weather widget, stored by id in the widget_config table.
 */
public enum WidgetType {
    WIDGET_WITH_CLOCK(1);

    public final int id;

    WidgetType(int id) {
        this.id = id;
    }

    /** The type with this id, or null when none has it. */
    public static WidgetType fromId(int id) {
        for (WidgetType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    /** The ids this type stands for, comma-separated, for an SQL IN (...) list. */
    public String asString() {
        return String.valueOf(id);
    }
}
