package com.garbemex.classes;

/**
 * One column of a local SQLite table: its name and its SQLite type with any constraint, as
 * QCHelper.getCreateTableQuery joins them.
 */
public class QCDBColumn {
    public String Name;
    public String Type;

    public QCDBColumn(String name, String type) {
        Name = name;
        Type = type;
    }
}
