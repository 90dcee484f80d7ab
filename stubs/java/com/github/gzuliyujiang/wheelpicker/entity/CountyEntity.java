// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: a county by name.
package com.github.gzuliyujiang.wheelpicker.entity;

public class CountyEntity {
    private final String name;

    public CountyEntity(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
